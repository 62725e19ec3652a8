<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title><style>.error { color: red; }</style></head>
<body>
<h1>${messages.title}</h1>
<p class="error">${resultMessages.stream().map(m -> m.title += ': ' += m.description).toList()}</p>
<p class="error">${errors}</p>
<form method="post" action="page?stage=SendMessageConfiguration">
	<input type="hidden" name="_formsubmitstage" value="SendMessageConfiguration"><input type="hidden" name="_formsubmitname" value="messageDefinition">
	<input type="hidden" name="mailingListID" value="${stage.mailingListID}">
	<p><label>${messages.target} <input name="targetID" value="${stage.mailingList.targetId}" size="6"></label>
		<label>${messages.emailType} <input name="emailOptionId" list="emailOptions" value="${stage.mailingList.emailType}"></label><datalist id="emailOptions"></datalist></p>
	<p><label>${messages.fromAddress} <select name="fromAddress">${stage.emailFormAddressList.stream().map(o -> '<option' += (o.key == stage.mailingList.fromAddress ? ' selected' : '') += '>' += o.key += '</option>').reduce('', (a, b) -> a += b)}</select></label></p>
	<p><label>${messages.subject} <input name="subject" value="${stage.mailingList.name}" size="60"></label></p>
	<p><label>${messages.messageText} <textarea name="messageText" rows="6" cols="60">${stage.messageText}</textarea></label></p>
	<p><label>${messages.otherRecipients} <input name="otherRecipients" value="${stage.mailingList.customRecipients}" size="60"></label></p>
	<button name="submitAction" value="${messages.save}"${stage.mailingListEditable ? '' : ' disabled'}>${messages.save}</button>
</form>
<div style="display:${stage.mailingList == null ? 'none' : 'block'}">
	<h2>${messages.targetFields}</h2>
	<p id="targetFields"></p>
	<h2>${messages.documents}</h2>
	<ul id="documents"></ul>
	<form method="post" enctype="multipart/form-data" action="page?stage=SendMessageConfiguration">
		<input type="hidden" name="_formsubmitstage" value="SendMessageConfiguration"><input type="hidden" name="_formsubmitname" value="fileUpload">
		<input type="hidden" name="mailingListID" value="${stage.mailingListID}"><input type="file" name="fileID"> <button>Upload</button>
	</form>
	<h2>${messages.recipients} <span id="counters"></span></h2>
	<button onclick="process('calculateRecipientsProcess')">${messages.calculateRecipients}</button> <span id="process"></span>
	<table id="recipients" border="1"><thead><tr><th>Name</th><th>E-mail</th><th>Status</th><th>Selected</th><th>Send date</th></tr></thead><tbody></tbody></table>
	<p><input id="sendTo" placeholder="test address"> <button onclick="sendTest()">${messages.sendTestMessage}</button> <span id="test"></span></p>
	<p><button onclick="process('sendEmailProcess')">${messages.sendEmails}</button></p>
</div>
<script>
const page = location.origin + location.pathname + '?stage=SendMessageConfiguration&mailingListID=${stage.mailingListID}';
const json = (url, init) => fetch(page + url, init).then(r => r.json());
function load() {
	json('&_event=refreshCounters').then(c => document.getElementById('counters').textContent = JSON.stringify(c));
	json('&_event=emailOptions').then(r => document.getElementById('emailOptions').innerHTML = r.data.map(o => '<option value="' + o.key + '">' + o.description + '</option>').join(''));
	json('&_event=targetFields').then(r => document.getElementById('targetFields').textContent = r.data.map(f => '${"$"}{' + f.id + '} ' + f.description).join(', '));
	json('&_event=documents').then(r => document.getElementById('documents').innerHTML = (r.data || []).map(d => '<li>' + d.fileCalc + '</li>').join(''));
	json('&_event=recipients').then(r => {
		const rows = document.querySelector('#recipients tbody'); rows.innerHTML = '';
		(r.data || []).forEach(e => {
			const row = rows.insertRow();
			[e.recipientName, e.recipientsEmailCalc, e.statusCalc].forEach(v => row.insertCell().textContent = v == null ? '' : v);
			const toggle = row.insertCell().appendChild(document.createElement('input')); toggle.type = 'checkbox'; toggle.checked = e.selected === 'S';
			toggle.onchange = () => json('&_event=recipients', { method: 'PUT', body: JSON.stringify({ id: e.id, selected: toggle.checked ? 'S' : 'N' }) }).then(load);
			row.insertCell().textContent = e.sendDate == null ? '' : e.sendDate;
		});
	});
}
function process(id) {
	document.getElementById('process').textContent = '...';
	json('&_event=' + id).then(r => { document.getElementById('process').textContent = r.status + ' ' + r.count + '/' + r.total; load(); });
}
function sendTest() {
	const form = new FormData(document.forms[0]);
	fetch(page + '&_event=sendTestMessage&_formsubmitstage=SendMessageConfiguration&_formsubmitname=sendTestMessageForm&sendTo=' + encodeURIComponent(document.getElementById('sendTo').value)
		+ '&subject=' + encodeURIComponent(form.get('subject')) + '&messageText=' + encodeURIComponent(form.get('messageText')))
		.then(r => r.text()).then(r => document.getElementById('test').textContent = r);
}
if (${stage.mailingList != null}) load();
</script>
</body>
</html>
