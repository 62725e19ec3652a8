// Stand-in for the web framework's cached user: id, name and e-mail of an identity manager user.
package pt.bratevex.dif.utils.identity;

import pt.bratevex.dif.controller.security.objects.IDIFUser;

public class UserBean {

	private final String id;
	private final String name;
	private final String email;

	public UserBean(IDIFUser user) {
		this.id = user.getID();
		this.name = user.getName();
		this.email = user.getEmail();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
