/*
 * Verification step for changing a policy's premium advance-payment type, checked either by an SMS
 * code or by a six-digit service password. onCreate reads the policy number, the new type and an
 * index into PolicyCache, takes the customer type and channel from that cached policy, and fills
 * the phone field. The two tabs show one input box and clear the other's value, and codeCheckForm
 * decides which credential to validate from which box is visible. The code button sends custMobile
 * through MafpTypeQueryTask, and the confirm button submits through PolicyBaofeiDianJiaoTask; on
 * success it closes the change screens and signals the policy list handlers. The shared flag
 * tracks whether a SafeKeyboard was opened, so Back hides it first and only a later Back finishes.
 */
package com.eldevan.ebz.ui.policy.change;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyTextUtil;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.change.MafpTypeQueryTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.policy.PolicyBaofeiDianJiaoTask;
import com.eldevan.ebz.ui.policy.PolicyChangeMtnMafpTypeActivity;

import java.util.List;

/*
 * 保费垫交方式变更之验证页面
 */
public class PolicyBaoFeiDianjiaoCodeActivity extends BaseActivity {

	/**
	 * Set by codeCheckForm; only the credential on the visible tab is filled, but both are sent on
	 * submit.
	 */
	private String trendsCode_t;	//手机验证码
	private String mobile_t = "";	//手机号
	private String serveCode_t = "";	//服务密码
	
	private TextView mobileCode_txt;	//手机验证码选项卡
	private TextView serveCode_txt;		//服务密码
	private Button btnCode;				//手机验证码获取按钮
	
