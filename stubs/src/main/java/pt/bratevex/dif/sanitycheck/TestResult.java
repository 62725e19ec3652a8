// Stand-in for the web framework's sanity checks: one test's outcome and error message.
package pt.bratevex.dif.sanitycheck;

public class TestResult {

	private final ExecutionResult executionResult;
	private String errorMessage;

	public TestResult(ExecutionResult executionResult) {
		this.executionResult = executionResult;
	}

	public ExecutionResult getExecutionResult() {
		return executionResult;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
