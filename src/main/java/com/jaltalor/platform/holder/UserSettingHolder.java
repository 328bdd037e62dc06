/*
 * Inflates the user settings layout and exposes its title view and logout Button so a caller can
 * attach listeners. The root is detached until the caller adds it.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class UserSettingHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final Button logoutButton;

    public UserSettingHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        logoutButton = (Button) rootView.findViewById(R.id.btn_logout);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
