// Stand-in for the web framework's rules engine's flow error.
package pt.bratevex.dif.rules.exceptions.flow;

public class FlowException extends Exception {

	private static final long serialVersionUID = 1L;
}
