// Stand-in for the web framework's sanity checks: marks a suite's test method (public, no parameters,
// returning a TestResult).
package pt.bratevex.dif.sanitycheck.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SanityCheckTest {
}
