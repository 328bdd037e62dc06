/*
 * A Fragment base class whose onCreateView only passes through to Fragment's own, adding nothing;
 * TAG is a log tag shared by its subclasses.
 */
package com.lannezo.robot.phone.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    protected static final String TAG = "a";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

}
