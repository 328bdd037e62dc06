/*
 * Hosts the sign-in pages in one FrameLayout and closes itself on success or on cancel. Pages swap
 * each other through replaceFragment, the FragmentSwitcher method, and each page added with
 * addToBackStack can be left again with back. A completed sign-in through callLoginSuccess ends
 * the activity, and so does back when the back stack is empty.
 */
package com.jaltalor.platform.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.login.FragmentSwitcher;
import com.jaltalor.platform.ui.login.LoginEnterFragment;
import com.jaltalor.platform.ui.login.LoginSuccessListener;
import com.jaltalor.platform.user.UserInfo2;

/**
 * Sign-in: the login pages (quick, phone and account) one after another in this activity, which
 * closes when the user is signed in or gives up.
 */
public class DialogLoginActivity extends BaseActivity implements FragmentSwitcher, LoginSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.layout_fragment_content_stack_root);
        setContentView(root);
        // On re-creation the fragment manager restores the pages itself, so adding the first page
        // again would stack a second copy of it.
        if (savedInstanceState == null) {
            replaceFragment(new LoginEnterFragment(), false);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_fragment_content_stack_root, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void callLoginSuccess(AccessToken accessToken, UserInfo2 userInfo) {
        finish();
    }

    public void callUserCancel() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back pops the last page added with addToBackStack; the first page never is, so back from
        // it counts as giving up.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            callUserCancel();
        }
    }
}
