/*
 * Draws the profile card at the top of the dynamic page. It shows either a baby's avatar, name and
 * age or the user's avatar and nickname, chosen by TemporaryProperty's isSpecialIndustry flag each
 * time refreshProfile runs. The data is read from the UserCache singleton only during these calls,
 * so later changes appear only after refreshProfile is called again. Four tappable areas report
 * clicks through notifyItemClick with fixed CardInfo codes. Through MutableSortable it carries the
 * sourceSort that DynPageRecyclerView uses as its header key and view type.
 */
package com.jaltalor.platform.dynpage.baby;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.MutableSortable;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.ui.format.DayCountFormatter;
import com.jaltalor.platform.ui.view.ClickEffectImageView;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.util.TemporaryProperty;

/**
 * 专用于显示用户、宝贝头像姓名等信息
 */
public class BabyFigureItem extends BaseDynamicItemView implements MutableSortable {
    private ClickEffectImageView avatarView;
    private TextView nameView;
    private TextView ageView;
    /**
     * This must be set before the view is passed to addHeaderView, which reads it to pick the
     * header slot.
     */
    private int sourceSort;

    public BabyFigureItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_baby_figure;
    }

    /**
     * The profile area and the like, bought and recent-play layouts send their clicks to this
     * view's onClick. The avatar image gets no click listener here.
     */
    @Override
    protected void initViews() {
        avatarView = (ClickEffectImageView) findViewById(R.id.iv_baby_logo);
        findViewById(R.id.layout_baby_profile).setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_baby_name);
        ageView = (TextView) findViewById(R.id.tv_baby_age);

        findViewById(R.id.layout_like).setOnClickListener(this);
        findViewById(R.id.layout_bought).setOnClickListener(this);
        findViewById(R.id.layout_recent_play).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // Each code is sent with null for the other two CardInfo arguments. Clicks from any other
        // view id send nothing.
        int id = v.getId();
        // 卡片类型：宝贝资料、喜欢、已购、最近播放
        if (id == R.id.layout_baby_profile) {
            notifyItemClick(v, new CardInfo(3073, null, null));
        } else if (id == R.id.layout_like) {
            notifyItemClick(v, new CardInfo(3074, null, null));
        } else if (id == R.id.layout_bought) {
            notifyItemClick(v, new CardInfo(3075, null, null));
        } else if (id == R.id.layout_recent_play) {
            notifyItemClick(v, new CardInfo(3076, null, null));
        }
    }

    public void refreshProfile() {
        boolean specialIndustry = TemporaryProperty.getInstance(getContext()).isSpecialIndustry();
        // In the non-special case the age and the pencil are set INVISIBLE rather than GONE, so
        // they still take up layout space.
        if (specialIndustry) {
            showBabyInfo();
            ageView.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_edit_pencil).setVisibility(View.VISIBLE);
        } else {
            showUserInfo();
            ageView.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_edit_pencil).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With no cached baby, it shows the default head image, the name 宝贝 and the age 1天.
     */
    public void showBabyInfo() {
        BabyInfo2 babyInfo = UserCache.getInstance().getBabyInfo();
        if (babyInfo == null) {
            avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            nameView.setText("宝贝");
            ageView.setText("1天");
            return;
        }

        //设置头像
        if (TextUtils.isEmpty(babyInfo.getBabyImgUrl())) {
            // An empty URL skips the loader and sets the default head image straight away.
            // Otherwise the image is cropped to a circle, and the same default image is shown
            // while it loads and if loading fails.
            avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
        } else {
            ImageLoader.with(getContext())
                    .load(babyInfo.getBabyImgUrl())
                    .bitmapTransform(new CropCircleTransformation())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(avatarView);
        }

        //设置名称
        nameView.setText(babyInfo.getBabyName());

        //设置年龄
        ageView.setText(DayCountFormatter.format(babyInfo.getBabyBirth()));
    }

    /**
     * With no cached profile, it shows the default head image and the name 用户, and it leaves the
     * age text as it was, since refreshProfile hides the age in this mode.
     */
    public void showUserInfo() {
        UserInfo2 userInfo2 = UserCache.getInstance().getProfile();
        if (userInfo2 == null) {
            avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            nameView.setText("用户");
            return;
        }

        //设置头像
        if (TextUtils.isEmpty(userInfo2.getAvatarUrl())) {
            avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
        } else {
            ImageLoader.with(getContext())
                    .load(userInfo2.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(avatarView);
        }

        //设置名称
        nameView.setText(userInfo2.getNickname());
    }

    @Override
    public void setSourceSort(int sort) {
        this.sourceSort = sort;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

}
