/*
 * Runs the verification step of several policy maintenance operations: the customer proves
 * identity with an SMS code sent to the session mobile number, or with a 6-digit service password,
 * and then the operation chosen by the "POLICYTYPE" intent extra is submitted. onCreate loads the
 * policy at the intent's index from PolicyCache, fills the fields and wires the listeners. The
 * get-code button asks PolicyMtnCodeTask for a code tagged with an operation code, and the confirm
 * button validates the chosen credential before onRequestOption starts one of four task classes.
 * The public on...Response methods handle results. Each either shows a tip or opens
 * PolicyMtnSucceedActivity and broadcasts a close to the screens before it.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.task2.MtnJiekuanTask;
import com.eldevan.ebz.policy.task2.MtnQieaTask;
import com.eldevan.ebz.policy.task2.MtnHuankuanTask;
import com.eldevan.ebz.policy.task2.MtnNinetyTwoTask;
import com.eldevan.ebz.policy.task.PolicyMtnCodeTask;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.PolicyConfig;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.keyboard.SafeKeyboard;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Fields below are filled in onCreate from the cached policy at the intent's index and from the
 * session; policyType selects the branch in the code request, submit and back-button handlers.
 */
public class TestCodeChargeActivity extends BaseActivity{
	
	private PolicyProduct policy;
	private TextView mobileCode_txt; 
	private TextView serveCode_txt;
	private EditText trendsCode_text;
	private EditText mobile_text;
	private EditText serveCode_text;
	/**
	 * True while the custom keyboard was opened by a touch on one of the three input fields;
	 * onKeyDown and the tab and back-button handlers reset it after hiding the keyboard, so a back
	 * press with the keyboard open only closes the keyboard.
	 */
	private boolean flag;
	/**
	 * Position of the policy in PolicyCache.getPolicyList(), read from the "index" extra with -1
	 * as default; it is also forwarded to the success screen and, as a decimal string, to the
	 * repayment task.
	 */
	private int index;
	private String ipsn;
	private String polName;
	/**
	 * Session timestamp key: set to the current time in milliseconds when an SMS code is sent
	 * successfully, and set back to 0 after a successful submission.
	 */
	private String key;
	private String typeName;
	
	/**
	 * Holder name from the policy detail; only the repayment request sends it.
	 */
	private String holderName;
	/**
	 * Policy category; "2" turns the insured flag into "1" in the PolicyConfig branches, and the
	 * raw value is sent in the 92 and loan requests.
	 */
	private String custType;
	private String branchNo;
	/**
	 * Compared with PolicyConstants.PolicyType names in several handlers by calling equals on it,
	 * so it must be non-null once the listeners are live.
	 */
	private String policyType;
	
	private Button btnCode;
	private Button btn_back;
	private Button mtnMobliCode_ok;//马上换，马上解，确定操作按钮
	private LinearLayout mobileCodeBox;
	private LinearLayout serveCodeBox; //服务密码输入框
	private CountdownButton timerButton; // 倒计时按钮
	/**
	 * Holds the unmasked customer mobile; mobile_text is disabled and shows only the masked form,
	 * so the code request reads this field and not the text box.
	 */
	private String mobile_t ="";//临时手机号码
	private String serveCode_t ="";//服务密码
	private String trendsCode_t; //动态验证码
	private String mobile = "";
	private SafeKeyboard safeKeyboard;//自定义软键盘
	private Context context;
	private Activity activity;
	private String polNo;
	private String custMobile;
	private BankAccount bankAccount;
	/**
	 * Only null versus non-null matters, checked in is_show_serveCode_txt.
	 */
	String mianlogin_log; //用于判断是否是 免登录
	private View include_keyboard_verify_info; //有得键盘显示输入框
	
