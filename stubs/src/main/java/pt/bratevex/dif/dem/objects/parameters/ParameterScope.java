// Stand-in for the web framework's parameter scopes: a SESSION parameter keeps its last value.
package pt.bratevex.dif.dem.objects.parameters;

public enum ParameterScope {
	REQUEST, SESSION
}
