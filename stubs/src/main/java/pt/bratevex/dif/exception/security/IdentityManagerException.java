// Stand-in for the web framework's identity manager exception.
package pt.bratevex.dif.exception.security;

public class IdentityManagerException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public IdentityManagerException(String message) {
		super(message);
	}
}
