/*
 * Shows popup windows for activities through one shared helper. showPopup inflates a layout and
 * wires a listener and tag onto each listed button id. It then picks a PopupPosition from a
 * position code through the calc methods, optionally dims the activity window, and shows the
 * popup. Only that popup is kept in currentPopup, so a new call closes the previous one and
 * dismissPopup can close it. showBottomPopup shows a caller-built view along the bottom without
 * tracking it.
 */
package com.lannezo.bandubao.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.lannezo.bandubao.R;
import com.lannezo.logging.Logger;

import java.util.ArrayList;

public class PopupHelper {
    private ObjectAnimator animator;
    /**
     * Created when the class loads and, with the private constructor, the only instance, so
     * currentPopup is shared by every caller and activity.
     */
    private static PopupHelper instance = new PopupHelper();
    private PopupWindow currentPopup, popupWindow;

    private PopupHelper() {}

    public static PopupHelper getInstance() {
        return instance;
    }

    public PopupWindow showPopup(View anchor, final Activity activity, int popLayout, View.OnClickListener onClickListene, Object tag, ArrayList<Integer> BtnIdS, int position, int width, boolean isDarkBackGround) {
        return showPopup(anchor, activity, popLayout, onClickListene, tag, BtnIdS, position, width, isDarkBackGround, null);
    }

    /**
     * Lets a caller fill in the inflated view before it is shown; it only runs when at least one
     * button id is given, and then once per id.
     */
    public interface ViewBinder {

        void bind(View contentView);
    }

