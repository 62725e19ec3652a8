/*
 * Serves an account configuration stage: a details form for one mail account and an AJAX grid of
 * the users linked to it. Account-bound operations go through getAccount. For an administrator it
 * returns the account named by the accountID parameter, cached in accountCache; for anyone else it
 * returns the injected back-office user's account. execute and submitAccountDetails copy that
 * account into the form fields through initialize, and submitAccountDetails also saves it.
 * getUserList builds the grid and passes it to handleUserListRestActions, which reads the JSON
 * request body into the add-user fields and runs the POST, PUT or DELETE the request names.
 */
package pt.bratevex.mailnet.entities.backoffice;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.events.EventException;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.mailnet.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.mailnet.users.BackOfficeUserMailNet;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.parameter.Rules;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.utils.identity.IdentityManagerCache;
import pt.bratevex.mailnet.entities.backoffice.calcfields.DIFUserCacheDetailsCalcField;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.AccountUser;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(name = "Account Configuration", service = "AccountConfigurationService")
@View(target = "mailnet/bo/accountConfig.jsp")
@AccessControl(groups = "Administrators,AccountAdministrators")
@Callback
public class AccountConfiguration {

	/**
	 * Read by submitAccountDetails, which saves nothing while any parameter error is present.
	 */
	@InjectParameterErrors
	protected ParameterErrors									errors;

	@Parameter(constraints = "required", linkToForm = "addUser")
	protected String											existingUserID;

	@Parameter(defaultValue = "false")
	protected Boolean											fromAccountManagement;

	@InjectMessages
	protected Map<String, String>								messages;

	@Parameter(constraints = "required", linkToForm = "addUser")
	protected String											newUserEmail;

	@Parameter(constraints = "required", linkToForm = "addUser")
	protected String											newUserId;

	@Parameter(constraints = "required", linkToForm = "addUser")
	protected String											newUserName;

	@Parameter(constraints = "required", linkToForm = "addUser")
	protected String											newUserPassword;

	@Parameter(constraints = "required", linkToForm = "addUser")
	protected String											newUserProfile;

	/**
	 * The dependent rules tie the five new-user parameters to the value N and existingUserID to
	 * the value E, matching the options from getUserTypes.
	 */
	@Parameter(constraints = "required", linkToForm = "addUser", defaultValue = "N")
	@Rules({ @Rule(ruleId = "dependent", parameters = "newUserEmail,newUserId,newUserName,newUserPassword,newUserProfile", value = "N"),
			@Rule(ruleId = "dependent", parameters = "existingUserID", value = "E") })
	protected String											newUserType;

	/**
	 * Filled by the InjectBackOfficeUser annotation logic. Non-administrators always work on this
	 * user's account, and DELETE uses its AccountUser to block self-removal.
	 */
	@InjectBackOfficeUser
	protected BackOfficeUserMailNet								user;

	@Parameter(constraints = "required", linkToForm = "accountDetails")
	String														accountAddress;

	@Parameter(constraints = "required", linkToForm = "accountDetails")
	String														accountContacts;

	@Parameter(constraints = "required", linkToForm = "accountDetails")
	String														accountDescription;

	@Parameter(constraints = "required, email", linkToForm = "accountDetails")
	String														accountEmail;

	@Parameter
	Long														accountID;

	@Parameter(constraints = "required", linkToForm = "accountDetails")
	String														accountName;

	@Context
	IDIFContext													context;

	@Inject
	IIdentityManager											identityManager;

	@Inject
	IMailNetService												mailNetService;

	/**
	 * Holds the last account loaded by ID for an administrator. It is reused only while its ID
	 * equals accountID, so changing accountID triggers one new dataset read.
	 */
	private Account												accountCache	= null;

	@Execute
	public void execute() throws DataSetException, IdentityManagerException, UserAccountInexistentException {
		initialize();
	}

	/**
	 * The accountID parameter is honoured only for members of the Administrators group. Anyone
	 * else, even with accountID set, gets user.getAccount(), which may be null when no account
	 * exists yet.
	 */
	public Account getAccount() throws IdentityManagerException, DataSetException, UserAccountInexistentException {
		if (accountID != null && context.getSession().getUser().getGroupIDs().contains("Administrators")) {
			if ((accountCache == null) || !accountCache.getId().equals(accountID)) {
				accountCache = mailNetService.getAccountDataSet().get(accountID.toString());
			}
			return accountCache;
		}
		return user.getAccount();
	}

	@OnAJAX("existingUsers")
	public IJSONResponse getExistingUsers() throws IdentityManagerException, DataSetException {
		// A blank or missing query parameter gives a null response. Otherwise the whole users
		// cache is returned as combo-box data keyed on the name field.
		if (StringUtils.isBlank(StringUtils.toStringOrNull(context.getRequest().getParameter("query")))) {
			IdentityManagerCache.getUsersCache(false);
			return null;
		}
		return new JSONResponseDataSetComboBox(IdentityManagerCache.getUsersCache(false), "name");
	}

	public Boolean getFromAccountManagement() {
		return fromAccountManagement;
	}

