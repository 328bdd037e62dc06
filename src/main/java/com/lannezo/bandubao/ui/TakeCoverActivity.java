/*
 * Shows a camera preview for photographing a book cover. The bottom button hides any open book
 * panels and asks the ZXingView to take a picture. When the network is up, a successful result
 * goes to WebView2Activity together with the scan-result URL. The camera runs only between onStart
 * and onStop, and the back and cover buttons finish the screen or open the bookshelf.
 */
package com.lannezo.bandubao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.qrcode.zxing.scanview.ZXingView;
import com.lannezo.bandubao.user.ui.WebView2Activity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;

public class TakeCoverActivity extends BaseActivity {
    /**
     * Sent as the "fromType" extra with every scan result started from this screen.
     */
    public static int takePicRequestCode = 10006;
    @Bind(R.id.zxing_view)
    ZXingView qaCode;
    @Bind(R.id.tv_top_text)
    TextView tv_top_text;
    @Bind(R.id.iv_book_cover_bg)
    ImageView iv_book_cover_bg;
    @Bind(R.id.iv_book_cover)
    ImageView iv_book_cover;
    @Bind(R.id.ll_one_book)
    LinearLayout ll_one_book;
    @Bind(R.id.iv_book_one)
    ImageView iv_book_one;
    @Bind(R.id.tv_book_name)
    TextView tv_book_name;
    @Bind(R.id.rv_list)
    RecyclerView rv_list;
    private String tag = TakeCoverActivity.class.getSimpleName();
    /**
     * Set by any touch on the list and cleared only when the book panels are hidden; nothing in
     * this class reads it.
     */
    private boolean hasTouched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // qaCode must already be bound at this point; init and prepare run once here, before
        // onStart starts the camera.
        qaCode.init();
        qaCode.prepare();
        rv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hasTouched = true;
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void clickBack(){
        finish();
    }
    @OnClick(R.id.iv_book_cover)
    public void clickCoverIntoBookShelf(){
       Intent intent  = new Intent(TakeCoverActivity.this,HomeBookActivity.class);
        intent.putExtra("index","bookshelf");
        startActivity(intent);
    }
    @Override
    protected void onStart() {
        // The camera starts on every onStart and stops on every onStop, so it is released whenever
        // the screen is hidden and started again when the screen returns.
        qaCode.startCamera();
        super.onStart();
    }
    @Override
    protected void onStop() {
        qaCode.stopCamera();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        qaCode.stopCamera();
    }
    @OnClick(R.id.iv_bottom)
    public void clickBottom() {
        // Open panels are closed first so the top text is showing again while the new picture is
        // taken.
        if (rv_list.getVisibility() == View.VISIBLE || ll_one_book.getVisibility() == View.VISIBLE) {
            hideBookPanels();
        }
        qaCode.takePicture(this, new ZXingView.ScanCallback() {
            @Override
            public void onScanSuccess(String result) {
                // Without network the result is dropped silently; no toast or retry follows.
                if (!NetworkUtils.getInstance().isNetworkAvailable(CoreProvider.getPreferences().getAppContext())) {
                    return;
                }
                Intent intent = new Intent(TakeCoverActivity.this, WebView2Activity.class);
                intent.putExtra("url", UrlConstants.AppUrls.scanResultUrl);
                intent.putExtra("fromType", takePicRequestCode);
                intent.putExtra("takePic", result);
                startActivity(intent);
            }
            @Override
            public void onScanFailed() {
                // A failed capture only shows a short toast; the panels stay hidden and the camera
                // keeps running.
                ToastUtil.showShortToast("拍图失败，请重新拍照");
            }
        });
    }
    /**
     * Also dismisses whatever dialog the shared DialogManager is showing and resets the touch
     * flag, so the screen goes back to the plain camera view.
     */
    private void hideBookPanels() {
        DialogManager.getDialogManager().dismiss();
        hasTouched = false;
        ll_one_book.setVisibility(View.GONE);
        rv_list.setVisibility(View.GONE);
        tv_top_text.setVisibility(View.VISIBLE);
    }
}
