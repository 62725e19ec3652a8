/*
 * Calls the SMS gateway's SOAP operations through Apache Axis. Each public method forwards its
 * arguments, in signature order, to invoke together with a space-separated list of their wire
 * names. invoke finds the matching WebServicesSoap method by reflection to learn each parameter's
 * Java type, describes the operation for Axis, sends only the non-holder arguments, and then
 * copies the returned output values into the holder arguments. xmlType maps each Java type to its
 * schema name and, for arrays and beans, registers serializers on the call. Every method returns
 * the gateway's integer result code, and transport or mapping failures surface as RemoteException.
 */
package velbeza;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.holders.BooleanHolder;
import javax.xml.rpc.holders.Holder;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

import velbeza.holders.ArrayOfCampaignHolder;
import velbeza.holders.ArrayOfDeliveryReportHolder;
import velbeza.holders.ArrayOfIntHolder;
import velbeza.holders.ArrayOfListHolder;
import velbeza.holders.ArrayOfLogMessageHolder;
import velbeza.holders.ArrayOfReplyHolder;
import velbeza.holders.ArrayOfReplyStrHolder;
import velbeza.holders.ArrayOfStringHolder;
import velbeza.holders.ArrayOfUserHolder;

/**
 * Axis client of the SMS gateway's port: every operation is a document/literal wrapped call
 * (element {@code <Operation>}, answer {@code <OperationResponse>} with {@code <OperationResult>}),
 * made by {@link #invoke}. Holder arguments are out parameters, filled from the answer.
 */
public class WebServicesSoapStub extends org.apache.axis.client.Stub implements WebServicesSoap {

