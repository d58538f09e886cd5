/*
 * Asks for an SMS code before a policy is shown without login. The phone number, branch number and
 * policy number come from the launching intent. The get-code button requests an SMS for that
 * number and runs a countdown. The confirm button checks the form, verifies the code, then opens
 * the policy detail screen and starts loading its data. The isclick flag links the two steps: it
 * becomes true only after an SMS request succeeds, and checkform refuses to go on without it.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.marketing.NoLoginSmsTask;
import com.eldevan.ebz.marketing.NoLoginVerifyCodeTask;
import com.eldevan.ebz.policy.task.PolicyDetailTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.PolicyDetailMessageActivity;

//无需登录查看保单前的短信验证码页面
public class MianPolicyDetailCodeActivity extends BaseActivity {

	private EditText et_mobile, et_Code;
	private Button btn_mobileCode;
	private Button btn_sure;
	private TextView serveCode_txt;
	private CountdownButton timerButton;
	private String telephoneNumber;
	/**
	 * t_Code is refreshed from the input on each checkform call. t_branchNo and t_polNo are only
	 * passed to PolicyDetailTask after the code is verified.
	 */
	private String t_Code,t_branchNo,t_polNo;
	/**
	 * True only after the latest SMS request succeeded. A null or failed response resets it, so an
	 * earlier success does not carry over.
	 */
	private boolean isclick = false;
	
	/**
	 * The SMS step is checked before the code itself, so an empty field with no request yet
	 * reports the missing request. For example, "12345" fails as the wrong length and "123456"
	 * passes; only the length is checked.
	 */
	private boolean checkform() {
		t_Code = et_Code.getText().toString();
		if (!isclick) {
			Toaster.showTip(this, "请获取验证码", Toaster.TipType.WRONG);
			return false;
		}
		if (TextUtils.isEmpty(t_Code)) {
			Toaster.showTip(this, "请填写验证码", Toaster.TipType.WRONG);
			return false;
		} else {
			if (t_Code.length() != 6) {
				Toaster.showTip(this, "验证码填写错误", Toaster.TipType.WRONG);
				return false;
			}
		}
		return true;
	}

	
	
	private void initComponent() {
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		// serveCode_txt is always hidden on this screen.
		serveCode_txt.setVisibility(View.GONE);
		btn_mobileCode = (Button) findViewById(R.id.mobileCode_btn);
		// The countdown wraps the get-code button, and the SMS callback starts or cancels it.
		timerButton = new CountdownButton(btn_mobileCode);
		et_mobile = (EditText) findViewById(R.id.mobile_text);
		et_Code = (EditText) findViewById(R.id.trendsCode_text);
		btn_sure = (Button) findViewById(R.id.mtnMobliCode_ok);
		// The field shows a masked number, while the tasks send the unmasked telephoneNumber.
		et_mobile.setText(MaskUtil.maskPhone(telephoneNumber)); // 显示电话号码
	}
	private void initevent(){
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_mobileCode.setOnClickListener(new View.OnClickListener() {  //获取验证码
			
			@Override
			public void onClick(View v) {
				new NoLoginSmsTask(MianPolicyDetailCodeActivity.this,new NoLoginSmsTask.SmsResultListener() {
					
					@Override
					public void result(ResponseResult response) {
						// The countdown starts on every callback. It is then cancelled again for a
						// null or failed response, so it only keeps running after a success.
						timerButton.startCountdown();
						
						// A null response is treated as a network error.
						if(response==null){
							timerButton.cancelCountdown();
							isclick = false;
							Toaster.showTip(MianPolicyDetailCodeActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
						}else if(response.isSuccess() && response != null){
							isclick = true;
							
							Toaster.showTip(MianPolicyDetailCodeActivity.this, R.string.sms_code_sent, Toaster.TipType.RIGHT);
						}else{
							isclick = false;
							timerButton.cancelCountdown();
							Toaster.showTip(MianPolicyDetailCodeActivity.this,response.getMessage(), Toaster.TipType.WRONG);
						}
					}
				}).execute("",telephoneNumber);
			}
		});
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Verification runs only when checkform passes, so it always has a six-character
				// code and a successful SMS request behind it.
				if(checkform()){
					new NoLoginVerifyCodeTask( MianPolicyDetailCodeActivity.this, new NoLoginVerifyCodeTask.NoLoginVerifyCodeCallback() {
						
						@Override
						public void result(ResponseResult response) {
							if(response==null){
								Toaster.showTip(MianPolicyDetailCodeActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
							}else if(response.isSuccess()){
								// The detail screen opens at policy index 0 with the no-login flag
								// "yes", before its data is fetched.
								Intent intent = new Intent(MianPolicyDetailCodeActivity.this,PolicyDetailMessageActivity.class);
								intent.putExtra("policyIndex", 0);
								intent.putExtra("isnoLogin", "yes");
								startActivity(intent);
								// detailLoaded is cleared before the detail task starts and is set
								// back to true only when that task succeeds.
								PolicyCache.detailLoaded = false;
								new PolicyDetailTask(new PolicyDetailTask.DetailCallback() {
									
									@Override
									public void result(ResponseResult response) {
										if(response==null){
											Toaster.showTip(MianPolicyDetailCodeActivity.this,
													R.string.pub_network_error, Toaster.TipType.WRONG);
										}else if(response.isSuccess()){
											PolicyCache.detailLoaded = true;
											// The detail screen's static handler may not exist
											// yet, so the refresh message is sent only when it is
											// non-null. detailLoaded stays true either way.
											if(PolicyDetailMessageActivity.handler !=null ){
												PolicyDetailMessageActivity.handler.sendEmptyMessage(0);
											}
										}else{
											Toaster.showTip(MianPolicyDetailCodeActivity.this, response.getMessage(), Toaster.TipType.WRONG);
										}
									}
								}).execute(t_polNo,t_branchNo);
								// finish is called without waiting for the detail task, whose
								// callback later reports to the detail screen through its handler.
								finish();
							}else{
								Toaster.showTip(MianPolicyDetailCodeActivity.this, response.getMessage(), Toaster.TipType.WRONG);
							}
						}
					}).execute(t_Code,telephoneNumber);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_mianpolicydetailcode_activity);
		Intent intent = getIntent();
		// Extras must be read before initComponent, which displays the number.
		telephoneNumber = intent.getStringExtra("mobile");
		t_branchNo = intent.getStringExtra("branchNo");
		t_polNo = intent.getStringExtra("polNo");
		initComponent();  //初始化
		initevent();   //注册监听器
	}
}
