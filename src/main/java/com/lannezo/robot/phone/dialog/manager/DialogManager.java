/*
 * Shows and dismisses two kinds of dialog, each kept in a static field. There is one progress
 * dialog (a CustomAlertDialog built from a layout and style) and one content dialog (a
 * CustomDialog whose views a DialogViewBinder fills in after show). Every show path needs an
 * Activity that is not finishing, and any other context is ignored. A progress dialog belongs to
 * the Activity that showed it: showing from another Activity first dismisses and drops it, while
 * the same Activity just shows it again. showDialog replaces any earlier content dialog, and its
 * buttons dismiss it before calling the ConfirmListener; the remaining public methods are aliases
 * over these paths.
 */
package com.lannezo.robot.phone.dialog.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class DialogManager extends ToastUtils {
  private static DialogManager instance;
  /**
   * The single content dialog; showDialog replaces it and dismissDialog nulls it.
   */
  private static CustomDialog dialog;
  /**
   * The single progress dialog; its owner Activity decides whether a later show reuses it.
   */
  private static CustomAlertDialog progressDialog;
  private static int progressLayoutRes = R.layout.view_msg_progress_bar;
  private static int transparentDialogStyle = R.style.MsgTransparentDialog;
  private static int notTranslucentDialogStyle = R.style.MsgNotTranslucentDialog;
  private static int dialogStyle = R.style.MsgDialog;

  public static DialogManager getInstance() {
    if (instance == null) {
      instance = new DialogManager();
    }
    return instance;
  }

  /**
   * 显示一个透明的layout
   */
  private void showProgressDialog(final Context context, int layoutId) {
    // Dialogs here are attached to an Activity window, so an application or service context is
    // dropped without showing anything.
    if (context == null || !(context instanceof Activity)) {
      return;
    }

    final Activity activity = (Activity) context;
    if (!activity.isFinishing()) {

      // This runs before the reuse check, so a dialog is reused only by the same Activity.
      dropProgressOfOtherActivity(activity);

      // An existing progress dialog of this Activity is shown again as is. The layout and style of
      // this call are ignored until the dialog is dismissed and cleared.
      if (progressDialog != null) {
        progressDialog.show();
      } else {
        progressDialog = new CustomAlertDialog(context, transparentDialogStyle, layoutId);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
      }

    }
  }

  /**
   * 显示一个透明的layout
   */
  private void showProgressWithDefaultLayout(Context context) {
    showProgressDialog(context, progressLayoutRes);
  }

  private void hideProgressDialog() {
    dismissProgressDialog();
  }

  /** A progress dialog left by another (possibly finished) Activity is dismissed and cleared. */
  private void dropProgressOfOtherActivity(Activity activity) {
    // The field is cleared even when dismiss throws, so the next show always builds a fresh dialog
    // for this Activity.
    if (progressDialog != null && progressDialog.getOwnerActivity() != activity) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
      progressDialog = null;
    }
  }

  private void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      // Nulling the field makes the next show build a dialog with that call's layout and style.
      progressDialog = null;
    }
  }

  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  /**
   * The whole show is wrapped in one catch, so a failure while building or binding is printed
   * instead of thrown.
   */
  public void showDialog(Context context, int layoutId, boolean cancelable, DialogViewBinder binder) {
    if (context == null || !(context instanceof Activity)) {
      return;
    }

    try {
      Activity activity = (Activity) context;
      if (activity.isFinishing()) {
        return;
      }

      // An earlier content dialog is dismissed only if it is showing, then dropped either way, so
      // at most one content dialog is tracked.
      if (dialog != null) {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
        dialog = null;
      }

      dialog = new CustomDialog(context, transparentDialogStyle, layoutId);
      dialog.setCancelable(cancelable);
      // show comes before bind because CustomDialog inflates its layout in onCreate, which show
      // triggers; findViewById in the binder would find nothing earlier.
      dialog.show();

      if (binder != null)
        binder.bind(dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * layoutRes must contain tv_dialog_title, tv_msg, dialog_confirm and dialog_cancle. Unlike
   * showCheckDialog, listener is called without a null check.
   */
  public void showTwoButtonDialog(Context context, String title, int layoutRes, final String confirmMsg,
                                  final String cancelMsg, final String message, final ConfirmListener listener, boolean cancelable) {
    showDialog(context, layoutRes, cancelable, new DialogViewBinder() {
      @Override
      public void bind(CustomDialog dialog) {
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        if (!TextUtils.isEmpty(title)) {
          titleView.setVisibility(View.VISIBLE);
          titleView.setText(title);
        } else {
          titleView.setVisibility(View.GONE);
        }


        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(message);
        ((Button) dialog.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is dismissed before the listener runs, so a dialog the listener opens is
            // not closed by this dismiss.
            DialogManager.this.dismissDialog();
            listener.onConfirm(false);
          }
        });
        if (!TextUtils.isEmpty(confirmMsg))
          ((Button) dialog.findViewById(R.id.dialog_confirm)).setText(confirmMsg);
        ((Button) dialog.findViewById(R.id.dialog_cancle)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DialogManager.this.dismissDialog();
            listener.onCancel(false);
          }
        });
        // The cancel button appears only when cancel text is given; the confirm button always
        // stays, with its layout text when confirmMsg is empty.
        if (!TextUtils.isEmpty(cancelMsg)) {
          ((Button) dialog.findViewById(R.id.dialog_cancle)).setText(cancelMsg);
          dialog.findViewById(R.id.dialog_cancle).setVisibility(View.VISIBLE);
        } else {
          dialog.findViewById(R.id.dialog_cancle).setVisibility(View.GONE);
        }
      }
    });

  }

  /**
   * These four wrappers call showCheckDialog with no checkbox label, the checkbox hidden and
   * unchecked, and no cancel highlight. They differ only in whether a cancel button appears (a
   * null cancelMsg hides it) and whether back or outside taps can cancel: fixed true, fixed false,
   * or the caller's choice.
   */
  public void showConfirmDialogWithCancel(Context context, String title, String confirmMsg,
                                          String cancelMsg, final String message, final ConfirmListener listener) {
    showCheckDialog(context, title, "", false, false, confirmMsg, cancelMsg, message, listener, true, false);
  }

  public void showConfirmDialogWithCancelCancelable(Context context, String title, String confirmMsg,
                                                    String cancelMsg, final String message, final ConfirmListener listener,
                                                    boolean cancelable) {
    showCheckDialog(context, title, "", false, false, confirmMsg, cancelMsg, message, listener, cancelable, false);
  }

  public void showConfirmDialog(Context context, String title, String confirmMsg,
                                final String message, final ConfirmListener listener) {
    showCheckDialog(context, title, "", false, false, confirmMsg, null, message, listener, false, false);
  }

  public void showConfirmDialogCancelable(Context context, String title, String confirmMsg,
                                          final String message, final ConfirmListener listener, boolean cancelable) {
    showCheckDialog(context, title, "", false, false, confirmMsg, null, message, listener, cancelable, false);
  }

  public void showCheckDialog(Context context, String title, final String checkBoxLabel, final boolean checkBoxVisible,
                              final boolean defaultCheckBoxState,
                              String confirmMsg,
                              final String cancelMsg, final String message, final ConfirmListener listener, boolean cancelable, boolean cancelHighlight) {
    // Always uses dialog_check_layout, so only texts and visibility vary between calls.
    showDialog(context, R.layout.dialog_check_layout, cancelable, new DialogViewBinder() {
      @Override
      public void bind(CustomDialog dialog) {
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        if (!TextUtils.isEmpty(title)) {
          titleView.setVisibility(View.VISIBLE);
          titleView.setText(title);
        } else {
          titleView.setVisibility(View.GONE);
        }


        // An empty label hides its view rather than showing a blank line.
        dialog.findViewById(R.id.tv_dialog_confirm).setVisibility(TextUtils.isEmpty(checkBoxLabel) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tv_dialog_confirm)).setText(checkBoxLabel);
        final CheckBox box = (CheckBox) dialog.findViewById(R.id.checkBox2);
        box.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
        box.setChecked(defaultCheckBoxState);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(message);
        ((Button) dialog.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DialogManager.this.dismissDialog();
            // The listener may be null here; the checkbox state is passed through, so callers
            // learn whether it was ticked.
            if (listener != null)
            listener.onConfirm(box.isChecked());
          }
        });
        // Empty confirm text hides the confirm button, unlike showTwoButtonDialog, which keeps it.
        if (!TextUtils.isEmpty(confirmMsg)) {
          ((Button) dialog.findViewById(R.id.dialog_confirm)).setText(confirmMsg);
        } else {
          dialog.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
        }

        ((Button) dialog.findViewById(R.id.dialog_cancle)).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DialogManager.this.dismissDialog();
            if (listener != null)
              listener.onCancel(box.isChecked());
            if (checkBoxVisible) ToastUtils.setCheckBoxFocus(false, box);
          }
        });
        if (!TextUtils.isEmpty(cancelMsg)) {
          ((Button) dialog.findViewById(R.id.dialog_cancle)).setText(cancelMsg);
          dialog.findViewById(R.id.dialog_cancle).setVisibility(View.VISIBLE);
        } else {
          dialog.findViewById(R.id.dialog_cancle).setVisibility(View.GONE);
        }
        // With both texts empty the whole button row is hidden. The dialog can then close only by
        // cancel, when cancelable, or through dismiss().
        if (TextUtils.isEmpty(cancelMsg) && TextUtils.isEmpty(confirmMsg)) {
          dialog.findViewById(R.id.btn_layout).setVisibility(View.GONE);
        }
        // Both branches set the same background; the highlight changes only the cancel text colour
        // to white.
        if (cancelHighlight) {
          dialog.findViewById(R.id.dialog_cancle).setBackgroundResource(R.drawable.custom_dialog_cancle);
          ((Button) dialog.findViewById(R.id.dialog_cancle)).setTextColor(context.getResources().getColor(R.color.white));
        } else {
          dialog.findViewById(R.id.dialog_cancle).setBackgroundResource(R.drawable.custom_dialog_cancle);
        }
        // The checkbox takes focus after binding, and its resulting focus state is passed to
        // setCheckBoxFocus when the box is visible.
        box.setFocusable(true);
        box.requestFocus();
        if (checkBoxVisible) ToastUtils.setCheckBoxFocus(box.isFocused(), box);


      }
    });


  }

  public void showUntransparentProgress(Context context) {
    // Uses the untransparent layout with the plain dialog style. If a progress dialog of this
    // Activity is already held, that one is shown again unchanged.
    showProgressWithStyle(context, R.layout.view_msg_progress_bar_untransparent, dialogStyle);
  }

  public void showProgress(Context context, boolean isTranslucent) {
    try {
      // Translucent means the default layout in the transparent style; otherwise the same layout
      // in the non-translucent style. Any exception is printed.
      if (isTranslucent) {
        showProgressWithDefaultLayout(context);
      } else {
        showProgressWithStyle(context, progressLayoutRes, notTranslucentDialogStyle);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same flow as showProgressDialog, but with a style chosen by the caller; reuse ignores both
   * layoutRes and progressStyle.
   */
  private void showProgressWithStyle(Context context, int layoutRes, int progressStyle) {
    if (context == null || !(context instanceof Activity)) {
      return;
    }

    final Activity activity = (Activity) context;
    if (!activity.isFinishing()) {

      dropProgressOfOtherActivity(activity);

      if (progressDialog != null) {
        progressDialog.show();
      } else {
        progressDialog = new CustomAlertDialog(context, progressStyle, layoutRes);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
      }

    }
  }


  public void showDefaultProgress(Context context) {
    try {

      showProgressWithDefaultLayout(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void dismissProgress() {
    try {
      // Exceptions from dismissing are printed, not thrown, so callers can call this when nothing
      // is showing.
      hideProgressDialog();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The same one instance, under the name the screens call it by. */
  public static DialogManager getDialogManager() {
    return getInstance();
  }

  /** The screens' loading indicator: the default progress dialog. */
  public void showLoading(Context context) {
    showDefaultProgress(context);
  }

  /**
   * Another alias for the default progress dialog, kept for callers using this name.
   */
  public void showLoadingDialog(Context context) {
    showDefaultProgress(context);
  }

  public void showWaiting(Context context) {
    showDefaultProgress(context);
  }

  /**
   * Despite its name this overload shows the progress dialog, not a content dialog.
   */
  public void showDialog(Context context, boolean isTranslucent) {
    showProgress(context, isTranslucent);
  }

  public void dismissLoading() {
    dismissProgress();
  }

  public void dismissLoadingDialog() {
    dismissProgress();
  }

  /** Closes the progress dialog and the content dialog, whichever is showing. */
  public void dismiss() {
    dismissProgress();
    dismissDialog();
  }

  /** A recording that stopped before its least length. */
  public void showRecordTooShortDialog() {
    // Does nothing when getContext returns null.
    Context context = getContext();
    if (context != null) showToast(context.getString(R.string.engine_record_too_short));
  }

  /**
   * Both callbacks receive the checkbox state; showTwoButtonDialog always passes false.
   */
  public interface ConfirmListener {
    void onConfirm(boolean isChecked);

    void onCancel(boolean isChecked);
  }

  /**
   * Called once the dialog is shown and its layout inflated, so findViewById works inside bind.
   */
  public interface DialogViewBinder {
    void bind(CustomDialog dialog);
  }

  /**
   * An inner class, so each instance holds the DialogManager that created it.
   */
  public class CustomDialog extends Dialog {

    private Context context;
    private int layoutId;

    public CustomDialog(Context context, int themeResId, int layoutId) {
      super(context, themeResId);
      this.layoutId = layoutId;
      this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated with no parent, then given wrap_content size, so the layout's own root size
      // settings are replaced.
      View layout = inflater.inflate(layoutId, null);
      this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  public class CustomAlertDialog extends AlertDialog {


    private int layoutId;

    public CustomAlertDialog(Context context, int themeResId, int layoutId) {
      super(context, themeResId);
      this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout is set only after super.onCreate, once the AlertDialog's window is set up.
      setContentView(layoutId);
    }
  }
}
