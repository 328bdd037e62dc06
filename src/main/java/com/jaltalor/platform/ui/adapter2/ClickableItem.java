/*
 * A row with its own buttons receives the child listener and its position at each bind, and
 * reports both back on a tap.
 */
package com.jaltalor.platform.ui.adapter2;

import android.view.View;

/**
 * A row view with buttons of its own (delete, download, subscribe ...): a tap on one goes to the
 * ClickListener with the row's position.
 */
public interface ClickableItem extends View.OnClickListener {

    void bindClickListener(ClickListener listener, int position);

    interface ClickListener {
        void onChildClick(View view, int position);
    }
}
