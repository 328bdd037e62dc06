/*
 * Shows a channel page's banner images in a ViewPager. Each bind installs a new PagerAdapter built
 * over the given entity. Page changes go to a choice listener, and a tap on a page reports that
 * banner's CardInfo. The source sort is only stored and returned, for MutableSortable.
 */
package com.jaltalor.platform.dynpage.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.Choices;
import com.jaltalor.platform.ui.item.BannerEntity;
import com.jaltalor.platform.ui.item.MutableSortable;

/**
 * The banner of a channel page: one page per banner image; a tap opens the banner's card.
 */
public class BannerItemView extends BaseDynamicItemView implements MutableSortable, Bindable<BannerEntity> {

    private ViewPager viewPager;
    /**
     * 0 until setSourceSort is called.
     */
    private int sourceSort;
    /**
     * May be null; page changes are then not reported.
     */
    private Choices.ChoiceListener choiceListener;

    public BannerItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_ui_item_banner;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initListeners() {
        // Added once in initListeners and kept across binds, since the adapter changes but the
        // ViewPager does not.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (choiceListener != null) choiceListener.onChoiceChanged(position);
            }
        });
    }

    public void setBannerBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Only the listener is kept; the position argument is not used.
     */
    public void bindChoiceListener(Choices.ChoiceListener listener, int position) {
        this.choiceListener = listener;
    }

    @Override
    public void bind(int position, final BannerEntity entity) {
        // A new adapter on every bind, so the pages always show the latest entity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from bannerItems while images come from bannerPaths, so
                // bannerPaths needs at least as many entries.
                return entity.bannerItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page's ImageView is itself the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int index) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image for a page is taken from bannerPaths at the same index as its banner
                // item.
                loadImage(image, entity.bannerPaths.get(index), 0, 8, 0, 0, R.mipmap.jaltalor_loading_img_2_to_1);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each page reports its own banner item.
                        notifyItemClick(v, entity.bannerItems.get(index).getInfo());
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Undoes the addView in instantiateItem when the pager drops a page.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void setSourceSort(int order) {
        sourceSort = order;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }
}
