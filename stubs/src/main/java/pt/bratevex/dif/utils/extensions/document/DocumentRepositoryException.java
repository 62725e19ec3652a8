// Stand-in for the web framework's document repository error.
package pt.bratevex.dif.utils.extensions.document;

public class DocumentRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
