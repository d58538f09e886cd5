/*
 * Screen where the user confirms an account-management change with either an SMS code or a
 * six-digit service password. onCreate reads the policy and account positions from the intent,
 * builds the views and bank panels, shows the service-password box by default and fills the phone
 * field. Touching an input field binds a new SafeKeyboard to it and posts a scroll-down message.
 * The send button runs PolicyMtnCodeTask with getTaskParams; the next-step button checks the
 * visible code through codeCheckForm, then runs PolicyMtn8385Task and, on success, opens
 * PolicySucceedActivity and broadcasts a close to the change screens.
 */
package com.eldevan.ebz.ui.policy.change;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyTextUtil;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task.PolicyMtnCodeTask;
import com.eldevan.ebz.policy.task.PolicyMtnCodeTask.MtnCodeListener;
import com.eldevan.ebz.policy.change.PolicyMtn8385Task;
import com.eldevan.ebz.policy.change.PolicyMtn8385Task.Mtn8385Callback;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * 
 * <p>
 * 描述：账户管理变更 发送短信页面、服务密码页面 Activity 子类.
 * </p>
 * <ul>
 * <strong>相关业务操作：</strong>
 * <li>1、监听动态短信和服务密码按钮</li>
 * <li>2、短信和服务密码按钮</li>
 * </ul>
 * 
 */
