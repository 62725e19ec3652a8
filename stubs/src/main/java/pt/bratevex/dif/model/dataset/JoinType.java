// Stand-in for the web framework's dataset join types.
package pt.bratevex.dif.model.dataset;

public enum JoinType {
	NORMAL, LEFT_OUTER_JOIN
}
