// Stand-in for the web framework's Hibernate helpers: the message of a failed data operation.
package pt.bratevex.dif.model.hibernate;

public class HibernateUtil {

	/** The innermost cause of the exception, whose message tells what failed (one language here). */
	public static Throwable getMessage(Exception exception, String language) {
		Throwable cause = exception;
		while (cause.getCause() != null && cause.getCause() != cause)
			cause = cause.getCause();
		return cause;
	}
}
