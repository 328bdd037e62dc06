/*
 * Builds and shows PopupWindows for an Activity: a configurable popup from an inflated layout, a
 * full-screen content popup, a bottom sheet and an OK/cancel dialog view. showPopupWindow()
 * inflates the layout, wires the listed click ids, asks one of the get*Location helpers for a
 * PopupPosition and shows it, optionally dimming the Activity window through backgroundAlpha()
 * until dismissal. The singleton keeps one popup per slot, popupWindow for showPopupWindow() and
 * pw for showPopupWin(), each dismissed before being replaced, while closePopupWin() also stops
 * the shared rotation animator. All calls touch views and belong on the UI thread.
 */
package com.lannezo.bandubao.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    private static DialogUtil instance = new DialogUtil();

    public static DialogUtil getInstance() {
        return instance;
    }

    private DialogUtil() {
    }

    /**
     * Holds only the latest showPopupWindow() popup; showing another dismisses this one first.
     */
    private PopupWindow popupWindow;
    /**
     * Holds the showPopupWin() popup; closePopupWin() dismisses this one, not popupWindow.
     */
    private PopupWindow pw;
    private TextView title;
    private RecyclerView rlWifiSelect;

    /**
     * isAllWindowAlpa为true时，打开popwindow弹框，activity背景自动变暗，关闭popwindow时，背景自动变为原來的样子
     *
     * @param popid       对应的pop 布局文件的id
     * @param listener    点击响应
     * @param obj         存放的对象
     * @param idList      对应点击控件的id
     * @param gravity     位置，有在对应view下居中，宽度铺满屏幕，上部对齐，下部对齐。
     * @param widthParams 指定弹框的宽度
     * @param allWindowAlpa 弹框时候其他背景是否变暗
     * @param onInitpopListener 弹框 的布局 初始化数据
     */
    public PopupWindow showPopupWindow(View view, final Activity context, int popid, View.OnClickListener listener, Object obj,
                                            ArrayList<Integer> idList, int gravity, int widthParams, final boolean allWindowAlpa) {
        // Same as the full overload with no layout initializer.
        return showPopupWindow(view,context,popid,listener,obj,idList,gravity,widthParams,allWindowAlpa,null);
    }
    public PopupWindow showPopupWindow(View view, final Activity context, int popid, View.OnClickListener listener, Object obj,
                                            ArrayList<Integer> idList, int gravity, int widthParams, final boolean allWindowAlpa,OnInitpopListener onInitpopListener) {


        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(context).inflate(
                popid, null);

        // Each id must exist in the inflated layout, since a null from findViewById() throws here;
        // every listed view carries obj as its tag so the shared listener can read it back with
        // getTag().
        if (idList != null && !idList.isEmpty()) {
            for (Integer integer : idList) {
                popupWindow_view
                        .findViewById(integer).setOnClickListener(listener);
                popupWindow_view
                        .findViewById(integer).setTag(obj);
                // Runs inside the loop, once per listed id, and not at all when idList is null or
                // empty.
                if (onInitpopListener!=null){
                    onInitpopListener.init(popupWindow_view);//pop的数据初始化
                }
            }
        } else {
            Log.e("DialogUtil","dont have btnId, how do you click btn ? please put id to idlist...");
        }
        // 计算PopupWindow的位置和高度
        PopupPosition popLocation=new PopupPosition();
        // Placement codes: 1001 centres on the view, 1002 fills below the view to the screen
        // bottom, 1003 places below the view aligned top-right, 1004 centres at full height, and
        // 10045 centres with wrap-content height. Any other value keeps a default
        // PopupPosition.
        switch (gravity) {
            case 1001:
                popLocation=getCenterPopLocation(view, popupWindow_view);
                break;
            case 1002:
                popLocation=getBottomLocation(context, view, popupWindow_view);
                break;
            case 1003:
                popLocation=getBelowLocation(context, view, popupWindow_view);
                break;
            case 1004:
                popLocation=getmatchLocation(context, view, popupWindow_view);
                break;
            case 10045:
                popLocation=getmatchLocation2(context, view, popupWindow_view);
                break;
            default:
                break;
        }

        // Dimming is optional, but the dismiss listener below restores alpha 1 in both cases.
        if (allWindowAlpa) {
            backgroundAlpha(context, 0.5f);
        }

        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindow_view,
                widthParams, popLocation.getHeight(), true);
        // 点击其他地方消失
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions; colour 0 keeps it transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // PopupWindow关闭的时候，让背景恢复成原来颜色
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });

        // With NO_GRAVITY the offsets are screen coordinates from the top-left; with other
        // gravities they count from the edges that gravity names.
        popupWindow.showAtLocation(view, popLocation.getGravity(), popLocation.getOffsetX(), popLocation.getOffsetY());
        return popupWindow;
    }



    public void showPopupWin(View view, View contentView) {
        if (pw != null && pw.isShowing())
            pw.dismiss();
        // Full-screen and not focusable, since this constructor leaves focus off; it stays in pw
        // until closePopupWin() or the next call.
        pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (pw != null && !pw.isShowing()) {
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void showSingleButtonCustomDialog(View view, String message, String title, String ok, final OnClickListener listener) {

        // A null cancel text selects the single-button layout in createCustomDialog().
        View v = createCustomDialog(message, title, null,
                ok, listener);
        showPopupWin(view,v);
    }

    public PopupWindow showScreenBottomPop(final Activity activity, View parent,View contentView, boolean allWindowAlpa) {
        // Not stored in a field, so only the returned reference can dismiss it; the dismiss
        // listener restores full alpha even when no dimming was applied.
        PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if(allWindowAlpa){//背景变暗
            backgroundAlpha(activity, 0.5f);
        }
        //设置背景颜色变化
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });

        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.popup_locationchoose_bottom);
        //软键盘弹出时调整弹框大小
        mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return mPopupWindow;
    }

    public void showWifiSelect(View view, List<String> wifiList, View.OnClickListener onClickListener, final OnItemClickListener onItemClickListener) {
        showWifiSelect(view, wifiList, onClickListener, onItemClickListener, true);
    }

    public void showWifiSelect(View view, List<String> wifiList, View.OnClickListener onClickListener, final OnItemClickListener onItemClickListener, boolean isShowRefreshTag) {
    }

    public void setTitle(String title){
        if (this.title!=null){
            this.title.setText(title);
        }
    }

    private ObjectAnimator oa;
    public void startRotationAnimate(View view) {
        // The animator binds to the first view passed in; later calls with another view keep
        // rotating the first until endAnimate() clears oa.
        if(oa==null){
            oa= ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            oa.setDuration(1000);
            oa.setRepeatMode(ObjectAnimator.RESTART);
            oa.setRepeatCount(ObjectAnimator.INFINITE);
        }
        // reverse() starts from the end value, so the view turns from 360 back to 0 degrees and
        // repeats without end; calls while it runs change nothing.
        if (!oa.isRunning())
            oa.reverse();
    }

    public void endAnimate(){
        if(oa!=null){
            // Nulling oa lets the next startRotationAnimate() bind to a fresh view.
            oa.end();
            oa=null;
        }
    }

    public void closePopupWin(){
        if(pw!=null){
            pw.dismiss();
            // Stops the animator from startRotationAnimate() together with the popup.
            endAnimate();
        }
    }


    public interface Btn2OnClickListener {
        public void onClick(View v);
    }

    /**
     * Callbacks for the custom dialog's buttons; onCancle() can fire only when the layout has a
     * cancel view.
     */
    public interface OnClickListener {
        void onOK();

        void onCancle();
    }

    public interface OnItemClickListener {
        void onItemClick(String wifiName);
    }
    /**
     * Receives the freshly inflated popup view before it is shown, so its data can be filled in.
     */
    public interface OnInitpopListener {
        void init(View popView);
    }
    /**
     * 自定义dialog
     */
    private View createCustomDialog(String content, String title, String cancle, String ok, OnClickListener listener) {
        // The two-button layout is inflated first and replaced by the single-button one when no
        // cancel text is given; both use the context from Task.engine(), not an Activity.
        View v=LayoutInflater.from(Task.engine().getContext()).inflate(R.layout.view_custom_dialog, null);

        if (cancle == null) {
            v=LayoutInflater.from(Task.engine().getContext()).inflate(R.layout.view_custom_dialog_single_button, null);

        }
        // The single-button layout may lack the cancel view, hence the null check below; the OK,
        // title and content views must exist in both layouts or the setText calls throw.
        TextView cancleTv=(TextView)v.findViewById(R.id.tv_custom_dialog_cancle);
        TextView okTv=(TextView)v.findViewById(R.id.tv_custom_dialog_ok);
        TextView titleTv=(TextView)v.findViewById(R.id.tv_title);
        TextView contentTv=(TextView)v.findViewById(R.id.tv_custom_dialog_content);

        contentTv.setText(content);

        if(cancleTv!=null){
            cancleTv.setText(cancle);
            cancleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is used only on click, so a null listener fails then, not while
                    // the view is built.
                    listener.onCancle();
                }
            });
        }
        okTv.setText(ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOK();
            }
        });
        titleTv.setText(title);

        return v;
    }
    /**
     * 计算弹框在view上居中显示的屏幕坐标
     * @param view
     */
    public PopupPosition getCenterPopLocation(View view, View contentView){
        int[] location=new int[2];
        view.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标

        // UNSPECIFIED specs let the content report its natural size before it has ever been shown.
        int w=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int h=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        contentView.measure(w,h);

        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        Log.d("popwindow", (view.getWidth()- measuredWidth)+"*"+(view.getHeight()-measuredHeight));
        PopupPosition popwindowLocation=new PopupPosition();
        // Centres the popup on the view: with the view at x = 100, 400 wide, and the popup
        // measuring 200, x = 100 + (400 - 200) / 2 = 200; a popup larger than the view gets a
        // negative half-difference and overhangs both sides.
        popwindowLocation.setOffsetX(location[0]+(view.getWidth()- measuredWidth)/2);
        popwindowLocation.setOffsetY(location[1]+(view.getHeight()-measuredHeight)/2);
        popwindowLocation.setGravity(Gravity.NO_GRAVITY);
        popwindowLocation.setHeight(LayoutParams.WRAP_CONTENT);


        return popwindowLocation;
    }


    /**
     * 弹框显示在view下方，高度铺满到屏幕底部
     * @param view
     */
    public PopupPosition getBottomLocation(Activity activity, View view, View contentView){
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int[] location=new int[2];
        view.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标

        PopupPosition popwindowLocation=new PopupPosition();
        popwindowLocation.setOffsetX(0);
        popwindowLocation.setOffsetY(location[1]+view.getHeight());
        popwindowLocation.setGravity(Gravity.NO_GRAVITY);
        // Fills from the view's bottom to the display bottom: with a 1920 px display and the view
        // at y = 300, 100 tall, the popup starts at y = 400 and is 1520 tall.
        popwindowLocation.setHeight(height-location[1]-view.getHeight());

        return popwindowLocation;
    }
    /**
     * 弹框显示在view下方，靠右上对齐
     * @param view
     */
    public PopupPosition getBelowLocation(Activity activity, View view, View contentView){
        WindowManager systemService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int[] location=new int[2];
        view.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标

        PopupPosition popwindowLocation=new PopupPosition();
        popwindowLocation.setOffsetX(0);
        popwindowLocation.setOffsetY(location[1]+view.getHeight());
        // TOP | RIGHT with offsetX 0 pins the popup's right edge to the screen's right edge, and
        // offsetY counts down from the top to just under the view.
        popwindowLocation.setGravity(Gravity.TOP | Gravity.RIGHT);
        popwindowLocation.setHeight(LayoutParams.WRAP_CONTENT);


        return popwindowLocation;
    }
    /**
     * 弹框居中，高度铺满屏幕
     * @param view
     */
    public PopupPosition getmatchLocation(Activity activity, View view, View contentView){

        PopupPosition popwindowLocation=new PopupPosition();
        // CENTER with zero offsets centres on the screen whatever the anchor view; only the height
        // differs from getmatchLocation2().
        popwindowLocation.setGravity(Gravity.CENTER);
        popwindowLocation.setOffsetX(0);
        popwindowLocation.setOffsetY(0);
        popwindowLocation.setHeight(LayoutParams.MATCH_PARENT);


        return popwindowLocation;
    }
    /**
     * 效果同上，高度为 LayoutParams.WRAP_CONTENT
     * @param view
     */
    public PopupPosition getmatchLocation2(Activity activity, View view, View contentView){

        PopupPosition popwindowLocation=new PopupPosition();
        popwindowLocation.setGravity(Gravity.CENTER);
        popwindowLocation.setOffsetX(0);
        popwindowLocation.setOffsetY(0);
        popwindowLocation.setHeight(LayoutParams.WRAP_CONTENT);


        return popwindowLocation;
    }
    /**
     *
     *控制屏幕的亮淡
     * @param bgAlpha 0.0-1.0
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the whole Activity window's alpha, so 0.5 makes every view in that window half
        // transparent; FLAG_DIM_BEHIND is added on every call, including the restore to 1.
        LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }



}
