/*
 * A parameter annotation that RequestFactory reads as a form field named by value.
 */
package com.jaltalor.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A form field of a @FormUrlEncoded request; a null argument is left out.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Field2 {
    String value();

    /**
     * True when the name and value are already percent-encoded and go into the form unchanged.
     */
    boolean encoded() default false;
}
