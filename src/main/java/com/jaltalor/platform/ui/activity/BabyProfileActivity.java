/*
 * Edits the cached baby info in a form built in code, then saves it through BabyProfilePresenter.
 * On success it broadcasts the saved info and closes the page; on failure it shows a toast and
 * leaves the form open for another try. Every subscription handed to addSubscription is ended in
 * onDestroy.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.subscribe.BabyProfileCallback;
import com.jaltalor.platform.subscribe.BabyProfilePresenter;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * The baby's profile (the avatar's page in the special industry): name and birthday, saved to the
 * server; the pages hear of it through event 4 and the caller gets RESULT_OK.
 */
public class BabyProfileActivity extends BaseActivity implements SubscriptionEnable {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BabyInfo2 babyInfo = UserCache.getInstance().getBabyInfo();
        // Without cached info there is nothing to edit, so the page closes at once. onDestroy
        // still runs and ends an empty set of subscriptions.
        if (babyInfo == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonTitleView titleView = new CommonTitleView(this);
        titleView.applyConfig(CommonTitleView.createConfig("宝贝档案"));
        titleView.setActivity(this);
        root.addView(titleView);
        final EditText nameEdit = new EditText(this);
        // With ids set, Android saves and restores the typed text when the activity is recreated.
        nameEdit.setId(R.id.tv_baby_name);
        nameEdit.setText(babyInfo.getBabyName());
        root.addView(nameEdit);
        final EditText birthdayEdit = new EditText(this);
        birthdayEdit.setId(R.id.tv_birthday);
        // The date input type only chooses the keyboard. The text is neither parsed nor validated
        // before it is saved.
        birthdayEdit.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        birthdayEdit.setText(babyInfo.getBabyBirth());
        root.addView(birthdayEdit);
        Button saveButton = new Button(this);
        saveButton.setId(R.id.btn_ok);
        saveButton.setText(R.string.jaltalor_ui_text_btn_ok);
        root.addView(saveButton);
        setContentView(root);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed and written into the babyInfo object before the request
                // is made, so they stay on that object even when saving fails.
                babyInfo.setBabyName(nameEdit.getText().toString().trim());
                babyInfo.setBabyBirth(birthdayEdit.getText().toString().trim());
                new BabyProfilePresenter(BabyProfileActivity.this, new BabyProfileCallback() {
                    @Override
                    public void onSuccess(BabyInfo2 info) {
                        // Posts the info returned by the presenter on channel 4 with code 0, then
                        // reports RESULT_OK to the caller before closing.
                        SdkEventBus.getInstance().post(4, new RxEvent(0, info));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // The form stays open with the edited text, so the user can press save
                        // again.
                        ToastUtils.showToast("宝宝信息保存失败");
                    }
                }).updateBabyProfile(babyInfo, false);
            }
        });
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Collects the subscriptions so that all of them can be ended together when the page is
        // destroyed.
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends every subscription that was added, so work tied to this page stops once it is gone.
        subscriptions.unsubscribe();
    }
}
