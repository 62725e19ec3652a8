// Stand-in for the web framework's code generation exception.
package pt.bratevex.dif.exception.codegen;

public class DIFCodeGenerationException extends Exception {

	private static final long serialVersionUID = 1L;
}
