// Stand-in for the web framework's stage annotation Parameter; the stage host reads it.
package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {
	String linkToForm() default "";

	ParameterScope scope() default ParameterScope.REQUEST;

	/** Comma-separated: required, email, date, maxsize=N. */
	String constraints() default "";

	String defaultValue() default "";

	boolean trusted() default false;
}
