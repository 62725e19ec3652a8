package pt.bratevex.mailnet.exceptions;

/**
 * The user has no MAILnet account.
 */
public class UserAccountInexistentException extends Exception {

	private static final long	serialVersionUID	= 1L;

	public UserAccountInexistentException(String message) {
		super(message);
	}
}
