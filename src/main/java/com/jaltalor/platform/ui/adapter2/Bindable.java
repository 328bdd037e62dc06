/*
 * Lets a row implement either bind or bindItem. The adapter calls bind, which falls through to
 * bindItem when only that one is overridden.
 */
package com.jaltalor.platform.ui.adapter2;

/**
 * A row view that shows one item of a list. Rows name their binding bind or bindItem; each
 * defaults to the other, so a row overrides one of them.
 */
public interface Bindable<T> {

    default void bind(int position, T item) {
        bindItem(position, item);
    }

    default void bindItem(int position, T item) {
        bind(position, item);
    }
}
