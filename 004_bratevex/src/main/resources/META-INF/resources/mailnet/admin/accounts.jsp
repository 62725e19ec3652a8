<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title></head>
<body>
<h1>${messages.title}</h1>
<table id="accounts" border="1">
	<thead><tr><th>ID</th><th>Name</th><th>Description</th><th>Address</th><th>Contacts</th><th>E-mail</th><th>ComQuest account</th><th></th></tr></thead>
	<tbody></tbody>
</table>
<p id="message"></p>
<h2>New account</h2>
<form id="newAccount">
	<label>Name <input name="name"></label>
	<label>Description <input name="description"></label>
	<label>Address <input name="address"></label>
	<label>Contacts <input name="contacts"></label>
	<label>E-mail <input name="email"></label>
	<label>ComQuest account <input name="comquestAccountId"></label>
	<button type="submit">Create</button>
</form>
<script>
const url = location.origin + location.pathname + '?stage=AccountManager&_event=accounts';
const fields = ['id', 'name', 'description', 'address', 'contacts', 'email', 'comquestAccountId'];
function call(method, record) {
	fetch(url, { method: method, headers: { 'Content-Type': 'application/json' }, body: JSON.stringify(record) })
		.then(r => r.json()).then(r => { document.getElementById('message').textContent = r.success ? '' : (r.message || 'Failed'); load(); });
}
function load() {
	fetch(url).then(r => r.json()).then(r => {
		const rows = document.querySelector('#accounts tbody');
		rows.innerHTML = '';
		r.data.forEach(account => {
			const row = rows.insertRow();
			fields.forEach(f => row.insertCell().textContent = account[f] == null ? '' : account[f]);
			const cell = row.insertCell();
			cell.innerHTML = '<a href="page?stage=AccountConfiguration&fromAccountManagement=true&accountID=' + account.id + '">Configure</a> <button>Delete</button>';
			cell.querySelector('button').onclick = () => call('DELETE', { id: account.id });
		});
	});
}
document.getElementById('newAccount').onsubmit = e => {
	e.preventDefault();
	call('POST', Object.fromEntries(new FormData(e.target)));
	e.target.reset();
};
load();
</script>
</body>
</html>
