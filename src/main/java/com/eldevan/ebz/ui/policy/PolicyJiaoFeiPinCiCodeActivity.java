/*
 * Collects and checks a second credential before a policy's payment-interval change is submitted a
 * second time. onCreate reads the policy number, branch number, verify code, new interval and list
 * index from the Intent, then fills the phone field from the session or from the cached policy at
 * that index. The page has two modes, SMS code or six-digit service password; box visibility
 * decides which one codeCheckForm checks, and switching modes clears the other mode's value. The
 * confirm button passes both credential strings, the Intent values, and the chosen interval to
 * ModifyPaymentIntervalTask. A custom SafeKeyboard is rebuilt for whichever field is touched, and
 * the back key closes it before it closes the page.
 */
package com.eldevan.ebz.ui.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyTextUtil;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.change.ModifyIntervalTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.ModifyPaymentIntervalTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.List;

/**
 * 交费频次变更验证页面
 */
public class PolicyJiaoFeiPinCiCodeActivity extends BaseActivity
{
	/**
	 * Unmasked phone number that the SMS request sends; the phone field may show only a masked
	 * copy.
	 */
	private String mobile;

	private EditText trendsCode_text;

	private TextView mobileCode_txt;
	private Button btnCode;
	private TextView	serveCode_txt;
	private EditText  mobile_text;
	private EditText	serveCode_text;
	private LinearLayout  mobileCodeBox;
	private LinearLayout  serveCodeBox;

	// 获取验证码
	private CountdownButton	timerButton;

	private String custType;// 客户类型
	private String polNo;// 保单号
	private String mobile_t = "";// 移动电话

	/**
	 * Service password kept from the last check; it is set to empty when the user switches to SMS
	 * mode, so only one credential goes out non-empty.
	 */
	private String serveCode_t ="";//服务密码

	/**
	 * SMS code kept from the last check; it is set to empty at startup and when switching to
	 * password mode.
	 */
	private String trendsCode_t;// 动态密码

	private SafeKeyboard safeKeyboard;

	private String mdfItrvl;// 交费频次
	private String branchNo;// 分支号
	private String custMobile;// 客户电话
	private String verifycode;// 验证码
	private Context context;
	private Activity activity;
	private int index;
	/**
	 * True while a touch has opened the safe keyboard; onKeyDown uses it so Back first hides the
	 * keyboard.
	 */
	private boolean flag;
	private View include_keyboard_verify_info;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
        include_keyboard_verify_info=findViewById(R.id.include_keyboard_verify_info);
        include_keyboard_verify_info.setVisibility(View.VISIBLE);
		context = this;
		activity = this;
		Intent intent = getIntent();
		verifycode = intent.getStringExtra("verifycode");
		polNo = intent.getStringExtra("polNo");
		branchNo = intent.getStringExtra("branchNo");
		mdfItrvl = intent.getStringExtra("mdfItrvl");
		// The default of -1 is never a valid list position, so callers must pass an index inside
		// the cached policy list.
		index = intent.getIntExtra("index", -1);
		initComponent();
		// 添加事件监听
		onClicklistener();
		is_show_serveCode_txt();
		// 是否存有保单信息
		List<PolicyProduct> policies = PolicyCache.getPolicyList();
		// With no cached list there is no policy holder data to read, so the page reports a
		// network error and closes.
		if (policies == null)
		{
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		// 从缓存对象中获取投保人信息
		PolicyProduct se = policies.get(index);
		custType = se.getCategory();
		custMobile = AppSession.getInstance().getCustMobile();
		
		//通过缓存对象或上个页面用户选择的电话
		if (TextUtils.isEmpty(custMobile))
		{
			// With no session mobile, the value PolicyTextUtil returns for the customer type and
			// index becomes the number to send.
			mobile = PolicyTextUtil.setPolicyText(custType, mobile_text, index);
		}
		else
		{
			mobile = custMobile;
			// The field gets a masked form, but the SMS task gets the full number kept in mobile.
			mobile_text.setText(MaskUtil.maskPhone(mobile));
		}
		// The initial keyboard is bound to the service password field because password mode is
		// shown first.
		safeKeyboard = new SafeKeyboard(activity, context,serveCode_text);
		safeKeyboard.setup(false, true, false, 0);
	}




