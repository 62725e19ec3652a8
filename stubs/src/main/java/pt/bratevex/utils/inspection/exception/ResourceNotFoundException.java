// Stand-in for the maker's utility library: a class or resource that cannot be found.
package pt.bratevex.utils.inspection.exception;

public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
}
