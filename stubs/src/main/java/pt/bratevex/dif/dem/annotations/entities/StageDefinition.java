// Stand-in for the web framework's stage annotation StageDefinition; the stage host reads it.
package pt.bratevex.dif.dem.annotations.entities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StageDefinition {
	String name();

	String service();
}
