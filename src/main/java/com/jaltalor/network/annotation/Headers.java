/*
 * A method annotation whose values RequestFactory adds as fixed headers.
 */
package com.jaltalor.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Request headers, each as "Name: value".
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Headers {
    /**
     * Each entry needs a colon; a Content-Type entry sets the body's media type instead of adding
     * a header.
     */
    String[] value();
}
