// Stand-in for the web framework's error log manager: errors go to java.util.logging.
package pt.bratevex.dif.utils.logging;

public class LoggerErrorLogManager implements IErrorLogManager {

	@Override
	public void logError(String application, String location, String message) {
		DIFLogger.getLogger().error("[" + application + "] " + location + ": " + message);
	}
}
