/*
 * Marker annotation kept only in source for both the Java and Kotlin compilers, so it is dropped
 * before bytecode and cannot be seen by reflection.
 */
package com.quavivik.dict.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;


@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface SourceRetainedAnnotation {
}
