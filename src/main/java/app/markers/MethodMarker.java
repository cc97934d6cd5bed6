/*
 * Member-less method marker, stored in class files but not visible to run-time reflection, and
 * shown in generated docs.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a method
 *
 */

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.METHOD
})
public @interface MethodMarker {

}
