/*
 * Hosts the picture-book recording flow in the single R.id.fragment container. The first string
 * extra carries either an ISBN or a special mode: "-2" reopens a draft saved as JSON, and any
 * other value starts at DIYCartoonSelectFragment, where "-1" also offers a scan-or-type dialog.
 * Activity results are forwarded to the fragment in the container. Both the title-bar back and
 * system back go through confirmExit, which saves an image-fragment draft before finishing. The
 * right icon opens a popup whose web content is filled by guideContent.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.isbn.IsbnManager;
import com.lannezo.bandubao.bookrack.ui.fragment.BaseActivityResultFragment;
import com.lannezo.bandubao.bookrack.ui.fragment.DIYCartoonImageFragment;
import com.lannezo.bandubao.bookrack.ui.fragment.DIYCartoonSelectFragment;
import com.lannezo.bandubao.ui.dialog.PopupHelper;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.phone.dialog.manager.DialogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class DIYCartoonActivity extends BaseActivity {
    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.iv_titlebar_right_icon)
    public ImageView rightIBtn;
    @Bind(R.id.tv_titlebar_right_text)
    public TextView rightBtn;

    /**
     * Assigned by showGuide when it opens the popup and read by the popup's close listener, so it
     * holds the most recent popup.
     */
    public PopupWindow guidePopup;

    //引导页内容
    public GuideContentCallback guideContent = new GuideContentCallback() {
        // Sets the popup title, hides its share button and loads the strategy page into the
        // popup's WebView.
        @Override
        public void fillGuideView(View layout) {
            TextView tvTitle = (TextView) layout.findViewById(R.id.title_web);
            tvTitle.setText("绘本DIY攻略");
            View share = layout.findViewById(R.id.btn_web_share);
            share.setVisibility(View.INVISIBLE);
            WebView webView = (WebView) layout.findViewById(R.id.web_view);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                // Returning false keeps links that are tapped in the guide inside this WebView
                // instead of passing them to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            webView.loadUrl("http://guide.bookapp.example/web/FindBook/views/bookMakeStrategy.html");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_record);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first, because initViews and the margin code below use the
        // bound views.
        initViews();
        showIsbnChoice();
        // The cast requires rightBtn's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException; zeroing the margins pulls the button flush to its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        rightBtn.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void showGuide(View view) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.id.btn_web_close);
        // The close listener reads guidePopup when the user clicks, after showPopup has returned
        // and the field is set; R.id.btn_web_close is the only id in the clickable list.
        guidePopup = PopupHelper.getInstance().showPopup(view, this, R.layout.content_startinglinewebview,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_web_close) {
                            guidePopup.dismiss();
                        }
                    }
                }, null, ids, 1004, -1, true, new PopupHelper.ViewBinder() {
                    @Override
                    public void bind(View layout) {
                        // guideContent is public and can be reassigned, so a null value just
                        // leaves the popup layout unfilled.
                        if (guideContent != null) {
                            guideContent.fillGuideView(layout);
                        }
                    }
                });

    }

    /**
     * Only mode "-1" shows the dialog. Confirm asks IsbnManager for the camera permission, and
     * cancel does nothing, which leaves the select fragment for manual entry.
     */
    private void showIsbnChoice() {
        String mode = IntentUtils.getStringExtra(this);
        if (TextUtils.equals(mode, "-1")) {
            DialogManager.getInstance().showConfirmDialogWithCancel(this, "提示", "扫描", "输入", "您可以通过扫描条形码的方式来获取绘本信息，或者手动输入", new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm(boolean checked) {
                    IsbnManager.getInstance().requestCameraPermission(DIYCartoonActivity.this);

                }

                @Override
                public void onCancel(boolean checked) {

                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast runs before the null check, so whatever sits in the container must extend
        // BaseActivityResultFragment.
        BaseActivityResultFragment detailFragment = (BaseActivityResultFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        confirmExit();
    }

    /**
     * Uses request code 50502; the caller gets RESULT_OK only when a draft was saved on exit.
     */
    public static void start(Activity from, String isbn) {
        Intent intent = new Intent(from, DIYCartoonActivity.class);
        IntentUtils.putStringExtra(intent, isbn);
        from.startActivityForResult(intent, 50502);
    }

    /**
     * In mode "-2", initViews appends the second extra to DIYCartoonImageFragment.saveDir to find
     * the draft file.
     */
    public static void startWithSecondExtra(Activity from, String isbn, String bookId) {
        Intent intent = new Intent(from, DIYCartoonActivity.class);
        IntentUtils.putStringExtra(intent, isbn);
        IntentUtils.putSecondStringExtra(intent, bookId);
        from.startActivityForResult(intent, 50502);
    }


    /**
     * The first listener goes with the quit label. It saves and sets RESULT_OK only when the
     * container holds a DIYCartoonImageFragment, and it finishes in every case. The second
     * listener, continue recording, only closes the dialog.
     */
    private void confirmExit() {
        MessageUtils.showDialog(this, "此绘本您还没有发布,现在退出会将您录制的绘本保存在草稿箱,下次进入可以直接进入草稿箱修改。", getString(R.string.tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
                        if (detailFragment instanceof DIYCartoonImageFragment) {
                            ((DIYCartoonImageFragment) detailFragment).saveCartoon();
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.quit), getString(R.string.continue_record),
                true);
    }

    /**
     * super is not called, so back never closes the activity directly; it always goes through the
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void initViews() {
        rightIBtn.setVisibility(View.VISIBLE);
        rightIBtn.setImageResource(R.drawable.guide);
        String mode = IntentUtils.getStringExtra(this);
        if (TextUtils.equals(mode, "-2")) {
            // The path is saveDir joined to the second extra with no separator added. If the file
            // is missing, the exception is only printed and the container stays empty.
            File file = new File(DIYCartoonImageFragment.saveDir + IntentUtils.getSecondStringExtra(this));
            try {
                ETCBAction action = JsonUtils2.loadJson(file, ETCBAction.class);
                showFragment(new DIYCartoonImageFragment(action));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            showFragment(new DIYCartoonSelectFragment());
        }
        title.setText("绘本录制");
        rightBtn.setText("下一步");
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void showFragment(Fragment fragment) {
        // replace drops the previous fragment. commitAllowingStateLoss lets the commit go through
        // after onSaveInstanceState instead of throwing, at the cost of losing that state on
        // restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }

    public interface GuideContentCallback {
        void fillGuideView(View layout);
    }

}
