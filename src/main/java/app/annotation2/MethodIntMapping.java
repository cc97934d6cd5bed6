/*
 * Source-only annotation for methods that pairs a string with IntMapping entries, each an int
 * value, an optional mask defaulting to 0, and a name. The empty target lets IntMapping appear
 * only nested inside another annotation.
 */
package app.annotation2;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface MethodIntMapping {
    @NonNull
    String value();

    @NonNull
    IntMapping[] intMapping() default {};

    @Retention(RetentionPolicy.SOURCE)
    @Target({})
    @interface IntMapping {
        int value();

        int mask() default 0;

        @NonNull
        String name();
    }
}
