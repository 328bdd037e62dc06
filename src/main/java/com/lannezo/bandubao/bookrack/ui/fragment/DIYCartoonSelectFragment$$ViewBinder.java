/*
 * Wires the five view fields of DIYCartoonSelectFragment to views found by resource id in the
 * inflated layout, and nulls them again on unbind. bind must run before any of those fields is
 * used, and findRequiredView fails when an id is absent.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.TagsContainerLayout;

public class DIYCartoonSelectFragment$$ViewBinder<T extends DIYCartoonSelectFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this, view) in onCreateView; castView converts each found
   * view to its field's type, and the quoted text names the field in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.cartoonCover = finder.castView((View)finder.findRequiredView(source, R.id.iv_cartoon_cover, "field 'cartoonCover'"), R.id.iv_cartoon_cover, "field 'cartoonCover'");
    target.tagsView = finder.castView((View)finder.findRequiredView(source, R.id.rl_tags, "field 'tagsView'"), R.id.rl_tags, "field 'tagsView'");
    target.cartoonTitle = finder.castView((View)finder.findRequiredView(source, R.id.edit_title, "field 'cartoonTitle'"), R.id.edit_title, "field 'cartoonTitle'");
    target.cartoonAuthor = finder.castView((View)finder.findRequiredView(source, R.id.edit_author, "field 'cartoonAuthor'"), R.id.edit_author, "field 'cartoonAuthor'");
    target.cartoonDesc = finder.castView((View)finder.findRequiredView(source, R.id.edit_desc, "field 'cartoonDesc'"), R.id.edit_desc, "field 'cartoonDesc'");
  }

  /**
   * Leaves the fragment holding no references to views.
   */
  @Override public void unbind(T target) {
    target.cartoonCover = null;
    target.tagsView = null;
    target.cartoonTitle = null;
    target.cartoonAuthor = null;
    target.cartoonDesc = null;
  }
}
