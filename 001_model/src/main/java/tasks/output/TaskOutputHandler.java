package tasks.output;

import java.util.HashMap;
import java.util.Map;

/**
 * What a task's business logic outputs, by name (for alerts: "body", "subject", "discard").
 */
public class TaskOutputHandler {

    private final Map<String, String> attributes = new HashMap<String, String>();

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
