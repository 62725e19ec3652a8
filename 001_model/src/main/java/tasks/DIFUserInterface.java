/*
 * Looks the task's user up once, through the identity manager taken from the framework's IoC
 * registry, and answers questions about that user.
 */
package tasks;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The user a task runs for: the framework user with that id.
 */
public class DIFUserInterface {

    private final IDIFUser user;

    public DIFUserInterface(String userId) throws IdentityManagerException {
        user = DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUser(userId);
    }

    /**
     * Only tests whether the identity manager returned a user for the id.
     */
    public boolean isUserLogged() {
        return user != null;
    }

    public boolean isSuspended() {
        // String.valueOf turns a missing attribute into "null", so only an attribute reading true,
        // in any case, counts as suspended.
        return "true".equalsIgnoreCase(String.valueOf(user.getAttribute("suspended")));
    }

    /** The user's attributes as strings; empty for an unknown user. */
    public Map<String, String> getUserDetails() {
        Map<String, String> details = new HashMap<String, String>();
        if (user != null) {
            // Each value goes through String.valueOf, so a null attribute becomes the text "null".
            for (Map.Entry<String, Object> attribute : user.getAttributes().entrySet())
                details.put(attribute.getKey(), String.valueOf(attribute.getValue()));
        }
        return details;
    }

    public String getLogin() {
        return user == null ? null : user.getID();
    }
}
