/*
 * Chooser screen whose two buttons, wired by its binder, open the login or register screen and
 * then close it.
 */
package com.lannezo.bandubao.user.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;

public class UserLoginRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

    }

    @OnClick(R.id.bt_login)
    public void toLogin(){
        startActivity(new Intent(this, UserLoginActivity.class));
        // Finishing here means pressing back on the next screen does not return to this chooser.
        finish();
    }

    @OnClick(R.id.bt_register)
    public void toRegister(){
        startActivity(new Intent(this, UserRegisterActivity.class));
        finish();
    }
}
