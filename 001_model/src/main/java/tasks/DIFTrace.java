package tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace of one task execution, written to java.util.logging: level 1 as a warning, 2 as info,
 * 3 and above as detail.
 */
public class DIFTrace {

    private static final Logger logger = Logger.getLogger(DIFTrace.class.getName());

    private final String name;

    public DIFTrace(String name) {
        this.name = name;
    }

    public void doTrace(String message, int level) {
        logger.log(level <= 1 ? Level.WARNING : level == 2 ? Level.INFO : Level.FINE, name + ": " + message);
    }

    public void doTrace(String message) {
        doTrace(message, 2);
    }
}
