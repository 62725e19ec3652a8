// Stand-in for the web framework's logger: java.util.logging behind it.
package pt.bratevex.dif.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DIFLogger {

	private static final DIFLogger	instance	= new DIFLogger();

	private final Logger			logger		= Logger.getLogger("DIF");

	public static DIFLogger getLogger() {
		return instance;
	}

	public void debug(Object message) {
		log(Level.FINE, message);
	}

	public void info(Object message) {
		log(Level.INFO, message);
	}

	public void warn(Object message) {
		log(Level.WARNING, message);
	}

	public void error(Object message) {
		log(Level.SEVERE, message);
	}

	private void log(Level level, Object message) {
		if (message instanceof Throwable)
			logger.log(level, ((Throwable) message).getMessage(), (Throwable) message);
		else
			logger.log(level, String.valueOf(message));
	}
}
