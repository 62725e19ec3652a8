// Stand-in for the web framework's sanity checks: the outcome of one test.
package pt.bratevex.dif.sanitycheck;

public enum ExecutionResult {
	PASSED, WARNING, FAILED, SKIPPED
}
