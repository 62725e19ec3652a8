/*
 * Looks up the user named by a field of a grid record and returns one attribute of that user as
 * text. getValue reads the user key through userIDField and hands it to getUser. getUser keeps a
 * map of users in the session, fills it from the identity manager on a miss, and so reuses lookups
 * across calls in one session. updateUserInCache writes a changed user into the shared identity
 * cache and into that session map.
 */
package pt.bratevex.mailnet.entities.backoffice.calcfields;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.utils.identity.IdentityManagerCache;
import pt.bratevex.dif.utils.identity.UserBean;
import pt.bratevex.utils.common.IBeanAttributes;

public class DIFUserCacheDetailsCalcField
		extends
		AbstractCalcField {

	private final static String	ALL_USERS_CACHE_FOR_CALCFIELD	= "AllUsersCacheForCalcField";
	/**
	 * Session attribute key for the user map that getUser and updateUserInCache share.
	 */
	private final static String	USERS_CACHE_FOR_CALCFIELD	= "UsersCacheForCalcField";
	
	private String desiredUserAttribute;
	private IDIFSession session;
	private String userIDField;
	
	public DIFUserCacheDetailsCalcField(IDIFSession session, String desiredUserAttribute) {
		// The record's "username" attribute becomes the lookup key when no field is given.
		this(session, "username", desiredUserAttribute);
	}
	
	public DIFUserCacheDetailsCalcField(IDIFSession session, String userIDField, String desiredUserAttribute) {
		this.session = session;
		this.userIDField = userIDField;
		this.desiredUserAttribute = desiredUserAttribute;
	}
	
	/**
	 * Refreshes the shared identity cache and the session's map of getUser.
	 */
	public static void updateUserInCache(IDIFSession session, IDIFUser user) throws IdentityManagerException, DataSetException {
		
		IdentityManagerCache.getUsersCache(false).updateSpecific(new UserBean(user));
		// Nothing is stored here unless getUser has already created the map in this session.
		Map<String, IDIFUser>	cachedUsers	= (Map<String, IDIFUser>) session.getAttribute(USERS_CACHE_FOR_CALCFIELD);
		if (cachedUsers != null)
			cachedUsers.put(user.getID(), user);
	}

	@Override
	public String getOrderByField() {
		return null;
	}
	
	// Looks the user up in a per-session cache, falling back to the identity manager
	private IDIFUser getUser(String username) throws IdentityManagerException {
		
		Map<String, IDIFUser>	cachedUsers	= (Map<String, IDIFUser>) session.getAttribute(USERS_CACHE_FOR_CALCFIELD);
		IDIFUser				userInCache = null;
		// The map is created on first lookup and kept in the session, so later calls reuse it.
		if (cachedUsers == null) {
			cachedUsers = new HashMap<String, IDIFUser>();
			session.addAttribute(USERS_CACHE_FOR_CALCFIELD, cachedUsers);
		}
		userInCache = cachedUsers.get(username);
		if (userInCache == null) {
			userInCache = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(username);
			// Null results are not stored, so an unknown user is asked for again on every call.
			if (userInCache != null) {
				cachedUsers.put(username, userInCache);
			}
		}
		
		return userInCache;
	}
	
	public String getValue(Object record, String calcFieldID) {
		
		IBeanAttributes bean = (IBeanAttributes)record;
		try {
			IDIFUser 				user	= getUser(bean.getAttributeAsString(userIDField));
			if (user == null)
				return null;
			
			// The profile is reduced to a short code: "a" for account administrators, "bo" otherwise
			if ("profile".equalsIgnoreCase(desiredUserAttribute))
				return ("AccountAdministrators".equalsIgnoreCase(user.getProfileID()) ? "a" : "bo");
			
			// BeanUtils reads the attribute as a bean property: "name", for example, calls
			// getName() and returns the result as a string.
			return BeanUtils.getProperty(user, desiredUserAttribute);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