	/**
	 * 
	 * 描述：提交验证
	 */
	private boolean codeCheckForm(){
		
		// Only the credential whose box is visible is validated; the other one was cleared to ""
		// by the tab handlers, so one credential is filled and the other is empty.
		if(mobileCodeBox.getVisibility()==View.VISIBLE){
			
			trendsCode_t =trendsCode_text.getText().toString();
			if(TextUtils.isEmpty(trendsCode_t)){//如果为空则提示
				Toaster.showTip(TestCodeChargeActivity.this,"请填写动态短信验证码",TipType.WRONG);
				return false;
			}
		}else{
			serveCode_t = serveCode_text.getText().toString();
			if(TextUtils.isEmpty(serveCode_t)){
				Toaster.showTip(TestCodeChargeActivity.this,"请填写服务密码",TipType.WRONG);
				return false;
			}else if(serveCode_t.length() != 6 || !PhoneValidator.isNumeric(serveCode_t)){
				Toaster.showTip(TestCodeChargeActivity.this,"服务密码应为6位数字组成",TipType.WRONG);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 根据policyType 是否为被保人险种，决定显示匹配到的被保人手机号，而不显示用户手机号。
	 */
	private String getTextMobileFromPolicy(String policyType,int index){
		// Stays "" when policyType is empty, the cache is null or empty, or no insured person
		// matches.
		String textMobile="";
		List<PolicyProduct> list = PolicyCache.getPolicyList();
		if(!TextUtils.isEmpty(policyType) && list != null && list.size()>0){
			// For type "2", the logged-in user's ID number is compared with each insured person's
			// ID number and the first match supplies the mobile.
			if(policyType.equals("2")){// 若为被保人险种
				String cid = AppSession.getInstance().getUser().getIdNo();
				List<InsuredPerson> insuredPerson = PolicyCache.getPolicyList().get(index).getItems();
				if(insuredPerson != null){
					for(int i = 0; i < insuredPerson.size(); i++){
						if(cid.equals(insuredPerson.get(i).getIdNo())){
							textMobile = (insuredPerson.get(i).getMobile());
							break;
						}
					}
				}
			}else{
				// Any other type takes the mobile from the policy detail at the same index.
				textMobile = list.get(index).getDetail().getMobile();
			}
		}
		return textMobile;
	}
	
	/**
	 * 初始化广告数据
	 */
	private void initAdData(Intent intent,ResponseResult data){
		// Six keys are read from the response map and put as string extras; a missing key throws
		// on toString, the exception is logged, and extras put before it stay in the intent while
		// later ones are skipped, so the success screen can receive partial ad data.
		if(data.getData()!=null){
			
			try {
				intent.putExtra("pic_title", data.getData().get("title").toString());
				intent.putExtra("ad_url", data.getData().get("url").toString());
				intent.putExtra("typeName", data.getData().get("typeName").toString());
				intent.putExtra("fileName", data.getData().get("fileName").toString());
				intent.putExtra("suffix", data.getData().get("suffix").toString());
				intent.putExtra("id", data.getData().get("id").toString());
			} catch (Exception e) {
				Log.e("ebz", "广告栏数据错误",e);
			}
		}
	}

	/**
	 * <p>
	 * Description:初始页面控件
	 */
	private void initComponent() {
		mobileCode_txt = (TextView) findViewById(R.id.mobileCode_txt);
		serveCode_txt = (TextView)findViewById(R.id.serveCode_txt);
		trendsCode_text = (EditText) findViewById(R.id.trendsCode_text);
		mobile_text = (EditText) findViewById(R.id.mobile_text);
		// The number only comes from the session in onCreate; the user cannot edit it.
		mobile_text.setEnabled(false);
		serveCode_text = (EditText) findViewById(R.id.serveCode_text);
		mobileCodeBox = (LinearLayout) findViewById(R.id.mobileCodeBox);
		serveCodeBox = (LinearLayout) findViewById(R.id.serveBox);
		btnCode = (Button) findViewById(R.id.mobileCode_btn);
		// Wraps the get-code button; the code-request callback starts and cancels it.
		timerButton = new CountdownButton(btnCode); 
		btn_back = (Button) findViewById(R.id.btn_back);
		mtnMobliCode_ok = (Button) findViewById(R.id.mtnMobliCode_ok);
				
	}
	/**
	 * 判断是否由免登录跳转
	 */
	private void is_show_serveCode_txt()
	{
		// When opened through the no-login path the password tab is hidden, so only the SMS code
		// can be used; otherwise the screen starts on the SMS tab with the password cleared.
		if(mianlogin_log != null)
		{
			serveCode_txt.setVisibility(View.GONE);
		}
		else
		{
			mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
			serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
			mobileCodeBox.setVisibility(View.VISIBLE);
			serveCodeBox.setVisibility(View.GONE);
			serveCode_text.setText("");
			serveCode_t = "";
		}
	}
	
	/**
	 * <p>
	 * Description:验证手机号信息
	 */
	private boolean mobileCheckForm(){
		// Reads the displayed masked text and checks only emptiness; the box stays empty when the
		// session had no mobile, and in that case onCreate also disables the get-code button.
		String textMobile = mobile_text.getText().toString();
		if (TextUtils.isEmpty(textMobile)) {
			Toaster.showTip(TestCodeChargeActivity.this, "请填写手机号码", TipType.WRONG);
			return false;
		}
		return true;
	}
	/**
	 * 绑定控件事件
	 */
	private void onClicklistener(){
		
		//短信验证码点击事件
		mobileCode_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switching to the SMS tab hides the custom keyboard and clears the password, so
				// validation and the submitted request carry only the SMS code.
				safeKeyboard.hideKeyboard();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.VISIBLE);
				serveCodeBox.setVisibility(View.GONE);
				serveCode_text.setText("");
				serveCode_t = "";
			}
		});
		
