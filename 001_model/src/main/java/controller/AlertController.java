/*
 * Runs alert tasks by validating a request, checking the user's login state, loading and running
 * the business-logic class named by the alert, and then handing the body and subject that logic
 * wrote to the output handler to channel plugins for delivery. processAlert drives one user
 * through the lifecycle methods in a fixed order and always disposes the context afterwards.
 * processAlertBatch first authenticates many users and groups their channel identifiers by plugin
 * class, then runs the logic once on a shared context and sends one message per plugin. Plugin
 * objects are cached by class name in a table that both paths share for the life of the
 * controller.
 */
package controller;

import controller.exceptions.DIFException;
import controller.exceptions.TaskException;
import controller.exceptions.UndefinedBusinessLogicException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import model.msg.AlertsData;
import model.msg.ChannelData;
import model.msg.UsersData;
import model.msg.dao.AlertFactory;
import model.msg.dao.AlertFactoryHome;
import model.msg.dao.ChannelFactory;
import model.msg.dao.ChannelFactoryHome;
import model.msg.dao.UsersChannelFactory;
import model.msg.dao.UsersChannelFactoryHome;

import pt.bratevex.utils.common.StringUtils;

import tasks.DIFTrace;
import tasks.DIFUserInterface;
import tasks.message.AlertBusinessLogic;
import tasks.message.AlertContext;
import tasks.message.AlertInterface;
import tasks.message.AlertRequest;
import tasks.message.AlertTaskContext;
import tasks.message.ChannelMessage;
import tasks.message.MessageDIFLog;
import tasks.message.plugin.MessageManagerPlugin;
import tasks.output.TaskOutputHandler;

public class AlertController implements  DIFTasksInterface<AlertRequest, AlertTaskContext, AlertContext>, AlertInterface {

    /**
     * The three factories are obtained once in the constructor and reused for every alert, channel
     * and user-channel lookup.
     */
    private AlertFactory alertFactory = null;
    private ChannelFactory channelFactory = null;
    /**
     * Keyed by plugin class name, so each plugin class is created once by reflection and the same
     * instance then serves every later send, whether single or batch.
     */
    private Hashtable<String, MessageManagerPlugin> pluginInstances = null;
    private UsersChannelFactory usersChannelsFactory = null;

    /**
     * If any factory lookup throws, the exception leaves the constructor, so a controller only
     * exists with all three factories set.
     */
    public AlertController() throws Exception {
        alertFactory = AlertFactoryHome.getFactory();
        channelFactory = ChannelFactoryHome.getFactory();
        usersChannelsFactory = UsersChannelFactoryHome.getFactory();

        pluginInstances = new Hashtable<String, MessageManagerPlugin>();
    }

    /**
     * No check is made here, and every context passes.
     */
    public boolean aplicationValidation(AlertContext difCtx) throws DIFException {
        return true;
    }

    /**
     * Relies on the user object's logged-in flag and compares no credentials here. The login check
     * comes before the suspension check, so a user who is not logged in gets the login error with
     * code 1 even if also suspended.
     */
    public boolean authenticate(AlertContext difCtx) throws DIFException {
        boolean isLogged = false;
        DIFTrace difTrace = difCtx.getDIFTrace();
        difTrace.doTrace("..CheckUserPasswd", 3);

        DIFUserInterface user = difCtx.getDIFUser();
        isLogged = user.isUserLogged();

        if (!isLogged)
            throw new DIFException("Erro a efectuar o login.", null, 1);

        // teste do acesso do utilizador
        if (user.isSuspended())
            throw new DIFException("Não tem permissões para visualizar este serviço, o seu acesso está suspenso", null, 1);

        return true;
    }

    /**
     * Empty, so every user who passes authenticate is authorised.
     */
    public void authorise(AlertContext difCtx) throws DIFException {
    }

    /**
     * Runs first in both processAlert and the batch user loop, so later steps can rely on both ids
     * being present. Only null is rejected with code 5, and an empty string passes.
     */
    public void beginExecution(AlertContext difCtx) throws DIFException {
        AlertRequest request = difCtx.getDIFRequest();
        if (request.getAlertId() == null)
            throw new DIFException("Alert Id not specified or invalid.", null, 5);

        if (request.getUserId() == null)
            throw new DIFException("User identification not specified or invalid.", null, 5);
    }