    public PopupWindow showPopup(final View anchor, final Activity activity, int popLayout, View.OnClickListener onClickListene, Object tag, ArrayList<Integer> BtnIdS, int position, int width, boolean isDarkBackGround, ViewBinder viewBinder) {
        // Closing the earlier popup first keeps at most one open popup referenced by currentPopup.
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(popLayout, null);
        if (BtnIdS != null && !BtnIdS.isEmpty()) {
            for (Integer btn : BtnIdS) {
                // Every listed view gets the same listener and tag, so a shared listener can only
                // tell them apart by the clicked view's id; an id absent from the layout makes
                // findViewById return null and this call throw.
                contentView.findViewById(btn).setOnClickListener(onClickListene);
                contentView.findViewById(btn).setTag(tag);
                if (viewBinder != null) {
                    viewBinder.bind(contentView);
                }
            }
        } else {
            Logger.error("DialogUtil", "dont have btnId, how do you click btn ? please put id to idlist...");
        }
        // the position code selects how the popup is placed; unknown codes keep the default values
        PopupPosition popupPosition = new PopupPosition();
        switch (position) {
            case 1001:
                popupPosition = calcCenterOnView(anchor, contentView);
                break;
            case 1002:
                popupPosition = calcBelowView(activity, anchor, contentView);
                break;
            case 1003:
                popupPosition = calcBelowRight(activity, anchor, contentView);
                break;
            case 1004:
                popupPosition = calcCenterMatchWidth(activity, anchor, contentView);
                break;
            case 10045:
                popupPosition = calcCenterWrap(activity, anchor, contentView);
                break;
            default:
                break;
        }

        // dark background
        if (isDarkBackGround) {
            // Dims by halving the alpha of the whole activity window; the dismiss listener below
            // sets it back to 1.
            setWindowAlpha(activity, 0.5f);
        }
        // Width comes from the caller and height from the chosen position; the true argument makes
        // the popup focusable.
        currentPopup = new PopupWindow(contentView, width, popupPosition.getHeight(), true);
        currentPopup.setTouchable(true);
        currentPopup.setOutsideTouchable(true);
        currentPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches, and sets alpha to 1 even
                // when this popup did not dim the window.
                setWindowAlpha(activity, 1f);
            }
        });
        currentPopup.showAtLocation(anchor, popupPosition.getGravity(), popupPosition.getOffsetX(), popupPosition.getOffsetY());
        return currentPopup;
    }

    public PopupWindow showBottomPopup(Activity activity, View anchor, View view, boolean isBgDark) {
        // 提示框窗口
        final Activity act = activity;
        // The returned window is not stored in currentPopup, so dismissPopup never closes it and
        // the caller must keep the reference.
        PopupWindow bottomPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        bottomPopup.setTouchable(true);
        bottomPopup.setOutsideTouchable(true);
        bottomPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (isBgDark) {
            setWindowAlpha(activity, 0.5f);
        }
        bottomPopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(act, 1f);
            }
        });
        bottomPopup.setAnimationStyle(R.style.popup_locationchoose_bottom);
        bottomPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return bottomPopup;
    }

    public void cancelAnimator()
    {
        if (animator != null)
        {
            animator.end();
            animator = null;
        }
    }

    public void dismissPopup()
    {
        // currentPopup is kept after dismissal, so later calls dismiss the same, already closed
        // window again.
        if (currentPopup != null)
        {
            currentPopup.dismiss();
            cancelAnimator();
        }
    }

    public PopupPosition calcCenterOnView(View click, View view) {
        int[] location = new int[2];
        click.getLocationOnScreen(location);
        // UNSPECIFIED specs give the content's natural size before it is attached, which the
        // centring below needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popWindowHeight = view.getMeasuredHeight();
        int popWindowWidth = view.getMeasuredWidth();
        Logger.debug("popwindow",
                ((click.getWidth() - popWindowWidth) + "*" + (click.getHeight() - popWindowHeight)));
        PopupPosition popupPosition = new PopupPosition();
        // With the anchor at (100, 400) sized 200x80 and the popup measured 120x40, x = 100 + (200
        // - 120) / 2 = 140 and y = 400 + (80 - 40) / 2 = 420; a popup larger than the anchor gives
        // negative differences and overhangs it on both sides.
        popupPosition.setOffsetX(location[0] + (click.getWidth() - popWindowWidth) / 2);
        popupPosition.setOffsetY(location[1] + (click.getHeight() - popWindowHeight) / 2);
        popupPosition.setGravity(Gravity.NO_GRAVITY);
        popupPosition.setHeight(LayoutParams.WRAP_CONTENT);
        return popupPosition;
    }

    public PopupPosition calcBelowView(Activity activity, View anchor, View view) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation") int height = wm.getDefaultDisplay().getHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        PopupPosition popupPosition = new PopupPosition();
        popupPosition.setOffsetX(0);
        popupPosition.setOffsetY(location[1] + anchor.getHeight());
        popupPosition.setGravity(Gravity.NO_GRAVITY);
        // With a display 1920 high and an anchor whose top is at 300 and which is 100 tall, y =
        // 400 and height = 1920 - 300 - 100 = 1520, filling the screen below the anchor from the
        // left edge.
        popupPosition.setHeight(height - location[1] - anchor.getHeight());
        return popupPosition;
    }

    public PopupPosition calcBelowRight(Activity activity, View anchor, View view)
    {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        PopupPosition popupPosition = new PopupPosition();
        popupPosition.setOffsetX(0);
        popupPosition.setOffsetY(location[1] + anchor.getHeight());
        // With RIGHT | TOP and x = 0 the popup sits flush with the right edge, and y counts down
        // from the top, so it starts just below the anchor.
        popupPosition.setGravity(Gravity.RIGHT | Gravity.TOP);
        popupPosition.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popupPosition;
    }

    public PopupPosition calcCenterMatchWidth(Activity activity, View anchor, View view)
    {
        PopupPosition popupPosition = new PopupPosition();
        popupPosition.setGravity(Gravity.CENTER);
        popupPosition.setOffsetX(0);
        popupPosition.setOffsetY(0);
        // CENTER with zero offsets centres the popup on screen, and MATCH_PARENT fills the height;
        // calcCenterWrap differs only in wrapping the height.
        popupPosition.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        return popupPosition;
    }

    public PopupPosition calcCenterWrap(Activity activity, View anchor, View view)
    {
        PopupPosition popupPosition = new PopupPosition();
        popupPosition.setGravity(Gravity.CENTER);
        popupPosition.setOffsetX(0);
        popupPosition.setOffsetY(0);
        popupPosition.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return popupPosition;
    }

    public void setWindowAlpha(Activity activity, float bgAlpha) {
        // The changed alpha only takes effect once the attributes are passed back through
        // setAttributes.
        LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

}
