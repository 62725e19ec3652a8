// Stand-in for the web framework's stage callback types.
package pt.bratevex.dif.dem;

public enum CallbackType {
	SAVE_PARAMETERS
}