    /**
     * Namespace of every operation, parameter, result element, SOAP action, and array or bean type
     * name.
     */
    private static final String NS = "http://smspro.optimus.pt/smspro/";
    /**
     * XML Schema namespace, used for the simple types string, int and boolean.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Only stores the service and the endpoint; each call is built fresh by invoke.
     */
    public WebServicesSoapStub(URL endpointURL, Service service) throws AxisFault {
        super.service = service;
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Calls the operation; names lists the parameters after username and password, in the
     * order of args. Returns the operation's result code.
     */
    private int invoke(String operation, String names, Object... args) throws RemoteException {
        // The wire name is the Java name with its first letter capitalised. sendSMS becomes
        // SendSMS, so the result element is SendSMSResult and the SOAP action is NS plus SendSMS.
        String opName = Character.toUpperCase(operation.charAt(0)) + operation.substring(1);
        // paramNames[i] names args[i]; for sendSMS the names are username, password, recipient,
        // message. A names string in the wrong order or missing a name shifts every later
        // parameter onto the wrong element.
        String[] paramNames = ("username password " + names).trim().split(" ");
        try {
            Class<?>[] types = null;
            // The Java types come from the interface method of the same name rather than from the
            // runtime arguments. Varargs box an int into an Integer and a null holder has no
            // class, so the arguments alone could not give the declared types.
            for (Method method : WebServicesSoap.class.getMethods()) {
                if (method.getName().equals(operation)) {
                    types = method.getParameterTypes();
                }
            }
            // A new Call is made for each invocation, so the operation description built below
            // belongs to this call only.
            Call call = _createCall();
            // A null encoding style means literal XML with no SOAP encoding, which matches
            // Use.LITERAL below.
            call.setEncodingStyle(null);
            OperationDesc oper = new OperationDesc();
            oper.setName(opName);
            // Wrapped style makes the parameters child elements of one element named after the
            // operation, and the answer's children are the result and the out parameters.
            oper.setStyle(Style.WRAPPED);
            oper.setUse(Use.LITERAL);
            // The result type is always xsd:int, the gateway's result code.
            oper.setReturnType(new QName(XSD, "int"));
            oper.setReturnClass(int.class);
            oper.setReturnQName(new QName(NS, opName + "Result"));
            ArrayList<Object> inArgs = new ArrayList<Object>();
            for (int i = 0; i < args.length; i++) {
                // A holder parameter is an out parameter: it is declared OUT and sends no value.
                // For createList the args are username, password, listName, enabled and listId;
                // only the first four are sent, and listId waits for the answer.
                boolean out = Holder.class.isAssignableFrom(types[i]);
                // A holder's declared type is the type of its public value field, for example int
                // for IntHolder.
                Class<?> type = out ? types[i].getField("value").getType() : types[i];
                // The two false flags keep the parameter in the SOAP body rather than in a header.
                oper.addParameter(new ParameterDesc(new QName(NS, paramNames[i]), out ? ParameterDesc.OUT : ParameterDesc.IN,
                        xmlType(call, type), type, false, false));
                if (!out) {
                    inArgs.add(args[i]);
                }
            }
            call.setOperation(oper);
            call.setTargetEndpointAddress(cachedEndpoint);
            // The SOAPAction header is sent, set to NS plus the operation name.
            call.setUseSOAPAction(true);
            call.setSOAPActionURI(NS + opName);
            // No xsi:type attributes are written on the elements, since literal use relies on the
            // schema instead.
            call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            call.setOperationName(new QName(NS, opName));
            // inArgs holds only the in values, in paramNames order, and Axis writes the child
            // elements in that order.
            Object result = call.invoke(inArgs.toArray());
            // Out values come back keyed by element QName, so each name must match the answer's
            // element name exactly, including case, as with IDs or MSISDN.
            Map<?, ?> outputs = call.getOutputParams();
            for (int i = 0; i < args.length; i++) {
                Object value = outputs.get(new QName(NS, paramNames[i]));
                // Only holders are filled, and only when the answer contains their element; a
                // holder whose element is absent keeps the value it held before the call.
                if (args[i] instanceof Holder && value != null) {
                    Field field = args[i].getClass().getField("value");
                    // JavaUtils.convert adapts what Axis deserialized to the holder field's type,
                    // for example an Integer to int or a deserialized array to the field's array
                    // type.
                    field.set(args[i], JavaUtils.convert(value, field.getType()));
                }
            }
            // The result is converted the same way and unboxed to the method's int return value.
            return ((Integer) JavaUtils.convert(result, Integer.class)).intValue();
        } catch (RemoteException e) {
            // An AxisFault or any other RemoteException from the call is rethrown unchanged.
            throw e;
        } catch (Exception e) {
            // Reflection errors and any other failures are wrapped by AxisFault.makeFault, so
            // invoke only ever throws RemoteException.
            throw AxisFault.makeFault(e);
        }
    }

    /** The schema type of a parameter; arrays and beans get their mapping on the call. */
    private static QName xmlType(Call call, Class<?> type) {
        // The three simple types map to xsd:string, xsd:int and xsd:boolean; for the two
        // primitives the class name is the schema name.
        if (type == String.class || type == int.class || type == boolean.class) {
            return new QName(XSD, type == String.class ? "string" : type.getName());
        }
        QName qName;
        if (type.isArray()) {
            // Item types are resolved recursively, so an array of beans also registers the bean's
            // own mapping.
            QName item = xmlType(call, type.getComponentType());
            String itemName = item.getLocalPart();
            // The array type name is ArrayOf plus the capitalised item name: int[] gives
            // ArrayOfInt, String[] gives ArrayOfString, and MemberData[] gives ArrayOfMemberData.
            qName = new QName(NS, "ArrayOf" + Character.toUpperCase(itemName.charAt(0)) + itemName.substring(1));
            // Items are written as elements in NS named after the item type, such as int or
            // string.
            call.registerTypeMapping(type, qName, new ArraySerializerFactory(item, new QName(NS, itemName)),
                    new ArrayDeserializerFactory(item), false);
        } else {
            // Any other class is mapped as a bean whose schema type is its simple class name in
            // NS.
            qName = new QName(NS, type.getSimpleName());
            call.registerTypeMapping(type, qName, new BeanSerializerFactory(type, qName), new BeanDeserializerFactory(type, qName), false);
        }
        return qName;
    }

    /**
     * Only username and password are sent; the eighteen parameters after them are all holders
     * filled from the answer.
     */
    public int getClientStatus(String username, String password, StringHolder clientName, IntHolder clientId, StringHolder company,
            StringHolder email, BooleanHolder active, BooleanHolder trial, StringHolder status, IntHolder credits, IntHolder sentCount,
            IntHolder pendingCount, IntHolder deliveredCount, IntHolder failedCount, IntHolder unreadCount, StringHolder currency, IntHolder limit,
            IntHolder maxUsers, IntHolder maxLists, IntHolder maxCampaigns) throws RemoteException {
        return invoke("getClientStatus", "clientName clientId company email active trial status credits sentCount pendingCount deliveredCount failedCount unreadCount currency limit maxUsers maxLists maxCampaigns",
                username, password, clientName, clientId, company, email, active, trial, status, credits, sentCount, pendingCount, deliveredCount, failedCount, unreadCount, currency, limit, maxUsers, maxLists, maxCampaigns);
    }

    /**
     * Four in parameters and no out values, so the result code is the whole answer.
     */
    public int sendSMS(String username, String password, String recipient, String message) throws RemoteException {
        return invoke("sendSMS", "recipient message", username, password, recipient, message);
    }

    /**
     * allowForwarding travels boxed through the varargs but is described as xsd:boolean, from the
     * interface's primitive parameter type.
     */
    public int sendSMSSelId(String username, String password, String recipient, String message, String reference,
            boolean allowForwarding) throws RemoteException {
        return invoke("sendSMSSelId", "recipient message reference allowForwarding",
                username, password, recipient, message, reference, allowForwarding);
    }

    /**
     * Sends only the campaign id after the credentials; the outcome is the result code alone, and
     * deleteCampaign below works the same way.
     */
    public int cancelCampaign(String username, String password, int campaignId) throws RemoteException {
        return invoke("cancelCampaign", "campaignId", username, password, campaignId);
    }

    public int deleteCampaign(String username, String password, int campaignId) throws RemoteException {
        return invoke("deleteCampaign", "campaignId", username, password, campaignId);
    }

    /**
     * campaignId is the only value sent after the credentials, and the eighteen holders that
     * follow receive the campaign's details.
     */
    public int getCampaignStatus(String username, String password, int campaignId, StringHolder campaignStatus, StringHolder createdDate,
            StringHolder startDate, StringHolder endDate, StringHolder name, BooleanHolder active, StringHolder senderId, StringHolder message,
            IntHolder totalRecipients, BooleanHolder scheduled, StringHolder scheduleDate, BooleanHolder approved, BooleanHolder sent,
            BooleanHolder cancelled, IntHolder sentRecipients, IntHolder deliveredRecipients, StringHolder errorMessage,
            IntHolder failedRecipients) throws RemoteException {
        return invoke("getCampaignStatus", "campaignId campaignStatus createdDate startDate endDate name active senderId message totalRecipients scheduled scheduleDate approved sent cancelled sentRecipients deliveredRecipients errorMessage failedRecipients",
                username, password, campaignId, campaignStatus, createdDate, startDate, endDate, name, active, senderId, message, totalRecipients, scheduled, scheduleDate, approved, sent, cancelled, sentRecipients, deliveredRecipients, errorMessage, failedRecipients);
    }

    /**
     * listFrgn is an out array holder filled from the answer; getListMSISDNSFrgn below uses the
     * same element name with a string-array holder.
     */
    public int getListMSISDNS(String username, String password, int listId, ArrayOfIntHolder listFrgn) throws RemoteException {
        return invoke("getListMSISDNS", "listId listFrgn", username, password, listId, listFrgn);
    }

    public int getListMSISDNSFrgn(String username, String password, int listId, ArrayOfStringHolder listFrgn) throws RemoteException {
        return invoke("getListMSISDNSFrgn", "listId listFrgn", username, password, listId, listFrgn);
    }

    /**
     * users is the only out parameter and is filled from the answer's users element.
     */
    public int getUsers(String username, String password, ArrayOfUserHolder users) throws RemoteException {
        return invoke("getUsers", "users", username, password, users);
    }

    public int createUser(String username, String password, String newUsername, String newPassword, boolean admin) throws RemoteException {
        return invoke("createUser", "newUsername newPassword admin", username, password, newUsername, newPassword, admin);
    }

    public int setUserData(String username, String password, String user, boolean isAdmin, boolean active, boolean locked,
            String newPassword) throws RemoteException {
        // The element order is user, the three flags, then newPassword, matching the signature.
        return invoke("setUserData", "user isAdmin active locked newPassword", username, password, user, isAdmin, active, locked, newPassword);
    }

    public int updateUserData(String username, String password, boolean isAdmin, String user, boolean active,
            int maxCreditsPrompt) throws RemoteException {
        // Here isAdmin comes before user, unlike setUserData, and the names string follows this
        // signature so that each value lands on the right element.
        return invoke("updateUserData", "isAdmin user active maxCreditsPrompt", username, password, isAdmin, user, active, maxCreditsPrompt);
    }

    public int getDeliveryReports(String username, String password, int campaignId,
            ArrayOfDeliveryReportHolder deliveryReports) throws RemoteException {
        // campaignId goes in, and deliveryReports is the out holder read back from the answer.
        return invoke("getDeliveryReports", "campaignId deliveryReports", username, password, campaignId, deliveryReports);
    }

    public int setListStatus(String username, String password, int id, boolean status) throws RemoteException {
        return invoke("setListStatus", "id status", username, password, id, status);
    }

    /**
     * listId is the only out value, filled from the answer's listId element.
     */
    public int createList(String username, String password, String listName, boolean enabled, IntHolder listId) throws RemoteException {
        return invoke("createList", "listName enabled listId", username, password, listName, enabled, listId);
    }

    public int getCampaignReplies(String username, String password, int campaignId, ArrayOfReplyHolder replies) throws RemoteException {
        // campaignId goes in, and replies is the out holder read back under the name replies.
        return invoke("getCampaignReplies", "campaignId replies", username, password, campaignId, replies);
    }

    public int getLogMessages(String username, String password, ArrayOfLogMessageHolder logMessages) throws RemoteException {
        return invoke("getLogMessages", "logMessages", username, password, logMessages);
    }

    public int updateListMember(String username, String password, int listId, String msisdn, String firstName,
            String lastName) throws RemoteException {
        return invoke("updateListMember", "listId msisdn firstName lastName", username, password, listId, msisdn, firstName, lastName);
    }

    /**
     * campaignId is the only holder here, so it is the only out value. msisdnArray is sent as an
     * ArrayOfInt of int elements, and every other argument goes in.
     */
    public int sendCampaign(String username, String password, boolean isPersonalized, String senderId, String text, int listId, int[] msisdnArray,
            boolean allowReplies, String replyUrl, String replyEmail, String replySms, boolean shortenURLs, String startDate, String endDate,
            boolean deliveryReport, String deliveryReportUrl, boolean forceConfidential, boolean allowAccents, boolean isHighPriority,
            IntHolder campaignId) throws RemoteException {
        return invoke("sendCampaign", "isPersonalized senderId text listId msisdnArray allowReplies replyUrl replyEmail replySms shortenURLs startDate endDate deliveryReport deliveryReportUrl forceConfidential allowAccents isHighPriority campaignId",
                username, password, isPersonalized, senderId, text, listId, msisdnArray, allowReplies, replyUrl, replyEmail, replySms, shortenURLs, startDate, endDate, deliveryReport, deliveryReportUrl, forceConfidential, allowAccents, isHighPriority, campaignId);
    }

    /**
     * Like sendCampaign, but the recipients are sent as an ArrayOfString, and appReference and
     * forwardPublishtoActiveNetwork come before the campaignId holder.
     */
    public int sendCampaignSelId(String username, String password, boolean isPersonalized, String senderId, String text, int listId,
            String[] mobileNumberStrings, boolean allowReplies, String replyUrl, String replyEmail, String replySms, boolean shortenURLs,
            String startDate, String endDate, boolean deliveryReport, String deliveryReportUrl, boolean forceConfidential, boolean allowAccents,
            boolean isHighPriority, String appReference, boolean forwardPublishtoActiveNetwork, IntHolder campaignId) throws RemoteException {
        return invoke("sendCampaignSelId", "isPersonalized senderId text listId mobileNumberStrings allowReplies replyUrl replyEmail replySms shortenURLs startDate endDate deliveryReport deliveryReportUrl forceConfidential allowAccents isHighPriority appReference forwardPublishtoActiveNetwork campaignId",
                username, password, isPersonalized, senderId, text, listId, mobileNumberStrings, allowReplies, replyUrl, replyEmail, replySms, shortenURLs, startDate, endDate, deliveryReport, deliveryReportUrl, forceConfidential, allowAccents, isHighPriority, appReference, forwardPublishtoActiveNetwork, campaignId);
    }

    /**
     * fields is sent as an ArrayOfString, and the three report flags come just before campaignId,
     * the only out value.
     */
    public int sendCampaignDelivery(String username, String password, boolean isPersonalized, String senderId, String text, int listId,
            String[] fields, boolean allowReplies, String replyUrl, String replyEmail, String replySms, boolean shortenURLs, String startDate,
            String endDate, boolean deliveryReport, String deliveryReportUrl, boolean forceConfidential, boolean allowAccents,
            boolean isHighPriority, String appReference, boolean reportEmail, boolean reportSms, boolean reportupstreamActivity,
            IntHolder campaignId) throws RemoteException {
        return invoke("sendCampaignDelivery", "isPersonalized senderId text listId fields allowReplies replyUrl replyEmail replySms shortenURLs startDate endDate deliveryReport deliveryReportUrl forceConfidential allowAccents isHighPriority appReference reportEmail reportSms reportupstreamActivity campaignId",
                username, password, isPersonalized, senderId, text, listId, fields, allowReplies, replyUrl, replyEmail, replySms, shortenURLs, startDate, endDate, deliveryReport, deliveryReportUrl, forceConfidential, allowAccents, isHighPriority, appReference, reportEmail, reportSms, reportupstreamActivity, campaignId);
    }

    /**
     * The wire name is IDs, spelled exactly as in the names string, and the out array is read back
     * under that name.
     */
    public int getIdentifiers(String username, String password, ArrayOfStringHolder IDs) throws RemoteException {
        return invoke("getIdentifiers", "IDs", username, password, IDs);
    }

    /**
     * The Frgn variant takes the numbers as strings, while updateListMSISDN below sends them as
     * ints.
     */
    public int updateListMSISDNFrgn(String username, String password, int listId, String MSISDN, String newMSISDN) throws RemoteException {
        return invoke("updateListMSISDNFrgn", "listId MSISDN newMSISDN", username, password, listId, MSISDN, newMSISDN);
    }

    public int updateListMSISDN(String username, String password, int listId, int MSISDN, int newMSISDN) throws RemoteException {
        return invoke("updateListMSISDN", "listId MSISDN newMSISDN", username, password, listId, MSISDN, newMSISDN);
    }

    public int getCampaigns(String username, String password, ArrayOfCampaignHolder campaigns) throws RemoteException {
        return invoke("getCampaigns", "campaigns", username, password, campaigns);
    }

    public int getCampaignUnreadReplies(String username, String password, int campaignId, ArrayOfReplyStrHolder replies) throws RemoteException {
        return invoke("getCampaignUnreadReplies", "campaignId replies", username, password, campaignId, replies);
    }

    public int getLists(String username, String password, ArrayOfListHolder listData) throws RemoteException {
        return invoke("getLists", "listData", username, password, listData);
    }

    public int removeListMSISDNFrgn(String username, String password, int listId, String MSISDN) throws RemoteException {
        return invoke("removeListMSISDNFrgn", "listId MSISDN", username, password, listId, MSISDN);
    }

    /**
     * The numbers are sent as an ArrayOfString; addListMSISDN below uses the same element name,
     * listIdArrayFrgn, but sends ints.
     */
    public int addListAllMSISDN(String username, String password, int listId, String[] listIdArrayFrgn) throws RemoteException {
        return invoke("addListAllMSISDN", "listId listIdArrayFrgn", username, password, listId, listIdArrayFrgn);
    }

    public int removeListAllMSISDN(String username, String password, int listId) throws RemoteException {
        return invoke("removeListAllMSISDN", "listId", username, password, listId);
    }

    /**
     * Sends only the credentials, and executionTime comes back as an int.
     */
    public int calculateNextRun(String username, String password, IntHolder executionTime) throws RemoteException {
        return invoke("calculateNextRun", "executionTime", username, password, executionTime);
    }

    public int addListMSISDN(String username, String password, int listId, int[] listIdArrayFrgn) throws RemoteException {
        return invoke("addListMSISDN", "listId listIdArrayFrgn", username, password, listId, listIdArrayFrgn);
    }

    public int removeListMSISDN(String username, String password, int listId, int MSISDN) throws RemoteException {
        return invoke("removeListMSISDN", "listId MSISDN", username, password, listId, MSISDN);
    }

    /**
     * members is sent as an ArrayOfMemberData, and xmlType's recursion also registers the
     * MemberData bean mapping on the call.
     */
    public int addListMember(String username, String password, int id, MemberData[] members) throws RemoteException {
        return invoke("addListMember", "id members", username, password, id, members);
    }

    /**
     * Only campaignId is sent after the credentials; every holder after it is filled from the
     * answer, with tags arriving through an array holder.
     */
    public int adAeternumGetCampaign(String username, String password, int campaignId, StringHolder name, IntHolder type, StringHolder createdBy,
            IntHolder status, BooleanHolder active, BooleanHolder scheduled, StringHolder creationDate, StringHolder executionDate,
            IntHolder numberOfRecipients, ArrayOfStringHolder tags) throws RemoteException {
        return invoke("adAeternumGetCampaign", "campaignId name type createdBy status active scheduled creationDate executionDate numberOfRecipients tags",
                username, password, campaignId, name, type, createdBy, status, active, scheduled, creationDate, executionDate, numberOfRecipients, tags);
    }

    /**
     * campaignId is the only out value; all the campaign settings before it go in.
     */
    public int adAeternumCreateCampaign(String username, String password, String campaignName, boolean isActive, String message, int type,
            boolean isScheduled, IntHolder campaignId) throws RemoteException {
        return invoke("adAeternumCreateCampaign", "campaignName isActive message type isScheduled campaignId",
                username, password, campaignName, isActive, message, type, isScheduled, campaignId);
    }

    /**
     * campaignId and code both go in, and only the result code comes back.
     */
    public int adAeternumAddCodeToCampaign(String username, String password, int campaignId, String code) throws RemoteException {
        return invoke("adAeternumAddCodeToCampaign", "campaignId code", username, password, campaignId, code);
    }

    public int adAeternumUpdateCampaign(String username, String password, int campaignId, boolean isActive,
            String campaignName) throws RemoteException {
        return invoke("adAeternumUpdateCampaign", "campaignId isActive campaignName", username, password, campaignId, isActive, campaignName);
    }

    public int adAeternumGetCampaigns(String username, String password, ArrayOfCampaignHolder campaigns) throws RemoteException {
        return invoke("adAeternumGetCampaigns", "campaigns", username, password, campaigns);
    }

    /**
     * The activate and deactivate calls both send the campaign id and a code and return only the
     * result code.
     */
    public int adAeternumActivateCampaign(String username, String password, int campaignId, String code) throws RemoteException {
        return invoke("adAeternumActivateCampaign", "campaignId code", username, password, campaignId, code);
    }

    public int adAeternumDeactivateCampaign(String username, String password, int campaignId, String code) throws RemoteException {
        return invoke("adAeternumDeactivateCampaign", "campaignId code", username, password, campaignId, code);
    }

    public int adAeternumRemoveCodeOfCampaign(String username, String password, int campaignId, String code) throws RemoteException {
        return invoke("adAeternumRemoveCodeOfCampaign", "campaignId code", username, password, campaignId, code);
    }
}
