package com.jaltalor.platform.ui.adapter2;

/**
 * A row view that shows one item of a list.
 */
public interface Bindable<T> {
    void bind(int position, T item);
}