		//服务密码点击事件
		serveCode_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mirror of the SMS tab: clears the SMS code so only the password is validated and
				// sent.
				safeKeyboard.hideKeyboard();
				flag = false;
				mobileCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				serveCode_txt.setBackgroundResource(R.drawable.pub_btn_main);
				mobileCodeBox.setVisibility(View.GONE);
				serveCodeBox.setVisibility(View.VISIBLE);
				trendsCode_text.setText("");
				trendsCode_t = "";
			}
		});
		
		//获取动态验证码按钮点击事件
		btnCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mobileCheckForm()){
					PolicyMtnCodeTask codeTask = new PolicyMtnCodeTask(new PolicyMtnCodeTask.MtnCodeListener(){
						@Override
						public void selected(ResponseResult data) {
							// The countdown starts on every response and is cancelled again on a
							// null or failed result, so it keeps running only after a code was
							// actually sent.
							timerButton.startCountdown(); 
							if(data == null){
								Toaster.showTip(TestCodeChargeActivity.this, R.string.pub_network_error, TipType.WRONG);
								timerButton.cancelCountdown();
							}else if(data.isSuccess() && data!=null ){
								// Records the send time under key; successful submissions reset it
								// to 0.
								AppSession.setTimestamp(key,new Date().getTime());
								Toaster.showTip(TestCodeChargeActivity.this, R.string.sms_code_sent, TipType.RIGHT);
							}else{
								timerButton.cancelCountdown();
								Toaster.showTip(TestCodeChargeActivity.this, data.getMessage(), TipType.WRONG);
							}
						} 
					}, TestCodeChargeActivity.this);

					// params[0] is the raw mobile and params[1] a business code chosen by
					// policyType, for example MTNTRIAL_JIEKUAN gives "94", MTNTRIAL_HUANKUAN gives
					// "baodanhuankuan", and both MtNMANQIEA and MtNEA give "EA".
					String params[] = new String[2];
					if(policyType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())){
						params[0] = mobile_t;
						params[1] = "92";
					}else if(policyType.equals(PolicyConstants.PolicyType.MtNMANQIEA.toString())){
						params[0] = mobile_t;
						params[1] = "EA";
					}else if(policyType.equals(PolicyConstants.PolicyType.MTNBA.toString())){
						params[0] = mobile_t;
						params[1] = "BA";
					}else if(policyType.equals(PolicyConstants.PolicyType.MTNAA.toString())){
						params[0] = mobile_t;
						params[1] = "AA";
					}else if(policyType.equals(PolicyConstants.PolicyType.MtNEA.toString())){
						params[0] = mobile_t;
						params[1] = "EA";
					}else if(policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())){
						params[0] = mobile_t;
						params[1] = "baodanhuankuan";
					}else if(policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString())){
						params[0] = mobile_t;
						params[1] = "94";
					}
					codeTask.execute(params);
				}
			}
		});
		
		mtnMobliCode_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRequestOption();
			}
		});
		
		//返回键
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For the repayment and loan flows a broadcast closes this screen and the screens
				// before it, including PolicyJieKuanActivity; other types only finish this screen.
				safeKeyboard.hideKeyboard();
				flag = false;
				//马上换、马上解进入返回，关闭所有相关界面
				if(policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString()) || policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString()) ){
					IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
							TestCodeChargeActivity.class, 
							PolicyChargeSortActivity.class,
							PolicyChargeAboutActivity.class,
							PolicyJieKuanActivity.class);
				}else{
				finish();
				}
			}
		});
		
		//服务密码输入框
		serveCode_text.setTextIsSelectable(true); //禁止系统自带键盘
		serveCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); //禁止系统自带键盘
		serveCode_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A new SafeKeyboard bound to the touched field is built on every tap and
					// replaces the shared instance, so later hideKeyboard calls act on the
					// keyboard last shown; this field passes 0 as the last configure argument, the
					// mobile and code fields pass 1.
					safeKeyboard = new SafeKeyboard(activity, context,serveCode_text);
					safeKeyboard.configure(false, true,
							false, 0);
					int inputType = serveCode_text.getInputType(); // backup the input type 
		        	safeKeyboard.showKeyboard();
					flag = true;
					serveCode_text.setInputType(inputType); // restore input type
					// Only the password field sets blockSystemInput after the keyboard is shown.
					safeKeyboard.blockSystemInput = true; //打开键盘之后，禁止系统键盘
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles focus
				// and cursor itself.
				return false;
			}
		});
		
		//手机输入框
		mobile_text.setTextIsSelectable(true); //禁止系统自带键盘
		mobile_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); //禁止系统自带键盘
		mobile_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context,mobile_text);
					safeKeyboard.configure(false, true,
							false, 1);
					int inputType = mobile_text.getInputType(); // backup the input type 
		        	safeKeyboard.showKeyboard();
					flag = true;
					mobile_text.setInputType(inputType); // restore input type
				}
				return false;
			}
		});
		
		//验证码输入框
		trendsCode_text.setTextIsSelectable(true); //禁止系统自带键盘
		trendsCode_text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); //禁止系统自带键盘
		trendsCode_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					safeKeyboard = new SafeKeyboard(activity, context,trendsCode_text);
					safeKeyboard.configure(false, true,
							false, 1);
					int inputType = trendsCode_text.getInputType(); // backup the input type 
		        	safeKeyboard.showKeyboard();
					flag = true;
					trendsCode_text.setInputType(inputType); // restore input type
				}
				return false;
			}
		});
	}
	
	/**
	 * 
	 * 描述：提交信息
	 */
	private void onRequestOption() {
		
		// Stops on a missing or malformed credential before any task starts or the button state
		// changes.
		if(!codeCheckForm()){
			return;
		}
		if(policyType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())){
			MtnNinetyTwoTask task = new MtnNinetyTwoTask(TestCodeChargeActivity.this);
			// Thirteen positional strings: policy number, the code "92", both credentials (one of
			// them empty), the bank account, DisplayConfig charge values, custType, risk code and
			// branch.
			task.execute(new String[]{polNo,
						 "92",
						 trendsCode_t,
						 serveCode_t,
						 bankAccount.getBankCode(),
						 bankAccount.getAccountNo(),
						 bankAccount.getAccountName(),
						 "1",
						 DisplayConfig.getChargeAmount(),
						 DisplayConfig.getChargeCount(),
						 custType,
						 DisplayConfig.getRiskCode(),
						 branchNo});
		}else if(policyType.equals(PolicyConstants.PolicyType.MtNMANQIEA.toString())){
			// The four MtnQieaTask branches fill the static PolicyConfig and pass only the type
			// name; they differ in mtnType, itemCode and applyType: MtNMANQIEA EA/EA01/E9, MTNBA
			// BA/BA/B, MTNAA AA/BA/A, MtNEA EA/EA02/EO.
			MtnQieaTask task = new MtnQieaTask(TestCodeChargeActivity.this);
						PolicyConfig.setPolNo(polNo);
						PolicyConfig.setBranchNo(branchNo);
						PolicyConfig.setMtnType("EA");
						PolicyConfig.setItemCode("EA01");
						PolicyConfig.setSmsCode(trendsCode_t);
						PolicyConfig.setServePassword(serveCode_t);
						PolicyConfig.setBankCode(bankAccount.getBankCode());
						PolicyConfig.setAccountNo(bankAccount.getAccountNo());
						PolicyConfig.setAccountName(bankAccount.getAccountName());
						PolicyConfig.setCustType(custType);
						PolicyConfig.setPayMode("1");
						// custType "2" gives "1", any other value gives "0"; custType must be
						// non-null here.
						PolicyConfig.setInsuredFlag(custType.equals("2")?"1":"0"); //1是被保险人 0是投保人
						PolicyConfig.setApplyType("E9");
						PolicyConfig.setOperateType("T");
						
			task.execute(new String []{PolicyConstants.PolicyType.MtNMANQIEA.toString().toString()});
			
		}else if(policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())){
			// The button is disabled and greyed before the request; every branch of
			// onMtn_baodanhuankuanTaskResponse enables it again.
			mtnMobliCode_ok.setClickable(false);
			mtnMobliCode_ok.setBackgroundResource(R.drawable.info_title);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.gray1));
			MtnHuankuanTask task = new MtnHuankuanTask(TestCodeChargeActivity.this);
			// index is sent as a decimal string, for example 3 becomes "3".
			task.execute(new String[]{
										polNo,
										DisplayConfig.repayAmount,
										trendsCode_t,
										serveCode_t,
										index+"",
										holderName});
		}
		else if(policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString())){
			// Same disable step as the repayment branch; onMtn94Response enables the button again
			// in all three outcomes.
			mtnMobliCode_ok.setClickable(false);
			mtnMobliCode_ok.setBackgroundResource(R.drawable.info_title);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.gray1));
			MtnJiekuanTask task = new MtnJiekuanTask(TestCodeChargeActivity.this);
			// Seventeen strings mixing the bank account, DisplayConfig loan values, both
			// credentials and the customer's identity data.
			task.execute(new String[]{
										polNo,
										bankAccount.getBankCode(),
										bankAccount.getAccountNo(),
										bankAccount.getAccountName(),
										"1",
										DisplayConfig.getApplyAmount(),
										"6",
										DisplayConfig.getLoanRate(),
										DisplayConfig.getLoanTerm(),
										DisplayConfig.getRepayDate(),
										trendsCode_t,//短信验证码 前台传入
										serveCode_t, //服务密码  前台传入
										custType,
										DisplayConfig.getCustName(),
										DisplayConfig.getIdType(),
										DisplayConfig.getIdNo(),
										branchNo});
		}
		else if(policyType.equals(PolicyConstants.PolicyType.MTNBA.toString())){
			MtnQieaTask task = new MtnQieaTask(TestCodeChargeActivity.this);
						PolicyConfig.setPolNo(polNo);
						PolicyConfig.setBranchNo(branchNo);
						PolicyConfig.setMtnType("BA");
						PolicyConfig.setItemCode("BA");
						PolicyConfig.setSmsCode(trendsCode_t);
						PolicyConfig.setServePassword(serveCode_t);
						PolicyConfig.setBankCode(bankAccount.getBankCode());
						PolicyConfig.setAccountNo(bankAccount.getAccountNo());
						PolicyConfig.setAccountName(bankAccount.getAccountName());
						PolicyConfig.setCustType(custType);
						PolicyConfig.setPayMode("1");
						PolicyConfig.setInsuredFlag(custType.equals("2")?"1":"0"); //1是被保险人 0是投保人
						PolicyConfig.setApplyType("B");
						PolicyConfig.setOperateType("T");
						
			task.execute(new String []{PolicyConstants.PolicyType.MTNBA.toString().toString()});
		}else if(policyType.equals(PolicyConstants.PolicyType.MTNAA.toString())){
			MtnQieaTask task = new MtnQieaTask(TestCodeChargeActivity.this);
						PolicyConfig.setPolNo(polNo);
						PolicyConfig.setBranchNo(branchNo);
						PolicyConfig.setMtnType("AA");
						PolicyConfig.setItemCode("BA");
						PolicyConfig.setSmsCode(trendsCode_t);
						PolicyConfig.setServePassword(serveCode_t);
						PolicyConfig.setBankCode(bankAccount.getBankCode());
						PolicyConfig.setAccountNo(bankAccount.getAccountNo());
						PolicyConfig.setAccountName(bankAccount.getAccountName());
						PolicyConfig.setCustType(custType);
						PolicyConfig.setPayMode("1");
						PolicyConfig.setInsuredFlag(custType.equals("2")?"1":"0"); //1是被保险人 0是投保人
						PolicyConfig.setApplyType("A");
						PolicyConfig.setOperateType("T");
						
			task.execute(new String []{PolicyConstants.PolicyType.MTNAA.toString().toString()});
		}else if(policyType.equals(PolicyConstants.PolicyType.MtNEA.toString())){
			MtnQieaTask task = new MtnQieaTask(TestCodeChargeActivity.this);
						PolicyConfig.setPolNo(polNo);
						PolicyConfig.setBranchNo(branchNo);
						PolicyConfig.setMtnType("EA");
						PolicyConfig.setItemCode("EA02");
						PolicyConfig.setSmsCode(trendsCode_t);
						PolicyConfig.setServePassword(serveCode_t);
						PolicyConfig.setBankCode(bankAccount.getBankCode());
						PolicyConfig.setAccountNo(bankAccount.getAccountNo());
						PolicyConfig.setAccountName(bankAccount.getAccountName());
						PolicyConfig.setCustType(custType);
						PolicyConfig.setPayMode("1");
						PolicyConfig.setInsuredFlag(custType.equals("2")?"1":"0"); //1是被保险人 0是投保人
						PolicyConfig.setApplyType("EO");
						PolicyConfig.setOperateType("T");
						
			task.execute(new String []{PolicyConstants.PolicyType.MtNEA.toString().toString()});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnmobilecode_list);
		super.onCreate(savedInstanceState);
		include_keyboard_verify_info =findViewById(R.id.include_keyboard_verify_info);
		include_keyboard_verify_info.setVisibility(View.VISIBLE);
		context = TestCodeChargeActivity.this;
		activity=this;
		// Built before initComponent, while serveCode_text is still unassigned; it gives
		// hideKeyboard in the tab and back handlers a target before any field is touched, and the
		// touch handlers replace it.
		safeKeyboard  = new SafeKeyboard(activity, context,serveCode_text);
		safeKeyboard.configure(false, true, false, 0);
		
		// -1 when the extra is missing.
		index = getIntent().getIntExtra("index", -1);
		//获取免登录时存的 session 信息
		mianlogin_log = getIntent().getStringExtra("mianlogin_log");
		List<PolicyProduct> list = PolicyCache.getPolicyList();
		// A null cache closes the screen without setting up views; finish does not end this
		// method, so the else branch holds all setup.
		if(list == null){
			finish();
		}else{

			policy = list.get(index);
			holderName = policy.getDetail().getName();
			custType = policy.getCategory();
			polNo = policy.getType();
			branchNo = policy.getChannel();
			ipsn = PolicyProduct.buildNameList(index);//被保人字符串
			polName = policy.getName();
			// Bank account used by the 92, loan and PolicyConfig branches of onRequestOption.
			bankAccount = ProductCache.getCurrent();
			
			policyType = getIntent().getStringExtra("POLICYTYPE");
			// Views must exist before listeners are bound and before the tab state is set.
			initComponent();
			onClicklistener();
			is_show_serveCode_txt();
			//获取客户手机号，不读原保单上手机号。
			custMobile = AppSession.getInstance().getCustMobile();
			// With no session mobile the get-code button is disabled and the text box stays empty,
			// so no code can be requested.
			if(TextUtils.isEmpty(custMobile)){
				Toaster.showTip(this, "手机号不能为空,请稍后再试或赴我公司柜面办理更改业务。", TipType.WRONG);
				btnCode.setEnabled(false);
			}else{
				mobile = custMobile;
				// Only the masked number is shown; the raw one is kept in mobile and mobile_t.
				mobile_text.setText(MaskUtil.maskPhone(mobile));
				mobile_t = custMobile;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the custom keyboard open, back only hides it and returns false, leaving the event
		// unconsumed; otherwise the screen finishes and the event is consumed. Other keys go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag == true){
				flag = false;
				safeKeyboard.hideKeyboard();
				return false;
			}else{
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onMtn92Response(ResponseResult data) {
		// A null result shows a network tip and keeps the user on this screen.
		if(data == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}else if(data.isSuccess()){
			// Success resets the timestamp, opens the success screen with type and index, then a
			// broadcast closes this screen and the listed ones.
			AppSession.setTimestamp(key,0);
			Intent intent = new Intent(this,PolicyMtnSucceedActivity.class);
			intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.POLICYMTN92.toString());
			intent.putExtra("index", index);
			startActivity(intent);
			IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
					TestCodeChargeActivity.class, 
					PolicyChargeSortActivity.class,
					PolicyChargeAboutActivity.class);
		}else{
			Toaster.showTip(this, data.getMessage(), TipType.WRONG);
		}
	}

	
	//马上解接口返回处理
	public void onMtn94Response(ResponseResult data) {
		// A null result restores the button and shows a tip, then closes the whole loan chain and
		// finishes, so the user leaves the flow.
		if(data == null){
			mtnMobliCode_ok.setBackgroundResource(R.drawable.pub_btn_main);
			mtnMobliCode_ok.setClickable(true);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
					TestCodeChargeActivity.class, 
					PolicyChargeSortActivity.class,
					PolicyChargeAboutActivity.class,
					PolicyJieKuanActivity.class);
			finish();
		}else if(data.isSuccess()){
			mtnMobliCode_ok.setBackgroundResource(R.drawable.pub_btn_main);
			mtnMobliCode_ok.setClickable(true);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
			// loanAmnt and loanIntAmnt are cast to String and stored in DisplayConfig before the
			// success screen opens; non-string values would throw ClassCastException.
			Map<String, Object> map= data.getData();
			String loanAmount = (String)map.get("loanAmnt");//借款金额
			String loanIntAmount = (String)map.get("loanIntAmnt"); //利息总额
			DisplayConfig.setLoanAmount(loanAmount);
			DisplayConfig.setLoanInterest(loanIntAmount);
			AppSession.setTimestamp(key,0);
			Intent intent = new Intent(this,PolicyMtnSucceedActivity.class);
			intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString());
			intent.putExtra("index", index);
			startActivity(intent);
			IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
					TestCodeChargeActivity.class, 
					PolicyChargeSortActivity.class,
					PolicyChargeAboutActivity.class,
					PolicyJieKuanActivity.class);
		}else{
			// Failure enables the button again, with the pressed-style background, and shows the
			// server message.
			mtnMobliCode_ok.setBackgroundResource(R.drawable.btn_default_pressed);
			mtnMobliCode_ok.setClickable(true);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
			Toaster.showTip(this, data.getMessage(), TipType.WRONG);
		}
	}
	
	public void onMtnMANQIEAResponse(ResponseResult data) {
		
		if(data == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
		}else if(data.isSuccess()){
			AppSession.setTimestamp(key,0);
			Intent intent = new Intent(this,PolicyMtnSucceedActivity.class);
						intent.putExtra("index", index);
						// The "type" parameter picks the POLICYTYPE extra; only MtNEA and
						// MtNMANQIEA also copy ad data, and an unmatched type leaves the extra
						// unset.
						String type = (String) data.getParam("type");
						if(PolicyConstants.PolicyType.MTNBA.toString().equals(type)){
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNBA.toString());
						}else if(PolicyConstants.PolicyType.MtNEA.toString().equals(type)){
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNEA.toString());
							
							//创建广告栏数据对象
							initAdData(intent,data);
						}else if(PolicyConstants.PolicyType.MtNMANQIEA.toString().equals(type)){
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNMANQIEA.toString());
							
							//创建广告栏数据对象
							initAdData(intent,data);
							
							Log.e("object", "entity = " + data);
						}else if(PolicyConstants.PolicyType.MTNAA.toString().equals(type)){
							intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNAA.toString());
						}
						
			startActivity(intent);
			// Closes PolicyMtnManQieaActivity rather than PolicyJieKuanActivity.
			IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
					TestCodeChargeActivity.class, 
					PolicyChargeSortActivity.class,
					PolicyChargeAboutActivity.class,
					PolicyMtnManQieaActivity.class);
		}else{
			Toaster.showTip(this, data.getMessage(), TipType.WRONG);
		}
	}
	

	/**
	 * 保单借款偿还接口返回处理
	 */
	public void onMtn_baodanhuankuanTaskResponse(ResponseResult data) {
		
		// A null result restores the button and closes the repayment chain, this screen included.
		if(data == null){
			Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
			mtnMobliCode_ok.setBackgroundResource(R.drawable.pub_btn_main);
			mtnMobliCode_ok.setClickable(true);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
			IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
					TestCodeChargeActivity.class, 
					PolicyChargeSortActivity.class,
					PolicyChargeAboutActivity.class);
		}else if(data!=null && data.isSuccess()){
			mtnMobliCode_ok.setBackgroundResource(R.drawable.pub_btn_main);
			mtnMobliCode_ok.setClickable(true);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
			AppSession.setTimestamp(key,0);
			Intent intent = new Intent(this,PolicyMtnSucceedActivity.class);
			intent.putExtra("index", index);
			intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
			startActivity(intent);
			IntentHelper.sendCloseActivityBroadcast(TestCodeChargeActivity.this,
					TestCodeChargeActivity.class, 
					PolicyChargeSortActivity.class,
					PolicyChargeAboutActivity.class);
		}else{
			// Failure restores the button and shows the server message, so the user can retry.
			mtnMobliCode_ok.setBackgroundResource(R.drawable.pub_btn_main);
			mtnMobliCode_ok.setClickable(true);
			mtnMobliCode_ok.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
			Toaster.showTip(this, data.getMessage(), TipType.WRONG);
		}
	}
	
}
