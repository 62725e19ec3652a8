// Stand-in for the web framework's session: the logged user and session attributes.
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.security.objects.IDIFUser;

public interface IDIFSession {

	IDIFUser getUser();

	Object getAttribute(String name);

	void addAttribute(String name, Object value);

	/** The user's language (the host's setting web.language). */
	default String getLanguage() {
		return pt.bratevex.dif.startup.DIFStartupConfiguration.getSetting("web.language");
	}
}
