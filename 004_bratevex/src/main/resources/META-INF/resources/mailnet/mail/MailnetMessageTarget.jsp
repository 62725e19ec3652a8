<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title><style>.error { color: red; }</style></head>
<body>
<h1>${messages.title} &ndash; ${messages.step2} (2/4)</h1>
<p class="error">${errors}</p>
<form method="post" action="page?stage=MailnetMessageTarget">
	<input type="hidden" name="_formsubmitstage" value="MailnetMessageTarget"><input type="hidden" name="_formsubmitname" value="step2">
	<input type="hidden" name="mailingListID" value="${stage.mailingList.id}">
	<p><label>${messages.target} <select name="targetID">${stage.targets.entrySet().stream().map(t -> '<option value="' += t.key += '"' += (t.key == stage.mailingList.targetId ? ' selected' : '') += '>' += t.value += '</option>').reduce('', (a, b) -> a += b)}</select></label></p>
	<p><label>${messages.emailType} <select name="emailType">${stage.emailTypes.entrySet().stream().map(t -> '<option value="' += t.key += '"' += (t.key == stage.mailingList.emailType ? ' selected' : '') += '>' += t.value += '</option>').reduce('', (a, b) -> a += b)}</select></label></p>
	<a href="page?stage=MailnetMessage&mailingListID=${stage.mailingList.id}&submitAction=${messages.previous}">${messages.previous}</a>
	<button name="submitAction" value="${messages.next}">${messages.next}</button>
</form>
</body>
</html>
