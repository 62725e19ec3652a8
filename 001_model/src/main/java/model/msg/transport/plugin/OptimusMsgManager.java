/*
 * Sends SMS through a remote SOAP service and manages the remote campaigns that collect replies
 * sent with a query code. The constructor reads credentials and limits from a properties resource
 * and builds the SOAP stub. Most public operations throw IllegalStateException unless that step
 * succeeded; getPluginStatus returns false instead, and allowAction, getConfigValue and
 * validateChannelIdentifier do not check it. Activation, deactivation, removal and reply fetching
 * strip the client identifier from the code, look up the stored campaign through the transport
 * factory to get the remote id, and then call the service. A local record is changed only after
 * the service returns 0, and other results become exceptions, except in removeQueryService, which
 * returns the code.
 */
package model.msg.transport.plugin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.rpc.holders.BooleanHolder;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import model.msg.transport.CampaignsData;
import model.msg.transport.dao.MSGTransportFactory;
import model.msg.transport.dao.MSGTransportFactoryHome;

import velbeza.Campaign;
import velbeza.ReplyStr;
import velbeza.WebServicesLocator;
import velbeza.WebServicesSoap;
import velbeza.holders.ArrayOfCampaignHolder;
import velbeza.holders.ArrayOfReplyStrHolder;
import velbeza.holders.ArrayOfStringHolder;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.IErrorLogManager;

import tasks.message.AlertContext;
import tasks.message.ChannelMessage;
import tasks.message.QueryMessage;
import tasks.message.plugin.MessageManagerPlugin;

import util.system.SystemUtil;

public class OptimusMsgManager implements MessageManagerPlugin {

	/**
	 * Status codes returned by getCampaignStatus, which only ever yields ACTIVE or PLANNED.
	 */
	public static final int 	CAMPAIGN_STATUS_ACTIVE = 1;
	public static final int 	CAMPAIGN_STATUS_CANCELED = 3;
	public static final int 	CAMPAIGN_STATUS_PLANNED = 0;
	public static final int 	CAMPAIGN_STATUS_VALIDITY_ENDED = 2;
	public static final String 	CHANNEL_NAME = "SMSPRO_OPTIMUS";
	public static final String 	COLLECTOR_KEY = "Optimus_Collector_Key";
	public static final String 	CONFIG_ADMIN_MSISDN_LIST = "smspro.admin.msisdnlist";
	public static final String 	CONFIG_BASE_ADDRESS = "smspro.base.address";
	public static final String	CONFIG_CLIENT_IDENTIFIER = "smspro.client.identifier";
	public static final String 	CONFIG_COLLECTOR_SLEEP = "smspro.collector.interval";
	public static final String 	CONFIG_JMS_QUEUE = "smspro.jms.queue";
	public static final String	CONFIG_MESSAGE_BREAKUP = "smspro.message.max.breakups";
	public static final String 	CONFIG_MESSAGE_MAX_SIZE = "smspro.message.max.size";
	public static final String	CONFIG_SMSPRO_PASSWORD = "smspro.password";
	public static final String 	CONFIG_SMSPRO_USER = "smspro.user";
	/**
	 * Accepts a nine-digit mobile number that starts with 91, 93, 95 or 96, such as 912345678.
	 */
	public static final String	VALIDATE_MSISDN = "^(91|93|95|96)+[0-9]{7}$";

	/**
	 * Accented letters paired by index with toChar, so the character at position i here is
	 * replaced by toChar[i]; for example 'ª' becomes 'a' and 'À' becomes 'A'.
	 */
	private static final char[] fmChar = ("ªº" + "ÀÁÂÃÄÅÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖÈÙÚÛÜÝ"
	                                       + "àáâãäåçèéêëìíîïðñòóôõöÈùúûüýÿ").toCharArray();
	private static final String ILLEGAL_STATE_MESSAGE = 
										    "Initialization not performed. Verify use of constructor.";
	private static final char[] toChar = ("aoAAAAAACEEEEIIIIDNOOOOOOUUUUY" + "aaaaaaceeeeiiiidnoooooouuuuyy").toCharArray();             
	
