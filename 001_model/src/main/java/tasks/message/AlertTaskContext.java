package tasks.message;

import tasks.output.TaskOutputHandler;

/**
 * What an alert's business logic gets: the request's parameters, and the output handler it writes
 * "body", "subject" and "discard" into.
 */
public class AlertTaskContext {

    private final AlertRequest request;
    private final TaskOutputHandler outputHandler;

    public AlertTaskContext(AlertRequest request, TaskOutputHandler outputHandler) {
        this.request = request;
        this.outputHandler = outputHandler;
    }

    public String getParameter(String name) {
        Object value = request.getAttribute(name);
        return value == null ? null : value.toString();
    }

    public TaskOutputHandler getOutputHandler() {
        return outputHandler;
    }
}
