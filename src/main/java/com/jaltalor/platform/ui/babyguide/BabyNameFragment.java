/*
 * Edits the baby's name on the first page of the profile guide and keeps it in the shared
 * BabyProfile. Every keystroke copies the raw text into the profile, while GO or DONE on the
 * keyboard saves the trimmed name and advances when it is not blank. Soft keyboard handling
 * follows page visibility: onPageShown can arrive before the view exists, so pendingFocus defers
 * showing the keyboard until onCreateView.
 */
package com.jaltalor.platform.ui.babyguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.helper.PageSelectionAware;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;

public class BabyNameFragment extends Fragment implements PageSelectionAware {

    private EditText nameEdit;
    /**
     * Set when the page is shown before onCreateView has run; cleared once the keyboard has been
     * shown.
     */
    private boolean pendingFocus = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_baby_guide_name, null);
        nameEdit = (EditText) view.findViewById(R.id.tv_baby_name);
        nameEdit.requestFocus();
        // Set before the text watcher is added, so restoring the saved name does not echo back
        // into the profile.
        nameEdit.setText(getProfile().name);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    String name = v.getText().toString().trim();
                    // A blank or whitespace-only name keeps the focus on the field and does not
                    // advance; the action still counts as handled.
                    if (TextUtils.isEmpty(name)) {
                        v.requestFocus();
                    } else {
                        getProfile().name = name;

                        ((BabyGuideProfileActivity) getActivity()).nextPage();

                        DensityUtils.hideSoftInput(nameEdit);
                    }
                    return true;
                }
                // Other actions are left to the default handling.
                return false;
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Stores the untrimmed text, so the profile can hold spaces until the editor
                // action saves the trimmed name.
                getProfile().name = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (pendingFocus) {
            DensityUtils.showSoftInput(nameEdit);
            pendingFocus = false;
        }
        return view;
    }

    private BabyProfile getProfile() {
        return ((BabyGuideProfileActivity) getActivity()).getBabyProfile();
    }

    @Override
    public void onPageShown() {
        if (null != nameEdit) {
            // The keyboard opens only when no name is entered yet, so revisiting a filled page
            // leaves it closed.
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                DensityUtils.showSoftInput(nameEdit);
                pendingFocus = false;
            }
        } else {
            pendingFocus = true;
        }
    }

    @Override
    public void onPageHidden() {
        if (null != nameEdit) {
            DensityUtils.hideSoftInput(nameEdit);
        }
    }
}
