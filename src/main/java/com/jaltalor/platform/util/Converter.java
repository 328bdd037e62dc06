/*
 * Single-method mapping from In to Out; convertList drops null results.
 */
package com.jaltalor.platform.util;

/**
 * @description 转换器
 */
public interface Converter<In, Out> {
    Out convert(In in);
}
