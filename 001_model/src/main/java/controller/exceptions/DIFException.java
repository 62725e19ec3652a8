package controller.exceptions;

/**
 * Task failure with a code: 1 login or suspended user, 5 missing id, 8 task error, 9 publish error.
 */
public class DIFException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public DIFException(String _message, Throwable _cause, int _code) {
		super(_message, _cause);
		this.code = _code;
	}

	public int getCode() {
		return code;
	}
}
