// Stand-in for the web framework's option under its other name (see ...taglibs.objects.beans.Option).
package pt.bratevex.dif.utils;

public class Option<T> extends pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option<T> {

	public Option(String key, String value) {
		super(key, value);
	}

	public Option(String key, String value, String description) {
		super(key, value, description);
	}
}
