package model.msg;

public interface QueryHandler {

	/**
	 * Codes returned by processQuery; zero means success.
	 */
	public static final int ERROR_CODE_BAD_INPUT = 1;
	public static final int ERROR_CODE_NO_ERROR = 0;

	/**
	 * Processes the query request and fills the response.
	 * @param _input
	 * @param _output
	 * @return an error code, such as ERROR_CODE_NO_ERROR or ERROR_CODE_BAD_INPUT.
	 */
	abstract int processQuery(QueryRequest _input, QueryResponse _output) throws Exception;
}