	private static String		     PROPERTIES_FILE = "optimus.properties";
	
	Properties					     configProperties = null;
	IErrorLogManager 				 errorLogManager = DIFIoCRegistry.getRegistry().getImplementation(IErrorLogManager.class);
	private String 				     adminMsisdnList = null;
	private String 					 clientIdentifier = null;
	private long 				     collectorSleepTime = 0L;
	private boolean 			     initialized = false;
	private int 					 messageBreakup = 0;
	private int 					 messageMaxSize = 0;
	private String 				     optimusPassword = null;
	private String 				     optimusUser = null;
	/**
	 * SOAP stub built by the constructor, and set only when all configuration checks pass.
	 */
	private WebServicesSoap 	     smsService = null;
	
	public OptimusMsgManager() throws Exception {
		this(true);
	}
	
	/**
	 * With initialize false, no configuration is read and every guarded operation throws
	 * IllegalStateException. With true, a missing or non-numeric interval, breakup count or
	 * maximum size makes parsing throw before the checks below run.
	 */
	public OptimusMsgManager(Boolean initialize) throws Exception {		
		if (initialize) {
			this.configProperties = SystemUtil.getResourceAsProperties(PROPERTIES_FILE);
			this.optimusUser = configProperties.getProperty(CONFIG_SMSPRO_USER);
			this.optimusPassword = configProperties.getProperty(CONFIG_SMSPRO_PASSWORD);
			this.adminMsisdnList = configProperties.getProperty(CONFIG_ADMIN_MSISDN_LIST);
			this.collectorSleepTime = Long.parseLong(configProperties.getProperty(CONFIG_COLLECTOR_SLEEP));
			this.messageBreakup = Integer.parseInt(configProperties.getProperty(CONFIG_MESSAGE_BREAKUP));
			this.clientIdentifier = configProperties.getProperty(CONFIG_CLIENT_IDENTIFIER);
			// The client identifier is sent with each SMS, so its length is reserved from the
			// configured size; a maximum of 160 with a three-character identifier leaves 157.
			this.messageMaxSize = Integer.parseInt(configProperties.getProperty(CONFIG_MESSAGE_MAX_SIZE)) - clientIdentifier.length();
			if (this.optimusUser == null || this.optimusPassword == null ||
				this.adminMsisdnList == null || this.clientIdentifier == null) {
				throw new NullPointerException("Missing Optimus plugin configuration parameter!");
			} else if (collectorSleepTime <= 2500L || messageBreakup <= 0 || messageMaxSize <= 0) {
				throw new Exception("Missing or incorrect parameter in Optimus plugin configuration!");
			} else {
				WebServicesLocator servicesLocator = new WebServicesLocator();
				// The endpoint is the base address (or the default when none is configured)
				// followed by the client identifier and the service page.
				servicesLocator.setWebServicesSoapEndpointAddress(configProperties.getProperty(CONFIG_BASE_ADDRESS, "https://smspro.optimus.pt/smspro/") +
											clientIdentifier + "/smsproservices.asmx");
				this.smsService = servicesLocator.getWebServicesSoap();
				initialized = true;
			}
		} else {
			initialized = false;
		}
	}
	
