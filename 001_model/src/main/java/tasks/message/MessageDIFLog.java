/*
 * Writes the open and close lines of one alert run, each prefixed with the run's name.
 */
package tasks.message;

import java.util.logging.Logger;

/**
 * Execution log of one alert, written to java.util.logging.
 */
public class MessageDIFLog {

    private static final Logger logger = Logger.getLogger(MessageDIFLog.class.getName());

    private final String name;

    public MessageDIFLog(String name) {
        this.name = name;
    }

    /**
     * Logged at FINE, below the INFO threshold that java.util.logging uses by default, so these
     * lines appear only when that level is enabled.
     */
    public void createLog(String status) {
        logger.fine(name + ": log opened, " + status);
    }

    /**
     * A null errorDesc adds nothing after the status.
     */
    public void updateLog(String status, String errorDesc) {
        logger.fine(name + ": log closed, " + status + (errorDesc == null ? "" : ", " + errorDesc));
    }
}
