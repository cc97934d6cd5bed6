/*
 * Source-only marker annotation; the compiler discards it, so it never reaches bytecode.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DoraemonMarker {
}
