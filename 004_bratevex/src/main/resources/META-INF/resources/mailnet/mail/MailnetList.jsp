<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title><style>.redtext { color: red; }</style></head>
<body>
<h1>${messages.title}</h1>
<p class="redtext">${empty resultMessages ? '' : resultMessages}</p>
<form id="mailingListSearch" method="post" action="page?stage=MailnetList">
	<input type="hidden" name="_formsubmitstage" value="MailnetList">
	<input type="hidden" name="_formsubmitname" value="mailingListSearch">
	<label>Name <input name="nameFilter" value="${param.nameFilter}"></label>
	<label>Recipient <input name="targetIDFilter" value="${param.targetIDFilter}"></label>
	<label>Send date <input name="sendDateFilter" type="date" value="${param.sendDateFilter}"></label>
	<button type="submit">Search</button>
</form>
<table id="mailinglists" border="1">
	<thead><tr><th>ID</th><th>Name</th><th>Target</th><th>Recipients</th><th>Custom recipients</th><th>Total recipients</th><th>Send date</th><th></th></tr></thead>
	<tbody></tbody>
</table>
<script>
const fields = ['id', 'name', 'targetNameCalc', 'recipientsCalc', 'customRecipientsCalc', 'totalRecipientsCalc'];
fetch(location.origin + location.pathname + '?stage=MailnetList&_event=mailinglists').then(r => r.json()).then(r => {
	const rows = document.querySelector('#mailinglists tbody');
	r.data.forEach(list => {
		const row = rows.insertRow();
		fields.forEach(f => row.insertCell().textContent = list[f] == null ? '' : list[f]);
		row.insertCell().innerHTML = list.sendDateCalc;
		row.insertCell().innerHTML = list.actionsCalc;
	});
});
</script>
</body>
</html>
