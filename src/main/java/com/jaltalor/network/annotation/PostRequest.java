/*
 * A method annotation that RequestFactory reads as a POST request.
 */
package com.jaltalor.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A POST request to value[0]: relative to the base URL, or absolute.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PostRequest {
    /**
     * Only value[0] is read, so the array must not be empty.
     */
    String[] value();
}
