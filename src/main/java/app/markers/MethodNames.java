/*
 * Attaches a list of strings to methods and constructors, kept in class files.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * method names
 *
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.METHOD, ElementType.CONSTRUCTOR
})
public @interface MethodNames {
    // Leaving value out gives a one-element array, not an empty one.
    String[] value() default "";
}
