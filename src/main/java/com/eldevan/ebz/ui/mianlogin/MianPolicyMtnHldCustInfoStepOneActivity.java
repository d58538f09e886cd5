/*
 * Lets a policy holder edit their mobile, email, postal code, contact address and landline for one
 * policy, then hands the edited values to the next screen. onCreate binds views and listeners,
 * then loadViewData reads the original values from the launching Intent into custInfo and fills
 * the form. Changing the mobile or email shows a verification-code panel; the code buttons call
 * PolicyCustInfoStepOneTask, and onPolicyMtnHldCustInfoStepOneResponse starts countdowns and locks
 * the field that was sent a code. "Next" runs checkForm, then verifies any codes through
 * MobileEmailVerifyTask before gonext. checkForm fills the t_* fields, and gonext and
 * change_fixinfo read them afterwards.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.marketing.MobileEmailVerifyTask;
import com.eldevan.ebz.marketing.MobileEmailVerifyTask.VerifyResultListener;
import com.eldevan.ebz.marketing.PolicyCustInfoStepOneTask;
import com.eldevan.ebz.policy.entity.CustomerInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.policy.PolicyLinkmanChangeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更投保人信息
 */
public class MianPolicyMtnHldCustInfoStepOneActivity extends BaseActivity
{
	private static final String	TAG							= MianPolicyMtnHldCustInfoStepOneActivity.class.getName();

	/**
	 * Static, so it stays readable without this instance; loadViewData rebuilds it on each load to
	 * hold a single "polNo=branchNo" entry.
	 */
	public static List<String> polNo_branchNo;

	// 传递到验证页面的参数
	public static String[]		change_log;
	/**
	 * Position of this policy in PolicyCache.getPolicies(); it defaults to -1 when the extra is
	 * missing, so the code buttons need a valid index before they look up the category.
	 */
	private int					index;
	private String				polNo;
	private String				branchNo;
	/**
	 * The t_* fields hold the form's current values as checkForm last read them, and gonext copies
	 * them into the next screen's Intent.
	 */
	private String				t_mobile;
	private String				t_email;
	private String				t_postalcode;
	private String				t_address;
	private String				t_addr_province;
	private String				t_addr_city;
	private String				t_addr_district;
	private String				t_addr_town;
	private String				t_addr_village;
	private String				t_addr_home;
	private String				t_telephone;	// 固话
	private String				t_tel_district;	// 固定电话区号
	private String				t_tel_number;	// 固定电话号码
	private String				t_mobileCode;	// 手机验证码
	private String				t_emailVerify;	// 邮箱验证码

	private EditText			txtMobile;
	private EditText			txtEmail;
	private EditText			txtPostalcode;
	private EditText			txtAddress;
	private LinearLayout		txtAddressRegion;
	private EditText			txtAddr_province;
	private EditText			txtAddr_city;
	private EditText			txtAddr_district;
	private EditText			txtAddr_town;
	private EditText			txtAddr_village;
	private EditText			txtAddr_home;
	private EditText			txtTel_district;
	private EditText			txtTel_number;

	/**
	 * Each button is wrapped by a CountdownButton in initViewComponent, and
	 * onPolicyMtnHldCustInfoStepOneResponse starts or cancels that countdown.
	 */
	Button						btnGetmoblicCode;			// 获取手机验证按钮
	Button						btnGetemailCode;			// 获取邮箱验证按钮

	AlertDialog					alertDialog;
	AlertDialog.Builder			diolag_builder;

	/**
	 * Set by the text watchers when a field differs from its original value; startNext uses them
	 * to decide whether codes must be entered and verified.
	 */
	boolean						ischange_mobile;
	boolean						ischange_email;

	/**
	 * 手机
	 */
	private RelativeLayout		layoutSendSmsResult;		// 申请验证码返回控件
	/**
	 * Shown only while the mobile differs from the original, and cleared whenever the mobile text
	 * changes so an old code is not reused.
	 */
	private EditText			textMobileCode;				// 手机验证码文本输入框

	/**
	 * 邮箱
	 */
	private RelativeLayout		layoutSendEmailResult;		// 申请验证码返回控件
	/**
	 * Shown only while a non-empty email differs from the original, and cleared on each email
	 * edit.
	 */
	private EditText			txtEmailVerify;				// 邮箱验证码文本输入框

	/**
	 * Turns on the verification-code checks in checkForm once a code has been sent, or once
	 * checkForm finds the mobile and email unchanged.
	 */
	private boolean				b_next						= false;

	// 电子邮箱发送验证码并启动计时器类
	private CountdownButton		timerBtnEmil;

	// 手机验证码发送验证码并启动计时器类
	private CountdownButton		timerBtnMobile;
	// 下一步
	private Button				btnNext;
	private TextView			up_policyName_tex;
	private TextView			up_policyNo_tex;
	private TextView			up_date_tex;
	private TextView			up_polStatus_tex;
	private TextView 			up_polmobile_tex;
	private String				up_polName;
	private String				up_polNo;
	private String				up_activeDate;
	private String				up_polStatus;
	private String				up_mobile;
	/**
	 * Taken from data[0] of the step-one response; checkForm compares it with "email", "mobile"
	 * and "all" to choose which codes are required, and "no_change" makes the response go straight
	 * to startNext.
	 */
	private String				modifyType;
	private String				sendSmsResult;				// 手机验证码发送结果
	private String				sendEmailResult;			// 邮箱验证码发送结果

	/**
	 * Set to the address that was sent a code when that send succeeds.
	 */
	private String				emailRecord					= "";
	private String				mobileRecord				= "";
	private LinearLayout        infoByUserLevel;
	private String	            up_branchNo;

	/**
	 * Counted in getTextTrimed units, where a Chinese character counts 2, so 24 allows 12 Chinese
	 * characters or 24 other characters.
	 */
	private static final int	MAX_LENGTH_OF_ADDRESS_ITEM	= 24;	// 通信地址各区间输入框的默认最大长度

	/**
	 * Built from the launching Intent in loadViewData; the text watchers and change_fixinfo read
	 * it directly, so it must be set before the user can edit.
	 */
	private CustomerInfo		custInfo;
	private HolderInfo     		holderInfo;
	/**
	 * Passed as the "step" extra; checkForm sets it to "1" when the mobile and email are both
	 * unchanged.
	 */
	private String              step1 = "0";

