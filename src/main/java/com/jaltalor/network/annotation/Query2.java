/*
 * Marks a method parameter as a named query value; the annotation is kept at runtime, so the name
 * and encoded flag can be read by reflection while the app runs.
 */
package com.jaltalor.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A query parameter; a null argument is left out. encoded: the value is already URL-encoded.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Query2 {
    String value();

    boolean encoded() default false;
}
