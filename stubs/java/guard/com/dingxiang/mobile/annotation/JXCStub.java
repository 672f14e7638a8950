/*
 * Stand-in for the code protector's marker annotation (guard.com.dingxiang.mobile.annotation, not
 * served): marks a method as a protected stub; it carries no values and does nothing.
 */
package guard.com.dingxiang.mobile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface JXCStub {
}
