package pt.bratevex.dif.dem.annotations.mailnet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A stage field that gets the logged user with its MAILnet account (see MailNetAnnotationLogic).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBackOfficeUser {
}
