// Stand-in for the web framework's dataset condition operators: how the filters of a filter set join.
package pt.bratevex.dif.model.dataset;

public enum ConditionOperator {
	AND, OR
}
