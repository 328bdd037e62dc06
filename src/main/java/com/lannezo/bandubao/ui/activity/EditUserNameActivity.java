/*
 * Provides a screen for editing the baby's name stored by the account manager. initViews fills the
 * text field from the current BabyInfo and wires the back and save buttons. Save validates the
 * text, sets it on a BabyInfo and sends that object through UserApi.updateBabyInfo. A loading
 * indicator stays up until the callback reports either success or failure.
 */
package com.lannezo.bandubao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.CoreProvider;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.et_nickname)
    EditText mEtNickname;
    @Bind(R.id.bt_save)
    Button mBtSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mBack.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        // With no stored BabyInfo, the field stays empty.
        if (CoreProvider.getAccountManager().getBabyInfo() != null) {
            BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
            String babyName = babyInfo.name;
            String name = TextUtils.isEmpty(babyName) ? "" : babyName;
            mEtNickname.setText(name);
            CharSequence text = mEtNickname.getText();
            // Puts the cursor after the name. The trimmed length is never longer than the text, so
            // it is always a valid position.
            mEtNickname.setSelection(text.toString().trim().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_save:
                saveNickname();
                break;
            default:
                break;
        }
    }

    public void saveNickname() {
        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToastRes(R.string.empty_nick_name);
            return;
        }
        BabyInfo babyInfo = CoreProvider.getAccountManager().getBabyInfo();
        // When no info is stored yet, a fresh BabyInfo is sent with only its name set.
        if (babyInfo == null) {
            babyInfo = new BabyInfo();
        }

        babyInfo.name = mEtNickname.getText().toString().trim();
        // hideLoading is called on both the success path and the failure path of the callback.
        showLoading();
        UserApi.getInstance().updateBabyInfo(babyInfo, new CoreProvider.TaskCallbackWithCode() {
            public void onTaskOk(String tag, Response<?> response) {
                hideLoading();
                // On success the screen closes. On a failed response it stays open and shows the
                // response's desc text.
                if (response.isSuccess()) {
                    ToastUtil.showShortToast("昵称修改成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(response.desc);
                }
            }

            @Override
            public void taskOk(String tag, Object ret) {
                // Casts the raw result to Response and forwards it to onTaskOk.
                onTaskOk(tag, (Response) ret);
            }

            @Override
            public void taskFail(String tag, int rc, Object ret) {
                hideLoading();
                // rc == -1 shows the network error string. Any other code shows the text of ret.
                if (rc == -1) {
                    ToastUtil.showToastRes(R.string.error_net);
                } else {
                    ToastUtil.showShortToast((ret.toString()));
                }
            }
        });

    }
}
