// Stand-in for the web framework's session (see IDIFSession); the host keeps one in each HTTP session.
package pt.bratevex.dif.controller.objects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.objects.IDIFUser;

public class DIFSession implements IDIFSession {

	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	private final IDIFUser user;

	public DIFSession(IDIFUser user) {
		this.user = user;
	}

	@Override
	public IDIFUser getUser() {
		return user;
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public void addAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}
}
