<%@ page contentType="text/html;charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${messages.title}</title><style>.error { color: red; }</style></head>
<body>
<h1>${messages.title}: ${stage.account.name}</h1>
${stage.fromAccountManagement ? '<p><a href="page?stage=AccountManager">Account Manager</a></p>' : ''}
<h2>Account details</h2>
<form id="accountDetails" method="post" action="page?stage=AccountConfiguration">
	<input type="hidden" name="_formsubmitstage" value="AccountConfiguration">
	<input type="hidden" name="_formsubmitname" value="accountDetails">
	<input type="hidden" name="accountID" value="${param.accountID}">
	<p><label>Name <input name="accountName" value="${stage.account.name}"></label> <span class="error" id="error-accountName"></span></p>
	<p><label>Description <input name="accountDescription" value="${stage.account.description}"></label> <span class="error" id="error-accountDescription"></span></p>
	<p><label>Address <input name="accountAddress" value="${stage.account.address}"></label> <span class="error" id="error-accountAddress"></span></p>
	<p><label>Contacts <input name="accountContacts" value="${stage.account.contacts}"></label> <span class="error" id="error-accountContacts"></span></p>
	<p><label>E-mail <input name="accountEmail" value="${stage.account.email}"></label> <span class="error" id="error-accountEmail"></span></p>
	<button type="submit">Save</button> <span id="saved"></span>
</form>
<h2>Users</h2>
<table id="users" border="1">
	<thead><tr><th>ID</th><th>User</th><th>Name</th><th>E-mail</th><th>Profile</th><th></th></tr></thead>
	<tbody></tbody>
</table>
<p id="message" class="error"></p>
<h3>Add user</h3>
<form id="addUser">
	<select name="newUserType"><option value="N">${messages.newUser}</option><option value="E">${messages.existingUser}</option></select>
	<label>User <input name="userId" list="existingUsers"></label>
	<datalist id="existingUsers"></datalist>
	<label>Name <input name="name"></label>
	<label>Password <input name="password" type="password"></label>
	<label>E-mail <input name="email"></label>
	<label>Profile <select name="profile" id="profiles"></select></label>
	<button type="submit">Add</button>
</form>
<script>
const page = location.origin + location.pathname + '?stage=AccountConfiguration&accountID=${param.accountID}&_event=';
const fields = ['id', 'userId', 'name', 'email', 'profile'];
function call(method, record) {
	fetch(page + 'userList', { method: method, headers: { 'Content-Type': 'application/json' }, body: JSON.stringify(record) })
		.then(r => r.json()).then(r => { document.getElementById('message').textContent = r.success ? '' : (r.message || 'Failed'); load(); });
}
function load() {
	fetch(page + 'userList').then(r => r.json()).then(r => {
		const rows = document.querySelector('#users tbody');
		rows.innerHTML = '';
		r.data.forEach(user => {
			const row = rows.insertRow();
			fields.forEach(f => row.insertCell().textContent = user[f] == null ? '' : user[f]);
			const button = row.insertCell().appendChild(document.createElement('button'));
			button.textContent = 'Delete';
			button.onclick = () => call('DELETE', { id: user.id });
		});
	});
}
fetch(page + 'profiles').then(r => r.json()).then(r => r.data.forEach(p => document.getElementById('profiles').add(new Option(p.description, p.key))));
document.querySelector('#addUser [name=userId]').oninput = e => fetch(page + 'existingUsers&query=' + encodeURIComponent(e.target.value))
	.then(r => r.json()).then(r => document.getElementById('existingUsers').innerHTML = (r.data || []).map(u => '<option value="' + u.key + '">' + u.description + '</option>').join(''));
document.getElementById('addUser').onsubmit = e => {
	e.preventDefault();
	const form = Object.fromEntries(new FormData(e.target));
	call('POST', form.newUserType === 'E' ? { userId: form.userId }
		: { userId: form.userId, name: form.name, password: form.password, email: form.email, profile: form.profile });
	e.target.reset();
};
document.getElementById('accountDetails').onsubmit = e => {
	e.preventDefault();
	fetch(location.origin + location.pathname + '?stage=AccountConfiguration', { method: 'POST', body: new URLSearchParams(new FormData(e.target)) }).then(r => r.json()).then(r => {
		document.querySelectorAll('#accountDetails .error').forEach(s => s.textContent = '');
		Object.entries(r.errors).forEach(([name, message]) => document.getElementById('error-' + name).textContent = message);
		document.getElementById('saved').textContent = r.success ? 'Saved' : '';
	});
};
load();
</script>
</body>
</html>
