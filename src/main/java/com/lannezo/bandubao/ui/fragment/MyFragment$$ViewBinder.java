/*
 * Binds the thirteen view fields of MyFragment from the source view by resource id, and unbind
 * nulls the same thirteen fields. Each lookup uses findRequiredView, so a missing id fails with
 * the quoted field description instead of leaving a field null.
 */
package com.lannezo.bandubao.ui.fragment;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class MyFragment$$ViewBinder<T extends com.lannezo.bandubao.ui.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view, "field 'mView'");
        // mView is declared as a plain View, so it is stored directly without the castView step
        // the other fields use.
        target.mView = view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        // castView checks the found view against the field's declared type, so a layout that
        // changes, for example, title to a non-TextView fails here at bind time rather than at
        // first use.
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.readbook_setting, "field 'mReadbookSetting'");
        target.mReadbookSetting = finder.castView(view, R.id.readbook_setting, "field 'mReadbookSetting'");
        view = finder.findRequiredView(source, R.id.system_setting, "field 'mSystemSetting'");
        target.mSystemSetting = finder.castView(view, R.id.system_setting, "field 'mSystemSetting'");
        view = finder.findRequiredView(source, R.id.system_message, "field 'mSystemMessage'");
        target.mSystemMessage = finder.castView(view, R.id.system_message, "field 'mSystemMessage'");
        view = finder.findRequiredView(source, R.id.fragmentlayout, "field 'mFragmentlayout'");
        target.mFragmentlayout = finder.castView(view, R.id.fragmentlayout, "field 'mFragmentlayout'");
        view = finder.findRequiredView(source, R.id.year, "field 'mYear'");
        target.mYear = finder.castView(view, R.id.year, "field 'mYear'");
        view = finder.findRequiredView(source, R.id.month, "field 'mMonth'");
        target.mMonth = finder.castView(view, R.id.month, "field 'mMonth'");
        view = finder.findRequiredView(source, R.id.vipSchool, "field 'mVipSchool'");
        target.mVipSchool = finder.castView(view, R.id.vipSchool, "field 'mVipSchool'");
        view = finder.findRequiredView(source, R.id.lately_learn, "field 'mLatelyLearn'");
        target.mLatelyLearn = finder.castView(view, R.id.lately_learn, "field 'mLatelyLearn'");
        view = finder.findRequiredView(source, R.id.contact_service, "field 'mContactService'");
        target.mContactService = finder.castView(view, R.id.contact_service, "field 'mContactService'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field lets the fragment drop references to views that are destroyed with
        // its view hierarchy; MyFragment calls this through ButterKnife.unbind in onDestroyView.
        target.mView = null;
        target.mTitle = null;
        target.mImage = null;
        target.mName = null;
        target.mReadbookSetting = null;
        target.mSystemSetting = null;
        target.mSystemMessage = null;
        target.mFragmentlayout = null;
        target.mYear = null;
        target.mMonth = null;
        target.mVipSchool = null;
        target.mLatelyLearn = null;
        target.mContactService = null;
    }
}
