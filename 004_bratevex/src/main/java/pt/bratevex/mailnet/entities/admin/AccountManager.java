/*
 * Stage named "Account Manager" that renders mailnet/admin/accounts.jsp. Its "accounts" AJAX
 * handler serves the account data set to a grid, exposing only the listed fields. The data set
 * comes from the injected mail-net service.
 */
package pt.bratevex.mailnet.entities.admin;

import com.google.inject.Inject;

import org.w3c.dom.events.EventException;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;

@StageDefinition(name = "Account Manager",
	service = "AccountManagerService"
)
@View(target = "mailnet/admin/accounts.jsp")
@Callback
public class AccountManager {
	
	/**
	 * Filled in by Guice injection. getAccounts depends on it being set before any AJAX request
	 * reaches this stage.
	 */
	@Inject
	IMailNetService mailNetService;
	
	@OnAJAX("accounts")
	public IJSONResponse getAccounts() throws DataSetException, EventException, IdentityManagerException {
		// Only these Account fields go to the grid response.
		String[] fields = new String[] { "id", "description", "address",
									"contacts", "email", "name", 
									"comquestAccountId" };
		JSONResponseDataSetGrid<Account> response = new JSONResponseDataSetGrid<Account>(mailNetService.getAccountDataSet(), fields);				
		// All four boolean flags are set to true, and null is passed as the final argument.
		response.setHandleRESTActions(true, true, true, true, null);
		return response;
	}
	
}
