/*
 * Holds one request's ids and a name-to-value attribute map that loadParameters fills.
 */
package tasks.message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The alert and user ids of a request, plus the parameters loaded into it as attributes.
 */
public class AlertRequest {

    private String alertId;
    private String userId;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * putAll overwrites attributes that have equal names, so the last load wins; a null map throws
     * NullPointerException.
     */
    public void loadParameters(Map<String, String> parameters) {
        attributes.putAll(parameters);
    }

    /**
     * The names come in HashMap order, which is not the order they were loaded in.
     */
    public Iterator<String> getAttributeNames() {
        return attributes.keySet().iterator();
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
