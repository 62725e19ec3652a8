<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title><style>.error { color: red; }</style></head>
<body>
<h1>${messages.title} &ndash; ${messages['step'.concat(stage.step)]} (${stage.step}/4)</h1>
<p class="error">${resultMessages.stream().map(m -> m.title += ': ' += m.description).toList()}</p>
<p class="error">${errors}</p>
<div style="display:${stage.step == 1 ? 'block' : 'none'}">
<form method="post" action="page?stage=MailnetMessage">
	<input type="hidden" name="_formsubmitstage" value="MailnetMessage"><input type="hidden" name="_formsubmitname" value="step1">
	<input type="hidden" name="mailingListID" value="${stage.mailingList.id}">
	${stage.typeOptions.stream().map(o -> '<p><label><input type="radio" name="messageType" value="' += o.key += '"> ' += o.value += '</label> ' += o.description += '</p>').reduce('', (a, b) -> a += b)}
	<button name="submitAction" value="${messages.next}">${messages.next}</button>
</form>
</div>
<div style="display:${stage.step == 2 ? 'block' : 'none'}"><a href="page?stage=MailnetMessageTarget&mailingListID=${stage.mailingList.id}">${messages.step2}</a></div>
<div style="display:${stage.step == 3 ? 'block' : 'none'}">
	<p>${stage.step == 3 ? stage.descriptionSummary : ''}</p>
	<p>${stage.recipientsMessage} <span id="counters"></span></p>
	<button onclick="process('calculateRecipientsProcess')">${messages.calculateRecipients}</button> <span id="process"></span>
	<h2>${messages.recipients}</h2>
	<table id="recipients" border="1"><thead><tr><th>Name</th><th>E-mail</th><th>Status</th><th>Selected</th><th>Detail</th><th></th></tr></thead><tbody></tbody></table>
	<form id="addRecipient"><input name="recipient_Name" placeholder="Name"> <input name="recipient_Email" placeholder="E-mail"> <button>Add</button></form>
	<form method="post" action="page?stage=MailnetMessage">
		<input type="hidden" name="_formsubmitstage" value="MailnetMessage"><input type="hidden" name="_formsubmitname" value="step3">
		<input type="hidden" name="mailingListID" value="${stage.mailingList.id}">
		<button name="submitAction" value="${messages.previous}">${messages.previous}</button> <button name="submitAction" value="${messages.next}">${messages.next}</button>
	</form>
</div>
<div style="display:${stage.step == 4 ? 'block' : 'none'}">
<form id="step4" method="post" action="page?stage=MailnetMessage">
	<input type="hidden" name="_formsubmitstage" value="MailnetMessage"><input type="hidden" name="_formsubmitname" value="step4">
	<input type="hidden" name="mailingListID" value="${stage.mailingList.id}">
	<p><label>From <input name="fromAddress" value="${stage.fromAddress}"></label></p>
	<p><label>Subject <input name="subject" value="${stage.subject}"></label></p>
	<p><label>Message <textarea name="messageText" rows="6" cols="60">${stage.messageText}</textarea></label></p>
	<p><label>${messages.otherRecipients} <input name="otherRecipients" value="${stage.otherRecipients}" size="60"></label></p>
	<button name="submitAction" value="${messages.previous}">${messages.previous}</button> <button name="submitAction" value="Save">Save</button>
</form>
<h2>${messages.documents}</h2>
<ul id="documents"></ul>
<form id="upload" method="post" enctype="multipart/form-data" action="page?stage=MailnetMessage">
	<input type="hidden" name="_formsubmitstage" value="MailnetMessage"><input type="hidden" name="_formsubmitname" value="fileUpload">
	<input type="hidden" name="mailinglistidupload" value="${stage.mailingList.id}"><input type="file" name="fileID"> <button>Upload</button>
</form>
<p><input id="sendTo" placeholder="test address"> <button onclick="sendTest()">${messages.sendTestMessage}</button> <span id="test"></span></p>
<p><button onclick="process('sendEmailProcess')">${messages.sendEmails}</button></p>
</div>
<script>
const page = location.origin + location.pathname + '?stage=MailnetMessage&mailingListID=${stage.mailingList.id}';
const json = (url, init) => fetch(page + url, init).then(r => r.json());
function load() {
	json('&_event=refreshCounters').then(c => document.getElementById('counters').textContent = JSON.stringify(c));
	json('&_event=recipients&popupRecipientsShow=false').then(r => {
		const rows = document.querySelector('#recipients tbody'); rows.innerHTML = '';
		(r.data || []).forEach(e => {
			const row = rows.insertRow();
			[e.recipientName, e.recipientEmail, e.statusCalc, e.selected, e.detalhe].forEach(v => row.insertCell().innerHTML = v == null ? '' : v);
			const cell = row.insertCell();
			const toggle = cell.appendChild(document.createElement('button')); toggle.textContent = e.selected === 'S' ? 'Unselect' : 'Select';
			toggle.onclick = () => json('&_event=recipients&popupRecipientsShow=false&id=' + e.id + '&selected=' + (e.selected === 'S' ? 'N' : 'S'), { method: 'PUT' }).then(load);
			const remove = cell.appendChild(document.createElement('button')); remove.textContent = 'Remove';
			remove.onclick = () => json('&_event=recipients&popupRecipientsShow=false&id=' + e.id, { method: 'DELETE', body: JSON.stringify({ id: e.id }) }).then(load);
		});
	});
	json('&_event=documents').then(r => document.getElementById('documents').innerHTML = (r.data || []).map(d => '<li>' + d.fileCalc + '</li>').join(''));
}
function process(id) {
	document.getElementById('process').textContent = '...';
	json('&_event=' + id).then(r => { document.getElementById('process').textContent = r.status + ' ' + r.count + '/' + r.total; load(); });
}
function sendTest() {
	const form = new FormData(document.getElementById('step4'));
	json('&_event=sendTestMessage&_formsubmitstage=MailnetMessage&_formsubmitname=sendTestMessageForm&sendTo=' + encodeURIComponent(document.getElementById('sendTo').value)
		+ '&subject=' + encodeURIComponent(form.get('subject')) + '&messageText=' + encodeURIComponent(form.get('messageText')))
		.catch(() => null).then(r => document.getElementById('test').textContent = r);
}
document.getElementById('addRecipient').onsubmit = e => {
	e.preventDefault();
	const f = Object.fromEntries(new FormData(e.target));
	json('&_event=recipients&popupRecipientsShow=false&recipientname=' + encodeURIComponent(f.recipient_Name) + '&recipientemail=' + encodeURIComponent(f.recipient_Email),
		{ method: 'POST', headers: { 'Content-Type': 'application/json' }, body: JSON.stringify({ recipientName: f.recipient_Name, recipientEmail: f.recipient_Email }) }).then(load);
	e.target.reset();
};
if (${stage.mailingList != null}) load();
</script>
</body>
</html>