	@OnAJAX("profiles")
	public IJSONResponse getProfiles() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("a", messages.get("admin"));
		data.put("bo", messages.get("bo"));

		JSONResponseComboBox response = new JSONResponseComboBox();
		response.setRecords(data);

		return response;
	}

	@OnAJAX("userList")
	public IJSONResponse getUserList() throws DataSetException, EventException, IdentityManagerException, UserAccountInexistentException {
		// Without an account there is no grid and no REST action is processed.
		if (getAccount() == null) {
			return null;
		}
		String fields[] = { "id", "userId", "name", "email", "profile" };

		JSONResponseDataSetGrid<AccountUser> response = new JSONResponseDataSetGrid<AccountUser>(mailNetService.getAccountUserDataSet(), fields);

		// Restricts the grid to AccountUser rows whose account foreign key equals the current
		// account ID. The name, email and profile columns are not stored on the row; they are
		// looked up from the session user cache by userId.
		response.addFilter(new Filter(AccountUser.FK().account().ID(), FilterType.EQUALS, getAccount().getId().toString()));
		response.addCalculatedField("name", new DIFUserCacheDetailsCalcField(context.getSession(), "userId", "name"));
		response.addCalculatedField("email", new DIFUserCacheDetailsCalcField(context.getSession(), "userId", "email"));
		response.addCalculatedField("profile", new DIFUserCacheDetailsCalcField(context.getSession(), "userId", "profile"));

		return handleUserListRestActions(response);
	}

	/**
	 * The values N and E are the two values newUserType accepts and its dependent rules check.
	 */
	public List<Option<String>> getUserTypes() throws DataSetException {

		List<Option<String>> options = new ArrayList<Option<String>>();
		options.add(new Option<String>("N", messages.get("newUser")));
		options.add(new Option<String>("E", messages.get("existingUser")));

		return options;
	}

	/**
	 * Overwrites the add-user parameter fields with values from the JSON body, then acts on the
	 * request's REST action. Any result or error becomes the grid's action response. Other
	 * actions, or a POST without an ID, leave the grid unchanged.
	 */
	protected JSONResponseDataSetGrid<AccountUser> handleUserListRestActions(JSONResponseDataSetGrid<AccountUser> response) {
		Map<String, String> map = response.getBeanAttributesFromJSONRequestBody(context);
		// A non-numeric id throws NumberFormatException here, before the try block, so it does not
		// become an error response.
		Long id = (map.get("id") == null) ? null : Long.valueOf(map.get("id"));
		newUserId = map.get("userId");
		newUserName = map.get("name");
		newUserPassword = map.get("password");
		newUserEmail = map.get("email");
		newUserProfile = map.get("profile");
		// A request without a name refers to an already existing user
		existingUserID = ((map.get("name") == null) ? map.get("userId") : null);
		// For example, a body with userId jdoe and no name gives existingUserID jdoe and type E.
		// The same body with a name gives type N.
		newUserType = (existingUserID != null) ? "E" : "N"; 
		RESTfullResponse restFullResponse = null;

		try {
			if (RESTAction.POST.equals(context.getRequest().getRestAction()) && ((newUserId != null) || (existingUserID != null))) {
				IDIFUser user = null;

				if ("N".equalsIgnoreCase(newUserType)) {
					// For a new user, an ID the identity manager already knows is rejected with
					// userAlreadyExists instead of being overwritten.
					user = identityManager.getUser(newUserId);

					if (user == null) {
						user = new DIFUserImpl();
						user.setID(newUserId);
						user.setName(newUserName);
						user.setPassword(newUserPassword);
						user.setEmail(newUserEmail);
						// The mailnetaccountID attribute links the identity user to this account.
						// The existing-user branch compares it when deciding whether a user may be
						// taken in.
						user.setAttribute("mailnetaccountID", getAccount().getId());

						if ("a".equalsIgnoreCase(newUserProfile)) {
							user.setProfileID("AccountAdministrators");
						} else {
							user.setProfileID("BackOffice");
						}

						identityManager.addUser(user);
						// Every new user joins the BackOffice group, whatever profile was chosen.
						identityManager.addUserToGroup(user.getID(), "BackOffice");
						// Refreshes the session cache so the grid's calculated name, email and
						// profile columns show the new values.
						DIFUserCacheDetailsCalcField.updateUserInCache(context.getSession(), user);
					} else {
						user = null;
						restFullResponse = new RESTfullResponse(messages.get("userAlreadyExists"), false, null);
					}
				} else {
					user = identityManager.getUser(existingUserID);

					// Only an administrator may take in an administrator or a user of another account
					if ((user != null) && !context.getSession().getUser().getGroupIDs().contains("Administrators") && (user.getGroupIDs().contains("Administrators")
							|| ((user.getAttribute("mailnetaccountID") != null) && !getAccount().getId().toString().equals(user.getAttribute("mailnetaccountID").toString())))) {
						// A refused user is treated as missing, so the caller receives
						// userDoesNotExist and cannot tell the two cases apart.
						user = null;
					}

					if (user == null) {
						restFullResponse = new RESTfullResponse(messages.get("userDoesNotExist"), false, null);
					} else {
						// The existing user is moved to this account by overwriting the attribute
						// before the link row is created.
						user.setAttribute("mailnetaccountID", getAccount().getId());
						identityManager.updateUser(user, user.getID());
						DIFUserCacheDetailsCalcField.updateUserInCache(context.getSession(), user);
					}

				}

				// Reached only when one of the branches kept a user. The inserted AccountUser, as
				// returned by the dataset, is sent back as the successful result.
				if (user != null) {
					AccountUser accountUser = new AccountUser();

					accountUser.setAccount(getAccount());
					accountUser.setUserId(user.getID());

					accountUser = mailNetService.getAccountUserDataSet().insert(accountUser);

					restFullResponse = new RESTfullResponse(true, accountUser);
				}
			} else if (RESTAction.PUT.equals(context.getRequest().getRestAction())) {
				IDIFUser user = null;
				AccountUser accountUser = null;

				if (id != null) {
					accountUser = mailNetService.getAccountUserDataSet().get(id.toString());

					if (belongsToAccount(accountUser)) {
						// The user ID comes from the stored row, not from the body, so a request
						// cannot redirect the edit to another identity user.
						newUserId = accountUser.getUserId();

						if (newUserId != null) {
							user = identityManager.getUser(newUserId);
						}
					} else {
						accountUser = null;
					}

				}

				if (user != null) {

					if (newUserName != null) {
						user.setName(newUserName);
					}

					if (newUserPassword != null) {
						user.setPassword(newUserPassword);
					}

					if (newUserEmail != null) {
						user.setEmail(newUserEmail);
					}

					if (newUserProfile != null) {

						if ("a".equalsIgnoreCase(newUserProfile)) {
							user.setProfileID("AccountAdministrators");
						} else {
							user.setProfileID("BackOffice");
						}
					}

					identityManager.updateUser(user, user.getID());
					DIFUserCacheDetailsCalcField.updateUserInCache(context.getSession(), user);

					restFullResponse = new RESTfullResponse(true, accountUser);
				} else {
					restFullResponse = new RESTfullResponse(messages.get("userDoesNotExist"), false, null);
				}
			} else if (RESTAction.DELETE.equals(context.getRequest().getRestAction()) && (id != null)) {
				// DELETE refuses the caller's own link row, then any row outside this account.
				// Only the AccountUser row is deleted; the identity user itself is left in place.
				AccountUser currentUser = this.user.getAccountUser();
				if ((currentUser != null) && currentUser.getId().equals(id)) {
					restFullResponse = new RESTfullResponse("You cannot remove the current user!", false, null);
				} else if (!belongsToAccount(mailNetService.getAccountUserDataSet().get(id.toString()))) {
					restFullResponse = new RESTfullResponse(messages.get("userDoesNotExist"), false, null);
				} else {
					mailNetService.getAccountUserDataSet().delete(id.toString());
					restFullResponse = new RESTfullResponse(true, null);
				}
			}
		} catch (Exception e) {
			// Any failure in the action, including identity manager or dataset errors, is reported
			// as an unsuccessful response carrying the exception message.
			restFullResponse = new RESTfullResponse(e.getMessage(), false, null);
			e.printStackTrace();
		}

		if (restFullResponse != null) {
			response.setActionResponse(restFullResponse);
		}

		return response;
	}

	/**
	 * False when the row, the current account or the row's account is null. Otherwise it compares
	 * the account IDs.
	 */
	private boolean belongsToAccount(AccountUser accountUser) throws IdentityManagerException, DataSetException, UserAccountInexistentException {
		Account account = getAccount();

		return (accountUser != null) && (account != null) && (accountUser.getAccount() != null)
				&& account.getId().equals(accountUser.getAccount().getId());
	}

	/**
	 * Fills the form fields from the current account. With no account, the fields keep their
	 * request values.
	 */
	private void initialize() throws DataSetException, IdentityManagerException, UserAccountInexistentException {
		if (getAccount() != null) {
			accountName = getAccount().getName();
			accountAddress = getAccount().getAddress();
			accountContacts = getAccount().getContacts();
			accountDescription = getAccount().getDescription();
			accountEmail = getAccount().getEmail();
		}
	}

	@OnAJAXSubmit("accountDetails")
	public void submitAccountDetails() throws DataSetException, IdentityManagerException, UserAccountInexistentException {
		if (!errors.hasErrors()) {

			boolean newAccount = getAccount() == null;
			Account record;

			if (newAccount) {
				record = new Account();
			} else {
				record = getAccount();
			}

			record.setName(accountName);
			record.setAddress(accountAddress);
			record.setContacts(accountContacts);
			record.setDescription(accountDescription);
			record.setEmail(accountEmail);

			if (newAccount) {
				mailNetService.getAccountDataSet().insert(record);
			} else {
				mailNetService.getAccountDataSet().update(record);
			}

			initialize();
		}
	}

}
