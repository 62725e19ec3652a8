// Stand-in for the web framework's dataset exception (pt.bratevex.dif.model.dataset).
package pt.bratevex.dif.model.dataset;

public class DataSetException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataSetException(String message) {
		super(message);
	}

	public DataSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
