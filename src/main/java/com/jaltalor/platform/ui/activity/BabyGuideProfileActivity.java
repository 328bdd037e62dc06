/*
 * Hosts a three-step baby profile guide. A swipe pager holds the name, gender and age fragments, a
 * dot indicator follows the pager, and the heading above it changes to each page's title. One
 * BabyProfile object lives in the activity for its whole life: getBabyProfile hands it out,
 * nextPage and goToPage move the pager, and finishWithResult returns it to the caller as the
 * "babyProfile" extra. Page changes also tell fragments that implement PageSelectionAware when
 * they are shown or hidden.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.helper.PageSelectionAware;
import com.jaltalor.platform.util.StatusBarHelper;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.adapter2.TabPagerAdapter;
import com.jaltalor.platform.ui.babyguide.BabyAgeFragment;
import com.jaltalor.platform.ui.babyguide.BabyGenderFragment;
import com.jaltalor.platform.ui.babyguide.BabyNameFragment;
import com.jaltalor.platform.ui.view.CirclePageIndicator;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.IsScrollViewPager;

public class BabyGuideProfileActivity extends BaseActivity {

    /**
     * Created with the activity and never replaced here, so every caller of getBabyProfile gets
     * the same instance that finishWithResult sends back.
     */
    private BabyProfile babyProfile = new BabyProfile();
    private CommonTitleView commonTitleView;
    private TextView titleView;
    private IsScrollViewPager viewPager;
    /**
     * Fragment of the last selected page. It is null until the first onPageSelected call, and is
     * then used to send onPageHidden when the page changes.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        StatusBarHelper.setStatusBarDark(BabyGuideProfileActivity.this, true);

        setContentView(R.layout.jaltalor_activity_baby_guide_profile);
        setupTitleBar();
        initViews();
        // setupPager must run after initViews, since it uses viewPager and titleView, which stay
        // null until those lookups run.
        setupPager();
    }

    private void setupPager() {
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // Tab order sets the page indices: 0 is name, 1 is gender and 2 is age. Only the last page
        // gets the last-step title.
        adapter.addTab(new BabyNameFragment(), getResources().getString(R.string.jaltalor_baby_guide_profile_title));
        adapter.addTab(new BabyGenderFragment(), getResources().getString(R.string.jaltalor_baby_guide_profile_title));
        adapter.addTab(new BabyAgeFragment(), getResources().getString(R.string.jaltalor_baby_guide_profile_title_last_step));
        viewPager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        indicator.setViewPager(viewPager);

        // 设置选定Tab当前的fragment
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                titleView.setText(viewPager.getAdapter().getPageTitle(position));

                Fragment newFragment = adapter.getItem(position);
                // The new page is told it is shown before the old page is told it is hidden.
                if (newFragment instanceof PageSelectionAware) {
                    ((PageSelectionAware) newFragment).onPageShown();
                }
                if (currentFragment instanceof PageSelectionAware) {
                    ((PageSelectionAware) currentFragment).onPageHidden();
                }

                currentFragment = newFragment;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        };
        // Registering the listener gives no callback for the page already showing. In the manual
        // call below, currentFragment is still null, so only onPageShown runs.
        viewPager.addOnPageChangeListener(pageListener);

        // 手动设置首次加载当前fragment

        pageListener.onPageSelected(0);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_baby_guide_title);
        viewPager = (IsScrollViewPager) findViewById(R.id.viewPager);
    }

    protected void setupTitleBar() {
        commonTitleView = (CommonTitleView) findViewById(R.id.music_title_view);
        commonTitleView.setActivity(this);
        CommonTitleView.TitleConfig config = CommonTitleView.newConfig("宝贝档案");
        commonTitleView.setConfig(config);

        commonTitleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void nextPage() {
        // Stops at the last page. With three tabs the limit is 2, so a call made on page 2 does
        // nothing.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    public void goToPage(int page) {
        // Out-of-range indices, such as -1 or 3 with three tabs, are ignored rather than passed to
        // the pager.
        if (page >= 0 && page < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(page, true);
        }
    }

    public BabyProfile getBabyProfile() {
        return babyProfile;
    }

    /**
     * Both branches report RESULT_OK and close the activity. Only a non-null profile is attached
     * to the result Intent.
     */
    public void finishWithResult() {
        if (babyProfile != null) {
            Intent intent = new Intent();
            intent.putExtra("babyProfile", babyProfile);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
