/*
 * Unbinds a policy once the user proves ownership, either with an SMS code sent to a mobile number
 * or with a service password. The policy number, policy code, branch and stored mobile arrive as
 * intent extras. The stored number is shown masked, and if it is missing a dialog closes the
 * screen. The code button checks the number and runs ForceRemovePolicyTask. The confirm button
 * checks the field of the visible mode, then runs RemovePolicyTask, and on success notifies open
 * policy screens through their static handlers and finishes. Each field types on a SafeKeyboard
 * that is rebuilt on every touch, and the shared flag lets Back hide that keyboard before closing.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.task.ForceRemovePolicyTask;
import com.eldevan.ebz.policy.task.RemovePolicyTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.PolicyActivity;

public class TestCodeRemoveActivity extends BaseActivity{
	private SafeKeyboard safeKeyboard;
	/**
	 * True after a field touch has shown a SafeKeyboard. Tab switches, a passing confirm and Back
	 * clear it, and onKeyDown reads it to choose between hiding the keyboard and finishing.
	 */
	private boolean flag;
	private Context context;
	private Activity activity;
	private Button btnCode;
	private TextView mobileCode_txt;//手机验证码
	private TextView serveCode_txt;//服务密码
	private EditText trendsCode_text;//输入验证码
	private EditText mobile_text;//输入手机号码
	private EditText serveCode_text;//输入服务密码
	private LinearLayout mobileCodeBox;//手机验证码
	private LinearLayout serveCodeBox;//服务密码div
	private CountdownButton timerButton;
	/**
	 * After mobileCheckForm passes, holds the number passed to ForceRemovePolicyTask, which is the
	 * stored mobile whenever the field still showed masked text.
	 */
	private String mobile_t = "";//手机号码
	/**
	 * Both credentials go to RemovePolicyTask, and switching tabs blanks the value of the other
	 * mode, so a value typed earlier in the other mode is not sent along.
	 */
	private String trendsCode_t;//输入验证码
	private String serveCode_t = "";//服务密码
	
	private String polNo;
    private String polCode;
    private String branchNo;
    private String mobile;
	
	String loanAmnt;
  	String loanDur;
  	String loanInterest;
  	String loanIntAmnt;
  	String rtnDate;
  	private View include_keyboard_verify_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
		this.context = this;
		this.activity = this;
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.setup(false,true,false,0);
		
		
        // Any extra may be null; showMobile handles a missing mobile by offering only a dialog
        // that closes the screen.
        Intent intent = this.getIntent();
        polNo = intent.getStringExtra("polNo");
        polCode = intent.getStringExtra("polCode");
        branchNo = intent.getStringExtra("branchNo");
        mobile = intent.getStringExtra("mobile");
		
		// Must run before onClicklistener and showMobile, which dereference the views it looks up.
		this.initComponent();
		this.onClicklistener();
		showMobile();
	}
	/**
	 * 验证表单数据
	 * @return boolean
	 */
	private boolean codeCheckForm(){
		boolean premiumCheck = false;
		String strError = null;
		// Only the field of the visible mode is read and checked; the other
		// value keeps whatever the tab listeners left in it.
		if(mobileCodeBox.getVisibility() == View.VISIBLE){
			// The entered text is cached in the field that onClicklistener later passes to
			// RemovePolicyTask.
			trendsCode_t = trendsCode_text.getText().toString();
			if(TextUtils.isEmpty(trendsCode_t)){
				strError = "请填写短信动态密码";
				Toaster.showTip(this, strError, TipType.WRONG);
			}else{
				premiumCheck = true;
			}
		}else{
			serveCode_t = serveCode_text.getText().toString();
			if(TextUtils.isEmpty(serveCode_t)){
				strError = "请您填写服务密码";
				Toaster.showTip(this, strError, TipType.WRONG);
			}else{
				premiumCheck = true;
			}
		}
		return premiumCheck;
	}
	/**
	 * 初始化控件
	 */
	private void initComponent(){
		mobileCode_txt = (TextView)findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView)findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText)findViewById(R.id.trendsCode_text);
		mobile_text = (EditText)findViewById(R.id.mobile_text);
		serveCode_text = (EditText)findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout)findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout)findViewById(R.id.serveBox);
		btnCode = (Button)findViewById(R.id.mobileCode_btn);
		// The countdown wraps the code button; onRemoveCodeResponse starts it and cancels it again
		// on failure.
		timerButton = new CountdownButton(btnCode);
	}
	/**
	 * 验证输入手机号码是否正确
	 * @return boolean
	 */
	private boolean mobileCheckForm(){
		boolean mobileCheck = false;
		String strError = null;
		mobile_t = mobile_text.getText().toString();
		if(TextUtils.isEmpty(mobile_t)){
			strError = "请您填写手机号码";
			Toaster.showTip(this, strError, TipType.WRONG);
		}else {
			// A '*' means the field still shows the masked stored number, so the real stored
			// mobile replaces it. For example, masked text such as "138****1234" is swapped for
			// the full number before validation. Typed text without '*' is validated as entered.
			if(mobile_t.contains("*")&&!TextUtils.isEmpty(mobile)){
				mobile_t = mobile;
			}
			if(!PhoneValidator.isValid(mobile_t)){
				strError = "请您填写正确的手机号码";
				Toaster.showTip(this, strError, TipType.WRONG);
			}else{
				mobileCheck = true;
			}
		}
		return mobileCheck;
	}
	/**
	 * 按钮触发操作事件
	 */
	private void onClicklistener(){
		mobileCode_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				safeKeyboard.hide();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(v.VISIBLE);
				serveCodeBox.setVisibility(v.GONE);
				// Leaving password mode empties the cached password, while codeCheckForm later
				// reads only the SMS field.
				serveCode_t = "";
			}
		});
		
		serveCode_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				safeKeyboard.hide();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(v.GONE);
				serveCodeBox.setVisibility(v.VISIBLE);
				// Leaving SMS mode empties the cached code in the same way.
				trendsCode_t = "";
			}
		});
		
		btnCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mobileCheckForm()){
			    	 // Runs only after mobileCheckForm, so mobile_t has already been checked and,
			    	 // when needed, unmasked.
			    	 new ForceRemovePolicyTask(TestCodeRemoveActivity.this).execute(mobile_t);
			     }
			}
		});
		
		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(codeCheckForm()){
					safeKeyboard.hide();
					flag = false;
					new RemovePolicyTask(TestCodeRemoveActivity.this,new RemovePolicyTask.RemovePolicyCallback() {
						@Override
						public void result(ResponseResult result) {
							// A null result is reported as a network error and the screen stays
							// open for a retry.
							if (result == null) {
								Toaster.showTip(TestCodeRemoveActivity.this,R.string.pub_network_error,TipType.WRONG);
							} else {
								if (result.isSuccess()&&result!=null) {
									Toaster.showTip(TestCodeRemoveActivity.this,"您解除保单成功",TipType.RIGHT);
									// Refreshes the open policy screens through their static handlers
									// before this screen closes. The removed policy number is sent
									// back both as the result and to the binding screen.
									if (PolicyActivity.handler != null) {
										PolicyActivity.handler.sendEmptyMessage(0);
									}
									if (PolicyListFragment.messageHandler != null) {
										PolicyListFragment.messageHandler.sendEmptyMessage(0);
									}
									Intent intent = new Intent();
									// The policy number is taken from the response extras rather
									// than from the intent extra.
									String polno = (String) result.getExtra("polNo");
									intent.putExtra("polNo", polno);//要传递的值
						    		// The caller receives result code 0 with the removed policy
						    		// number under "polNo".
						    		setResult(0,intent);
						    		Message message = new Message();
						    		// The binding screen's handler receives the removed policy
						    		// number as the message object.
						    		message.obj = polno;
						    		if (PolicyTabBindingActivity.bindingHandler != null) {
						    			PolicyTabBindingActivity.bindingHandler.sendMessage(message);
						    		}
									TestCodeRemoveActivity.this.finish();
								} else {
									// On failure the server's error text is shown and the screen
									// stays open.
									Toaster.showTip(TestCodeRemoveActivity.this,result.getErrorMessage(),TipType.WRONG);
								}
							}
						}
					}).execute(polNo,trendsCode_t,serveCode_t,branchNo,polCode);
				 }
			}
		});
		serveCode_text.setTextIsSelectable(true);
        serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// The password field gets its own SafeKeyboard; the touch is handled only on ACTION_UP, so
		// a tap creates one keyboard rather than one per event.
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The keyboard is rebuilt on each touch so that it binds to this field,
					// replacing whatever keyboard another field created.
					safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
					safeKeyboard.setup(false,true,false,0);
                    // The input type is saved before show() and restored afterwards, so it ends
                    // the same as before the keyboard opened.
                    int inputType = TestCodeRemoveActivity.this.serveCode_text.getInputType();
                    safeKeyboard.show();
                    flag = true;
                    TestCodeRemoveActivity.this.serveCode_text.setInputType(inputType);
                    // Only the password field marks the keyboard as shown here; the other two
                    // fields leave that flag untouched.
                    safeKeyboard.shown = true;
				}
				// Returning false lets the EditText still handle the touch itself, for example
				// placing the cursor.
				return false;
			}
		});
		
		mobile_text.setTextIsSelectable(true);
        mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, mobile_text);
					// Same scheme as the password field, with a different last setup argument.
					safeKeyboard.setup(false,true,false,1);
                    int inputType = TestCodeRemoveActivity.this.mobile_text.getInputType();
                    safeKeyboard.show();
                    flag = true;
                    TestCodeRemoveActivity.this.mobile_text.setInputType(inputType);
				}
				return false;
			}
		});
		
		trendsCode_text.setTextIsSelectable(true);
        trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context, trendsCode_text);
					safeKeyboard.setup(false,true,false,1);
                    int inputType = TestCodeRemoveActivity.this.trendsCode_text.getInputType();
                    safeKeyboard.show();
                    flag = true;
                    TestCodeRemoveActivity.this.trendsCode_text.setInputType(inputType);
				}
				return false;
			}
		});
	}

    private void showMobile() {
        // The stored number is displayed only in masked form; mobileCheckForm restores it when the
        // user submits it unchanged.
        if(!TextUtils.isEmpty(mobile)){
        	String maskedMobile = MaskUtil.maskPhone(mobile);
        	mobile_text.setText(maskedMobile);
        }else{
        	// Without a stored mobile the policy cannot be handled here, so the dialog's only
        	// button closes the screen.
        	DialogHelper.showSingleButtonDialog(this, "保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	TestCodeRemoveActivity.this.finish();
                }
            });
        }
        
    }
    
    /**
     * 	返回键：安全键盘弹出时先收起键盘，否则关闭页面
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flags = false;
        // Back is handled in two steps: a visible safe keyboard is hidden first, and only the next
        // Back finishes. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(flag){
            	flag = false;
            	// This path returns false without calling super, so the screen stays open.
            	safeKeyboard.hide();
            }else{
            	TestCodeRemoveActivity.this.finish();
	        	flags = true;
            }
        } else {
        	flags = super.onKeyDown(keyCode, event);
        }
        return flags;
    }
	
	/**
	 * Handles the response to the code request by starting the countdown at once, then cancelling
	 * it on a null or failed result so the button can be pressed again.
	 */
	public void onRemoveCodeResponse(ResponseResult result) {
		timerButton.startCountdown();
		
		if (result == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
			timerButton.cancelCountdown();
			// A null result also closes the screen, unlike a server failure, which keeps the
			// screen open and shows the error text.
			TestCodeRemoveActivity.this.finish();
		} else {
			if (result.isSuccess()) {
				Toaster.showTip(this, R.string.sms_code_sent, Toaster.TipType.RIGHT);
			} else {
				timerButton.cancelCountdown();
				Toaster.showTip(this, result.getErrorMessage(), Toaster.TipType.WRONG);
			}
		}
	}
}