	/**
	 * Returns true on success and never false: every failure throws, either from a non-zero
	 * service result or from parsing the stored campaign id.
	 */
	public boolean activateQueryService(String msgCode) throws Exception {
		if (initialized) {
			String code = parseQueryCode(msgCode);
			MSGTransportFactory tpFactory = MSGTransportFactoryHome.getFactory();
			CampaignsData campaign = tpFactory.getCampaign(code);
			int activateOperationResult = smsService.adAeternumActivateCampaign(optimusUser, 
											optimusPassword, Integer.parseInt(campaign.getCampaignId()), 
											"Todas");
			// The local campaign is marked active only after the remote activation returns 0, so a
			// failed call leaves the local record unchanged.
			if (activateOperationResult != 0) {
				throw new Exception("An error was returned by the optimus web service activate " +
						"operation. Error code was: " + activateOperationResult);
			} else {
				tpFactory.activateCampaign(code);
			}
			return true;
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}
	
	/**
	 * Actions 1, 2 and 3 are allowed; 0 and any other value are refused.
	 */
	public boolean allowAction(int action) {
		boolean retValue = false;		
		switch (action) {
			case 0:
				retValue = false;
				break;
			case 3:
				retValue = true;
				break;
			case 2:
				retValue = true;
				break;
			case 1:
				retValue = true;
				break;
			default:
				break;
		}		
		return retValue;
	}
	
	/**
	 * Creates the remote campaign, attaches the stripped code to it, and stores the new remote id
	 * and status locally. It returns 0 on success, and every failure throws.
	 */
	public int createMessageService(String msgName, String msgCode, Calendar start, 
														Calendar end, boolean status) throws Exception {
		if (initialized) {
			StringTokenizer csl = new StringTokenizer(adminMsisdnList, ",");
			String [] msisdns = new String[csl.countTokens()];
			int mIndex = 0;
			String code = parseQueryCode(msgCode);
			while (csl.hasMoreTokens()) {
				msisdns[mIndex] = csl.nextToken();
				mIndex++;
			}
			StringBuffer endDate = new StringBuffer(Integer.toString(start.get(Calendar.YEAR)));
			endDate.append("-");
			endDate.append(formatDigits(end.get(Calendar.MONTH) + 1, 2));
			endDate.append("-");
			endDate.append(formatDigits(end.get(Calendar.DAY_OF_MONTH), 2));
			StringBuffer endTime = new StringBuffer(formatDigits(end.get(Calendar.HOUR_OF_DAY), 2));
			endTime.append(":");
			endTime.append(formatDigits(end.get(Calendar.MINUTE), 2));
			IntHolder campaignIDHolder = new IntHolder();
			// The new campaign's id comes back through campaignIDHolder; the returned int is only
			// a result code, with 0 meaning success.
			int createOperationResult = smsService.adAeternumCreateCampaign(optimusUser, optimusPassword, 
									msgName, false, "", 0, false, campaignIDHolder);
			if (createOperationResult == 0) {
				int addCodeOperationResult = smsService.adAeternumAddCodeToCampaign(optimusUser, optimusPassword,
										campaignIDHolder.value, code);
				if (addCodeOperationResult != 0) {
					throw new Exception("An error was returned by the optimus web service add code " +
							"operation. Error code was: " + addCodeOperationResult);
				} else {		
					// This runs only after both remote calls return 0, and it stores the id and
					// status as strings, such as "42" and "true".
					MSGTransportFactoryHome.getFactory().createCampaign(code, String.valueOf(campaignIDHolder.value), Boolean.toString(status));
					return 0;
				}
			} else {
				throw new Exception("An error was returned by the optimus web service create " +
							"operation. Error code was: " + createOperationResult);
			}
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}
	
	public boolean deActivateQueryService(String msgCode) throws Exception {
		if (initialized) {
			String code = parseQueryCode(msgCode);
			MSGTransportFactory tpFactory = MSGTransportFactoryHome.getFactory();
			CampaignsData campaign = tpFactory.getCampaign(code);
			int deactivateOperationResult = smsService.adAeternumDeactivateCampaign(optimusUser, 
										optimusPassword, Integer.parseInt(campaign.getCampaignId()), 
										"Todas");
			if (deactivateOperationResult != 0) {
				throw new Exception("An error was returned by the optimus web service activate " +
						"operation. Error code was: " + deactivateOperationResult);
			} else {
				tpFactory.deActivateCampaign(code);
			}
			return true;
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}
		
	/**
	 * Copies the text character by character, replacing each accented letter found in fmChar with
	 * its plain counterpart and keeping all other characters. Output length always equals input
	 * length.
	 */
	private String escapeInvalidCharacters(String contentToEscape) throws Exception {
		char[] in = contentToEscape.toCharArray();
		char[] out = new char[in.length];
		for (int origIndex = 0; origIndex < in.length; origIndex++) {
			int fmIndex = 0;
			for (fmIndex = 0; fmIndex < fmChar.length; fmIndex++) {
				if (in[origIndex] == fmChar[fmIndex]) {
					out[origIndex] = toChar[fmIndex];
					// Pushing the index to the end stops the inner search after the first match;
					// the increment then leaves fmIndex one past the length, so the check below
					// does not overwrite the replacement.
					fmIndex = fmChar.length;
				}				
			}
			// fmIndex equals the length only when the search ran to the end without a match, so
			// the original character is kept.
			if (fmIndex == fmChar.length) {
				out[origIndex] = in[origIndex];
			}
		}
		return new String(out);
	}
	
	/**
	 * completes digits numeral-style with zeros to the left based on size and returns them
	 * 
	 * @param digits
	 * @param size
	 */
	private String formatDigits(int digits, int size) {
		String retValue = "";
		String base = String.valueOf(digits);
		// Prepends one zero for each missing digit: formatDigits(7, 2) gives "07", and
		// formatDigits(123, 2) gives "123" unchanged.
		for (int zIndex = base.length(); zIndex < size; zIndex++) {
			retValue = "0" + retValue;
		}
		retValue += base;
		return retValue;
	}
	
	/**
	 * @param campaignId
	 * Returns the status of a particular campaign.
	 */
	public int getCampaignStatus(int campaignId) throws Exception {
		int retValue = -1;
		if (initialized) {		
			BooleanHolder holder = new BooleanHolder();
			// Only the fifth out-parameter, the first BooleanHolder, is read. The remaining
			// holders are passed only to satisfy the service signature.
			int wsInvocationResult = smsService.adAeternumGetCampaign(optimusUser, optimusPassword, campaignId, 
										new StringHolder(), new IntHolder(), new StringHolder(), new IntHolder(),
										holder, new BooleanHolder(), new StringHolder(), new StringHolder(), 
										new IntHolder(), new ArrayOfStringHolder());
			if (wsInvocationResult != 0) {
				throw new Exception("An error was returned by the optimus web service invocation. " +
						"Error code was: " + wsInvocationResult);
			} else {
				// A true flag maps to ACTIVE (1) and anything else to PLANNED (0), so the initial
				// -1 is never returned.
				retValue = holder.value == true ? 
						OptimusMsgManager.CAMPAIGN_STATUS_ACTIVE :
						OptimusMsgManager.CAMPAIGN_STATUS_PLANNED;
			}
			return retValue;
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}
	
	public ArrayList<Campaign[]> getCampaigns() throws Exception {
		ArrayList<Campaign[]> retValue = new ArrayList<Campaign[]>();
		if (initialized) {	
			ArrayOfCampaignHolder holder = new ArrayOfCampaignHolder();
			int wsInvocationResult = smsService.adAeternumGetCampaigns(optimusUser, optimusPassword, holder);
			if (wsInvocationResult != 0) {
				throw new Exception("An error was returned by the optimus web service invocation. " +
						"Error code was: " + wsInvocationResult);
			} 
			for (int index = 0; index < holder.value.length; index++) {
				// Each remote campaign is wrapped in its own one-element array, so the list size
				// equals the number of campaigns, and an empty reply gives an empty list.
				retValue.add(index, new Campaign[] { holder.value[index] });
			}
			return retValue;
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}

	/**
	 * Needs an initialized instance, because configProperties stays null when construction skipped
	 * loading.
	 */
	public String getConfigValue(String propertyName) {
		return configProperties.getProperty(propertyName);
	}

	/**
	 * Turns the campaign's unread replies into QueryMessage objects tagged with this channel. The
	 * stored campaign is found with the stripped code.
	 */
	public ArrayList<QueryMessage> getMessages(String queryCode) throws Exception {
		ArrayList<QueryMessage> retValue = new ArrayList<QueryMessage>();
		if (initialized) {
			String code = parseQueryCode(queryCode);
			ArrayOfReplyStrHolder replies = new ArrayOfReplyStrHolder();
			CampaignsData campaign = MSGTransportFactoryHome.getFactory().getCampaign(code);
			int wsInvocationResult = smsService.getCampaignUnreadReplies(optimusUser, optimusPassword, 
									Integer.parseInt(campaign.getCampaignId()), replies);
			if (wsInvocationResult != 0) {
				throw new Exception("An error was returned by the optimus web service invocation. " +
							"Error code was: " + wsInvocationResult);
			} else {
				for (int rIndex = 0; rIndex < replies.value.length; rIndex++) {
					ReplyStr reply = replies.value[rIndex];
					QueryMessage query = new QueryMessage();
					query.setChannelName(OptimusMsgManager.CHANNEL_NAME);
					query.setContent(reply.getStrMessage());
					query.setSender(reply.getStrMSISDN());
					query.setDate(parseReplyDate(reply));
					// The caller's original code, still carrying any client prefix, is stored on
					// each message, not the stripped one.
					query.setQueryCode(queryCode);
					retValue.add(query);
				}
			}
			return retValue;
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}
	
	/**
	 * Uses a campaign listing as a liveness probe: only a result of 0 counts as up, and any
	 * exception is printed and reported as false instead of propagating.
	 */
	public boolean getPluginStatus() {
		boolean retValue = false;
		if (initialized) {
			try {
				int wsInvocationResult = smsService.getCampaigns(optimusUser, optimusPassword, 
														new ArrayOfCampaignHolder());
				retValue = wsInvocationResult == 0 ? true : false ;
			} catch (Exception e) {
				e.printStackTrace();
				retValue = false;
			}			
		} else {
			retValue = false;
		}
		return retValue;
	}
	
	/**
	 * Removes the client identifier plus one separator character when the code starts with it.
	 * With identifier "ABC", "ABC LOJA" becomes "LOJA", while null or unprefixed codes are
	 * returned as given.
	 */
	private String parseQueryCode(String queryCode) {
		String retValue = null;		
		if ((queryCode != null) && queryCode.startsWith(clientIdentifier)) {
			int codeStart = clientIdentifier.length() + 1;
			retValue = queryCode.substring(codeStart);
		} else {
			retValue = queryCode;
		}
		return retValue;
	}
	
	/**
	 * Expects the reply date as year-month-day separated by '-' and the time as hour:minute. A
	 * missing token or a missing ':' makes parsing throw.
	 */
	private Calendar parseReplyDate(ReplyStr reply) {
		Calendar date = Calendar.getInstance();
		StringTokenizer replyDate = new StringTokenizer(reply.getStrMessageDate(), "-");
		String replyTime = reply.getStrMessageTime();
		int timeSeparatorIndex = replyTime.indexOf(':');
		int year = Integer.parseInt(replyDate.nextToken());
		// Calendar months are zero-based, so a month token of "03" becomes 2.
		int month = Integer.parseInt(replyDate.nextToken()) - 1;
		int day = Integer.parseInt(replyDate.nextToken());
		int hour = Integer.parseInt(replyTime.substring(0, timeSeparatorIndex));
		int minutes = Integer.parseInt(replyTime.substring(timeSeparatorIndex + 1));
		// Only year through minute are set; seconds and milliseconds keep the values from
		// Calendar.getInstance().
		date.set(year, month, day, hour, minutes);
		return date;
	}
	
	public int removeQueryService(String msgCode) throws Exception {
		int retValue = 0;
		if (initialized) {
			MSGTransportFactory msgFactory = MSGTransportFactoryHome.getFactory();
			String code = parseQueryCode(msgCode);
			CampaignsData campaign = msgFactory.getCampaign(code);
			// Unlike the other campaign calls, a non-zero service result is returned to the caller
			// instead of thrown.
			retValue = smsService.deleteCampaign(optimusUser, optimusPassword, 
											Integer.parseInt(campaign.getCampaignId()));			
			// The local campaign is deleted only when the remote delete reported 0.
			if (retValue == 0) {
				msgFactory.deleteCampaignWithCode(code);
			}
			return retValue;
		} else {
			throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
		}
	}

	/**
	 * Sends the body to every destination that passes validateChannelIdentifier, in one call for
	 * short texts or several word-packed calls for long ones. Any exception, including the
	 * uninitialized state, is logged to the error log and rethrown unchanged.
	 */
	@Override
	public void sendMessage(ChannelMessage message, AlertContext context) throws Exception {
		try{
			if (initialized) {
				String[] destinations = message.getDestinations();
				String messageText  = message.getBody();
				StringBuffer csList = new StringBuffer();
				int msgLength = messageText.length();
				int validDestinationsCount = 0;
				// Invalid numbers are dropped silently and valid ones are joined with ';'. When
				// none are valid, nothing is sent and no error is raised.
				for (int mIndex = 0; mIndex < destinations.length; mIndex++) {
					if (this.validateChannelIdentifier(destinations[mIndex])) {
						if (validDestinationsCount > 0) 
							csList.append(';');
						csList.append(destinations[mIndex]);
						validDestinationsCount++;
					} 
				}
				if (validDestinationsCount > 0) {
					// A body no longer than messageMaxSize is sent whole; a longer one is split on
					// spaces into at most messageBreakup sends, and words beyond that limit are
					// not sent.
					if (msgLength > messageMaxSize) {
						StringBuffer blockToSend = new StringBuffer();
						String[] messageBlocks = messageText.split(" ");
						int blockIndex = 0;
						for (int breakupIndex = 0; (breakupIndex < messageBreakup) &&
								(blockIndex < messageBlocks.length); breakupIndex++) {
							int sendOperationResult = 0;
							String currentBlock = messageBlocks[blockIndex];
							// Adds words while the chunk stays below messageMaxSize, with a space
							// before each word. With size 10 and words "aa bbb cccc", the first
							// chunk is " aa bbb" and the next pass sends " cccc".
							while (((blockToSend.length() + currentBlock.length()) < messageMaxSize) &&
									(blockIndex++ < messageBlocks.length)) {
								blockToSend.append(' ');
								blockToSend.append(currentBlock);
								if (blockIndex < messageBlocks.length) {
									currentBlock = messageBlocks[blockIndex];
								}
							}
							// A send happens only when at least one word fit, so
							// sendOperationResult stays 0 for an empty chunk.
							if (blockToSend.length() > 0) {
								sendOperationResult = smsService.sendSMSSelId(optimusUser, optimusPassword, 
															csList.toString(), 
															escapeInvalidCharacters(blockToSend.toString()), 
															clientIdentifier, false);
							}
							if (sendOperationResult != 0) {
								throw new Exception("An error was returned by the send operation. " +
										"Error code was: " + sendOperationResult);
							}
							// Clears the chunk so the next breakup pass starts empty from the word
							// that did not fit.
							blockToSend.setLength(0);
							blockToSend.trimToSize();
						}
					} else {
						// Accented letters are replaced before sending in both paths, and the
						// client identifier is passed as the sender id.
						int sendOperationResult = smsService.sendSMSSelId(optimusUser, optimusPassword, 
														csList.toString(), 
														escapeInvalidCharacters(messageText), 
														clientIdentifier, false);
						if (sendOperationResult != 0) {
							throw new Exception("An error was returned by the send operation. " +
									"Error code was: " + sendOperationResult);
						}
					}				
				}
			} else {
				throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
			}
		}catch (Exception e) {
			errorLogManager.logError("AlertasNet", 
					OptimusMsgManager.class.getSimpleName()+"."+"sendMessage(tasks.message.ChannelMessage message)", 
					"Message: "+e.getMessage()+" | Cause: "+e.getCause()+" Localized Message: "+e.getLocalizedMessage());
			throw e;
		}
	}

	
	/**
	 * Null is rejected before matching, so it returns false instead of throwing.
	 */
	public boolean validateChannelIdentifier(String channelIdentifier)	throws Exception {
		return(channelIdentifier != null && channelIdentifier.matches(VALIDATE_MSISDN));
	}
}
