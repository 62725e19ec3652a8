// Stand-in for the web framework's dataset filter types.
package pt.bratevex.dif.model.dataset;

public enum FilterType {
	EQUALS, NOT_EQUALS, IS_NULL, IS_NOT_NULL, LIKE, BETWEEN
}
