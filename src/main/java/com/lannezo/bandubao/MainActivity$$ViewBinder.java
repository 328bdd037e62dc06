/*
 * Binds MainActivity's four annotated view fields to views found by id in the given source, and
 * clears them again on unbind. For each field, bind first looks the view up as required, then
 * casts it to the field's type. The string passed with each call names the field for error
 * messages.
 */
package com.lannezo.bandubao;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_nav_open, "field 'iv_nav_open'");
    target.iv_nav_open = finder.castView(view, R.id.iv_nav_open, "field 'iv_nav_open'");
    view = finder.findRequiredView(source, R.id.iv_app_tools, "field 'iv_app_tools'");
    target.iv_app_tools = finder.castView(view, R.id.iv_app_tools, "field 'iv_app_tools'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
  }

  /**
   * Nulls the same four fields that bind set, so the activity no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.iv_nav_open = null;
    target.iv_app_tools = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