	/**
	 * 加载页面数据
	 */
	private void loadViewData()
	{
		// The up_* values are display-only and fill the policy summary at the top of the screen.
		Intent intent = getIntent();
		up_polName = intent.getStringExtra("polName");
		up_polNo = intent.getStringExtra("polNo");
		up_activeDate = intent.getStringExtra("activeDate");
		up_polStatus = intent.getStringExtra("polStatus");
		up_mobile = intent.getStringExtra("mobile");
		up_branchNo = intent.getStringExtra("branchNo");
		
		polNo = getIntent().getStringExtra("polNo");
		branchNo = getIntent().getStringExtra("branchNo");
		// A missing "index" extra gives -1.
		index = getIntent().getIntExtra("index", -1);
		
		String mobile = intent.getStringExtra("psnMobile");
		String email = intent.getStringExtra("email");
		String postCode = intent.getStringExtra("contactPostCode");
		String address = intent.getStringExtra("contactAddress");
		String province = intent.getStringExtra("province");
		String city = intent.getStringExtra("city");
		String district = intent.getStringExtra("county");
		String town = intent.getStringExtra("town");
		String village = intent.getStringExtra("village");
		String home = intent.getStringExtra("home");
		String telephone = intent.getStringExtra("contactTel");
		String idValideDate = intent.getStringExtra("idValideDate");
		String idNo = intent.getStringExtra("idNo");
		String idType = intent.getStringExtra("idType");
		// Keeps the original values so that later edits can be compared against them (isNoChange,
		// change_fixinfo, the text watchers).
		custInfo = new CustomerInfo(mobile, email, postCode, address, province, city, district, town, village, home, telephone, idValideDate, idNo, idType);
		

		// Must run after custInfo is built, because initViewData reads it to fill the inputs.
		initViewData();

		// The list is new, so clear() has nothing to remove; the list ends with exactly one entry.
		polNo_branchNo = new ArrayList<String>();
		polNo_branchNo.clear();
		polNo_branchNo.add(polNo + "=" + branchNo);

	}

