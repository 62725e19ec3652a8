// Stand-in for the web framework's stage annotation AccessControl; the stage host reads it.
package pt.bratevex.dif.dem.annotations.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AccessControl {
	/** Group ids; an entry may list several, comma-separated. */
	String[] groups();
}
