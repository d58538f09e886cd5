/*
 * Guides the user through changing the account phone number in steps. First a code is sent to the
 * current number, which is then checked when its code field loses focus. Next a code is sent to
 * the new number, and the submit button checks that code. A successful check then sends the old
 * and new numbers as the change itself. Each background task reports back through one of the
 * public result handlers. The handlers move the flow on by turning the input fields on or off and
 * by showing tips.
 */
package com.eldevan.ebz.ui.usersettings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task2.SendOldMobileCodeTask;
import com.eldevan.ebz.task2.VerifyOldMobileCodeTask;
import com.eldevan.ebz.task2.SendNewMobileCodeTask;
import com.eldevan.ebz.task2.VerifyNewMobileCodeTask;
import com.eldevan.ebz.task2.SubmitMobileChangeTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 * 修改手机号
 */
public class UserMobileAmendActivity extends BaseActivity {

	/**原手机号**/
	private EditText txtmobileNo;
	/**原手机验证码**/
	private EditText edit_mobileCode;
	/**新手机号**/
	private EditText txtnewmobileNo;
	/**新手机验证码**/
	private EditText edit_newmobileCode;
	/**发送验证码**/
	private Button btnmobileCode;
	
	private Button btnnewmobileCode;
	/**提交**/
	private Button butmobileok;
	
	/**保存手机号**/
	private String mobileNO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_usermobileamend_list);
		super.onCreate(savedInstanceState);
		// The session number is read before initViews, because initViews copies it into the
		// old-number field.
		mobileNO = AppSession.getInstance().getMobileNo();
		initViews();
		bindClickListeners();
		bindFocusListener();
	}
	private void initViews() {
		btnmobileCode = (Button) findViewById(R.id.btnmobilecode);
		btnnewmobileCode = (Button) findViewById(R.id.btnnewmobilecode);
		butmobileok = (Button) findViewById(R.id.butmobileok);
		txtmobileNo = (EditText) findViewById(R.id.txtmobileNo);
		// The old number only comes from the session and cannot be typed, so the first code always
		// goes to the stored number.
		txtmobileNo.setEnabled(false);
		edit_mobileCode = (EditText) findViewById(R.id.edit_mobileCode);
		edit_newmobileCode = (EditText) findViewById(R.id.edit_newmobileCode);
		txtnewmobileNo = (EditText) findViewById(R.id.txtnewmobileNo);
		// With a null or empty session number the field stays blank, and the send button below
		// then only shows a tip.
		if (null != mobileNO && mobileNO.length() > 0){
			txtmobileNo.setText(mobileNO);
		}
	}

	/** 绑定监听事件 **/
	private void bindClickListeners() {
		btnmobileCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtmobileNo.getText().toString().length() > 0) {
					new SendOldMobileCodeTask(UserMobileAmendActivity.this).execute(txtmobileNo.getText().toString());
				} else {
					Toaster.showTip(UserMobileAmendActivity.this, "请填写原手机号验证码", TipType.WRONG);
				}
			}
		});
		btnnewmobileCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Reads the new number from the field each time, so an edited number is what gets
				// the code.
				if (txtnewmobileNo.getText().toString().length() > 0) {
					new SendNewMobileCodeTask(UserMobileAmendActivity.this).execute(txtnewmobileNo.getText().toString());
				} else {
					Toaster.showTip(UserMobileAmendActivity.this, "请填写新手机号", TipType.WRONG);
				}
			}
		});
		
		// 提交手机短信验证码
		butmobileok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交修改手机号
				if(edit_newmobileCode.getText().toString().length()>0){
					// This button does not submit right away. It first sends the new code for
					// checking, and onVerifyNewCodeResult starts the actual submit only when that
					// check succeeds.
					new VerifyNewMobileCodeTask(UserMobileAmendActivity.this).execute(edit_newmobileCode.getText().toString());
				} else {
					Toaster.showTip(UserMobileAmendActivity.this, "请填写新手机号验证码", TipType.WRONG);
				}
			}
		});
	}
	//原手机验证码 焦点事件
	private void bindFocusListener(){
		edit_mobileCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when focus leaves the field, not while typing. Each time
				// focus leaves with text present, the code is checked again.
				if(!hasFocus){
					if(edit_mobileCode.getText().toString().length() > 0){
						//校验原手机验证码
						new VerifyOldMobileCodeTask(UserMobileAmendActivity.this).execute(edit_mobileCode.getText().toString());
					}else{
						Toaster.showTip(UserMobileAmendActivity.this, "请填写原手机号验证码", TipType.WRONG);
					}
				}
			}
		});
	}
	
	/**
	 * 发送原手机号验证码后处理
	 * @param result
	 */
	public void onSendOldCodeResult(ResponseResult result) {
		if (result.isSuccess()) {
			//修改手机验证码发送成功
			Toaster.showTip(this, "验证码已成功发送到您的手机", TipType.RIGHT);
			edit_mobileCode.setEnabled(true);
			// The new-number field is only turned on once the first code has been sent.
			txtnewmobileNo.setEnabled(true);
		}else{
			Toaster.showTip(UserMobileAmendActivity.this, result.getMessage(), TipType.WRONG);
		}
	}
	/**
	 * 原手机验证码校验后处理
	 * @param result
	 */
	public void onVerifyOldCodeResult(ResponseResult result){
		if(result.isSuccess()){
			Toaster.showTip(this, "验证码校验成功", TipType.RIGHT);
			// Turning the field off after success stops it taking focus again, so the accepted
			// code is not checked a second time.
			edit_mobileCode.setEnabled(false);
		}else{
			Toaster.showTip(UserMobileAmendActivity.this, result.getMessage(), TipType.WRONG);
		}
	}
	/**
	 * 发送新手机号验证码后处理
	 * @param result
	 */
	public void onSendNewCodeResult(ResponseResult result) {
		if (result.isSuccess()) {
			Toaster.showTip(this, "新手机验证码已成功发送到您的手机上", TipType.RIGHT);
			// The new number is locked once its code is sent. This way the number submitted later
			// is the same one that received the code.
			txtnewmobileNo.setEnabled(false);
			edit_newmobileCode.setEnabled(true);
		} else {
			Toaster.showTip(UserMobileAmendActivity.this, result.getMessage(), TipType.WRONG);
		}
	}
	/**
	 * 校验新手机验证码后处理
	 * @param result
	 */
	public void onVerifyNewCodeResult(ResponseResult result){
		if(result.isSuccess()){
			butmobileok.setEnabled(true);
			// The numbers sent are read from the two fields, so the old one is the session value
			// and the new one is the locked value.
			new SubmitMobileChangeTask(UserMobileAmendActivity.this).execute(txtmobileNo.getText().toString(),txtnewmobileNo.getText().toString());
		}else{
			Toaster.showTip(UserMobileAmendActivity.this, result.getMessage(), TipType.WRONG);
		}
	}
	/**
	 * 修改手机号后处理
	 * @param result
	 */
	public void onSubmitResult(ResponseResult result) {
		if (result.isSuccess()) {
			Toaster.showTip(this, "手机号修改成功", TipType.RIGHT);
			// Sends a close broadcast naming this activity class to end the screen after a
			// successful change.
			IntentHelper.sendCloseActivityBroadcast(this, UserMobileAmendActivity.class);
		}else{
			Toaster.showTip(UserMobileAmendActivity.this, result.getMessage(), TipType.WRONG);
		}
	}
}
