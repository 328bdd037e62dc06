/*
 * Collects the baby's birthday as the last page of the profile guide and submits the whole
 * profile. It reads and writes the shared BabyProfile held by BabyGuideProfileActivity, which the
 * name and gender pages fill in as well. A date picker writes the chosen date into both the text
 * view and the profile, then updateButtons asks getNextStep which page is still incomplete. That
 * step either enables "continue", which jumps back to that page, or enables "start", which creates
 * the profile through BabyProfilePresenter. Subscriptions handed in through addSubscription are
 * kept in one CompositeSubscription and cancelled in onDestroy.
 */
package com.jaltalor.platform.ui.babyguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.helper.PageSelectionAware;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;
import com.jaltalor.platform.ui.widget.picker.listener.OnDateSelectListener;
import com.jaltalor.platform.ui.widget.picker.builder.DatePickerBuilder;
import com.jaltalor.platform.ui.widget.picker.view.DatePickerView;
import com.jaltalor.platform.subscribe.BabyProfileCallback;
import com.jaltalor.platform.subscribe.BabyProfilePresenter;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.Calendar;
import java.util.Date;

public class BabyAgeFragment extends Fragment implements View.OnClickListener, PageSelectionAware, SubscriptionEnable {

    private TextView birthdayView;
    private TextView continueView;
    private TextView startView;
    private LinearLayout finishLayout;
    /**
     * Page index of the first incomplete page, or -1 when every field is filled; set by
     * updateButtons and read by the continue click.
     */
    private int selectedStep = -1;
    private DatePickerView datePicker;

    /**
     * Created lazily on the first addSubscription, so it stays null if nothing ever subscribes.
     */
    private CompositeSubscription subscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so root layout params from the XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.jaltalor_fragment_baby_guide_age, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        birthdayView = (TextView) view.findViewById(R.id.tv_birthday);
        birthdayView.setOnClickListener(this);
        continueView = (TextView) view.findViewById(R.id.tv_continue_fill);
        continueView.setOnClickListener(this);
        startView = (TextView) view.findViewById(R.id.tv_start);
        startView.setOnClickListener(this);
        finishLayout = (LinearLayout) view.findViewById(R.id.layout_finish);

        // Fills the birthday from the profile at creation, so returning to this page after a
        // rebuild shows the saved value.
        refreshBirthday();
    }

    private void refreshBirthday() {
        // Only a non-null birthday updates the text and buttons; until then the finish layout
        // keeps whatever visibility the layout file gives it.
        if (birthdayView != null && null != getProfile().birthday) {
            birthdayView.setText(getProfile().birthday);
            updateButtons();
        }
    }

    private void updateButtons() {
        finishLayout.setVisibility(View.VISIBLE);
        // The continue and start buttons are mutually exclusive: continue is enabled only while
        // some page is incomplete, start only when none is.
        selectedStep = getNextStep();
        if (selectedStep == -1) {
            continueView.setEnabled(false);
            startView.setEnabled(true);
        } else {
            continueView.setEnabled(true);
            startView.setEnabled(false);
        }
    }

    /**
     * Checks the pages in guide order and returns the first incomplete one (0 name, 1 gender and
     * parent role, 2 birthday), so "continue" lands on the earliest gap; a gender or parent role
     * of 0 counts as unset.
     */
    private int getNextStep() {
        if (TextUtils.isEmpty(getProfile().name)) {
            return 0;
        }
        if (getProfile().gender == 0 || getProfile().parentRole == 0) {
            return 1;
        }
        if (TextUtils.isEmpty(getProfile().birthday)) {
            return 2;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_start) {
            submitBaby();
        } else if (id == R.id.tv_birthday) {
            showDatePicker();
        } else if (id == R.id.tv_continue_fill && selectedStep != -1) {
            ((BabyGuideProfileActivity) getActivity()).goToPage(selectedStep);
        }
    }

    /**
     * 创建宝宝信息
     */
    private void submitBaby() {
        // Checked again at submit time, so a click never creates a profile with missing fields
        // even if the buttons are stale.
        if (getNextStep() != -1) {
            return;
        }
        // On success the activity finishes with a result; on failure only a toast is shown and the
        // user stays on this page to retry.
        new BabyProfilePresenter(this, new BabyProfileCallback() {
            @Override
            public void onSuccess(BabyInfo2 babyInfo) {
                ((BabyGuideProfileActivity) getActivity()).finishWithResult();
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("糟糕，宝宝信息创建失败！");
            }
        }).createBabyProfile(getProfile());
    }

    private void showDatePicker() {
        // Defaults to today; it is overwritten only when the text holds a "year-month-day" value
        // with three parts.
        Calendar selectedDate = Calendar.getInstance();
        String currentBirthday = birthdayView.getText().toString();
        String[] elments = currentBirthday.split("-");
        // An empty text splits into a single empty element, so the length check keeps today's
        // date; a three-part value that is not numeric makes Integer.valueOf throw
        // NumberFormatException.
        if (elments.length == 3) {
            int year = Integer.valueOf(elments[0]);
            // Calendar months are zero-based, so "2020-3-5" sets YEAR 2020, MONTH 2 and
            // DAY_OF_MONTH 5.
            int month = Integer.valueOf(elments[1]) - 1;
            int day = Integer.valueOf(elments[2]);
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
        }

        /**
         * 系统允许 最小日期
         */
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January in Calendar, so the earliest selectable date is 1 January 1949; the
        // latest is the current moment.
        startDate.set(1949, 0, 1);
        /**
         * 系统允许 最大日期
         */
        Calendar endDate = Calendar.getInstance();

        datePicker = new DatePickerBuilder(getActivity(), new OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date, View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Written without zero padding, e.g. 5 March 2020 becomes "2020-3-5", the same
                // shape the parser above splits on "-".
                String birthday = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
                birthdayView.setText(birthday);
                getProfile().birthday = birthday;
                updateButtons();
            }
        }).setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                .setCyclic(false)
                .setLabels("年", "月", "日", "", "", "")
                .setCenterLabelOnly(false).setDate(selectedDate).setRangeDate(startDate, endDate).setDialogStyle(false)
                .build();
        // The picker is kept in a field so onPageHidden can dismiss it when the user swipes away.
        datePicker.show();
    }

    @Override
    public void onPageShown() {
        // birthdayView is null before onCreateView, so an early call skips the auto-open and only
        // the refresh below runs, which also checks for null.
        if (null != birthdayView) {
            if (TextUtils.isEmpty(birthdayView.getText().toString())) {
                showDatePicker();
            }
        }

        // Re-syncs the text and buttons with the shared profile, which other pages may have
        // changed while this one was hidden.
        refreshBirthday();
    }

    @Override
    public void onPageHidden() {
        if (null != datePicker) {
            datePicker.dismiss();
        }
    }

    private BabyProfile getProfile() {
        // Casts the host activity, so this fragment only works inside BabyGuideProfileActivity and
        // must be attached when called.
        return ((BabyGuideProfileActivity) getActivity()).getBabyProfile();
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Cancels pending profile requests before the fragment goes away, so a late callback does
        // not reach a detached fragment.
        unsubscribeAll();
        super.onDestroy();
    }

    public void unsubscribeAll() {
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
