/*
 * Shows a full-screen dialog where the user types the characters from a captcha image and hands
 * the result to a CaptchaListener. show(phone, ticket, imageUrl) stores the phone and ticket and
 * loads the image into ivCaptchaImage, so onCreate must already have bound the views. OK passes
 * the stored phone and ticket with the typed code to onSubmit, next reloads the stored URL, and
 * cancel dismisses.
 */
package com.jaltalor.platform.ui.captcha;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;

/**
 * 验证码DIALOG
 */
public class CaptchaDialog extends Dialog implements View.OnClickListener{

    private EditText bindViews;//验证码输入框
    private TextView nextImageButton;//下一张
    private TextView cancelButton;  //取消
    private TextView okButton;  //确认

    private ImageView ivCaptchaImage;//验证码图片
    private String phone;   //手机号
    /**
     * Passed back unchanged alongside the typed code in onSubmit.
     */
    private String ticket;
    private String imageUrl;    //验证码图片URL

    private CaptchaListener listener;    //监听器

    public CaptchaDialog(Context context){
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_login_check_code);
        initViews();
    }

    private void initViews(){
        bindViews = findViewById(R.id.et_check_code);
        ivCaptchaImage = findViewById(R.id.iv_img_code);
        nextImageButton = findViewById(R.id.btn_next_img);
        nextImageButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.btn_next_img){
            // Reloads the same stored URL; loadCaptchaImage skips the disk cache, so the image is
            // fetched again rather than read from disk.
            loadCaptchaImage(imageUrl);
        }else if(id==R.id.btn_cancel){
            dismiss();
        }else if(id==R.id.btn_ok){
            String code = bindViews.getText().toString();
            // An empty entry is not submitted: focus returns to the input and the listener gets a
            // prompt text instead, so setListener must be called before OK is used.
            if(TextUtils.isEmpty(code)){
                bindViews.requestFocus();
                listener.onRefreshCaptcha("请填写验证码");
                return;
            }
            listener.onSubmit(phone, code, ticket);
        }
    }

    public void show(String phone, String ticket, String imageUrl) {
        this.phone = phone;
        this.ticket = ticket;
        this.imageUrl = imageUrl;
        loadCaptchaImage(imageUrl);
    }

    public void loadCaptchaImage(String imageUrl) {
        ImageLoader.with(getContext()).load(imageUrl).diskCacheStrategy(ImageLoader.DiskCacheStrategy.NONE).into(ivCaptchaImage);
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public interface CaptchaListener {
        void onSubmit(String phone, String captcha, String ticket);
        void onRefreshCaptcha(String error);
    }

    /**
     * Empties the input and refocuses it; it does nothing when called before onCreate has bound
     * the views.
     */
    public void clearInput(String tip) {
        if (bindViews == null) {
            return;
        }
        bindViews.setText("");
        bindViews.requestFocus();
    }
}
