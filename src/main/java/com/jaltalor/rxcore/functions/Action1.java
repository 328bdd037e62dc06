/*
 * A marker over RxJava's Action1 so that callers use this package's type.
 */
package com.jaltalor.rxcore.functions;

public interface Action1<T> extends rx.functions.Action1<T> {
}
