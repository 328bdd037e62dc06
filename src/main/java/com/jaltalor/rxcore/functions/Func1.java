/*
 * A marker over RxJava's Func1 so that callers use this package's type.
 */
package com.jaltalor.rxcore.functions;

public interface Func1<T, R> extends rx.functions.Func1<T, R> {
}
