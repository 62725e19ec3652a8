package controller.exceptions;

/**
 * The alert names no business logic, so there is nothing to publish.
 */
public class UndefinedBusinessLogicException extends DIFException {

	private static final long serialVersionUID = 1L;

	public UndefinedBusinessLogicException(String _message) {
		super(_message, null, 0);
	}
}
