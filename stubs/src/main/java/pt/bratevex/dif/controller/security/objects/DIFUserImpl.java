// Stand-in for the web framework's user bean.
package pt.bratevex.dif.controller.security.objects;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class DIFUserImpl implements IDIFUser {

	private String						id;
	private String						name;
	private String						email;
	private String						password;
	private String						profileID;
	private final Collection<String>	groupIDs	= new LinkedHashSet<String>();
	private final Map<String, Object>	attributes	= new HashMap<String, Object>();

	@Override
	public String getID() {
		return id;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getProfileID() {
		return profileID;
	}

	@Override
	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	@Override
	public Collection<String> getGroupIDs() {
		return groupIDs;
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
