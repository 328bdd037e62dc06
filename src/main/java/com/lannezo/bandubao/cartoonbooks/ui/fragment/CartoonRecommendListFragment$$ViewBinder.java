/*
 * Binds CartoonRecommendListFragment's view fields and click handlers to its inflated layout. bind
 * looks up each view by id through the Finder, casts it to the field's type and stores it on the
 * target. For clickable ids it also installs a DebouncingOnClickListener that forwards to one of
 * the target's handler methods. unbind later clears the same fields, so bind must run on a source
 * that contains every listed id.
 */
package com.lannezo.bandubao.cartoonbooks.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.HorizontalPickerView;

public class CartoonRecommendListFragment$$ViewBinder<T extends CartoonRecommendListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, and castView
        // fails with it when the view has another type, so a layout change shows up as an error
        // naming the field.
        target.rvBaseItemList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'"), R.id.rv_base_item_list, "field 'rvBaseItemList'");
        // The view is kept in a local so that one lookup serves both the field assignment and the
        // click listener.
        View view = (View) finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon' and method 'gotoSearch'");
        target.ivTitlebarRightIcon = (ImageView) finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
        // DebouncingOnClickListener ignores further clicks until the first one has been
        // dispatched, so a quick double tap calls gotoSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoSearch(v);
            }
        });
        target.tvTitlebarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        // The back icon and the left title-bar text follow the same pattern: bind the field, then
        // route clicks to back or goShopping.
        View view2 = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
        target.ivBack = (ImageView) finder.castView(view2, R.id.iv_titlebar_back, "field 'ivBack'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        View view3 = (View) finder.findRequiredView(source, R.id.tv_titlebar_left, "field 'left' and method 'goShopping'");
        target.left = (TextView) finder.castView(view3, R.id.tv_titlebar_left, "field 'left'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goShopping();
            }
        });
        target.supportClassify = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_support_classify, "field 'supportClassify'"), R.id.ll_support_classify, "field 'supportClassify'");
        target.mainPicker = (HorizontalPickerView) finder.castView((View) finder.findRequiredView(source, R.id.maintag_picker, "field 'mainPicker'"), R.id.maintag_picker, "field 'mainPicker'");
        target.subPicker = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.subtag_picker, "field 'subPicker'"), R.id.subtag_picker, "field 'subPicker'");
        // Tapping the age label calls showChangeCurentAge with the tapped view, which the handler
        // casts to TextView.
        View view4 = (View) finder.findRequiredView(source, R.id.tv_book_tag_age, "field 'bookTagAge' and method 'showChangeCurentAge'");
        target.bookTagAge = (TextView) finder.castView(view4, R.id.tv_book_tag_age, "field 'bookTagAge'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showChangeCurentAge(v);
            }
        });
        // titleBar is declared as a plain View, so it is assigned without castView.
        target.titleBar = (View) finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        // After the banner, the search view is bound without a field; its only binding is a click
        // listener that calls gotoSearch, the same handler as the right title-bar icon.
        target.convenientBanner = (ConvenientBanner) finder.castView((View) finder.findRequiredView(source, R.id.iv_bg, "field 'convenientBanner'"), R.id.iv_bg, "field 'convenientBanner'");
        ((View) finder.findRequiredView(source, R.id.search, "method 'gotoSearch'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoSearch(v);
            }
        });
    }

    /**
     * Only the fields are cleared here; the click listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.rvBaseItemList = null;
        target.ivTitlebarRightIcon = null;
        target.tvTitlebarTitle = null;
        target.ivBack = null;
        target.left = null;
        target.supportClassify = null;
        target.mainPicker = null;
        target.subPicker = null;
        target.bookTagAge = null;
        target.titleBar = null;
        target.convenientBanner = null;
    }
}
