// Stand-in for the web framework's parameter error of a stage.
package pt.bratevex.dif.exception.objects;

public class ParameterException extends Exception {

	private static final long serialVersionUID = 1L;
}