	private void initComponent()
	{
		mobileCode_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt =(TextView) findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text =  (EditText) findViewById(R.id.mobile_text);
		serveCode_text =  (EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		
		// This is only a first value; onCreate replaces or reworks the field's text after
		// initComponent returns.
		mobile_text.setText(AppSession.getInstance().getMobile());
		// 获取验证码按钮
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		timerButton = new CountdownButton(btnCode);
	}

	/**
	 * Sets the starting mode to service password: the SMS box is hidden, so codeCheckForm checks
	 * the password branch until the user picks SMS.
	 */
	private void is_show_serveCode_txt(){
			mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
			serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
			mobileCodeBox.setVisibility(View.GONE);
			serveCodeBox.setVisibility(View.VISIBLE);
		trendsCode_t = "";
	}
	/**
	 * Checks only that the phone field is not empty; the request itself sends the stored mobile,
	 * not this text.
	 */
	private boolean mobileCheckForm()
	{
		// 检验是否填写手机号码
		mobile_t = mobile_text.getText().toString();
		if (TextUtils.isEmpty(mobile_t))
		{
			Toaster.showTip(PolicyJiaoFeiPinCiCodeActivity.this, "请填写手机号码", TipType.WRONG);
			return false;
		}
		return true;
	}
	/**
	 * 检验输入的验证码格式是否正确
	 */
	private boolean codeCheckForm()
	{
		// The mode comes from which box is visible and not from a separate flag, so any change to
		// visibility also changes what gets validated.
		if(mobileCodeBox.getVisibility() == View.VISIBLE){
			// 检验输入的验证码格式是否正确
			trendsCode_t = trendsCode_text.getText().toString();
			if (TextUtils.isEmpty(trendsCode_t))
			{
				Toaster.showTip(this, "请填写动态短信验证码", TipType.WRONG);
				return false;
			}
		}else{
			// 检验输入的服务密码格式是否正确
			serveCode_t = serveCode_text.getText().toString();
			if (TextUtils.isEmpty(serveCode_t))
			{
				Toaster.showTip(this, "请填写服务密码", TipType.WRONG);
				return false;
			}
			// For example, "12345" fails the length check, "12a456" fails the digit check, and
			// "123456" passes both.
			if (serveCode_t.length() != 6 || !PhoneValidator.isDigits(serveCode_t))
			{
				Toaster.showTip(this, "服务密码应为6位数字组成", TipType.WRONG);
				return false;
			}
		}
		return true;
	}

	private void onClicklistener()
	{

		mobileCode_txt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				safeKeyboard.hide();
				// The keyboard has just been hidden, so flag is cleared to let the next Back close
				// the page.
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_t="";
			}
		});
		
		serveCode_txt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				safeKeyboard.hide();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_t ="";
			}
		});
		
		// 发送动态短信
		btnCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mobileCheckForm())
				{
					new ModifyIntervalTask(PolicyJiaoFeiPinCiCodeActivity.this, new ModifyIntervalTask.ResultCallback()
					{
						@Override
						public void result(ResponseResult result)
						{
							// The countdown starts when the response arrives, and the null and
							// failure branches cancel it so the button can be pressed again.
							timerButton.startCountdown();
							if (result == null)
							{
								timerButton.cancelCountdown();
								Toaster.showTip(PolicyJiaoFeiPinCiCodeActivity.this, R.string.pub_network_error, TipType.WRONG);
								finish();
							}
							else if (result.isSuccess() && result != null)
							{
								Toaster.showTip(PolicyJiaoFeiPinCiCodeActivity.this, "请注意查收短信验证码", TipType.RIGHT);
							}
							else
							{
								timerButton.cancelCountdown();
								Toaster.showTip(PolicyJiaoFeiPinCiCodeActivity.this, result.getErrorMessage(), TipType.WRONG);
							}
						}
					}).execute(mobile);
				}
			}
		});

		// "确定"点击事件
		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				safeKeyboard.hide();
				flag = false;
				if (codeCheckForm())
				{
					/**
					 * 进行修改交费频次第二次受理
					 */
					new ModifyPaymentIntervalTask(PolicyJiaoFeiPinCiCodeActivity.this).execute(
							trendsCode_t, serveCode_t, verifycode, mdfItrvl, polNo, branchNo
					);
				}
			}
		});

		
		
		serveCode_text.setTextIsSelectable(true);
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// Returning false lets the EditText still take the touch as usual, for the cursor and
		// selection, after the safe keyboard is shown.
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
				    
					// A new keyboard bound to this field replaces the earlier one, so onKeyDown
					// and the buttons always hide the keyboard for the field touched last.
					safeKeyboard = new SafeKeyboard(activity, context,serveCode_text);
				    safeKeyboard.setup(false, true, false, 0);
                    // The input type is saved before show() and set again afterwards, so any
                    // change that show() makes to it is undone.
                    int inType2 = serveCode_text.getInputType();
                    safeKeyboard.show();
					flag = true;
					serveCode_text.setInputType(inType2);
					// Only this field sets showing on the keyboard; the phone and SMS fields leave
					// it as it is.
					safeKeyboard.showing = true;
				}
				return false;
			}
		});
		
		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							safeKeyboard = new SafeKeyboard(activity, context,mobile_text);
							// The last setup argument is 1 here and for the SMS field, but 0 for
							// the service password field.
							safeKeyboard.setup(false, true, false, 1);
							int inType2 = mobile_text.getInputType();
							safeKeyboard.show();
							flag = true;
							mobile_text.setInputType(inType2);
						}
						return false;
					}
				});
		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							safeKeyboard = new SafeKeyboard(activity, context,
									trendsCode_text);
							safeKeyboard.setup(false, true, false, 1);
							int inType2 = trendsCode_text.getInputType();
							safeKeyboard.show();
							flag = true;
							trendsCode_text.setInputType(inType2);
						}
						return false;
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true only when it closes the page; when it just hides the keyboard it
		// returns false.
		boolean superDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				flag = false;
				safeKeyboard.hide();
			} else {
				finish();
				superDown = true;
			}
		} else {
			superDown = super.onKeyDown(keyCode, event);
		}
		return superDown;
	}
	/**
	 * 获取动态验证码响应处理
	 */
	public void onMobileCodeResponse(ResponseResult result)
	{
		if (result == null)
		{
			Toaster.showTip(PolicyJiaoFeiPinCiCodeActivity.this, R.string.pub_network_error, TipType.WRONG);
			finish();
			return;
		}
		if (result.isSuccess())
		{
			Toaster.showTip(this, "短信验证码已发送到您的手机上", TipType.RIGHT);
		}
		else
		{
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		}
	}

	/**
	 * The result is used without a null check, so callers must pass a non-null result.
	 */
	public void onPolicyMtnHldCustInfoStepTwoResponse(ResponseResult result)
	{
		if (result.isSuccess())
		{
			// The confirm button opens the step-three page, and the other button broadcasts a
			// close to the step-one and policy-change pages.
			if (PolicyCache.getOtherPolicyList() != null && PolicyCache.getOtherPolicyList().size() > 0)
			{
				DialogHelper.showConfirmDialog(this, "恭喜，您保单修改成功!您还有其他保单的联系人信息可以一同修改，您是否现在修改。", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(PolicyJiaoFeiPinCiCodeActivity.this, PolicyMtnHldCustInfoStepThreeActivity.class);
						startActivity(intent);
					}
				}, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						IntentHelper.sendCloseActivityBroadcast(PolicyJiaoFeiPinCiCodeActivity.this, PolicyMtnHldCustInfoStepOneActivity.class, PolicyChangeActivity.class);
					}
				});
			}
			else
			{
				Toaster.showTip(this, "恭喜您保单修改成功!", TipType.RIGHT);
			}

		}
		else
		{
			Toaster.showTip(PolicyJiaoFeiPinCiCodeActivity.this, result.getErrorMessage(), TipType.WRONG);
		}
	}

	/**
	 * 交费频次第二次响应处理
	 */
	public void onPolicyMtnMdfItrvlStep2Response(ResponseResult result)
	{
		if (result.isSuccess())
		{
			// Sends message 0 through the list fragment's static handler, then broadcasts a close
			// for this page and the step-one page.
			PolicyListFragment.messageHandler.sendEmptyMessage(0);
			Toaster.showTip(this, "交费频次变更成功", TipType.RIGHT);
			IntentHelper.sendCloseActivityBroadcast(this, PolicyJiaoFeiPinCiCodeActivity.class, PolicyMtnMdfItrvlStep1Activity.class);
		}
		else
		{
			Toaster.showTip(this, result.getErrorMessage(), TipType.WRONG);
		}
	}
}
