// Stand-in for the web framework's dataset sort modes.
package pt.bratevex.dif.model.dataset;

public enum SortMode {
	ASCENDING, DESCENDING
}
