/*
 * ButterKnife binder that finds five views in the inflated layout and assigns them to the
 * activity's package-visible fields, failing if any id is absent; the tv_att_1 view lands in the
 * qrdesc field. unbind clears the same five references so the activity holds no views after
 * teardown.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class QRInvitationActivity$$ViewBinder<T extends com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_att_1, "field 'qrdesc'");
    target.qrdesc = finder.castView(view, R.id.tv_att_1, "field 'qrdesc'");
    view = finder.findRequiredView(source, R.id.tv_att_2, "field 'tv_att_2'");
    target.tv_att_2 = finder.castView(view, R.id.tv_att_2, "field 'tv_att_2'");
    view = finder.findRequiredView(source, R.id.skip, "field 'skip'");
    target.skip = finder.castView(view, R.id.skip, "field 'skip'");
    view = finder.findRequiredView(source, R.id.picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.inviation_layout, "field 'inviation_layout'");
    target.inviation_layout = finder.castView(view, R.id.inviation_layout, "field 'inviation_layout'");
  }

  /**
   * Must null exactly the fields bind sets; a field added to bind but not here would keep its view
   * referenced.
   */
  @Override public void unbind(T target) {
    target.qrdesc = null;
    target.tv_att_2 = null;
    target.skip = null;
    target.picture = null;
    target.inviation_layout = null;
  }
}
