// Stand-in for the web framework's rules engine's rule group error.
package pt.bratevex.dif.rules.exceptions.rules;

public class RuleGroupException extends Exception {

	private static final long serialVersionUID = 1L;
}
