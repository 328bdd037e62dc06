/*
 * Declares the callback that receives the newly shown choice's position.
 */
package com.jaltalor.platform.ui.adapter2;

/**
 * A view that shows one of several choices (the pages of a banner).
 */
public interface Choices {

    interface ChoiceListener {
        void onChoiceChanged(int position);
    }
}
