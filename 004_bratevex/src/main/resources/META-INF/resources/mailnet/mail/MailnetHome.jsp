<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title><style>.redtext { color: red; }</style></head>
<body>
<h1>${messages.title}</h1>
<p class="redtext">${empty resultMessages ? '' : resultMessages}</p>
</body>
</html>
