/*
 * Builds a centred text button with a fixed label and appends it to the right side of the title
 * bar. It then hands the button, the album id, the activity and the SubscriptionEnable to
 * AlbumDetailFragment.bindSubscribeButton, which handles its subscribe state and taps.
 */
package com.jaltalor.platform.ui.channel.album;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Puts the album's subscribe button at the right end of a page's title bar.
 */
public class SubscribeButtonHelper {

    public static void attachSubscribeButton(String albumId, CommonTitleView titleView, Activity activity, SubscriptionEnable enable) {
        TextView button = new TextView(titleView.getContext());
        button.setGravity(Gravity.CENTER);
        button.setText("订阅");
        titleView.addRightView(button);
        AlbumDetailFragment.bindSubscribeButton(albumId, button, enable, activity);
    }
}
