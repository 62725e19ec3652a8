package pt.bratevex.mailnet.api;

import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * A business context MAILnet's stages run in, registered in the IoC registry under its name.
 */
public interface IMailnetContext {

	String getPageTitle();

	Map<String, String> getContextSummaryItems(String contextId) throws DataSetException;

	IMailnetContext initialize(String contextId) throws DataSetException;
}
