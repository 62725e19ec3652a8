<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="ic" uri="/identitycard" %>
<!DOCTYPE html>
<html>
<head><title>Identity card</title></head>
<body>
<h1>Identity card</h1>
<ic:identityCardSign stage="IdentityCardExample" title="Identity card" downloadEvent="download" uploadEvent="upload"
	extraParams="origin=example" helpLink="help.html"/>
<button type="button" onclick="showIdentityCard({})">Sign with the identity card</button>
<p>Maximum document size: ${sessionScope.MaxDocumentSize} bytes</p>
</body>
</html>
