/*
 * Stand-in for the web framework's Ext JS libraries a contribution can depend on.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

public enum ExtDependencyLibs {
	ExtBaseScript
}
