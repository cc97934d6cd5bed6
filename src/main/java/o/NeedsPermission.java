package o;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that needs a runtime permission (lost package root): the permission, whether a
 * rationale is shown, and whether the method has a fallback when it is refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedsPermission {
    String permission();

    boolean showRationale() default false;

    boolean hasFallback() default false;
}
