/*
 * Shows one screen that serves three forms chosen by the page type in the launching intent:
 * general feedback with a type choice, a report form with three linked radio groups, and a
 * landscape problem form for reader or record mode. setupView reads the intent, sets reportType,
 * mediaType and pageNumber, and for each known page type shows one of the panels rgType, rgReport
 * or rg_recovery with its submit control. submit later tests those panels' visibility in the same
 * order to pick the prompt, the label of the checked button and the endpoint, then shows a loading
 * dialog that the callbacks dismiss. onCheckedChanged and getCheckedId make the three report
 * groups act like one group.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ReportAction;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.utils.SkinTool;

/**
 * 产品新增反馈界面
 */
public class ProductFeedbackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.iv_titlebar_back)
    ImageView imTitleLeftbtn;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView imTitledownbtn;
    @Bind(R.id.rb_advice)
    RadioButton rbAdvice;
    @Bind(R.id.rb_more_book)
    RadioButton rbMoreBook;
    @Bind(R.id.rg_type)
    RadioGroup rgType;
    @Bind(R.id.et_text)
    EditText etText;
    @Bind(R.id.tv_limit)
    TextView tvLimit;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;
    @Bind(R.id.tv_support_mobile)
    TextView tvSupportmobile;
    /**
     * Stays -1 for 反馈, for an empty or unknown page type, and for 问题反馈 with a read mode other than
     * reader or record.
     */
    int reportType = -1;
    @Bind(R.id.group1)
    RadioGroup group1;
    @Bind(R.id.group2)
    RadioGroup group2;
    @Bind(R.id.group3)
    RadioGroup group3;
    @Bind(R.id.rb_music)
    RadioButton rb_music;
    @Bind(R.id.rb_desc)
    RadioButton rb_desc;
    @Bind(R.id.rb_image)
    RadioButton rb_image;
    @Bind(R.id.rb_advertising)
    RadioButton rb_advertising;
    @Bind(R.id.rb_other)
    RadioButton rb_other;
    @Bind(R.id.tv_buy_right)
    TextView tvrecovery;
    @Bind(R.id.rg_recovery)
    RadioGroup rg_recovery;
    @Bind(R.id.rg_report)
    LinearLayout rgReport;
    /**
     * Appended to report content by submit; it is empty unless the read mode is reader (audio) or
     * record (image).
     */
    private String mediaType = "";
    /**
     * Set while onCheckedChanged clears the other groups, so the check callbacks that those clears
     * fire return early instead of clearing back.
     */
    private Boolean suppressCheckChange = false;
    /**
     * Holds the last result of getCheckedId and is refreshed on every check change in the three
     * report groups.
     */
    int checkedId = -1;
    /**
     * Read from the intent in setupView and sent along with reports as their page number.
     */
    int pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since every bound view is required and
        // is looked up in it.
        setContentView(R.layout.activity_product_feedback);
        ButterKnife.bind(this);
        // setupView uses the bound fields, so it has to run after binding.
        setupView();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void leftBack() {
        finish();
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void downBack() {
        finish();
        // Passes 0 as the enter animation and parallel_to_bottom as the exit animation, replacing
        // the default finish transition.
        overridePendingTransition(0, R.anim.parallel_to_bottom);
    }

    @OnClick(R.id.tv_buy_book)
    public void recovery() {
        submit();
    }

    @OnClick({R.id.btn_submit, R.id.tv_buy_right})
    public void submit() {
        // The visible panel fills these three values; checkid is the prompt toasted when the text
        // is empty.
        String content = "";
        String type = "";
        String checkid = "";
        // The first visible panel wins, tested in the order rgType, rgReport, rg_recovery.
        if (rgType.getVisibility() == View.VISIBLE) {
            checkid = "请输入您的宝贵意见,谢谢您的配合";
            // type is the label of the checked button, found by its id in this activity's view
            // tree and sent as the category.
            type = (String) ((RadioButton) findViewById(rgType.getCheckedRadioButtonId())).getText();
            content = etText.getText().toString().trim();
        } else if (rgReport.getVisibility() == View.VISIBLE) {
            checkid = "请输入您举报的理由,谢谢您的配合";
            // The report form spreads its buttons over three groups, so getCheckedId supplies the
            // id, giving rb_1 when nothing is checked.
            type = (String) ((RadioButton) findViewById(getCheckedId())).getText();
            content = etText.getText().toString().trim();
        } else if (rg_recovery.getVisibility() == View.VISIBLE) {
            checkid = "请输入您发现的问题,谢谢您的配合";
            type = (String) ((RadioButton) findViewById(rg_recovery.getCheckedRadioButtonId())).getText();
            content = etText.getText().toString().trim();
        }
        // Because of trim(), input of only spaces counts as empty and shows the panel's prompt
        // instead of sending.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, checkid);
        } else {
            // The general feedback panel always goes to productFeedback, whatever reportType
            // holds.
            if (rgType.getVisibility() == View.VISIBLE) {
                // The loading dialog shown here is dismissed in both taskOk and taskFail.
                DialogManagerProvider.getDialogManager().showLoading(this);
                CoreProvider.getContentManager().productFeedback(type, content, new CoreProvider.TaskCallbackWithCode() {
                    @Override
                    public void taskOk(String taskName, Object obj) {
                        // The result is cast to Response to read isSuccess; success toasts thanks
                        // and closes the screen, failure leaves the form open with the entered
                        // text.
                        handleSubmitResult(taskName, (Response<?>) obj);
                    }

                    public void handleSubmitResult (String taskName, Response<?> obj) {
                        DialogManagerProvider.getDialogManager().dismissLoading();
                        if (obj.isSuccess()) {
                            ToastUtils.showToast(ProductFeedbackActivity.this, "非常感谢您的宝贵意见！");
                            ProductFeedbackActivity.this.finish();
                        } else {
                            showSubmitError();
                        }
                    }

                    private void showSubmitError() {
                        ToastUtils.showToast("提交失败，请稍后再试");
                    }

                    @Override
                    public void taskFail(String taskName, int code, Object ret) {
                        // Code -1 is treated as a network error and shown from the error_net
                        // string; any other code shows ret's text when it is not empty, and
                        // otherwise nothing.
                        if (code == -1) {
                            ToastUtil.showToastRes(R.string.error_net);
                        } else if (!TextUtils.isEmpty(ret.toString())) {
                            ToastUtil.showShortToast(ret.toString());
                        }
                        DialogManagerProvider.getDialogManager().dismissLoading();
                    }

                });
            } else {
                // On the report path content gets suffixes: 'abc' in reader mode is sent as
                // abc***audio***curPage***3 when getCurPage yields 3, while a reportType of -1
                // sends the text unchanged.
                DialogManagerProvider.getDialogManager().showLoading(this);
                // The page type set reportType in setupView. Here it picks the route: without a
                // report type ("问题反馈" of an unknown read mode) it goes to productFeedback, and
                // "举报" and "问题反馈" from the reader or recorder go to the report endpoint.
                if (reportType == -1) {
                    CoreProvider.getContentManager().productFeedback(type, content, new CoreProvider.TaskCallbackWithCode() {
                        @Override
                        public void taskOk(String taskName, Object obj) {
                            handleSubmitResult(taskName, (Response<?>) obj);
                        }

                        public void handleSubmitResult (String taskName, Response<?> obj) {
                            DialogManagerProvider.getDialogManager().dismissLoading();
                            if (obj.isSuccess()) {
                                ToastUtils.showToast(ProductFeedbackActivity.this, "非常感谢您的宝贵意见！");
                                ProductFeedbackActivity.this.finish();
                            } else {
                                showSubmitError();
                            }
                        }

                        private void showSubmitError() {
                            ToastUtils.showToast("提交失败，请稍后再试");
                        }

                        @Override
                        public void taskFail(String taskName, int code, Object ret) {
                            DialogManagerProvider.getDialogManager().dismissLoading();
                            if (code == -1) {
                                ToastUtil.showToastRes(R.string.error_net);
                            } else if (!TextUtils.isEmpty(ret.toString())) {
                                ToastUtil.showShortToast(ret.toString());
                            }
                        }

                    });
                } else {
                    // 举报内容附加媒体类型和当前页
                    content = content + "***" + mediaType + "***curPage***" + IntentUtils.getCurPage(this);
                    // Like the other two paths, this one dismisses the loading dialog in both
                    // callbacks.
                    CartoonManager.getInstance().report(reportType, type, pageNumber, content, new CoreProvider.TaskCallbackWithCode() {
                        @Override
                        public void taskOk(String taskName, Object obj) {
                            handleReportResult(taskName, (Response) obj);
                        }

                        // A failed report toasts the server's desc text rather than the fixed
                        // failure message used by the feedback paths.
                        public void handleReportResult (String taskName, Response obj) {
                            DialogManagerProvider.getDialogManager().dismissLoading();
                            if (obj.isSuccess()) {
                                ToastUtils.showToast(ProductFeedbackActivity.this, "举报成功");
                                ProductFeedbackActivity.this.finish();
                            } else {
                                ToastUtils.showToast(obj.desc);
                            }
                        }

                        @Override
                        public void taskFail(String taskName, int code, Object ret) {
                            // Unlike the feedback paths, an empty ret falls back to a fixed
                            // failure message, so every failure here shows a toast.
                            if (code == -1) {
                                ToastUtil.showToastRes(R.string.error_net);
                            } else if (!TextUtils.isEmpty(ret.toString())) {
                                ToastUtil.showShortToast(ret.toString());
                            } else {
                                ToastUtil.showShortToast("举报失败了,请稍后再试");
                            }
                            DialogManagerProvider.getDialogManager().dismissLoading();
                        }

                    });
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void setupView() {
        // The three report groups share this activity as their listener so onCheckedChanged can
        // tie them together.
        group1.setOnCheckedChangeListener(this);
        group2.setOnCheckedChangeListener(this);
        group3.setOnCheckedChangeListener(this);
        // A skin override for book_tags wins; otherwise the resource color is used, so the submit
        // button is tinted either way.
        if (SkinTool.init().isSkinColor(this, R.color.book_tags)) {
            ViewBackgroundUtil.setBackgroundColor(btnSubmit, SkinTool.init().getSkinColor(this, R.color.book_tags));
        } else {
            ViewBackgroundUtil.setBackgroundColor(btnSubmit, ContextCompat.getColor(this, R.color.book_tags));
        }

        String pagetype = IntentUtils.getPageType(this);
        pageNumber = IntentUtils.getPageNumber(this);
        // The support number comes from stored channel info and is only made visible on the 反馈
        // form.
        tvSupportmobile.setText("客服电话：" + PrefsUtil.loadChannelInfo().csphone);
        // An empty page type skips all setup below except the text watcher, leaving the layout's
        // own title and visibility.
        if (!TextUtils.isEmpty(pagetype)) {
            tvTitle.setText(pagetype);
            switch (pagetype) {
                case "举报":
                    // Report mode tags submissions as comment reports; mediaType stays empty, so
                    // 'abc' is sent as abc******curPage***3 for page 3.
                    reportType = ReportAction.Reporttype.comment.getType();

                    tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    imTitledownbtn.setVisibility(View.GONE);
                    ProductFeedbackActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imTitleLeftbtn.setVisibility(View.VISIBLE);
                    rgType.setVisibility(View.GONE);
                    rgReport.setVisibility(View.VISIBLE);
                    tvSupportmobile.setVisibility(View.GONE);
                    rg_recovery.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvrecovery.setVisibility(View.GONE);
                    etText.setHint(getString(R.string.product_report_hint));
                    break;
                // 反馈 leaves reportType at -1 and shows rgType, which submit sends through
                // productFeedback.
                case "反馈":
                    tvTitle.setTextColor(Color.parseColor("#37454c"));
                    imTitledownbtn.setVisibility(View.GONE);
                    ProductFeedbackActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imTitleLeftbtn.setVisibility(View.VISIBLE);
                    rgType.setVisibility(View.VISIBLE);
                    rgReport.setVisibility(View.GONE);
                    tvSupportmobile.setVisibility(View.VISIBLE);
                    rg_recovery.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvrecovery.setVisibility(View.GONE);
                    etText.setHint(getString(R.string.product_feedback_hint));
                    break;
                case "问题反馈":
                    String readMode = IntentUtils.getReadMode(this);
                    // A read mode other than reader or record matches no case, leaving mediaType
                    // empty, reportType -1 and the button labels as the layout set them.
                    switch (readMode) {
                        case "reader":
                            mediaType = "audio";
                            reportType = ReportAction.Reporttype.audio.getType();
                            rb_music.setText(R.string.product_music);
                            rb_desc.setText(R.string.product_desc);
                            rb_image.setText(R.string.product_image);
                            rb_advertising.setText(R.string.product_advertising);
                            rb_other.setText(R.string.product_other);
                            break;

                        case "record":
                            mediaType = "image";
                            reportType = ReportAction.Reporttype.image.getType();
                            rb_music.setText("图片错误");
                            rb_desc.setText("图片重复");
                            rb_image.setText("图片模糊");
                            rb_advertising.setText("裁剪不佳");
                            rb_other.setText("其他");
                            break;
                    }
                    tvTitle.setTextColor(Color.parseColor("#37454c"));
                    imTitledownbtn.setVisibility(View.GONE);
                    // This is the only mode forced into landscape, and the back button is hidden.
                    ProductFeedbackActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    imTitleLeftbtn.setVisibility(View.GONE);
                    tvrecovery.setVisibility(View.VISIBLE);
                    // tvrecovery only gets the skin color when one is set; unlike btnSubmit, it
                    // has no fallback to the resource color.
                    if (SkinTool.init().isSkinColor(this, R.color.book_tags)) {
                        ViewBackgroundUtil.setBackgroundColor(tvrecovery, SkinTool.init().getSkinColor(this, R.color.book_tags));
                    }
                    tvrecovery.setText("提交");
                    rg_recovery.setVisibility(View.VISIBLE);
                    rgType.setVisibility(View.GONE);
                    rgReport.setVisibility(View.GONE);
                    tvSupportmobile.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.GONE);
                    etText.setHint(getString(R.string.product_feedback_hint));
                    break;
            }
        }

        // Added for every page type, including an empty one.
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of 200 characters are left: 15 typed characters show 185.
                tvLimit.setText(String.valueOf(200 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps at most one button checked across the three report groups.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The field is refreshed before the guard, so it also updates during the nested callbacks
        // fired by clearCheck.
        this.checkedId = getCheckedId();
        Logger.debug("radiograoup", "" + this.checkedId);
        // clearCheck on another group fires this listener again for that group; the flag makes
        // those nested calls return so they do not clear the group just checked.
        if (group == null || suppressCheckChange) {
            return;
        }
        if (group == group1) {
            suppressCheckChange = true;
            group2.clearCheck();
            group3.clearCheck();
            suppressCheckChange = false;
        } else if (group == group2) {
            suppressCheckChange = true;
            group1.clearCheck();
            group3.clearCheck();
            suppressCheckChange = false;
        } else if (group == group3) {
            suppressCheckChange = true;

            group1.clearCheck();
            group2.clearCheck();
            suppressCheckChange = false;
        }

    }

    /**
     * Returns the checked button of the report groups, falling back to rb_1 when none is checked.
     */
    public int getCheckedId() {
        // Groups are tried in the order 1, 2, 3, so if more than one had a check, group1's wins;
        // -1 from getCheckedRadioButtonId means that group has no selection.
        int id = -1;
        if (group1.getCheckedRadioButtonId() == -1) {
            if (group2.getCheckedRadioButtonId() == -1) {
                if (group3.getCheckedRadioButtonId() == -1) {
                    id = R.id.rb_1;
                } else {
                    id = group3.getCheckedRadioButtonId();
                }
            } else {
                id = group2.getCheckedRadioButtonId();
            }
        } else {
            id = group1.getCheckedRadioButtonId();
        }
        // The id is also stored in the field, so each call updates checkedId as a side effect.
        checkedId = id;
        return checkedId;
    }
}