    /**
     * processAlert always passes true, so its log is created with status "OK".
     */
    public void beginLog(AlertContext difCtx, boolean stat) throws DIFException {
        difCtx.getDIFLog().createLog(stat ? "OK" : "ERROR");
    }

    public void endExecution(AlertContext difCtx, boolean executionStatus) throws DIFException {
        DIFTrace trace = difCtx.getDIFTrace();
        trace.doTrace("...End Execution with status : " + executionStatus);
    }

    public void endLog(AlertContext difCtx, String status, String errorDesc) throws DIFException {
        MessageDIFLog log = difCtx.getDIFLog();
        log.updateLog(status, errorDesc);
    }

    @Override
    public void executeBusinessLogic(AlertContext context) throws DIFException {
        try {
            DIFTrace difTrace = context.getDIFTrace();
            AlertRequest request = context.getDIFRequest();

            AlertsData alert = alertFactory.getAlertById(request.getAlertId());

            String alertClassName = alert.getAlertEvent();

            // The comparison ignores case, so "EMPTY" also counts as undefined. The dedicated
            // exception type lets callers skip publishing instead of failing the whole run.
            if (alertClassName == null || alertClassName.length() <= 0 || alertClassName.compareToIgnoreCase("empty") == 0)
                throw new UndefinedBusinessLogicException("Definicao da logica de negocio do alerta inexistente: " + alert.getAlertName());

            // The named class needs a public no-argument constructor and must implement
            // AlertBusinessLogic. A missing class or a failed cast ends up wrapped with code 8 by
            // the last catch.
            AlertBusinessLogic businessLogic  = (AlertBusinessLogic) Class.forName(alertClassName).newInstance();
            businessLogic.setContext(context.getTaskContext());

            // load parameters
            context.getDIFRequest().loadParameters(context.getDIFUser().getUserDetails());

            HashMap<String, String> alertParameter = new HashMap<String, String>();
            alertParameter.put("alertClassName", alert.getAlertEvent());
            context.getDIFRequest().loadParameters(alertParameter);

            // A failed init or run is traced and fails with code 8, so nothing is published.
            if (!businessLogic.init()) {
                difTrace.doTrace("....init failed.", 1);
                throw new DIFException("Erro a executar a task.", null, 8);
            }

            difTrace.doTrace("..run" , 3);
            if (businessLogic.run())
                return;

            difTrace.doTrace("....run failed." , 1);
            throw new DIFException("Erro a executar a task.", null, 8);
        } catch (DIFException de) {
            throw de;
        } catch (Exception e) {
            throw new DIFException("Erro a executar a task.", e, 8);
        }
    }

    public void getMessages(AlertContext difCtx) throws DIFException {
    }

    //region AlertInterface Implementation

    public void processAlert(AlertRequest request) throws Exception {
        AlertContext alertContext = null;

        try {
            boolean publishResults = true;

            alertContext = new AlertContext(request);
            DIFTrace difTrace = alertContext.getDIFTrace();

            difTrace.doTrace("Begin Execution", 3);
            beginExecution(alertContext);

            authenticate(alertContext);

            difTrace.doTrace("Authorise", 3);
            authorise(alertContext);

            difTrace.doTrace("Begin Log", 3);
            beginLog(alertContext, true);

            difTrace.doTrace("Execute Business Logic", 3);
            try {
                executeBusinessLogic(alertContext);
            }
            catch (DIFException de) {
                // Undefined logic is only traced at level 2, so the log still closes as "OK" and
                // execution ends normally, but no message is published.
                if (de instanceof UndefinedBusinessLogicException) {
                    difTrace.doTrace(de.getMessage(), 2);
                    publishResults = false;
                }
                else {
                    throw de;
                }
            }
            catch (TaskException e) {
                throw new DIFException("A critical error occured while executing the task.",
                        e,
                        8);
            }

            difTrace.doTrace("End Log", 3);
            endLog(alertContext, "OK", null);

            difTrace.doTrace("End Execution", 3);
            endExecution(alertContext, true);

            difTrace.doTrace("Publish Results", 3);
            if (publishResults) {
                publishResults(alertContext, null);
            }

            difTrace.doTrace("End of execution", 3);
        }
        finally {
            if (alertContext != null) {
                alertContext.dispose();
                alertContext = null;
            }
        }
    }

