// Stand-in for the web framework's identity manager.
package pt.bratevex.dif.controller.security.managers;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public interface IIdentityManager {

	/** The user with this id, or null. */
	IDIFUser getUser(String userId) throws IdentityManagerException;

	void addUser(IDIFUser user) throws IdentityManagerException;

	void updateUser(IDIFUser user, String userId) throws IdentityManagerException;

	void addUserToGroup(String userId, String groupId) throws IdentityManagerException;
}
