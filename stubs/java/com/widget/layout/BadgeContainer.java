/* Stand-in for the badge library's BadgeContainer (com.widget.layout): the frame that BadgeView
 * puts around its target view, with the badge drawn on top of it. */
package com.widget.layout;

import android.content.Context;
import android.widget.FrameLayout;

public class BadgeContainer extends FrameLayout {
    public BadgeContainer(Context context) {
        super(context);
    }
}
