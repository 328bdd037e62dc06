/*
 * Base activity that provides ButterKnife binding, one loading dialog shared by all its show and
 * hide aliases, a confirm dialog and status-bar setup. setContentView binds the views right after
 * the layout is inflated, so subclasses can use bound fields as soon as it returns. The window and
 * binding helpers act on the activity they are given, which need not be this one.
 */
package com.lannezo.bandubao;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds the ButterKnife fields once the layout is set, shows one loading
 * dialog (the screens call it by several names), asks for confirmations and draws the screen under
 * a transparent status bar.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built on the first showLoading and then reused, so each activity has only one loading
     * dialog.
     */
    private AlertDialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the views it looks up exist only after
        // the layout is inflated.
        ButterKnife.bind(this);
    }

    public void bindViews(Activity activity) {
        // Binds the given activity; for this activity it repeats the bind already done by
        // setContentView.
        ButterKnife.bind(activity);
    }

    /** Binds the views; with underStatusBar the screen is also drawn under the status bar. */
    public void bindViews(Activity activity, boolean underStatusBar) {
        bindViews(activity);
        if (underStatusBar) {
            initWindow(activity);
        }
    }

    public void initWindow(Activity activity) {
        initWindow(activity, false);
    }

    /** Draws the screen under a transparent status bar; darkIcons turns the bar's icons dark. */
    public void initWindow(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the translucent flag is dropped and the content is laid out under
            // a fully transparent bar. The bar colour takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark icons exist only from Marshmallow, so on Lollipop the request is ignored and
            // the icons stay light.
            if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar colour call, so only the translucent flag is set; the bar
            // is see-through rather than clear, and darkIcons has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void initStatusBar(Activity activity, boolean darkIcons) {
        initWindow(activity, darkIcons);
    }

    public void showLoading() {
        // A finishing activity's window may be going away, so no dialog is shown on it.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this, R.style.DialogProgress).setView(R.layout.view_progress_bar).create();
        }
        // Repeated calls while the dialog is visible do nothing, so several show calls need only
        // one hide.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void hideLoadingDialog() {
        hideLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    /** Asks to confirm message; onConfirm runs on the confirm button, cancel only closes. */
    public void showConfirmDialog(String message, DialogInterface.OnClickListener onConfirm) {
        // Both buttons close the dialog. The cancel button has no listener, so only onConfirm does
        // extra work, and it receives the dialog and the button id.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.sure, onConfirm)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
