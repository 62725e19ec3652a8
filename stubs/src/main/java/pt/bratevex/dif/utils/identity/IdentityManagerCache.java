// Stand-in for the web framework's identity cache: the identity manager's users as an in-memory dataset.
package pt.bratevex.dif.utils.identity;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.InMemoryDataSet;

public class IdentityManagerCache {

	public static class UsersCache extends InMemoryDataSet<UserBean> {

		UsersCache() {
			super(UserBean.class);
		}

		public void updateSpecific(UserBean user) {
			insert(user);
		}
	}

	private static UsersCache usersCache;

	/** The cache, filled from the identity manager on first use or when refresh is asked. */
	public static synchronized UsersCache getUsersCache(boolean refresh) throws IdentityManagerException {
		if (usersCache == null || refresh) {
			UsersCache cache = new UsersCache();
			for (IDIFUser user : DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUsers()) {
				cache.insert(new UserBean(user));
			}
			usersCache = cache;
		}
		return usersCache;
	}
}
