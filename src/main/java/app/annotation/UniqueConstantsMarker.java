/*
 * Source-only marker annotation that also carries an Android lint suppression for the
 * UniqueConstants check.
 */
package app.annotation;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@SuppressLint("UniqueConstants")
public @interface UniqueConstantsMarker {
}