	/**
	 * 初始化页面组件
	 */
	private void initViewComponent()
	{
	    // Must run before loadViewData, since initViewData writes into the views bound here.
	    infoByUserLevel =(LinearLayout)findViewById(R.id.infoByUserLevel);
		txtMobile = (EditText) findViewById(R.id.mtnhldcustinfo_txtmobile);
		txtEmail = (EditText) findViewById(R.id.mtnhldcustinfo_txtemail);
		txtPostalcode = (EditText) findViewById(R.id.mtnhldcustinfo_txtpostalcode);
		txtAddress = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress);
		txtAddressRegion = (LinearLayout) findViewById(R.id.mtnhldcustinfo_txtaddress_region);
		txtAddr_province = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress_province);
		txtAddr_city = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress_city);
		txtAddr_district = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress_district);
		txtAddr_town = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress_town);
		txtAddr_village = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress_village);
		txtAddr_home = (EditText) findViewById(R.id.mtnhldcustinfo_txtaddress_home);
		txtTel_district = (EditText) findViewById(R.id.mtnhldcustinfo_txtTelephone_district);
		txtTel_number = (EditText) findViewById(R.id.mtnhldcustinfo_txtTelephone_number);

		/** 邮箱 */
		layoutSendEmailResult = (RelativeLayout) findViewById(R.id.mtnhldcustinfo_sendEmailResult);
		txtEmailVerify = (EditText) findViewById(R.id.mtnhldcustinfo_txtemailcode);

		/** 手机 */
		layoutSendSmsResult = (RelativeLayout) findViewById(R.id.mtnhldcustinfo_sendSmsResult);
		textMobileCode = (EditText) findViewById(R.id.mtnhldcustinfo_txtmobilecode);

		// 点击下一步
		btnNext = (Button) findViewById(R.id.mtnhldcustinfo_btn_ok);

		// 获取手机验证按钮
		btnGetmoblicCode = (Button) findViewById(R.id.btnGetmoblicCode);

		// 获取邮箱验证按钮
		btnGetemailCode = (Button) findViewById(R.id.btnGetemailCode);

		// 操作验证码按钮
		timerBtnEmil = new CountdownButton(btnGetemailCode);
		// Each CountdownButton wraps the button whose click sends the matching code.
		timerBtnMobile = new CountdownButton(btnGetmoblicCode);

		up_policyName_tex = (TextView)findViewById(R.id.policyName);
		up_policyNo_tex = (TextView)findViewById(R.id.policyNo);
		up_date_tex = (TextView)findViewById(R.id.date);
		up_polStatus_tex = (TextView)findViewById(R.id.polStatus);
		up_polmobile_tex = (TextView)findViewById(R.id.polmobile);

		// Fills levelOne to levelThree; the provinceList clone below depends on them being built
		// first.
		initCascadingArray();

		// Tapping the address toggles the region pickers. Returning true consumes the touch, so
		// the EditText's own touch handling does not run.
		txtAddress.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_UP:
					// isShown() is true only when the panel is visible, so each ACTION_UP flips it
					// between GONE and VISIBLE.
					txtAddressRegion.setVisibility(txtAddressRegion.isShown() ? View.GONE : View.VISIBLE);
					break;
				}
				// Any other action (down, move) is consumed as well.
				return true;
			}

		});
		// The listener sees focus changes anywhere in the window, not just on txtAddress.
		txtAddress.getViewTreeObserver().addOnGlobalFocusChangeListener(new OnGlobalFocusChangeListener()
		{
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus)
			{
				// Focus landing on the address field toggles the panel, just as a tap does.
				if (newFocus == txtAddress)
				{
					txtAddressRegion.setVisibility(txtAddressRegion.isShown() ? View.GONE : View.VISIBLE);
				}
				else if (newFocus == null || !isInAddressRegion(newFocus))
				{
					// Focus on a view outside the region panel, or no focus, hides it, while focus
					// on a picker inside the panel keeps it open.
					txtAddressRegion.setVisibility(View.GONE);
				}
			}
		});

		// 点击下一步
		btnNext.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startNext();
			}
		});

		// 返回
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Both watchers read custInfo, which loadViewData sets after this registration; the
		// setText calls in initViewData then run them once with the original values, which hides
		// both code panels.
		txtEmail.addTextChangedListener(textWatcherEmail);

		txtMobile.addTextChangedListener(textWatcherMobile);

		// Cloned into a list of Object, the element type OptionsDialog takes; later picks never
		// change levelOne itself.
		provinceList = (ArrayList<Object>) levelOne.clone();
		txtAddr_province.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Picking a province sets its name, builds the city list from that province's
				// code, and opens the city picker at once, so one tap runs through province, city
				// and district.
				new OptionsDialog(MianPolicyMtnHldCustInfoStepOneActivity.this, v, R.string.address_province, provinceList, 
						new OptionsDialog.ObjectSelectListener()
				{

					@Override
					public void onSelected(Object item)
					{
						AppSession.Area area = (AppSession.Area) item;
						MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_province.setText(area.name);
						// cityList holds only the level-two areas whose parentCode equals the
						// chosen code; an older cityList is replaced.
						cityList = nextList(area.code, levelTwo);
						// performClick fires the city click listener, which now finds a province
						// and opens the city dialog.
						MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_city.performClick();
					}
				}).show();
			}
		});
		txtAddr_province.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				refreshAddress();
			}
		});

		txtAddr_city.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A city cannot be picked before a province, so this opens the province dialog
				// instead.
				if (MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_province.getText().toString().equals(""))
				{
					MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_province.performClick();
				}
				else
				{
					new OptionsDialog(MianPolicyMtnHldCustInfoStepOneActivity.this, v, R.string.address_city, cityList, 
							new OptionsDialog.ObjectSelectListener()
					{

						@Override
						public void onSelected(Object item)
						{
							AppSession.Area area = (AppSession.Area) item;
							MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_city.setText(area.name);
							districtList = nextList(area.code, levelThree);
							MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_district.performClick();
						}
					}).show();
				}
			}
		});
		txtAddr_city.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				refreshAddress();
			}
		});

		txtAddr_district.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Falls back to the first empty level above the district, so picking always starts
				// from the top missing level.
				if (MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_province.getText().toString().equals(""))
				{
					MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_province.performClick();
				}
				else if (MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_city.getText().toString().equals(""))
				{
					MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_city.performClick();
				}
				else
				{
					new OptionsDialog(MianPolicyMtnHldCustInfoStepOneActivity.this, v, R.string.address_district, districtList, 
							new OptionsDialog.ObjectSelectListener()
					{

						@Override
						public void onSelected(Object item)
						{
							AppSession.Area area = (AppSession.Area) item;
							MianPolicyMtnHldCustInfoStepOneActivity.this.txtAddr_district.setText(area.name);
						}
					}).show();
				}
			}
		});
		txtAddr_district.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				refreshAddress();
			}
		});

		// 对【通信地址】子项输入框的长度限制
		txtAddr_town.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Clipping calls setText, which runs this watcher again; the second pass finds the
				// text already within the limit, so it stops there.
				String str = s.toString();
				String newStr = getTextTrimed(str, MAX_LENGTH_OF_ADDRESS_ITEM);
				if (!str.equals(newStr))
				{
					// The cursor goes to the end of the clipped text, so typing continues after
					// it.
					txtAddr_town.setText(newStr);
					txtAddr_town.setSelection(newStr.length());
				}
				refreshAddress();
			}
		});
		txtAddr_village.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String str = s.toString();
				String newStr = getTextTrimed(str, MAX_LENGTH_OF_ADDRESS_ITEM);
				if (!str.equals(newStr))
				{
					txtAddr_village.setText(newStr);
					txtAddr_village.setSelection(newStr.length());
				}
				refreshAddress();
			}
		});
		txtAddr_home.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String str = s.toString();
				String newStr = getTextTrimed(str, MAX_LENGTH_OF_ADDRESS_ITEM);
				if (!str.equals(newStr))
				{
					txtAddr_home.setText(newStr);
					txtAddr_home.setSelection(newStr.length());
				}
				refreshAddress();
			}
		});

		// 申请手机验证码
		btnGetmoblicCode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 获取手机号码
				t_mobile = txtMobile.getText().toString();
				// The same mobile checks run again in checkForm, so a code request and "Next"
				// reject the same inputs.
				if (TextUtils.isEmpty(t_mobile))
				{
					showTips("请填写手机号码", Toast.LENGTH_SHORT);
				}
				else if (!PhoneValidator.isValidMobile(t_mobile))
				{
					showTips("您填写的手机号码不正确", Toast.LENGTH_SHORT);
				}
				else
				{

					// Throws if index is not a valid position in the cached policy list, such as
					// the -1 default.
					String category = PolicyCache.getPolicies().get(index).getCategory();

					PolicyCustInfoStepOneTask task = new PolicyCustInfoStepOneTask(
							MianPolicyMtnHldCustInfoStepOneActivity.this);
					// The email argument is "", so this request is for the mobile code only.
					task.execute(polNo, t_mobile, "", category, branchNo);

				}
			}

		});

		// 申请邮箱验证码
		btnGetemailCode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// 获取电子邮箱
				t_email = txtEmail.getText().toString();
				// An empty email passes this check, so the request below is sent with an empty
				// email.
				if (!TextUtils.isEmpty(t_email) && !PhoneValidator.isValidEmail(t_email))
				{
					showTips("您填写的电子邮箱不正确", Toast.LENGTH_SHORT);
					txtEmail.requestFocus();
				}
				else
				{

					String category = PolicyCache.getPolicies().get(index).getCategory();

					PolicyCustInfoStepOneTask task = new PolicyCustInfoStepOneTask(
							MianPolicyMtnHldCustInfoStepOneActivity.this);
					// The mobile argument is "", so this request is for the email code only.
					task.execute(polNo, "", t_email, category, branchNo);

				}
			}
		});

	}

	/**
	 * 初始化页面显示数据
	 */
	private void initViewData()
	{
		
		up_policyName_tex.setText(up_polName);
		up_policyNo_tex.setText(up_polNo);
		up_date_tex.setText(up_activeDate);
		// Statuses other than these four leave the status TextView unchanged.
		if (PolicyProduct.TYPE_K.equals(up_polStatus)){

			up_polStatus_tex.setText("有效");

		}else if (PolicyProduct.TYPE_T.equals(up_polStatus)){

			up_polStatus_tex.setText("终止");

		}else if ("O".equals(up_polStatus)){

			up_polStatus_tex.setText("永久失效");

		}else if ("L".equals(up_polStatus)){
			up_polStatus_tex.setText("失效");
		}

		// The header shows the masked mobile from the "mobile" extra, not the editable "psnMobile"
		// value.
		up_polmobile_tex.setText(MaskUtil.maskPhone(up_mobile));

		// Each setText runs the text watchers registered in initViewComponent; since the text
		// equals the original, both code panels end up hidden.
		txtMobile.setText(custInfo.getMobile());
		txtEmail.setText(custInfo.getEmail());
		txtPostalcode.setText(custInfo.getPostCode());
		txtAddress.setText(custInfo.getAddress());
		
		// Splits the stored landline at its first "-" into area code and number; for
		// "010-12345678" the two fields get "010" and "12345678".
		FixedLine fixedLine = new FixedLine(
			(custInfo != null ? custInfo.getTelephone() : holderInfo.getTelephone())
		);
		txtTel_district.setText(fixedLine.getDistrict());
		txtTel_number.setText(fixedLine.getNumber());
	}

	/*
	 * 校验填写的数据
	 */
	private boolean checkForm()
	{
		// Each getText().toString() gives a non-null String, so the null checks below never fail
		// for these values.
		t_mobile = txtMobile.getText().toString(); // 手机
		t_email = txtEmail.getText().toString(); // 电子邮箱
		t_postalcode = txtPostalcode.getText().toString(); // 邮政编码
		t_address = txtAddress.getText().toString(); // 通信地址

		t_addr_province = txtAddr_province.getText().toString(); // 省/自治区/直辖市
		t_addr_city = txtAddr_city.getText().toString(); // 市
		t_addr_district = txtAddr_district.getText().toString(); // 区
		t_addr_town = txtAddr_town.getText().toString(); // 镇/街道
		t_addr_village = txtAddr_village.getText().toString(); // 村
		t_addr_home = txtAddr_home.getText().toString(); // 详细地址

		// Composes t_tel_district and t_tel_number into one string, and also stores both parts,
		// which the landline checks below read.
		t_telephone = telephone();

		t_mobileCode = textMobileCode.getText().toString(); // 手机验证码
		t_emailVerify = txtEmailVerify.getText().toString(); // 电子邮箱验证码

		// Runs before any format check, so a form with no edits gets only this message.
		if (isNoChange()) {
			showTips("您没有修改信息", Toast.LENGTH_SHORT);
			return false;
		}

		// 判断手机
		if (TextUtils.isEmpty(t_mobile))
		{
			showTips("请填写手机号码", Toast.LENGTH_SHORT);
			return false;
		}
		else if (!PhoneValidator.isValidMobile(t_mobile))
		{
			showTips("您填写的手机号码不正确", Toast.LENGTH_SHORT);
			return false;
		}
		// 判断电子邮箱是否合法
		else if (!TextUtils.isEmpty(t_email) && !PhoneValidator.isValidEmail(t_email))
		{
			showTips("您填写的电子邮箱不正确", Toast.LENGTH_SHORT);
			txtEmail.requestFocus();
			return false;
		}
		// 判断邮政编码
		else if (t_postalcode != null && t_postalcode.length() < 1)
		{
			// The empty check comes first, so an empty postal code gets "please fill in" rather
			// than the length-6 message.
			showTips("请填写邮政编码", Toast.LENGTH_SHORT);
			txtPostalcode.requestFocus();
			return false;
		}
		// 判断邮政编码长度是否为6

		else if (t_postalcode != null && t_postalcode.length() != 6)
		{
			showTips("邮政编码为6位数字", Toast.LENGTH_SHORT);
			txtPostalcode.requestFocus();
			return false;
		}
		else if (t_address.length() < 1)
		{
			Toaster.showTip(this, "请填写通讯地址", TipType.WRONG);
			txtAddress.requestFocus();
			return false;
		}
		// 判断通信地址
		if (!isSameAddress())
		{
			if (TextUtils.isEmpty(t_addr_province))
			{
				showTips("请选择省/自治区/直辖市", Toast.LENGTH_SHORT);
				return false;
			}
			else if (TextUtils.isEmpty(t_addr_city))
			{
				showTips("请选择市", Toast.LENGTH_SHORT);
				return false;
			}
			else if (TextUtils.isEmpty(t_addr_district))
			{
				showTips("请选择区/县", Toast.LENGTH_SHORT);
				return false;
			}
			else if (TextUtils.isEmpty(t_addr_town))
			{
				showTips("请填写镇/街道", Toast.LENGTH_SHORT);
				return false;
			}
			else if (!t_addr_town.equals(getTextTrimed(t_addr_town, 80)))
			{
				// getTextTrimed counts a Chinese character as 2, so 80 units allow 40 Chinese
				// characters, matching the message; 160, 200 and 120 below likewise allow 80, 100
				// and 60.
				showTips("镇/街道总长度不能超过40个字", Toast.LENGTH_SHORT);
				return false;
			}
			else if (TextUtils.isEmpty(t_addr_village))
			{
				showTips("请填写村/社区", Toast.LENGTH_SHORT);
				return false;
			}
			else if (!t_addr_village.equals(getTextTrimed(t_addr_village, 160)))
			{
				showTips("村/社区总长度不能超过80个字", Toast.LENGTH_SHORT);
				return false;
			}
			else if (TextUtils.isEmpty(t_addr_home))
			{
				showTips("请填写详细地址", Toast.LENGTH_SHORT);
				return false;
			}
			else if (!t_addr_home.equals(getTextTrimed(t_addr_home, 200)))
			{
				showTips("详细地址总长度不能超过100个字", Toast.LENGTH_SHORT);
				return false;
			}
			else if (!t_address.equals(getTextTrimed(t_address, 120)))
			{
				showTips("通讯地址总长度不能超过60个字", Toast.LENGTH_SHORT);
				return false;
			}
		}
		// 判断固定电话
		if (!(TextUtils.isEmpty(t_tel_district) && TextUtils.isEmpty(t_tel_number)))
		{
			// The landline is optional: the check runs only if either part is filled, then the
			// area code must be 3 or 4 digits and the number exactly 7, 8 or 11 digits.
			if (TextUtils.isEmpty(t_tel_district)
				|| !t_tel_district.matches("^\\d{3,4}$"))
			{
				showTips("您填写的固定电话不正确", Toast.LENGTH_SHORT);
				txtTel_district.requestFocus();
				return false;
			}
			else if (TextUtils.isEmpty(t_tel_number)
				|| !t_tel_number.matches("^(?:\\d{7}|\\d{8}|\\d{11})$"))
			{
				showTips("您填写的固定电话不正确", Toast.LENGTH_SHORT);
				txtTel_number.requestFocus();
				return false;
			}
		}

		// 判断验证码是否已填写
		if (b_next)
		{
			// modifyType comes from the step-one response, so the required codes follow what the
			// server asked for.
			if ("email".equals(modifyType))
			{
				if (t_emailVerify.length() < 1)
				{
					showTips("请输入邮箱验证码", Toast.LENGTH_SHORT);
					txtEmailVerify.requestFocus();
					return false;
				}
			}
			else if ("mobile".equals(modifyType))
			{
				if (t_mobileCode.length() < 1)
				{
					showTips("请输入手机验证码", Toast.LENGTH_SHORT);
					textMobileCode.requestFocus();
					return false;
				}
			}
			else if ("all".equals(modifyType))
			{
				if (t_mobileCode.length() < 1)
				{
					showTips("请输入手机验证码", Toast.LENGTH_SHORT);
					textMobileCode.requestFocus();
					return false;
				}
				if (t_emailVerify.length() < 1)
				{
					showTips("请输入邮箱验证码", Toast.LENGTH_SHORT);
					txtEmailVerify.requestFocus();
					return false;
				}
			}
		}

		// Prefers custInfo over holderInfo when comparing, as isNoChange does.
		String email = null;
		String mobile = null;

		if (custInfo != null) { // custInfo 不为空时优先使用其中的信息
			email = custInfo.getEmail();
			mobile = custInfo.getMobile();
		} else {
			email = holderInfo.getEmail();
			mobile = holderInfo.getMobile();
		}

		// An unchanged mobile and email set step1 to "1" and b_next to true for later runs.
		if (email.equals(t_email) && mobile.equals(t_mobile)) {
			b_next = true;
			step1 = "1";
		}

		// Fills change_log before returning, so it is set whenever checkForm passes.
		change_fixinfo();

		return true;
	}

	/**
	 * 截取指定长度的字符串(按照 1个汉字 = 2个英文字母计算)
	 *
	 * @param s 原字符串
	 * @param maxLength 指定长度
	 */
	private String getTextTrimed(CharSequence s, int maxLength) {
		// Counts how many leading characters fit in maxLength units. For "ab中文" with a limit of 4:
		// a=1, b=2, 中=4, 文=6 exceeds 4, so "ab中" is kept.
		char[] chars = s.toString().toCharArray();
		int trimedLength = 0;
		int count = 0; // 可保留的字符个数
		for (char c : chars) {
			String s1 = String.valueOf(c);
			// Only characters in the basic CJK unified range count as 2; all others, including CJK
			// punctuation, count 1.
			if (s1.matches("[\u4e00-\u9fa5]")) {
				trimedLength += 2;
			} else {
				trimedLength += 1;
			}
			// Stops at the first character that would pass the limit, so the result is always a
			// prefix of the input.
			if (trimedLength > maxLength)
				break;
			count++;
		}
		// Returns the input unchanged when it fits, so callers can spot an over-long value by
		// comparing with equals.
		return s.toString().substring(0, count);
	}

	/**
	 * 公用提示
	 *
	 * @param code 提示内容
	 * @param type 1 为成功提示，其他为失败提示
	 */
	private void showTips(String code, int type)
	{
		// Only a type of 1 gives the success style; Toast.LENGTH_SHORT is 0, so those calls show
		// the error style.
		Toaster.showTip(this, code, 1 == type ? TipType.RIGHT : TipType.WRONG);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard(View view)
	{
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 3);
	}

	/**
	 * Fills the static change_log: slots 0 to 4 get "mobile", "email", "postCode", "address" and
	 * "telephone" when that value differs from custInfo, and "" otherwise.
	 */
	private void change_fixinfo() {
		// A new array on every call, so markers from an earlier pass never carry over.
		change_log = new String[] { "", "", "", "", "" };

		if (!custInfo.getMobile().equals(t_mobile)) {
			change_log[0] = "mobile";
		}
		if (!custInfo.getEmail().equals(t_email)) {
			change_log[1] = "email";
		}
		if (!custInfo.getPostCode().equals(t_postalcode)) {
			change_log[2] = "postCode";
		}

		// Read again here rather than reusing checkForm's value.
		t_address = txtAddress.getText().toString(); // 通信地址
		if (!custInfo.getAddress().equals(t_address)) {
			change_log[3] = "address";
		}

		t_telephone = telephone();
		FixedLine fixedLine = new FixedLine(
			(custInfo != null ? custInfo.getTelephone() : holderInfo.getTelephone())
		);
		// The original phone is rebuilt the same way telephone() composes it before comparing
		// with the current telephone().
		String originalTelephone = TextUtils.isEmpty(fixedLine.getDistrict())
			? (fixedLine.getNumber() == null ? "" : fixedLine.getNumber())
			: fixedLine.getDistrict() + "-" + fixedLine.getNumber();
		// Comparing the rebuilt string with telephone() means an original with no "-", such as
		// "12345678", stays equal when the form shows an empty area code.
		if (!t_telephone.equals(originalTelephone)) {
			change_log[4] = "telephone";
		}
	}

	/**
	 * 判断是否有输入项有变化
	 */
	private boolean isNoChange() {

		// If both custInfo and holderInfo are null, every original is "", and only an all-empty
		// form counts as unchanged.
		String mobile = "";
		String email = "";
		String postCode = "";
		String address = "";
		String telephone = "";

		// custInfo takes priority over holderInfo, the same order used in checkForm and
		// isSameAddress.
		if (custInfo != null) {
			mobile = custInfo.getMobile();
			email = custInfo.getEmail();
			postCode = custInfo.getPostCode();
			address = custInfo.getAddress();
			telephone = custInfo.getTelephone();
		} else if (holderInfo != null) {
			mobile = holderInfo.getMobile();
			email = holderInfo.getEmail();
			postCode = holderInfo.getPostCode();
			address = holderInfo.getAddress();
			telephone = holderInfo.getTelephone();
		}

		// The landline is compared as the raw stored string against the "area-number" string that
		// telephone() builds.
		return t_mobile.equals(mobile)
			&& t_email.equals(email)
			&& t_postalcode.equals(postCode)
			&& t_address.equals(address)
			&& t_telephone.equals(telephone)
			;
	}

	/**
	 * 电话
	 */
	class FixedLine
	{

		// 固话
		public FixedLine(String fixedLine) {
			// For null or empty input both fields stay null.
			if (fixedLine != null && fixedLine.length() > 0) {
				if (fixedLine.indexOf("-") > -1) {
					// The limit of 2 splits only at the first "-": "010-1234-5678" gives area code
					// "010" and number "1234-5678".
					String[] splitFixedLine = fixedLine.split("-", 2);
					this.district = splitFixedLine[0];
					this.number = splitFixedLine[1];
				} else {
					// A value with no "-" is treated as a number without an area code.
					this.district = "";
					this.number = fixedLine;
				}
			}
		}

		String	district;
		String	number;

		String getDistrict()
		{
			return district;
		}

		String getNumber()
		{
			return number;
		}
	}

	// 电子邮箱输入框变化监听
	private TextWatcher	textWatcherEmail	= new TextWatcher()
											{
												@Override
												public void onTextChanged(CharSequence s, int start, int before,
													int count)
												{

													// Reads the field instead of s, so it compares the
													// full current email with the original.
													if (txtEmail.getText().toString()
														.equals(custInfo.getEmail()))
													{
														ischange_email = false;
														layoutSendEmailResult.setVisibility(View.GONE);
													}
													else
													{
														layoutSendEmailResult.setVisibility(View.VISIBLE);
														txtEmailVerify.setText("");
														ischange_email = true;
														// Clearing the email counts as no change, so no
														// email code is needed for an empty address; the
														// mobile watcher has no such case.
														if ("".equals(txtEmail.getText().toString()))
														{
															ischange_email = false;
															layoutSendEmailResult.setVisibility(View.GONE);
														}

													}

												}

												@Override
												public void beforeTextChanged(CharSequence s, int start, int count,
													int after)
												{
												}

												@Override
												public void afterTextChanged(Editable s)
												{
												}
											};

	// 手机输入框变化监听
	private TextWatcher	textWatcherMobile	= new TextWatcher()
											{
												@Override
												public void onTextChanged(CharSequence s, int start, int before,
													int count)
												{
													// Any value other than the original, including
													// empty, shows the code panel and marks the mobile
													// as changed.
													if (txtMobile.getText().toString()
														.equals(custInfo.getMobile()))
													{
														layoutSendSmsResult.setVisibility(View.GONE);
														ischange_mobile = false;
													}
													else
													{
														layoutSendSmsResult.setVisibility(View.VISIBLE);
														textMobileCode.setText("");
														ischange_mobile = true;
													}

												}

												@Override
												public void beforeTextChanged(CharSequence s, int start, int count,
													int after)
												{
												}

												@Override
												public void afterTextChanged(Editable s)
												{
												}
											};

	/**
	 * 点击下一步校验是否可跳转
	 */
	private void startNext()
	{
		// checkForm also fills t_mobileCode and t_emailVerify, which the verify task below sends.
		if (checkForm())
		{
			// Checked again here because checkForm requires codes only once b_next is set, while
			// these flags are updated as the user types.
			if (ischange_mobile && "".equals(textMobileCode.getText().toString())) {

				showTips("请输入手机验证码", Toast.LENGTH_SHORT);

			} else if (ischange_email && "".equals(txtEmailVerify.getText().toString())) {

				showTips("请输入邮箱验证码", Toast.LENGTH_SHORT);

			} else if (ischange_email == false && ischange_mobile == false) {

				// With neither the mobile nor the email changed there is no code to verify, so the
				// flow moves on directly.
				gonext();

			} else {

				// Both codes are always sent; for a field that did not change, its code value is
				// whatever text is in that code box.
				new MobileEmailVerifyTask(MianPolicyMtnHldCustInfoStepOneActivity.this,
					new VerifyResultListener() {
						@Override
						public void result(ResponseResult resultObj) {
							// A null result is shown as a network error; a result without success
							// shows its own message.
							if (resultObj == null) {
								Toaster.showTip(MianPolicyMtnHldCustInfoStepOneActivity.this,
									R.string.pub_network_error, TipType.WRONG);
							} else if (resultObj.isSuccess() && resultObj != null) { //正常响应
								gonext();
							} else {
								Toaster.showTip(
									MianPolicyMtnHldCustInfoStepOneActivity.this,
									resultObj.getMessage(),
									TipType.WRONG);
							}
						}
					}
				).execute(t_mobileCode, t_emailVerify);
			}
		}

	}

	/**
	 * 条件允许跳转至下一步
	 */
	private void gonext() {
		// 判断是否有多个保单，如果有就提示联动修改，没有直接跳转到第二步
		if (PolicyCache.getPolicies().size() > 1) {

			// With more than one cached policy the user is asked whether to apply the change to
			// other policies. The first listener opens PolicyLinkmanChangeActivity and the second
			// goes straight to MianPolicyMtnHldCustInfoCodeActivity, and both carry the same
			// extras.
			DialogHelper.showConfirmDialog(this, "您是否选择其它保单同时进行修改？",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 加载页面
						Intent intent = new Intent(MianPolicyMtnHldCustInfoStepOneActivity.this,
							PolicyLinkmanChangeActivity.class);
						intent.putExtra("t_mobile", MianPolicyMtnHldCustInfoStepOneActivity.this.t_mobile);
						intent.putExtra("t_email", MianPolicyMtnHldCustInfoStepOneActivity.this.t_email);
						intent.putExtra("t_postalcode", MianPolicyMtnHldCustInfoStepOneActivity.this.t_postalcode);
						intent.putExtra("t_address", MianPolicyMtnHldCustInfoStepOneActivity.this.t_address);
						intent.putExtra("t_addr_province", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_province);
						intent.putExtra("t_addr_city", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_city);
						intent.putExtra("t_addr_district", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_district);
						intent.putExtra("t_addr_town", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_town);
						intent.putExtra("t_addr_village", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_village);
						intent.putExtra("t_addr_home", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_home);
						intent.putExtra("t_telephone", MianPolicyMtnHldCustInfoStepOneActivity.this.t_telephone);
						intent.putExtra("t_mobileCode", MianPolicyMtnHldCustInfoStepOneActivity.this.t_mobileCode);
						intent.putExtra("t_emailVerify", MianPolicyMtnHldCustInfoStepOneActivity.this.t_emailVerify);
						intent.putExtra("polNo", MianPolicyMtnHldCustInfoStepOneActivity.this.polNo);
						intent.putExtra("branchNo", MianPolicyMtnHldCustInfoStepOneActivity.this.branchNo);
						intent.putExtra("index", MianPolicyMtnHldCustInfoStepOneActivity.this.index);
						intent.putExtra("step", MianPolicyMtnHldCustInfoStepOneActivity.this.step1);
						intent.putExtra("up_mobile", MianPolicyMtnHldCustInfoStepOneActivity.this.up_mobile);
						startActivity(intent);
					}
				},
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 加载页面
						Intent intent = new Intent(MianPolicyMtnHldCustInfoStepOneActivity.this, MianPolicyMtnHldCustInfoCodeActivity.class);
						intent.putExtra("t_mobile", MianPolicyMtnHldCustInfoStepOneActivity.this.t_mobile);
						intent.putExtra("t_email", MianPolicyMtnHldCustInfoStepOneActivity.this.t_email);
						intent.putExtra("t_postalcode", MianPolicyMtnHldCustInfoStepOneActivity.this.t_postalcode);
						intent.putExtra("t_address", MianPolicyMtnHldCustInfoStepOneActivity.this.t_address);
						intent.putExtra("t_addr_province", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_province);
						intent.putExtra("t_addr_city", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_city);
						intent.putExtra("t_addr_district", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_district);
						intent.putExtra("t_addr_town", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_town);
						intent.putExtra("t_addr_village", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_village);
						intent.putExtra("t_addr_home", MianPolicyMtnHldCustInfoStepOneActivity.this.t_addr_home);
						intent.putExtra("t_telephone", MianPolicyMtnHldCustInfoStepOneActivity.this.t_telephone);
						intent.putExtra("t_mobileCode", MianPolicyMtnHldCustInfoStepOneActivity.this.t_mobileCode);
						intent.putExtra("t_emailVerify", MianPolicyMtnHldCustInfoStepOneActivity.this.t_emailVerify);
						intent.putExtra("polNo", MianPolicyMtnHldCustInfoStepOneActivity.this.polNo);
						intent.putExtra("branchNo", MianPolicyMtnHldCustInfoStepOneActivity.this.branchNo);
						intent.putExtra("index", MianPolicyMtnHldCustInfoStepOneActivity.this.index);
						intent.putExtra("step", MianPolicyMtnHldCustInfoStepOneActivity.this.step1);
						intent.putExtra("up_mobile", MianPolicyMtnHldCustInfoStepOneActivity.this.up_mobile);
						System.out.println("**upmobile"+MianPolicyMtnHldCustInfoStepOneActivity.this.up_mobile);
						startActivity(intent);
					}
				}
			);
		}
		else
		{
			// 加载页面
			Intent intent = new Intent(this, MianPolicyMtnHldCustInfoCodeActivity.class);
			intent.putExtra("t_mobile", t_mobile);
			intent.putExtra("t_email", t_email);
			intent.putExtra("t_postalcode", t_postalcode);
			intent.putExtra("t_address", t_address);
			intent.putExtra("t_addr_province", t_addr_province);
			intent.putExtra("t_addr_city", t_addr_city);
			intent.putExtra("t_addr_district", t_addr_district);
			intent.putExtra("t_addr_town", t_addr_town);
			intent.putExtra("t_addr_village", t_addr_village);
			intent.putExtra("t_addr_home", t_addr_home);
			intent.putExtra("t_telephone", t_telephone);
			intent.putExtra("t_mobileCode", t_mobileCode);
			intent.putExtra("t_emailVerify", t_emailVerify);
			intent.putExtra("polNo", polNo);
			intent.putExtra("branchNo", branchNo);
			intent.putExtra("index", index);
			intent.putExtra("step", step1);
			intent.putExtra("up_mobile",up_mobile);
			startActivity(intent);
		}
	}

	/**
	 * 组装电话
	 */
	private String telephone()
	{
		// Also stores both landline parts in the t_tel_* fields as a side effect, which checkForm
		// relies on.
		StringBuffer regionBuffer = new StringBuffer("");
		t_tel_district = txtTel_district.getText().toString(); // 固话区号
		t_tel_number = txtTel_number.getText().toString(); // 固话号码
		// With no area code the result is just the number, such as "12345678"; otherwise it is
		// "010-12345678", and two empty inputs give "".
		if (t_tel_district == null || "".equals(t_tel_district))
		{
			regionBuffer.append(t_tel_number);
		}
		else
		{
			regionBuffer.append(t_tel_district).append("-").append(t_tel_number);
		}

		return regionBuffer.toString();
	}

	/**
	 * 判断通信地址是否与原地址相同
	 */
	private boolean isSameAddress() {
		// Decides whether checkForm validates the province-to-home parts: an unchanged address
		// skips them.
		String address = "";

		if (custInfo != null) {
			address = custInfo.getAddress();
		} else if (holderInfo != null) {
			address = holderInfo.getAddress();
		}

		// Compares the full composed address text, not the separate parts.
		return t_address.equals(address);
	}


	// 第一步修改保单联系人信息接口返回信息
	public void onPolicyMtnHldCustInfoStepOneResponse(ResponseResult response)
	{

		// On success, response.getObject() must be a String array of at least three entries: the
		// modify type, the SMS send result and the email send result.
		if (response != null && response.isSuccess()) { //响应正常

			// 发送验证码成功
			Toaster.showTip(this, R.string.sms_code_sent, TipType.RIGHT);
			// The "code sent" tip has already been shown before the modify type is read, including
			// for "no_change".
			String[] data = (String[]) response.getObject();

			modifyType = data[0];
			sendSmsResult = data[1];
			sendEmailResult = data[2];

			// "no_change" skips the countdowns and goes straight to startNext.
			if ("no_change".equals(modifyType)) {
				// 无需验证码时直接进入下一步
				startNext();
			} else {
				// Each send result is the string "true" on success; both can be true, in which
				// case both countdowns start and both fields are locked.
				if (sendSmsResult.equals("true"))
				{
					timerBtnMobile.startCountdown();

					// From here on checkForm requires the codes that modifyType names.
					b_next = true;

					mobileRecord = txtMobile.getText().toString();
					layoutSendSmsResult.setVisibility(View.VISIBLE);
					textMobileCode.setText("");

					// 获取验证码后不再允许修改手机号码
					txtMobile.setFocusable(false);

				}

				// 邮箱验证码
				if (sendEmailResult.equals("true"))
				{
					// 邮箱验证码发送成功
					timerBtnEmil.startCountdown();

					b_next = true;

					emailRecord = txtEmail.getText().toString();
					layoutSendEmailResult.setVisibility(View.VISIBLE);
					txtEmailVerify.setText("");

					// 获取验证码后不再允许修改电子邮箱
					txtEmail.setFocusable(false);

				}
			}
		} else { //响应错误

			// On failure both countdowns are stopped so that either button can be pressed again.
			timerBtnMobile.cancelCountdown();
			timerBtnEmil.cancelCountdown();

			if (response != null && response.getMessage() != null && !"".equals(response.getMessage())) {
				showTips(response.getMessage(), Toast.LENGTH_SHORT);
			} else {
				showTips("加载失败", Toast.LENGTH_SHORT);
			}
		}

	}

	// 第二步修改保单联系人信息接口返回信息
	public void onPolicyMtnHldCustInfoStepTwoResponse(ResponseResult response) {
		// Success broadcasts a close to this screen, the code screen and PolicyChangeActivity
		// through IntentHelper.
		if (response != null && response.isSuccess()) {
			showTips("联系人信息变更成功!", 1);

			IntentHelper.sendCloseActivityBroadcast(this,
				MianPolicyMtnHldCustInfoCodeActivity.class,
				MianPolicyMtnHldCustInfoStepOneActivity.class,
				PolicyChangeActivity.class);
		} else if (response != null && response.getMessage() != null && !"".equals(response.getMessage())) {
			showTips(response.getMessage(), Toast.LENGTH_SHORT);
		} else {
			showTips("加载失败", Toast.LENGTH_SHORT);
		}
	}

	/*
	 * 当用户选择地点后，刷新通讯地址
	 */
	private void refreshAddress() {

		// Concatenates the parts with no separators, so the text is rebuilt on every edit of any
		// part.
		StringBuffer regionBuffer = new StringBuffer("");
		String province = this.txtAddr_province.getText().toString();
		regionBuffer.append(province);
		String city = this.txtAddr_city.getText().toString();
		// A city equal to its province is appended once; province "X市" with city "X市" gives a
		// single "X市" before the district.
		if (!city.equals(province)) { //当市与省不同时，才拼接市
			regionBuffer.append(city);
		}
		regionBuffer.append(this.txtAddr_district.getText().toString())
				.append(this.txtAddr_town.getText().toString())
				.append(this.txtAddr_village.getText().toString())
				.append(this.txtAddr_home.getText().toString());

		// Overwrites any hand-typed address, because it is rebuilt from the parts.
		this.txtAddress.setText(regionBuffer.toString());
	}

	private void setLengthFilter(EditText editText, int maxLength) {
		InputFilter[] filters = editText.getFilters();
		if (filters != null && filters.length > 0) {
			InputFilter[] newFilters = new InputFilter[filters.length];
			for (InputFilter f : filters) {
				if (f instanceof LengthFilter) {
					newFilters[newFilters.length] = new LengthFilter(maxLength);
				} else {
					newFilters[newFilters.length] = f;
				}
			}
			editText.setFilters(newFilters);
		} else {
			editText.setFilters(new InputFilter[] { new LengthFilter(maxLength) });
		}
	}

	/**
	 * Tells whether v's on-screen rectangle lies inside the region panel, for the global focus
	 * listener.
	 */
	private boolean isInAddressRegion(View v) {
		Rect addressRegionRect = new Rect();
		txtAddressRegion.getGlobalVisibleRect(addressRegionRect);
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);

		// The panel itself is not counted as inside, so focus on the panel still hides it.
		if (rect.equals(addressRegionRect)) {
			return false;
		}

		// Rect.contains is true only when the whole rectangle of v lies within the panel's
		// rectangle.
		return addressRegionRect.contains(rect);
	}

	/**
	 * Makes the region panel visible and brings it to the front when the animation starts.
	 */
	private void showAddressRegion() {
		// Start and end offsets are all 0, so there is no movement; the 800 ms animation only sets
		// the timing.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(800);
		animation.setStartOffset(0);

		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				txtAddressRegion.setVisibility(View.VISIBLE);
				txtAddressRegion.bringToFront();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		txtAddressRegion.startAnimation(animation);
	}

	/**
	 * The picker lists: provinceList is set once, while cityList and districtList are rebuilt by
	 * nextList on each pick above them.
	 */
	ArrayList<Object> provinceList = null;
	ArrayList<Object> cityList = null;
	ArrayList<Object> districtList = null;
	/**
	 * The areas from AppSession.areas grouped by level; initCascadingArray fills them.
	 */
	ArrayList<AppSession.Area> levelOne = null;
	ArrayList<AppSession.Area> levelTwo = null;
	ArrayList<AppSession.Area> levelThree = null;

	/**
	 * Returns the areas in source whose parentCode equals the given code, keeping source order; a
	 * province code yields its cities.
	 */
	private ArrayList<Object> nextList(long level, ArrayList<AppSession.Area> source) {
		// A null or empty source gives null rather than an empty list.
		if (null == source || source.isEmpty()) {
			return null;
		} else {
			ArrayList<Object> list = new ArrayList<Object>();
			for (AppSession.Area area : source) {
				// No match gives an empty list, not null.
				if (level == area.parentCode) {
					list.add(area);
				}
			}

			return list;
		}

	}

	/*
	 * 前后级地址数组初始化
	 */
	private void initCascadingArray() {
		// Rebuilds all three lists when any one is missing or empty; these fields start as null,
		// so the first call always builds them.
		if (levelOne == null || levelOne.isEmpty() || levelTwo == null || levelTwo.isEmpty() || levelThree == null
				|| levelThree.isEmpty()) {
			levelOne = new ArrayList<AppSession.Area>();
			levelTwo = new ArrayList<AppSession.Area>();
			levelThree = new ArrayList<AppSession.Area>();

			// Areas with a level other than 1, 2 or 3 are dropped.
			for (AppSession.Area area : AppSession.areas) {
				switch (area.level) {
				case 1:
					levelOne.add(area);
					break;
				case 2:
					levelTwo.add(area);
					break;
				case 3:
					levelThree.add(area);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The order matters: views and listeners are bound first, then loadViewData fills them from
	 * the Intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_mianlinkmaninfo_activity);

		// Registers the text watchers before loadViewData calls setText, so the initial values go
		// through them once and leave both code panels hidden.
		initViewComponent();
		loadViewData();
	}
}
