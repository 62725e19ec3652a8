// Stand-in for the web framework's pool action status.
package pt.bratevex.dif.pools;

public enum ActionStatus {
	WAITING, EXECUTED, FAILED
}
