/*
 * Builds the profile tab: an avatar and name, a VIP badge with its expiry date, and rows that open
 * settings, messages, recent learning, membership and contact pages. Views are bound in
 * onCreateView and unbound in onDestroyView. onViewCreated registers click listeners and, once per
 * view, hides rows based on the session token and the contact-service preference. onResume
 * refreshes the child's profile and VIP state each time the fragment returns to the foreground.
 * onClick dispatches by view id to an activity or a web page.
 */
package com.lannezo.bandubao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.BaseFragment;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.activity.AppSettingActivity;
import com.lannezo.bandubao.ui.activity.SchoolSecond2Activity;
import com.lannezo.bandubao.ui.activity.UserMessageActivity;
import com.lannezo.bandubao.user.ui.ReadBookSettingActivity;
import com.lannezo.bandubao.user.ui.SystemMessageActivity;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.audio.IssueDialog;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.utils.StringUtils;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.view)
    View mView;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.name)
    TextView mName;
    @Bind(R.id.readbook_setting)
    LinearLayout mReadbookSetting;
    @Bind(R.id.system_setting)
    LinearLayout mSystemSetting;
    @Bind(R.id.system_message)
    ImageView mSystemMessage;
    @Bind(R.id.fragmentlayout)
    RelativeLayout mFragmentlayout;
    @Bind(R.id.year)
    TextView mYear;
    @Bind(R.id.month)
    TextView mMonth;
    @Bind(R.id.vipSchool)
    ConstraintLayout mVipSchool;
    @Bind(R.id.lately_learn)
    LinearLayout mLatelyLearn;
    @Bind(R.id.contact_service)
    LinearLayout mContactService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only these seven views route to onClick; title, mView and fragmentlayout have no
        // listener here.
        mImage.setOnClickListener(this);
        mSystemSetting.setOnClickListener(this);
        mReadbookSetting.setOnClickListener(this);
        mSystemMessage.setOnClickListener(this);
        mContactService.setOnClickListener(this);
        mLatelyLearn.setOnClickListener(this);
        mVipSchool.setOnClickListener(this);
        // Without a session token, the read-book settings row and mView are hidden, and the
        // contact row's constraints are changed so it does not leave the gap where they were.
        if (TextUtils.isEmpty(CoreProvider.getPreferences().getSessionToken())) {
            mReadbookSetting.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            // Place the contact entry directly below the recent-learning entry
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContactService.getLayoutParams();
            params.topToBottom = R.id.lately_learn;
            // Converts 7 dp to pixels, for example 21 px at density 3.
            params.topMargin = ScreenUtils.dpToPx(CoreProvider.getPreferences().getContext(),7.0F);
            mContactService.setLayoutParams(params);
        }
        // This check is independent of the login check and runs after it, so the contact row can
        // be hidden even after it was re-anchored.
        if (!CoreProvider.getPreferences().isContactServiceEnabled()){
            mContactService.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null BabyInfo leaves the name and avatar as they were from any earlier resume.
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        if (babyInfo != null) {
            mName.setText(StringUtils.nullToEmpty(babyInfo.name));
            // A sex value of 0 selects one default drawable and any other value selects the other.
            // The default is loaded first so something shows at once. When an image URL is
            // present, the second load into the same ImageView replaces the first request.
            if (babyInfo.sex == 0) {
                Glide.with(this).load(R.drawable.sex_woman).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(activity)).into(mImage);
            } else {
                Glide.with(this).load(R.drawable.sex_man).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(activity)).into(mImage);
            }
            if (!TextUtils.isEmpty(babyInfo.image)) {
                Glide.with(this).load(babyInfo.image).bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(activity)).into(mImage);
            }
        }
        String vipExpireTime = CoreProvider.getPreferences().getVipExpireTime();
        // The checks short-circuit, so parseLong runs only on a non-empty string that isNumeric
        // accepts. A value of 0 or below, an empty value or a non-numeric value all take the
        // non-VIP branch. The value is read as epoch milliseconds.
        if (!TextUtils.isEmpty(vipExpireTime) && ScreenUtils.isNumeric(vipExpireTime) && Long.parseLong(vipExpireTime) > 0) {
            String time = DateUtils.formatMillisPattern(Long.parseLong(vipExpireTime), "yyyy.MM.dd");
            // Appends a fixed suffix to the formatted yyyy.MM.dd date.
            mYear.setText(time + "到期");
            mYear.setVisibility(View.VISIBLE);
            mMonth.setVisibility(View.VISIBLE);
            ViewBackgroundUtil.setBackgroundColor(mMonth, getResources().getColor(R.color.white));
            mVipSchool.setBackground(getResources().getDrawable(R.drawable.school_vip));
        } else {
            // Both badge texts are hidden and the background is switched, so a fragment that
            // resumes after a VIP expiry drops the old state.
            mYear.setVisibility(View.GONE);
            mMonth.setVisibility(View.GONE);
            mVipSchool.setBackground(getResources().getDrawable(R.drawable.novip));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                startActivity(new Intent(activity, UserMessageActivity.class));
                break;
            case R.id.readbook_setting:
                startActivity(new Intent(activity, ReadBookSettingActivity.class));
                break;
            case R.id.system_setting:
                startActivity(new Intent(activity, AppSettingActivity.class));
                break;
            case R.id.contact_service:
                // When launchMiniProgram returns false, the fallback opens WebViewActivity on the
                // configured error URL.
                if(!IssueDialog.launchMiniProgram(getActivity(),"pages/customer/customer")){
                    WebViewActivity.start(getActivity(),UrlConstants.BandubaoUrls.skipWxErrorUrl,"");
                }
                break;
            case R.id.system_message:
                startActivity(new Intent(activity, SystemMessageActivity.class));
                break;
            case R.id.vipSchool:
                // uid and token are appended with a leading "&", so the configured base URL has to
                // already carry a query string. They are read on each click, so the current
                // account is used.
                String vipUrl = UrlConstants.BandubaoUrls.vipUrl + "&uid=" + CoreProvider.getPreferences().getUid() + "&token="
                        + CoreProvider.getPreferences().getToken();
                SchoolSecond2Activity.launch(getActivity(), vipUrl, "会员", "");
                break;
            case R.id.lately_learn:
                String latelyUrl = UrlConstants.BandubaoUrls.latelySchoolUrl + "&uid=" + CoreProvider.getPreferences().getUid() + "&token="
                        + CoreProvider.getPreferences().getToken();
                // Same URL form as the VIP entry, but passes "land" as the last argument where the
                // VIP entry passes an empty string.
                SchoolSecond2Activity.launch(getActivity(), latelyUrl, "最近学习", "land");
                break;
            default:
                break;
        }
    }

}
