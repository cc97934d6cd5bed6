/*
 * Opt-in marker limited to annotation classes. Because RequiresOptIn is set at ERROR level, Kotlin
 * code that uses an annotation class marked with it fails to compile unless it opts in. The Kotlin
 * and Java retention and target settings agree, so the marker is kept in class files.
 */
package experimental;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.RequiresOptIn;
import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@RequiresOptIn(
        level = RequiresOptIn.Level.ERROR
)
@SinceKotlin(
        version = "1.3"
)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.MustBeDocumented
@kotlin.annotation.Target(
        allowedTargets = {AnnotationTarget.ANNOTATION_CLASS}
)
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ExperimentalMarker {
}
