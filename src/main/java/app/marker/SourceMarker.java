/*
 * Source-only marker annotation with no members, absent from compiled classes.
 */
package app.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {

}
