/*
 * In onCreate, after the base activity's setup, builds the holder from getLayoutId() and makes the
 * holder's root the content view. bindingView stays null until then, so subclasses may use it only
 * after calling super.onCreate.
 */
package com.jaltalor.platform.ui.base;

import android.os.Bundle;

import com.jaltalor.platform.holder.ViewHolder;
import com.jaltalor.platform.holder.ViewHolderFactory;
import com.jaltalor.platform.ui.base.activity.BaseActivity;

/**
 * An activity whose content is the holder made from getLayoutId().
 */
public abstract class BaseBindingActivity<SV extends ViewHolder> extends BaseActivity {
    protected SV bindingView;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindingView = ViewHolderFactory.createHolder(getLayoutInflater(), getLayoutId(), this, false);
        setContentView(bindingView.getView());
    }
}
