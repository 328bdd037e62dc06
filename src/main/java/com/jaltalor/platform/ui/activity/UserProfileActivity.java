/*
 * Shows the signed-in user's page from UserCache and lets the user sign out, which clears the
 * cache, posts the event and closes, in that order.
 */
package com.jaltalor.platform.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.holder.UserSettingHolder;
import com.jaltalor.platform.holder.ViewHolderFactory;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;

/**
 * The signed-in user (the avatar's page): the nickname as title, and sign out, which clears the
 * user cache and tells the pages (event 1, code 4, on which their headers refresh).
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder inflates the layout and supplies titleView and logoutButton.
        UserSettingHolder holder = ViewHolderFactory.createHolder(getLayoutInflater(), R.layout.jaltalor_fragment_user_setting, this, false);
        setContentView(holder.getView());
        UserInfo2 profile = UserCache.getInstance().getProfile();
        // Without a stored profile, the title falls back to a fixed text.
        holder.titleView.applyConfig(CommonTitleView.createConfig(profile != null ? profile.getNickname() : "我的"));
        holder.titleView.setActivity(this);
        // Sign out is offered only while an access token is cached.
        holder.logoutButton.setVisibility(UserCache.getInstance().getAccessToken() != null ? View.VISIBLE : View.GONE);
        holder.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared before the event goes out, so pages refreshing on it
                // already find no user.
                UserCache.getInstance().clear();
                SdkEventBus.getInstance().post(1, new RxEvent(4, null));
                finish();
            }
        });
    }
}
