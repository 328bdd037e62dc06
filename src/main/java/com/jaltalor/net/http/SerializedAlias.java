/*
 * Runtime-retained field annotation whose value AliasFieldNamingStrategy in ApiClientConfig uses
 * as the JSON name instead of the Java field name.
 */
package com.jaltalor.net.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Serialized alias.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedAlias {

    String value();
}
