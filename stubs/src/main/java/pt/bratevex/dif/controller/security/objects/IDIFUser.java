// Stand-in for the web framework's user.
package pt.bratevex.dif.controller.security.objects;

import java.util.Collection;
import java.util.Map;

public interface IDIFUser {

	String getID();

	void setID(String id);

	String getName();

	void setName(String name);

	String getEmail();

	void setEmail(String email);

	void setPassword(String password);

	String getProfileID();

	void setProfileID(String profileID);

	/** The live set of the user's groups. */
	Collection<String> getGroupIDs();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	Map<String, Object> getAttributes();
}
