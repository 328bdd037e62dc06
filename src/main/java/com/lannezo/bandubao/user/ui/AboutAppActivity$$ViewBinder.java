/*
 * Binds AboutAppActivity's views by resource id through ButterKnife's Finder. bind looks up each
 * required view, casts it into the matching field of the target, and attaches a click listener to
 * the back button that calls target.back. Each lookup passes a description of the field or method
 * it serves, so the error names it when the id is missing from source. unbind clears the eight
 * view fields so the activity no longer holds them, but it does not remove the click listener.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class AboutAppActivity$$ViewBinder<T extends AboutAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
    target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tv_app_version'");
    target.tv_app_version = finder.castView(view, R.id.tv_app_version, "field 'tv_app_version'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'tv_app_name'");
    target.tv_app_name = finder.castView(view, R.id.tv_app_name, "field 'tv_app_name'");
    view = finder.findRequiredView(source, R.id.tv_slogan, "field 'tv_slogan'");
    target.tv_slogan = finder.castView(view, R.id.tv_slogan, "field 'tv_slogan'");
    view = finder.findRequiredView(source, R.id.tv_website, "field 'tv_website'");
    target.tv_website = finder.castView(view, R.id.tv_website, "field 'tv_website'");
    view = finder.findRequiredView(source, R.id.tv_we_public, "field 'tv_we_public'");
    target.tv_we_public = finder.castView(view, R.id.tv_we_public, "field 'tv_we_public'");
    view = finder.findRequiredView(source, R.id.tv_copyright_or_company, "field 'tv_copyright_or_company'");
    target.tv_copyright_or_company = finder.castView(view, R.id.tv_copyright_or_company, "field 'tv_copyright_or_company'");
    view = finder.findRequiredView(source, R.id.privacy, "field 'mPrivacy'");
    target.mPrivacy = finder.castView(view, R.id.privacy, "field 'mPrivacy'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a burst of taps dispatched together calls back only once.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_middle = null;
    target.tv_app_version = null;
    target.tv_app_name = null;
    target.tv_slogan = null;
    target.tv_website = null;
    target.tv_we_public = null;
    target.tv_copyright_or_company = null;
    target.mPrivacy = null;
  }
}
