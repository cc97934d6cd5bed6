package aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that other code reaches from outside its class's own calls (a callback entry point). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AOPMethod {
}
