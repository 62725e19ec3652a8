// Stand-in for the web framework's rules engine's missing context error.
package pt.bratevex.dif.rules.exceptions;

public class MissingContextException extends Exception {

	private static final long serialVersionUID = 1L;
}
