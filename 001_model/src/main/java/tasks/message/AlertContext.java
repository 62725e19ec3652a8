/*
 * Builds, in its constructor, every object one alert run needs and hands them out through getters
 * until dispose clears them.
 */
package tasks.message;

import pt.bratevex.dif.exception.security.IdentityManagerException;

import tasks.DIFTrace;
import tasks.DIFUserInterface;
import tasks.output.TaskOutputHandler;

/**
 * One execution of an alert request: its trace, user, log, output and business logic context.
 */
public class AlertContext {

    private AlertRequest request;
    private DIFTrace trace;
    private DIFUserInterface user;
    private MessageDIFLog log;
    private TaskOutputHandler outputHandler;
    private AlertTaskContext taskContext;

    public AlertContext(AlertRequest request) throws IdentityManagerException {
        // One label, such as "alert 5, user 12", names both the trace lines and the log lines of
        // this run.
        String name = "alert " + request.getAlertId() + ", user " + request.getUserId();
        this.request = request;
        this.trace = new DIFTrace(name);
        // The identity lookup can throw IdentityManagerException, and in that case no context is
        // created.
        this.user = new DIFUserInterface(request.getUserId());
        this.log = new MessageDIFLog(name);
        this.outputHandler = new TaskOutputHandler();
        // The task context gets this same output handler, so what the business logic writes is
        // read back through getOutputHandler.
        this.taskContext = new AlertTaskContext(request, outputHandler);
    }

    public AlertRequest getDIFRequest() {
        return request;
    }

    public DIFTrace getDIFTrace() {
        return trace;
    }

    public DIFUserInterface getDIFUser() {
        return user;
    }

    public MessageDIFLog getDIFLog() {
        return log;
    }

    public TaskOutputHandler getOutputHandler() {
        return outputHandler;
    }

    public AlertTaskContext getTaskContext() {
        return taskContext;
    }

    /**
     * After this, every getter returns null.
     */
    public void dispose() {
        request = null;
        trace = null;
        user = null;
        log = null;
        outputHandler = null;
        taskContext = null;
    }
}
