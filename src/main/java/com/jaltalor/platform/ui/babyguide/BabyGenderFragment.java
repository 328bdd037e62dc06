/*
 * Lets the user pick the baby's gender and the helping parent's role, storing both in the shared
 * BabyProfile. Two GenderSelector instances each keep one of two views selected and map index 0 or
 * 1 to profile value 1 or 2, while 0 in the profile means unset and maps to index -1. When a pick
 * completes both groups for the first time, the host activity is told to move to the next page.
 */
package com.jaltalor.platform.ui.babyguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;

public class BabyGenderFragment extends Fragment implements View.OnClickListener {

    private TextView boyView;
    private TextView girlView;
    private TextView dadView;
    private TextView mamView;

    private GenderSelector genderSelector;// 宝宝性别有“男”,“女”两种可以选择
    private GenderSelector parentSelector;// 协助成长者可以是"爸爸"或"妈妈"

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_baby_guide_gender, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        boyView = (TextView) view.findViewById(R.id.tv_gender_boy);
        boyView.setOnClickListener(this);
        girlView = (TextView) view.findViewById(R.id.tv_gender_girl);
        girlView.setOnClickListener(this);
        dadView = (TextView) view.findViewById(R.id.tv_gender_dad);
        dadView.setOnClickListener(this);
        mamView = (TextView) view.findViewById(R.id.tv_gender_mam);
        mamView.setOnClickListener(this);

        // Index order matters: index 0 stands for profile value 1 and index 1 for value 2 in both
        // groups.
        genderSelector = new GenderSelector(new View[]{boyView, girlView});
        parentSelector = new GenderSelector(new View[]{dadView, mamView});

        // Restores any saved choice, e.g. gender 2 selects girlView (index 1) and gender 0 selects
        // nothing.
        genderSelector.select(getProfile().gender == 1 ? 0 : (getProfile().gender == 2 ? 1 : -1));// 0:boy 1:girl

        parentSelector.select(getProfile().parentRole == 1 ? 0 : (getProfile().parentRole == 2 ? 1 : -1));// 0:dad 1:mam
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_gender_boy) {// 选“男”
            selectGender(true);
        } else if (id == R.id.tv_gender_girl) {// 选“女”
            selectGender(false);
        } else if (id == R.id.tv_gender_dad) {// 选“爸爸”
            selectParent(true);
        } else if (id == R.id.tv_gender_mam) {// 选“妈妈”
            selectParent(false);
        }
    }

    private BabyProfile getProfile() {
        return ((BabyGuideProfileActivity) getActivity()).getBabyProfile();
    }

    private void selectParent(boolean isBoy) {
        // Tested before this choice is stored, so nextPage fires only on the first parent pick
        // made after a gender is chosen; changing either choice later stays on this page.
        if (genderSelector.selectedIndex != -1 && parentSelector.selectedIndex == -1) {//满足完成条件,通知跳到下一步
            ((BabyGuideProfileActivity) getActivity()).nextPage();
        }
        // isBoy here means the first option, so true stores parent role 1 (dad) and false stores 2
        // (mum).
        getProfile().parentRole = isBoy ? 1 : 2;
        parentSelector.select(isBoy ? 0 : 1);
    }

    public void selectGender(boolean isBoy) {

        // Same rule as selectParent: advances only when the parent role is already chosen and this
        // is the first gender pick.
        if (parentSelector.selectedIndex != -1 && genderSelector.selectedIndex == -1) {//满足完成条件,通知跳到下一步
            ((BabyGuideProfileActivity) getActivity()).nextPage();
        }

        getProfile().gender = isBoy ? 1 : 2;
        genderSelector.select(isBoy ? 0 : 1);
    }

    /**
     * Single choice among a fixed set of views, tracked by index with -1 for none.
     */
    class GenderSelector {
        int selectedIndex = -1;
        View[] options;

        public GenderSelector(View[] options) {
            this.options = options;
        }

        /**
         * Moving from 0 to 1 clears view 0 and selects view 1; selecting the same index again
         * changes no view. Passing -1 only resets the index and leaves every view's selected state
         * as it was.
         */
        void select(int index) {
            if (index != -1 && selectedIndex != index) {// 选中了新的选项
                if (selectedIndex != -1) // 取消之前选中的选项
                    options[selectedIndex].setSelected(false);
                options[index].setSelected(true);
            }
            selectedIndex = index;
        }
    }
}