public class TestCodeMangeActivity extends BaseActivity {
	private TextView changeAccountNum, changeBank, changeName,mobile_txt,serveCode_txt,tv_weihao1;
	private ImageView changeBankImage;
	private ScrollView testifyScrollview;
	private Button btnCode;
	private CountdownButton timerButton;
	private SafeKeyboard safeKeyboard;
	/**
	 * Key under which AppSession stores the time an SMS code was sent; after a successful submit
	 * the time is reset to 0 under the same key.
	 */
	private String key;
	/**
	 * Full phone number sent with the SMS request; mobile_text may show only the masked form, so
	 * the field text is not used for sending.
	 */
	private String mobile;
	/**
	 * serveCode_t and trendsCode_t hold the code the user entered; switching tabs clears the other
	 * method's value so a stale code is not sent along with the chosen one.
	 */
	private String polNo, mobile_t = "",serveCode_t = "",trendsCode_t, policyType, mtnType,custType,polName,ipsn,
	holder;
	private EditText mobile_text, trendsCode_text, serveCode_text;
	/**
	 * index points into PolicyCache.getPolicyList() and yishiyongIndex into
	 * PolicyAccount.getAccountList(); both are -1 when the intent lacks the extra.
	 */
	private int index,yishiyongIndex;
	private Activity activity;
	private Context context;
	private LinearLayout mobileCodeBox,serveCodeBox;
	/**
	 * Set true whenever a field touch opens the keyboard; cleared by tab switches, the next-step
	 * button and Back, and read by onKeyDown to decide between hiding the keyboard and finishing.
	 */
	private boolean flag;//是否显示安全键盘
	private View include_keyboard_verify_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymanagemobilecode_list);
		super.onCreate(savedInstanceState);
		include_keyboard_verify_info = findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
		context = this;
		activity = this;
		// Both positions are read before the product list is used, since the list lookups below
		// and in showPolBankInfo depend on them.
		index = getIntent().getIntExtra("index", -1);
		yishiyongIndex = getIntent().getIntExtra("yishiyongIndex", -1);
		// With no cached policy list the screen finishes at once and returns, before any view is
		// found or listener set.
		List<PolicyProduct> products = PolicyCache.getPolicyList();
		if (products == null) {
			finish();
			return;
		}
		polNo = products.get(index).getType();
		custType = products.get(index).getCategory();
		polName = products.get(index).getName();
		policyType = getIntent().getStringExtra("POLICYTYPE");
		mtnType = getIntent().getStringExtra("mtnType");
		holder = products.get(index).getDetail().getName();
		ipsn = PolicyProduct.buildNameList(index);
		initComponent();
		onClicklistener();
		is_show_serveCode_txt();
		// A phone number from the session wins and is shown masked; otherwise PolicyTextUtil fills
		// mobile_text and returns the number to send.
		String session_mobile = AppSession.getUserInfo().getMobile();
		if(TextUtils.isEmpty(session_mobile)){
			mobile = PolicyTextUtil.setPolicyText(custType, mobile_text, index);
		}else{
			mobile = session_mobile;
			mobile_text.setText(MaskUtil.maskPhone(mobile));
		}
		// An initial keyboard bound to the service-password field exists before any touch, so
		// hide() in the tab and button handlers has an instance to act on.
		safeKeyboard = new SafeKeyboard(activity, context, serveCode_text);
		safeKeyboard.configure(false, true, false, 0);
	}

	
	/**
	 * 默认显示服务密码布局
	 */
	private void is_show_serveCode_txt() {
		// Both tab buttons get the same background, so only the visibility of the two boxes tells
		// which method is active.
		mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);// 短信按钮背景图
		serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);// 服务密码按钮背景图
		mobileCodeBox.setVisibility(View.GONE);// 隐藏短信布局
		serveCodeBox.setVisibility(View.VISIBLE);// 显示服务密码布局
	}

	/**
	 * 账户布局初始化.
	 */
	private void initComponent() {
		mobile_txt = (TextView) findViewById(R.id.mobileCode_txt);// 动态短信
		serveCode_txt = (TextView) findViewById(R.id.serveCode_txt);// 服务密码
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);// 短信编码
		mobile_text = (EditText) findViewById(R.id.mobile_text);//联系方式 
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);// 服务密码
		
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);// 短信布局
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);// 服务密码布局

		btnCode = (Button) findViewById(R.id.mobileCode_btn);// 发送短信按钮
		// CountdownButton wraps the send button; its countdown is started and cancelled from the
		// SMS response handler.
		timerButton = new CountdownButton(btnCode);
		testifyScrollview = (ScrollView) findViewById(R.id.testifyScrollview);// 滚动视图
		changeBank = (TextView) findViewById(R.id.change_bank);
		changeAccountNum = (TextView) findViewById(R.id.change_accoutnum);
		changeName = (TextView) findViewById(R.id.change_name);
		changeBankImage = (ImageView) findViewById(R.id.change_bankImage);
		tv_weihao1 = (TextView)findViewById(R.id.tv_weihao1);
		
		// Runs last because it writes to the change* views and tv_weihao1 found just above.
		showPolBankInfo();
	}

	private void onClicklistener() {

		/**
		 * 短信
		 */
		mobile_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switching to SMS hides the keyboard, shows the SMS box and empties the stored
				// service password.
				safeKeyboard.hide();// 隐藏键盘
				flag = false;
				mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);// 短信按钮背景
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);// 服务密码按钮背景
				mobileCodeBox.setVisibility(View.VISIBLE);// 显示短信布局
				serveCodeBox.setVisibility(View.GONE);// 隐藏服务密码布局
				serveCode_t = "";// 清空服务密码
			}
		});

		/**
		 * 服务密码
		 */
		serveCode_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirror of the SMS tab: shows the service-password box and empties the stored SMS
				// code.
				safeKeyboard.hide();// 隐藏键盘
				flag = false;
				mobile_txt.setBackgroundResource(R.drawable.pub_btn_main);// 短信按钮背景
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);// 服务密码按钮背景
				mobileCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_t = "";//短信验证编码
			}
		});

		/**
		 * 发送短信监听帧听
		 */
		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The SMS request goes out only when the phone field is non-empty and the policy
				// type is not IDENTITYAUTHENTICTION.
				if (mobileCheckForm()// 判断是否合法
						&& !policyType.equals(PolicyConstants.PolicyType.IDENTITYAUTHENTICTION.toString())) {
					// 发送短信
					new PolicyMtnCodeTask(new MtnCodeListener() {
						@Override
						public void selected(ResponseResult result) {
							// The countdown starts on every response and is cancelled again on a
							// null or failed result, so only a successful send keeps the button
							// counting down.
							timerButton.startCountdown();
							if(result == null){
								timerButton.cancelCountdown();
								Toaster.showTip(TestCodeMangeActivity.this, R.string.pub_network_error, TipType.WRONG);
								return;
							}
							if (result.isSuccess() && result != null) {
								// Records the send time in milliseconds under key.
								AppSession.putTime(key,new Date().getTime());
								Toaster.showTip(TestCodeMangeActivity.this,R.string.sms_code_sent, TipType.RIGHT);
							} else {
								timerButton.cancelCountdown();
								Toaster.showTip(TestCodeMangeActivity.this,result.getMessage(), TipType.WRONG);
							}
						}
					}, TestCodeMangeActivity.this).execute(getTaskParams());
				}
			}
		});

		/*
		 * 下一步
		 */
		findViewById(R.id.mtnMobliCode_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Keyboard is hidden and flag cleared before submitting so Back afterwards does
				// not try to hide it again.
				safeKeyboard.hide();
				flag = false;
				onRequestOption();
			}
		});

		// Only message code 1 is handled: it scrolls the form to the bottom after a field touch so
		// the input stays visible above the keyboard.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					testifyScrollview.fullScroll(ScrollView.FOCUS_DOWN);
					break;
				}
			}

		};
		
		//服务密码获取焦点监听
		serveCode_text.setTextIsSelectable(true);
		// Each field is made selectable with a raw multi-line input type before its touch listener
		// is attached.
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// On each finger-up a new SafeKeyboard is created for this field and replaces
		// safeKeyboard, so later hide() calls act on the newest one.
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is read before show() and written back after, undoing any change
				// the keyboard makes to it.
				int inType;// 保存文本框里面的类型
			
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 显示自定义虚拟键盘
					inType = serveCode_text.getInputType();
					safeKeyboard =new SafeKeyboard(activity, context, serveCode_text);
					safeKeyboard.configure(false, true, false, 0);
					safeKeyboard.show();
					flag = true;
					serveCode_text.setInputType(inType);
					// Only the service-password path sets showing on the keyboard directly.
					safeKeyboard.showing = true;
					// Scrolling is posted as a message rather than done inline, so it runs after
					// the current touch is handled.
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} 
				// Returning false leaves the touch to the EditText's own handling.
				return false;
			}
			
		});
		
		//联系方式监听
		mobile_text.setTextIsSelectable(true);
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mobile_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType;// 保存文本框里面的类型
			
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 显示自定义虚拟键盘
					safeKeyboard =new SafeKeyboard(activity, context, mobile_text);
					// Phone and SMS fields pass 1 as the last configure argument where the
					// service-password field passes 0.
					safeKeyboard.configure(false, true, false, 1);
					inType = mobile_text.getInputType();
					safeKeyboard.show();
					flag = true;
					mobile_text.setInputType(inType);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} 
				return false;
			}
			
		});
		
		//动态短信编码监听
		trendsCode_text.setTextIsSelectable(true);
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The SMS field is made focusable in touch mode before the keyboard is bound
					// to it.
					trendsCode_text.setFocusable(true);
					trendsCode_text.setFocusableInTouchMode(true);
					// 显示自定义虚拟键盘
					safeKeyboard =new SafeKeyboard(activity, context, trendsCode_text);
					safeKeyboard.configure(false, true, false, 1);
					inType = trendsCode_text.getInputType();
					safeKeyboard.show();
					flag = true;
					trendsCode_text.setInputType(inType);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} 
				return false;
			}
		});
		
	}

	/*
	 * 提交 短信 /服务密码
	 */
	private void onRequestOption() {
		// codeCheckForm validates only the visible method; a submit request is sent only for the
		// ACCOUNTMANAGE policy type.
		if(codeCheckForm()){//判断用户选择验证方式
			if(policyType.equals(PolicyConstants.PolicyType.ACCOUNTMANAGE.toString())){
				// Task arguments, in order: index as text, SMS code, service password, mtnType and
				// the account type at yishiyongIndex.
				new PolicyMtn8385Task(this, new Mtn8385Callback() {
					
					@Override
					public void result(ResponseResult response) {
						// A null response shows a network error and still closes this screen and
						// the related change screens.
						if (response == null) {// response为null 说明出现了异常错误 ，和无网络错误
							Toaster.showTip(TestCodeMangeActivity.this,R.string.pub_network_error, TipType.WRONG);
							IntentHelper.sendCloseActivityBroadcast(TestCodeMangeActivity.this, TestCodeMangeActivity.class,
									PolicyAccountManageActivity.class, PolicyChangeActivity.class, PolicyAccountManageChangeActivity.class);
						} else if (response != null && response.isSuccess()) {
							// Clears the stored SMS send time after the change succeeds.
							AppSession.putTime(key, 0L);
							// The success screen receives the same index, mtnType and
							// yishiyongIndex, with the policy type fixed to ACCOUNTMANAGE.
							Intent intent = new Intent(TestCodeMangeActivity.this, PolicySucceedActivity.class);
							intent.putExtra("index",index);
							intent.putExtra("mtnType", mtnType);
							intent.putExtra("yishiyongIndex", yishiyongIndex);
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.ACCOUNTMANAGE.toString());
							startActivity(intent);
							IntentHelper.sendCloseActivityBroadcast(TestCodeMangeActivity.this, TestCodeMangeActivity.class,
									PolicyAccountManageActivity.class, PolicyChangeActivity.class, PolicyAccountManageChangeActivity.class);
						}else {
							Toaster.showTip(TestCodeMangeActivity.this, response.getMessage(), TipType.WRONG);
						}
					}
				}).execute(index+"",trendsCode_t,serveCode_t,mtnType,PolicyAccount.getAccountList().get(yishiyongIndex).getAccountType());
			}
		}
	}
	
	private void showPolBankInfo() {
		// Upper panel shows the bank account held in ProductCache.getCurrent().
		BankAccount bankAccount = ProductCache.getCurrent();
		String accountName = bankAccount.getAccountName();
		String accountNumber = bankAccount.getAccountNo();
		String bankCode = bankAccount.getBankCode();
		String bankNameStr = bankAccount.getBankName();
		// A wallet bank code shows a fixed wallet label and hides the number, name, icon and
		// tail-number label.
		if (Constants.WALLET_BANK_CODE.equals(bankCode)) {
			changeBank.setText("国寿钱包");
			changeAccountNum.setVisibility(View.GONE);
			changeName.setVisibility(View.GONE);
			changeBankImage.setVisibility(View.GONE);
			tv_weihao1.setVisibility(View.GONE);
		} else {
			changeBank.setText(bankNameStr);
		}
		// Only the last four digits are shown.
		accountNumber = MaskUtil.lastFourDigits(accountNumber);
		changeAccountNum.setText(accountNumber);
		changeName.setText(accountName);
		// 添加到银行图标
		String jpgname = bankCode;
		if (bankCode == null) {
			jpgname = "";
		}

		Bitmap baseout;
		try {
			InputStream baseIn = getAssets().open(jpgname + ".png");
			// The stream is closed in finally even if decoding throws.
			try {
				baseout = BitmapFactory.decodeStream(baseIn);
			} finally {
				baseIn.close();
			}
			changeBankImage.setImageBitmap(baseout);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String baoqian = "";
		LinearLayout bankinfo = (LinearLayout) findViewById(R.id.nowbankinfo);
		RelativeLayout linearlayoutLeft = (RelativeLayout) bankinfo
				.findViewById(R.id.linearlayoutLeft);

		// Maps the account type code to a label and a banner text; for example "A" gives 年金账户 and
		// banner 无授权年金账户, while an unknown code gives an empty label and banner 无授权.
		List<PolicyAccount> ll = PolicyAccount.getAccountList();
		String zhanghu = ll.get(yishiyongIndex).getAccountType();
		if ("P".equals(zhanghu)) {
			zhanghu = "续期交费账户";
			baoqian = "无授权" + "续期交费账户";
		} else if ("A".equals(zhanghu)) {
			zhanghu = "年金账户";
			baoqian = "无授权" + "年金账户";
		} else if ("E".equals(zhanghu)) {
			zhanghu = "生存金和满期金账户";
			baoqian = "无授权" + "生存金和满期金账户";
		} else if ("B".equals(zhanghu)) {
			zhanghu = "红利账户";
			baoqian = "无授权" + "红利账户";
		} else if ("L".equals(zhanghu)) {
			zhanghu = "保单还款账户";
			baoqian = "无授权" + "保单还款账户";
		} else {
			zhanghu = "";
			baoqian = "无授权";
		}
		// Whether this account has a number decides which lower panel is shown.
		accountNumber = ll.get(yishiyongIndex).getAccountNumber();
		TextView now_account = (TextView) findViewById(R.id.now_account);
		now_account.setText("现在使用的" + zhanghu);

		// 当账户号码不为空时，显示铭细；为空时，显示授权信息
		if (!TextUtils.isEmpty(accountNumber)) {
			// Panel width is screen width minus 20 density units; at width 1080 and density 3 that
			// is 1080 - 60 = 1020 px, with 15 px top and bottom margins.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(AppSession.screenWidth - (int) (20
					* AppSession.density), FrameLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, (int) (5 * AppSession.density), 0,
					(int) (5 * AppSession.density));
			linearlayoutLeft.setLayoutParams(param);
			// With an account number, the detail layout replaces the banner title.
			bankinfo.findViewById(R.id.banktitle).setVisibility(View.GONE);
			bankinfo.findViewById(R.id.layout_bankInfo).setVisibility(View.VISIBLE);
			PolicyAccount account = ll.get(yishiyongIndex);
			((TextView) bankinfo.findViewById(R.id.yishiyong_name)).setText(account.getAccountName());

			if (Constants.WALLET_BANK_CODE.equals(account.getBankCode())) {
				((TextView) bankinfo.findViewById(R.id.yishiyong_bank))
						.setText("国寿钱包");
			} else {
				((TextView) bankinfo.findViewById(R.id.yishiyong_bank)).setText(account.getBankName());
			}
			// The number is fetched again from the same account and reduced to its last four
			// digits.
			accountNumber = account.getAccountNumber();
			accountNumber = MaskUtil.lastFourDigits(accountNumber);
			((TextView) bankinfo.findViewById(R.id.yishiyong_accoutnum))
					.setText(accountNumber);

			// 添加银行图标
			bankCode = account.getBankCode();
			// Same asset lookup as above, using this account's bank code.
			String jpg = bankCode;
			if (bankCode == null) {
				jpg = "";
			}
			try {
				InputStream in = getAssets().open(	jpg + ".png");
				Bitmap base;
				try {
					base = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				((ImageView) bankinfo.findViewById(R.id.bankImage)).setImageBitmap(base);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Wallet accounts hide name, number, tail label and icon, leaving only the wallet
			// label.
			if (Constants.WALLET_BANK_CODE.equals(account.getBankCode())) {
				((TextView) bankinfo.findViewById(R.id.yishiyong_name))
						.setVisibility(View.GONE);
				((TextView) bankinfo.findViewById(R.id.yishiyong_accoutnum))
						.setVisibility(View.GONE);
				((TextView) bankinfo.findViewById(R.id.tv_weihao)).setVisibility(View.GONE);
				((ImageView) bankinfo.findViewById(R.id.bankImage)).setVisibility(View.GONE);
			}
		} else {
			// Without an account number the same width and margins apply, but the icon and details
			// are hidden and the banner text from the type mapping is shown.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(AppSession.screenWidth - (int) (20
					* AppSession.density), FrameLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, (int) (5 * AppSession.density), 0,
					(int) (5 * AppSession.density));
			linearlayoutLeft.setLayoutParams(param);
			((ImageView) bankinfo.findViewById(R.id.bankImage))
					.setVisibility(View.GONE);
			((LinearLayout) bankinfo.findViewById(R.id.layout_bankInfo))
					.setVisibility(View.GONE);
			TextView textbaoqian = (TextView) bankinfo
					.findViewById(R.id.banktitle);
			textbaoqian.setVisibility(View.VISIBLE);
			textbaoqian.setText(baoqian);
		}

	}

	/**
	 * 提交时，检查密码、短信的合法性
	 * 
	 * @return
	 */
	private boolean codeCheckForm() {
		// The visible box decides which field is read; only that field is copied into its stored
		// code.
		if (mobileCodeBox.getVisibility()==View.VISIBLE) {
			trendsCode_t = trendsCode_text.getText().toString();
			if (TextUtils.isEmpty(trendsCode_t)) {
				Toaster.showTip(this, "请填写动态短信验证码", TipType.WRONG);
				return false;
			}
		} else {
			serveCode_t = serveCode_text.getText().toString();
			if (TextUtils.isEmpty(serveCode_t)) {
				Toaster.showTip(this, "请填写服务密码", TipType.WRONG);
				return false;
			}else if(serveCode_t.length()!=6||!PhoneValidator.isNumeric(serveCode_t)){ 
				Toaster.showTip(this, "服务密码应为6位数字组成", TipType.WRONG);
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取短信时，检查手机号码的合法性
	 * 
	 * @return
	 */
	private boolean mobileCheckForm() {
		// Only emptiness is checked; a masked number still counts as filled.
		mobile_t = mobile_text.getText().toString();
		if (TextUtils.isEmpty(mobile_t)) {
			Toaster.showTip(this, "请填写手机号码", TipType.WRONG);
			return false;
		}
		return true;
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open keyboard and stays on the screen; with no keyboard open it
		// finishes the activity and consumes the key. Other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				flag = false;
				safeKeyboard.hide();
			} else {
				finish();
				return true;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Reached only after hiding the keyboard; returning false leaves the Back event
		// unconsumed.
		return false;
	}

	/*
	 * 获取短信动态验证码回调.
	 */
	public void onMobileTestCodeResponse(ResponseResult response) {
		// A null response is shown as a network error; otherwise success or the server message is
		// shown.
		if(response == null){
			Toaster.showTip(TestCodeMangeActivity.this, R.string.pub_network_error, TipType.WRONG);
			return;
		}
		if (response.isSuccess()) {
			Toaster.showTip(this, "请注意查收短信验证码", TipType.RIGHT);
		} else {
			Toaster.showTip(this, response.getMessage(), TipType.WRONG);
		}
	}
	/**
	 * 提交时，获取发送请求的必需参数
	 * @return
	 */
	private String[] getTaskParams() {
		// Two slots, filled only for ACCOUNTMANAGE as [mobile, mtnType]; for other policy types
		// both stay null.
		String[] arr = new String[2];
		if(policyType.equals(PolicyConstants.PolicyType.ACCOUNTMANAGE.toString())){
			arr[0] = mobile;
			arr[1] = mtnType;
		}	
		return arr;
	}
}
