/*
 * Parses arguments into positional ids and name=value parameters and hands them to
 * AlertController. A user list containing a comma goes as a batch; anything else goes as one
 * AlertRequest. A DIFException prints its code and cause and exits with status 1.
 */
package controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import controller.exceptions.DIFException;

import tasks.message.AlertRequest;

/**
 * Command line: ProcessAlert alertId userId[,userId...] [name=value ...]. One user runs
 * processAlert, several run processAlertBatch; the name=value pairs are the request's parameters.
 */
public class ProcessAlert {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        List<String> ids = new ArrayList<String>();
        HashMap<String, String> parameters = new HashMap<String, String>();
        for (String arg : args) {
            // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c"; a repeated name
            // keeps its last value.
            if (arg.contains("="))
                parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else
                ids.add(arg);
        }
        // Absent positions stay null and ids after the second are ignored: "7 3,4 lang=en" gives
        // alertId "7" and users "3,4".
        String alertId = ids.size() > 0 ? ids.get(0) : null;
        String users = ids.size() > 1 ? ids.get(1) : null;

        try {
            // A null or single user goes as one request; "3,4,".split(",") gives ["3","4"] because
            // the trailing empty string is dropped.
            if (users != null && users.contains(",")) {
                new AlertController().processAlertBatch(alertId, users.split(","), parameters);
            } else {
                AlertRequest request = new AlertRequest();
                request.setAlertId(alertId);
                request.setUserId(users);
                request.loadParameters(parameters);
                new AlertController().processAlert(request);
            }
            System.out.println("Alert " + alertId + " processed for " + users + ".");
        } catch (DIFException e) {
            System.out.println("Alert " + alertId + " failed, code " + e.getCode() + ": " + e.getMessage()
                    + (e.getCause() == null ? "" : " (" + e.getCause() + ")"));
            System.exit(1);
        }
    }
}