	private EditText trendsCode_text;	//手机验证码文本框
	private EditText mobile_text;		//手机号码输入框
	private EditText serveCode_text;	//服务密码输入框
	private LinearLayout mobileCodeBox;//手机验证码编辑框内容
	private LinearLayout serveCodeBox;  //服务密码编辑框内容
	private CountdownButton timerButton;
	private SafeKeyboard safeKeyboard;//键盘
	private String polNo;//保单号
	private String custType; //客户类型
	private Context context;
	private Activity activity;
	private int index;
	private String branchNo;
	/**
	 * True after a touch opens a SafeKeyboard; tab switches, the confirm button and Back clear it.
	 */
	private boolean flag;
	/**
	 * Taken from the user's nickname; this unmasked value, not the field text, is what the SMS
	 * request sends.
	 */
	private String custMobile;
	private String mafpAltType;//保费垫交类型
	private View include_keyboard_verify_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_policymtnmobilecode_list);
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
		
		context = this;
		activity = this;
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.init(false,true,false, 0);
		super.onCreate(savedInstanceState);
		
		polNo = getIntent().getStringExtra("polNo");
		mafpAltType = getIntent().getStringExtra("txtMtnMafpType");
		index = getIntent().getIntExtra("index", -1); // the policy its caller picked
		initComponent();//初始化布局
		onClicklistener();//初始化按钮事件
		
		// Start on the service password tab.
		is_show_serveCode_txt();
		
		List<PolicyProduct> p = PolicyCache.getPolicyList();
		if(p == null){
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
		}else{
			// The cached policy at index gives the customer type used to fill the phone field and
			// the channel sent as branchNo.
			custType = p.get(index).getCategory();
			branchNo = p.get(index).getChannel();
			custMobile = AppSession.getUserInfo().getNickname();
			// Either branch overwrites the phone number that initComponent put in the field.
			if (TextUtils.isEmpty(custMobile)) {
			PolicyTextUtil.setPolicyText(custType, mobile_text, index);
			}else{
				//set the mobile for query mobile code
				mobile_text.setText(MaskUtil.maskPhone(custMobile));
			}
		}
		
	}

	private void initComponent(){
		mobileCode_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text=(EditText) findViewById(R.id.trendsCode_text);
		mobile_text=(EditText) findViewById(R.id.mobile_text);
		serveCode_text=(EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout)findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout)findViewById(R.id.serveBox);
		mobile_text.setText(AppSession.getUserInfo().getMobile());
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		timerButton = new CountdownButton(btnCode);
	}
	
	/**
	 * 默认显示服务密码输入
	 */
	private void is_show_serveCode_txt(){
		// Both tabs get the same background, so only the box visibility marks the active tab.
		mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
		mobileCodeBox.setVisibility(View.GONE);
		serveCodeBox.setVisibility(View.VISIBLE);
		trendsCode_text.setText("");
		trendsCode_t = "";
	}

	private void onClicklistener() {
		//选项卡-手机验证码
		mobileCode_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭安全键盘
				safeKeyboard.hide();
				// Clearing the hidden tab's field and cached value stops a stale credential from
				// that tab being submitted.
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_text.setText("");
				serveCode_t = "";
			}
			
		});
		//选项卡-服务密码
		serveCode_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭安全键盘
				safeKeyboard.hide();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_text.setText("");
				trendsCode_t = "";
			}
			
		});
		//点击获取手机验证码触发事件
		btnCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// mobileCheckForm only checks that the phone field is not empty.
				if (mobileCheckForm()) {
					new MafpTypeQueryTask(PolicyBaoFeiDianjiaoCodeActivity.this, new MafpTypeQueryTask.ResultCallback() {
						
						@Override
						public void result(ResponseResult response) {
							// The countdown starts for every response and is cancelled on a null
							// or failed one, so it keeps running only after a successful send.
							timerButton.startCountdown();
							if(response == null){
								Toaster.showTip(PolicyBaoFeiDianjiaoCodeActivity.this, R.string.pub_network_error, 
										TipType.WRONG);
								timerButton.cancelCountdown();
							}else{
									if(!response.isSuccess() || response == null){
										timerButton.cancelCountdown();
										 Toaster.showTip(PolicyBaoFeiDianjiaoCodeActivity.this, response.getMessage(), TipType.WRONG);
									}
									else{
										
										Toaster.showTip(PolicyBaoFeiDianjiaoCodeActivity.this, R.string.sms_code_sent, TipType.RIGHT);
									}
							}
							
						}
					}).execute(custMobile);
				}
				
			}
		});
		
		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭安全键盘
				safeKeyboard.hide();
				flag = false;
				if (codeCheckForm()) {
					//提交保费垫交方式变更
					new PolicyBaofeiDianJiaoTask(PolicyBaoFeiDianjiaoCodeActivity.this, new PolicyBaofeiDianJiaoTask.OnBaofeiDianJiaoResponse(){

						@Override
						public void result(ResponseResult response) {
							if(response == null){
								Toaster.showTip(PolicyBaoFeiDianjiaoCodeActivity.this, R.string.pub_network_error, 
										TipType.WRONG);
							}else{
								if (response != null && response.isSuccess()) {
									timerButton.cancelCountdown();
									Toaster.showTip(PolicyBaoFeiDianjiaoCodeActivity.this, "保费垫交方式变更成功", TipType.RIGHT);
									// Sends a close broadcast naming the type-selection, change
									// and current screens.
									IntentHelper.sendCloseActivityBroadcast(PolicyBaoFeiDianjiaoCodeActivity.this,
											PolicyChangeMtnMafpTypeActivity.class,PolicyChangeActivity.class, PolicyBaoFeiDianjiaoCodeActivity.class);
									//通知变更成功保单列表单信息已经发生改变
									if (PolicyActivity.handler != null) { // null while the policy centre was never opened
										// The list fragment's handler is signalled too, so both
										// policy lists refresh.
										PolicyActivity.handler.sendEmptyMessage(0);
									}
									//系统功能位置下保单变更成功
									PolicyListFragment.messageHandler.sendEmptyMessage(0);
								}else {
						        	Toaster.showTip(PolicyBaoFeiDianjiaoCodeActivity.this, response.getMessage(), TipType.WRONG);
								}
							}
						}
						
					}).execute(mafpAltType, polNo, trendsCode_t, serveCode_t, 
							branchNo);
				}
			}
		});
		
		// Each field opens a new SafeKeyboard bound to it when the finger lifts; the input type is
		// read before show and set back after it. Returning false lets the normal touch handling
		// go on. The last init argument is 0 for the password and 1 for the phone and code fields.
		serveCode_text.setTextIsSelectable(true);
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		serveCode_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					safeKeyboard = new SafeKeyboard(activity,context, serveCode_text);
        			safeKeyboard.init(false,true,false,0);
					int inputType = serveCode_text.getInputType();
					safeKeyboard.show();
					flag = true;
					serveCode_text.setInputType(inputType);
					// Only the password field's keyboard sets visible here.
					safeKeyboard.visible = true;
				}
				return false;
			}
		});
		
		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					safeKeyboard = new SafeKeyboard(activity,context, mobile_text);
        			safeKeyboard.init(false,true,false,1);
					int inputType = mobile_text.getInputType();
					safeKeyboard.show();
					flag = true;
					mobile_text.setInputType(inputType);
				}
				return false;
			}
		});
		
		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					safeKeyboard = new SafeKeyboard(activity,context, trendsCode_text);
        			safeKeyboard.init(false,true,false,1);
					int inputType = trendsCode_text.getInputType();
					safeKeyboard.show();
					flag = true;
					trendsCode_text.setInputType(inputType);
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Reads the phone field into mobile_t and shows a tip if it is empty.
	 */
	private boolean mobileCheckForm(){
		boolean flag = true;
		mobile_t = mobile_text.getText().toString();
		
		if(TextUtils.isEmpty(mobile_t)){
   			Toaster.showTip(this, "请输入手机号码", 
					TipType.WRONG);
    		flag = false;
    		return flag;
    	}
		
		return flag;
	}

	/**
	 * The visible box decides which credential is checked. A password must be six digits: "12345"
	 * fails on length, "12a456" fails the digit check, and "123456" passes.
	 */
	private boolean codeCheckForm(){			
		boolean flag = true;
		
		if (mobileCodeBox.getVisibility() == View.VISIBLE){
			trendsCode_t = trendsCode_text.getText().toString();
			if(TextUtils.isEmpty(trendsCode_t)){
				Toaster.showTip(this, "请输入动态短信", TipType.WRONG);
				
				flag = false;
				return flag;
				}
		}else{
			serveCode_t = serveCode_text.getText().toString();
			if(TextUtils.isEmpty(serveCode_t)){
				Toaster.showTip(this, "请输入服务密码", TipType.WRONG);
				flag = false;
				return flag;
				}
			else if(serveCode_t.length() != 6 || !PhoneValidator.isDigits(serveCode_t)){
				Toaster.showTip(this,  "服务密码应为6位数字组成", TipType.WRONG);
				flag = false;
				return flag;
			}
		}
		
		return flag;
	}
	
    /**
     * Back with a SafeKeyboard open only hides it and returns false. Back without one finishes and
     * consumes the event, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        boolean ret = false;  
        switch (keyCode)  
        {  
            case KeyEvent.KEYCODE_BACK:  
            {  
                if (flag)  
                {  
                	
                	flag = false;
                	safeKeyboard.hide();
                }else  
                {      
                    ret = true;  
                    finish();  
                }  
                break;  
            }  
            
            default:  
            {  
                ret = super.onKeyDown(keyCode, event);  
                break;  
            }  
        }  
          
        return ret;  
    } 
	
}
