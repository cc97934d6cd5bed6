/*
 * Marker annotation kept only in source and absent from compiled classes.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RetainedMarker {
}
