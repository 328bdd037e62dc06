/*
 * Collects a feedback text of up to 200 characters and one of two types chosen with radio buttons,
 * then sends them through CoreProvider's content manager. The click handlers keep the two buttons
 * exclusive. submit checks that a type is chosen and the text is not blank before showing loading
 * and calling productFeedback. The callback closes the screen on success or shows a toast on
 * failure.
 */
package com.lannezo.bandubao.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;

public class FeedBackActivity extends BaseActivity {

	@Bind(R.id.tv_middle)
	TextView tv_middle;
	@Bind(R.id.et_feedback)
	EditText et_feedback;
	@Bind(R.id.tv_text_count)
	TextView tv_text_count;
	@Bind(R.id.rb_feedback)
	RadioButton rb_feedback;
	@Bind(R.id.rb_lack_book)
	RadioButton rb_lack_book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setupFeedbackInput();
	}

	private void setupFeedbackInput() {
		tv_middle.setText(R.string.feedback);
		et_feedback.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Longer text is cut to its first 200 characters and the cursor is moved to the
				// end. setText runs this watcher again, but the length is then 200, so it stops;
				// pasting 250 characters keeps characters 0 to 199.
				if(s.length()>200){
					ToastUtil.showToastRes(R.string.error_feedback_max);
					et_feedback.setText(s.toString().substring(0,200));
					et_feedback.setSelection(et_feedback.length());
				}
			}
		});

	}


	/**
	 * Each handler checks its own button and unchecks the other, which keeps the pair exclusive.
	 */
	@OnClick(R.id.rb_feedback)
	public void clickFeedBack(){
		rb_feedback.setChecked(true);
		rb_lack_book.setChecked(false);
	}

	@OnClick(R.id.rb_lack_book)
	public void clickLackBook(){
		rb_feedback.setChecked(false);
		rb_lack_book.setChecked(true);
	}


	@OnClick(R.id.iv_left)
	public void back(){
		finish();
	}

	@OnClick(R.id.bt_submit)
	public void submit(){
		if(rb_feedback.isChecked()||rb_lack_book.isChecked()){
			// The type sent is the trimmed label of the checked button, so changing that label
			// changes the value sent.
			String type = rb_feedback.isChecked()?rb_feedback.getText().toString().trim():rb_lack_book.getText().toString().trim();
			if(TextUtils.isEmpty(et_feedback.getText().toString().trim())){
				ToastUtil.showToastRes(R.string.empty_feedback);
			}else{
				showLoading();
				CoreProvider.getContentManager().productFeedback(type, et_feedback.getText().toString().trim(), new CoreProvider.TaskCallbackWithCode() {
					@Override
					public void taskOk(String msg, Object obj) {
						handleResponse(msg, (Response) obj);
					}

					public void handleResponse(String msg, Response<?> obj) {
						dismissLoading();
						finish();
						ToastUtil.showToastRes(R.string.success_feedback);
					}

					@Override
					public void taskFail(String msg, int code, Object obj) {
						dismissLoading();
						// Code -1 shows the network error text; any other code shows obj's string,
						// which requires obj to be non-null there.
						if(code == -1){
							ToastUtil.showToastRes(R.string.error_net);
						}else{
							ToastUtil.showShortToast(obj.toString());
						}
					}
				});
			}
		}else{
			ToastUtil.showToastRes(R.string.empty_feedback_type);
		}
	}



}
