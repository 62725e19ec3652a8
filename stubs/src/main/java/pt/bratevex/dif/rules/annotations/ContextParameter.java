// Stand-in for the web framework's rules annotations: marks a field a rule or sanity-check suite takes
// from its context (the suites here initialise such fields themselves).
package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContextParameter {
}
