/*
 * Processes one alert request, or one alert for many users with shared parameters.
 */
package tasks.message;

import java.util.HashMap;

public interface AlertInterface {

    void processAlert(AlertRequest request) throws Exception;

    void processAlertBatch(String alertId, String[] users, HashMap<String, String> parameters) throws Exception;
}
