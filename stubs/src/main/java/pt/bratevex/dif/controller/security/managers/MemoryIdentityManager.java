// Stand-in for the web framework's identity manager: users held in memory, seeded from dif-users.txt
// on the classpath (one user a line: id|password|name|e-mail|profile|groups,...|attribute=value;...).
package pt.bratevex.dif.controller.security.managers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.utils.common.StringUtils;

public class MemoryIdentityManager implements IIdentityManager {

	private final Map<String, IDIFUser>	users	= new HashMap<String, IDIFUser>();

	public MemoryIdentityManager() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MemoryIdentityManager.class.getResourceAsStream("/dif-users.txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (StringUtils.isBlank(line) || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\|", -1);
				DIFUserImpl user = new DIFUserImpl();
				user.setID(fields[0]);
				user.setPassword(fields[1]);
				user.setName(fields[2]);
				user.setEmail(fields[3]);
				user.setProfileID(StringUtils.trimToNull(fields[4]));
				for (String group : StringUtils.split(fields[5], ','))
					user.getGroupIDs().add(group);
				for (String attribute : StringUtils.split(fields[6], ';'))
					user.setAttribute(StringUtils.substringBefore(attribute, "="), StringUtils.substringAfter(attribute, "="));
				users.put(user.getID(), user);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized IDIFUser getUser(String userId) {
		return users.get(userId);
	}

	@Override
	public synchronized void addUser(IDIFUser user) throws IdentityManagerException {
		if (users.containsKey(user.getID()))
			throw new IdentityManagerException("User already exists: " + user.getID());
		users.put(user.getID(), user);
	}

	@Override
	public synchronized void updateUser(IDIFUser user, String userId) throws IdentityManagerException {
		if (!users.containsKey(userId))
			throw new IdentityManagerException("No such user: " + userId);
		users.remove(userId);
		users.put(user.getID(), user);
	}

	@Override
	public synchronized void addUserToGroup(String userId, String groupId) throws IdentityManagerException {
		IDIFUser user = users.get(userId);
		if (user == null)
			throw new IdentityManagerException("No such user: " + userId);
		user.getGroupIDs().add(groupId);
	}

	@Override
	public synchronized Collection<IDIFUser> getUsers() {
		return new ArrayList<IDIFUser>(users.values());
	}

	@Override
	public synchronized boolean isIdentityValid(String userId, String password) {
		IDIFUser user = users.get(userId);
		return user instanceof DIFUserImpl && password != null && password.equals(((DIFUserImpl) user).getPassword());
	}
}