    /**
     * Sends one alert to many users. Each user is authenticated separately, but the business logic
     * runs only once, so every receiver gets the same body and subject.
     */
    public void processAlertBatch(String alertId, String[] users, HashMap<String, String> parameters) throws Exception {
        DIFTrace difTrace = null;
        Hashtable<String, ArrayList<String>> receiversByChannel = new Hashtable<String, ArrayList<String>>();
        AlertRequest noUserRequest = new AlertRequest();
        AlertContext noUserContext = null;
        boolean publishResults = true;

        //region Initialize no user context
        noUserRequest.setAlertId(alertId);
        // The shared context uses user id "0" and never goes through authenticate; its parameters
        // come only from the map passed in.
        noUserRequest.setUserId("0");
        noUserRequest.loadParameters(parameters);

        noUserContext = new AlertContext(noUserRequest);
        // The shared context's trace is used for the per-user steps too, so all batch tracing goes
        // to one place.
        difTrace = noUserContext.getDIFTrace();
        //endregion

        //region Authenticate and get all the destinations

        for (int index = 0; index < users.length; index++) {
            AlertContext alertContext = null;

            try {
                String userId = users[index];
                AlertRequest request = new AlertRequest();
                ArrayList<ChannelData> userChannels = null;
                int channelCount = 0;

                request.setAlertId(alertId);
                request.setUserId(userId);

                alertContext = new AlertContext(request);

                difTrace.doTrace("Begin Execution", 3);
                beginExecution(alertContext);

                authenticate(alertContext);

                difTrace.doTrace("Authorise", 3);
                authorise(alertContext);

                // These are the channels linked to this alert for this user, as in publishResults.
                userChannels = channelFactory.getAlertUserChannels(alertId, userId);

                //region Add user channels to receiversByChannel

                channelCount = userChannels.size();
                for (int ucIndex = 0; ucIndex < channelCount; ucIndex++) {
                    ChannelData channel = userChannels.get(ucIndex);
                    UsersData userChannel = usersChannelsFactory.getUserChannel(userId, channel.getId());

                    // As in sendAlertThroughChannel, a user with no registration for the channel is skipped.
                    if (userChannel == null) continue;

                    // Groups destinations by plugin class. For example, users "a" and "b"
                    // registered on the same channel plugin X give {X: [idA, idB]}, which later
                    // goes out as a single message with two destinations.
                    ArrayList<String> receiversForChannel = receiversByChannel.get(channel.getPluginClass());
                    if (receiversForChannel == null) {
                        receiversForChannel = new ArrayList<String>();
                        receiversByChannel.put(channel.getPluginClass(), receiversForChannel);
                    }

                    receiversForChannel.add(userChannel.getChannelIdentifier());
                }

                //endregion
            }
            catch (DIFException de) {
                if (difTrace != null) {
                    difTrace.doTrace(de.getMessage(), 2);
                }
            }
            finally {
                if (alertContext != null) {
                    alertContext.dispose();
                    alertContext = null;
                }
            }
        }

        // endregion
        try {
            difTrace.doTrace("Execute Business Logic", 3);
            // Runs only after every user has been gathered, and on the shared context, so the
            // output attributes read below come from this one run.
            executeBusinessLogic(noUserContext);

            difTrace.doTrace("End Execution", 3);
            endExecution(noUserContext, true);

            difTrace.doTrace("Publish Results", 3);
            if (publishResults) {
                Enumeration<String> channels = receiversByChannel.keys();
                TaskOutputHandler out = noUserContext.getOutputHandler();
                String messageBody = out.getAttribute("body");
                String messageSubject = out.getAttribute("subject");

                while (channels.hasMoreElements()) {
                    String channel = channels.nextElement();

                    // A plugin entry with no collected receivers produces no message.
                    if (receiversByChannel.get(channel) != null && receiversByChannel.get(channel).size() > 0) {
                        String pluginClassName = channel;
                        MessageManagerPlugin pluginInstance = null;
                        ChannelMessage message = new ChannelMessage();

                        message.setDestinations(receiversByChannel.get(channel).toArray(new String[receiversByChannel.get(channel).size()]));
                        message.setBody(messageBody);
                        message.setSubject(messageSubject);

                        // A plugin name that is empty or "undefined" in any case skips that group,
                        // even though its message was already built.
                        if (pluginClassName == null || pluginClassName.length() <= 0 || pluginClassName.compareToIgnoreCase("undefined") == 0) {
                            continue;
                        }

                        if (pluginInstances.containsKey(pluginClassName)) {
                            pluginInstance = pluginInstances.get(pluginClassName);
                        }
                        else {
                            pluginInstance = (MessageManagerPlugin) Class.forName(pluginClassName).newInstance();
                            pluginInstances.put(pluginClassName, pluginInstance);
                        }

                        // No context is passed to the plugin here, unlike sendAlertThroughChannel,
                        // because no per-user context exists any more.
                        pluginInstance.sendMessage(message, null);
                    }
                }
            }

            difTrace.doTrace("End of execution", 3);
        }
        catch (DIFException de) {
            // Undefined logic jumps here before the publish block, so nothing is sent, and the
            // method returns normally after tracing.
            if (de instanceof UndefinedBusinessLogicException) {
                difTrace.doTrace(de.getMessage(), 2);
                publishResults = false;
            }
            else {
                throw de;
            }
        }
        catch (TaskException e) {
            throw new DIFException("A critical error occured while executing the task.",
                    e,
                    8);
        }
        finally {
            // The shared context is disposed whether the logic and the sends succeed or throw.
            if (noUserContext != null) {
                noUserContext.dispose();
                noUserContext = null;
            }
        }
    }

