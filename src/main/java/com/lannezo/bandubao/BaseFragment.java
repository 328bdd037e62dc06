/*
 * Base fragment that binds ButterKnife views once the view exists and keeps a reference to the
 * host activity. It also provides one reusable progress dialog that subclasses show and hide
 * around long work.
 */
package com.lannezo.bandubao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import butterknife.ButterKnife;

import com.lannezo.robot.utils.Log;

public abstract class BaseFragment extends Fragment {
    public Activity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here rather than in onAttach because getView() is only non-null after
        // onCreateView has returned.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected AlertDialog progressDialog;
    AlertDialog.Builder dialogBuilder;

    public void showProgress() {
        try {
            // The dialog is built once and reused. If it is already on screen, it is dismissed and
            // shown again, so repeated calls leave exactly one dialog visible.
            if (dialogBuilder == null || progressDialog == null) {
                dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogProgress);
                dialogBuilder.setView(R.layout.view_progress_bar);
                progressDialog = dialogBuilder.create();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        } catch (Exception e) {
            Log.e("ERR", e.getMessage());
        }
    }

    public void hideProgress() {
        // Does nothing if showProgress was never called or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
