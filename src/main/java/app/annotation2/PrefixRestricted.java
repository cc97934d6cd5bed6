/*
 * Member-less marker for types, kept only in source. It is itself restricted by RestrictTo to the
 * same library-group prefix.
 */
package app.annotation2;

import androidx.annotation.RestrictTo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public @interface PrefixRestricted {

}
