// Stand-in for the web framework's parameter error types.
package pt.bratevex.dif.dem.objects.parameters.errors;

public enum ParameterErrorType {
	MISSING, CONSTRAINT
}
