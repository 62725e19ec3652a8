/*
 * Stand-in for the web framework's script snippet scopes: HEAD runs as the page is read, ON_LOAD once it
 * has loaded.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

public enum ScriptletScope {
	HEAD, ON_LOAD
}
