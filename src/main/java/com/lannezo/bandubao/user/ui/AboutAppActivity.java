/*
 * Shows the about screen: the version name from the package info, channel-specific account,
 * company, website and slogan with fixed fallbacks, and a line of two tappable links to the user
 * agreement and the privacy policy. onCreate sets the layout and then calls showAppInfo.
 * showAppInfo writes every text into the ButterKnife-bound fields, so those fields must be bound
 * by the time it runs.
 */
package com.lannezo.bandubao.user.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.user.bean.User;
import com.lannezo.bandubao.util.LinkSpan;
import com.lannezo.bandubao.util.PrefsUtil;

//关于界面
public class AboutAppActivity extends BaseActivity {

    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.tv_app_version)
    TextView tv_app_version;
    @Bind(R.id.tv_app_name)
    TextView tv_app_name;
    @Bind(R.id.tv_slogan)
    TextView tv_slogan;
    @Bind(R.id.tv_website)
    TextView tv_website;
    @Bind(R.id.tv_we_public)
    TextView tv_we_public;
    @Bind(R.id.tv_copyright_or_company)
    TextView tv_copyright_or_company;
    @Bind(R.id.privacy)
    TextView mPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        showAppInfo();
    }

    private void showAppInfo() {
        tv_middle.setText(R.string.about_app);
        tv_app_version.setText(AppContext.getInstance().getPackageInfo().versionName);
        User.ChannelInfo channelInfo = PrefsUtil.loadChannelInfo();
        // Each channel value is trimmed before the emptiness check, so a value made only of
        // whitespace also falls back to the fixed text.
        if (TextUtils.isEmpty(channelInfo.wechatno.trim())) {
            tv_we_public.setText(getString(R.string.we_public, "Example Corp"));
        } else {
            tv_we_public.setText(getString(R.string.we_public, channelInfo.wechatno));
        }
        if (TextUtils.isEmpty(channelInfo.name.trim())) {
            tv_copyright_or_company.setText("Example Corporation");
        } else {
            tv_copyright_or_company.setText(channelInfo.name);
        }
        if (TextUtils.isEmpty(channelInfo.website.trim())) {
            tv_website.setText("www.corp.example");
        } else {
            tv_website.setText(channelInfo.website);
        }
        if (TextUtils.isEmpty(channelInfo.slogan.trim())) {
            tv_slogan.setText("阅简单·越快乐");
        } else {
            tv_slogan.setText(channelInfo.slogan);
        }

        // The spans index into this text: "用户协议" covers 0 to 4 exclusive, the bar at index 4 stays
        // plain, and "隐私政策" covers 5 up to text.length(), which is 9.
        String text = "用户协议|隐私政策";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new LinkSpan(this, "用户协议", AppConfig.userProtocolUrl),
                0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new LinkSpan(this, "隐私政策", AppConfig.privacyPolicyUrl),
                5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrivacy.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps on to the spans' click
        // handlers.
        mPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.iv_left)
    public void back() {
        finish();
    }
}
