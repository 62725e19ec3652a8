// Stand-in for the web framework's error log manager.
package pt.bratevex.dif.utils.logging;

public interface IErrorLogManager {

	void logError(String application, String location, String message);
}
