// Stand-in for the web framework's sanity checks: a suite runs its @SanityCheckTest methods in name
// order; a test that throws is FAILED with the exception as its message.
package pt.bratevex.dif.sanitycheck;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;

public abstract class AbstractSanityCheckTestSuite {

	public Map<String, TestResult> run() {
		Method[] methods = getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		Map<String, TestResult> results = new LinkedHashMap<>();
		for (Method method : methods) {
			if (!method.isAnnotationPresent(SanityCheckTest.class))
				continue;
			TestResult result;
			try {
				result = (TestResult) method.invoke(this);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				result = new TestResult(ExecutionResult.FAILED);
				result.setErrorMessage(cause.toString());
			}
			results.put(method.getName(), result);
		}
		return results;
	}
}
