// Stand-in for the web framework's identity manager.
package pt.bratevex.dif.controller.security.managers;

import java.util.Collection;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;

public interface IIdentityManager {

	/** The user with this id, or null. */
	IDIFUser getUser(String userId) throws IdentityManagerException;

	void addUser(IDIFUser user) throws IdentityManagerException;

	void updateUser(IDIFUser user, String userId) throws IdentityManagerException;

	void addUserToGroup(String userId, String groupId) throws IdentityManagerException;

	/** Every user (the identity cache's source). */
	Collection<IDIFUser> getUsers() throws IdentityManagerException;

	/** Whether the password is this user's (the host's login). */
	boolean isIdentityValid(String userId, String password) throws IdentityManagerException;
}
