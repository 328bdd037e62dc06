/*
 * MainFragment subclass whose factory stores a PageConfig in the fragment arguments under the key
 * "pageConfig". PageConfig works as a fluent builder: each setter returns the same object, so
 * calls chain. The three display flags default to true. The header click handler is given as a
 * Class rather than an instance; a Class can be serialized, which lets PageConfig go into the
 * Bundle.
 */
package com.jaltalor.platform.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.ui.fragment.MainFragment;

import java.io.Serializable;

/**
 * PackageName: com.jaltalor.platform.sdk.fragment
 */

public final class JaltalorMusicFragment extends MainFragment {

    /**
     * Whatever reads the config back must use the same "pageConfig" key.
     */
    public static JaltalorMusicFragment getInstance(@Param("Config") PageConfig pageConfig) {
        JaltalorMusicFragment fragment = new JaltalorMusicFragment();
        Bundle args = new Bundle();
        args.putSerializable("pageConfig", pageConfig);
        fragment.setArguments(args);
        return fragment;
    }

    public static class PageConfig implements Serializable {
        private boolean showStateBar = true;
        private boolean showBackBtn = true;
        private boolean showPlayEntrance = true;
        /**
         * Stays null unless setHeadClickListener is called; there is no default handler class.
         */
        private Class<? extends BtnClickListener> headClickListener;

        public PageConfig setShowStateBar(boolean showStateBar) {
            this.showStateBar = showStateBar;
            return this;
        }

        public PageConfig setShowBackBtn(boolean showBackBtn) {
            this.showBackBtn = showBackBtn;
            return this;
        }

        public boolean isShowStateBar() {
            return showStateBar;
        }

        public boolean isShowBackBtn() {
            return showBackBtn;
        }

        public boolean isShowPlayEntrance() {
            return showPlayEntrance;
        }

        public PageConfig setShowPlayEntrance(boolean showPlayEntrance) {
            this.showPlayEntrance = showPlayEntrance;
            return this;
        }

        public Class<? extends BtnClickListener> getHeadClickListener() {
            return headClickListener;
        }

        public PageConfig setHeadClickListener(Class<? extends BtnClickListener> headClickListener) {
            this.headClickListener = headClickListener;
            return this;
        }
    }

    /**
     * Implementations receive the Activity hosting the page when the button is clicked.
     */
    public interface BtnClickListener {
        void onBtnClickListener(Activity activity);
    }
}
