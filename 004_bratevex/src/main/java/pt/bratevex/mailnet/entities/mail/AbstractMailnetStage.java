package pt.bratevex.mailnet.entities.mail;

import java.util.Map;
import java.util.Objects;

import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.mailnet.api.IMailnetContext;
import pt.bratevex.alratro.entities.stages.AbstractALRATROStage;
import pt.bratevex.utils.common.StringUtils;

/**
 * Base class for MAILnet stages.
 * <p>
 * Handles <i>contextualized</i> executions through the following parameters:
 * <ul>
 * <li><b>businessContext:</b> the business context name</li>  
 * <li><b>businessContextID:</b> the context ID</li>  
 * </ul> 
 */
public abstract class AbstractMailnetStage extends AbstractALRATROStage {
	
	@Parameter(scope = ParameterScope.SESSION)
	protected String businessContext;
	@Parameter(scope = ParameterScope.SESSION)
	protected String businessContextID;
	
	@InjectMessages
	protected Map<String, String> messages;

	@Execute
	public void execute() throws Exception {
		
		// A context ID is meaningless without a context name, and both are kept in the session, so
		// the ID is cleared here rather than left over from an earlier request.
		if (businessContext == null) {
			businessContextID = null;
		}
		
		// The page title is replaced only when the context name resolves to a registered,
		// initialized context.
		if (isHasBusinessContext()) {
			messages.put("title", getbusinessContext().getPageTitle());
		}
		
	}
	
	/**
	 * @return a <i>businessContext</i> parameter prepared to be used in a Url string
	 */
	public String getBusinessContextParamsForUrl() {
		StringBuilder params = new StringBuilder();
		
		if (businessContext != null) {
			params.append("businessContext=" + businessContext);
		}
		if (businessContextID != null) {
			// The "&" goes in only after a preceding businessContext; e.g. both set gives
			// "businessContext=X&businessContextID=7", only the ID gives "businessContextID=7",
			// neither gives "".
			params.append((params.length() == 0 ? "" : "&") + "businessContextID=" + businessContextID);
		}
		
		return params.toString();
	}
	
	/**
	 * @return
	 * 	The string with all params necessary to invoke a stage in context<br/>
	 * return an empty String if not running in a context.
	 */
	public String getContextParams() {
		// The trailing "&" lets callers append further parameters directly.
		return isHasBusinessContext() ? "businessContext=" + businessContext + "&businessContextID=" + businessContextID + "&" : "";
	}
	
	/**
	 * @return the map of items to be shown in context header. Null if not in context.
	 * @throws DataSetException 
	 */
	public Map<String, String> getContextSummaryItems() throws DataSetException {
		return isHasBusinessContext() ? getbusinessContext().getContextSummaryItems(businessContextID) : null;
	}

	/**
	 * @return the running internal context. Null if in none.
	 * @throws DataSetException 
	 */
	public IMailnetContext getbusinessContext() throws DataSetException {
		
		// if running business context
		if (StringUtils.isNotBlank(businessContext) && !Objects.equals(businessContext, "-1")) {
			
			// get registered context instance
			IMailnetContext context = DIFIoCRegistry.get(IMailnetContext.class, businessContext);
			
			// if context instance found
			if (context != null) {
				return context.initialize(businessContextID);
			} else {
				DIFLogger.getLogger().warn("Trying to retrieve IMailnetContext of '" + businessContext + "' that doesn't exist");
			}
		}
		
		// Reached for a blank name, for the name "-1", or for a name with no registered context.
		return null;
	}

	/**
	 * @return true if in business context. false otherwise.
	 */
	public boolean isHasBusinessContext() {
		try {
			// Each call resolves and initializes the context again; a DataSetException is taken as
			// not being in a context.
			return StringUtils.isNotBlank(businessContext) && getbusinessContext() != null;
		} catch (DataSetException e) {
			return false;
		}
	}
}
