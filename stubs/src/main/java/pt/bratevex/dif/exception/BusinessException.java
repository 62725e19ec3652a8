// Stand-in for the web framework's business exception: a handler's refusal, its message shown to the user.
package pt.bratevex.dif.exception;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