    /**
     * Sends the alert to every channel linked to the request's alert and user. Sending is skipped
     * only when the output attribute "discard" is exactly "true"; a missing value or any other
     * value sends.
     */
    public void publishResults(AlertContext difCtx, String name) throws DIFException {
        DIFTrace difTrace = difCtx.getDIFTrace();

        try {
            AlertRequest request = difCtx.getDIFRequest();

            String userId = request.getUserId();
            String alertId = request.getAlertId();

            ArrayList<ChannelData> userChannels = channelFactory.getAlertUserChannels(alertId, userId);
            int channelListSize = userChannels.size();

            if (!"true".equals(difCtx.getOutputHandler().getAttribute("discard"))) {
                for (int cIndex = 0; cIndex < channelListSize; cIndex++) {
                    ChannelData channel = userChannels.get(cIndex);
                    // Each channel goes out in its own message with a single destination.
                    sendAlertThroughChannel(difCtx, channel);
                }

                difTrace.doTrace("Message sent.");
            }
            else {
                difTrace.doTrace("Message not send because alert discarded. This is because the alert unit is not valid anymore.");
            }
        }
        catch (Exception e) {
            difTrace.doTrace("Error while sending the message.");
            throw new DIFException("An error occured while executing public results.",
                    e,
                    9);
        }
    }

    //endregion

    //region Auxiliary Methods

    /**
     * This method creates an instance of the class that implements the plugin for the channel that is passed as parameter
     * and then sends the alert message throw that channel to the user.
     *
     * @param context The alert context
     * @param channel The channel used to send the alert message to the user
     */
    private void sendAlertThroughChannel(AlertContext context, ChannelData channel) throws Exception {
        AlertRequest request = context.getDIFRequest();
        String pluginClassName = channel.getPluginClass();
        // Looks up the user's registration for this channel, which supplies the destination
        // identifier.
        UsersData userChannel = usersChannelsFactory.getUserChannel(request.getUserId(), channel.getId());

        if (userChannel == null) return;
        // A user with no registration or a blank identifier receives nothing, and no error is
        // raised.
        if (!StringUtils.isNotBlank(userChannel.getChannelIdentifier())) return;

        String[] destinations = new String[1];
        destinations[0]= userChannel.getChannelIdentifier();

        MessageManagerPlugin pluginInstance = null;
        TaskOutputHandler out = context.getOutputHandler();
        String messageBody = out.getAttribute("body");
        String messageSubject = out.getAttribute("subject");
        ChannelMessage message = new ChannelMessage();
        message.setDestinations(destinations);
        message.setBody(messageBody);
        message.setSubject(messageSubject);


        // A plugin name that is missing, empty or "undefined" in any case also ends silently,
        // after the message has been built.
        if (pluginClassName == null || pluginClassName.length() <= 0 || pluginClassName.compareToIgnoreCase("undefined") == 0) {
            return;
        }

        // Reuses the cached plugin when one exists, so any state a plugin keeps carries over
        // between sends.
        if (pluginInstances.containsKey(pluginClassName)) {
            pluginInstance = pluginInstances.get(pluginClassName);
        }
        else {
            pluginInstance = (MessageManagerPlugin) Class.forName(pluginClassName).newInstance();
            pluginInstances.put(pluginClassName, pluginInstance);
        }

        // The alert context is passed on so the plugin can reach the request and its output during
        // the send.
        pluginInstance.sendMessage(message, context);
    }

    //endregion
}
