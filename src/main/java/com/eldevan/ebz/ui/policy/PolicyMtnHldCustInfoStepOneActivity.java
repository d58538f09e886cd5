/*
 * Lets a policy customer edit contact details (mobile, email, postcode, a cascaded address and a
 * landline) plus the ID validity date, validates them and forwards them to the next screen.
 * loadViewData launches QueryCustInfoTask, and onResultQueryCustInfo stores the returned
 * CustomerInfo and fills the form through initViewData. The two code buttons request SMS or email
 * codes, whose outcome arrives in onPolicyMtnHldCustInfoStepOneResponse. The Next button runs
 * startNext, which validates through checkForm, verifies codes with VerifyMobileEmailTask when
 * mobile or email changed, and calls gonext to pass every value as Intent extras. Text watchers
 * keep ischange_mobile, ischange_email and the composed address in step with the inputs, while
 * static fields hold the policy pair lists and change flags, reset on each entry.
 */
package com.eldevan.ebz.ui.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.policy.entity.CustomerInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.PolicyBranchPair;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.MtnHldCustInfoStepOneTask;
import com.eldevan.ebz.policy.task.QueryCustInfoTask;
import com.eldevan.ebz.policy.task.VerifyMobileEmailTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PolicyMtnHldCustInfoStepOneActivity extends BaseActivity {
	private static final String TAG = PolicyMtnHldCustInfoStepOneActivity.class.getName();
	/**
	 * Static list of "polNo=branchNo" strings; loadViewData replaces it with a one-entry list for
	 * the current policy, and the flagged branch of onCreate replaces it with an empty one.
	 */
	public static List<String> polNo_branchNo;
	/**
	 * Same policy and branch pair as polNo_branchNo, held as PolicyBranchPair objects and rebuilt
	 * at the same two points.
	 */
	public static List<PolicyBranchPair> fix_polNo_branchNo1;
	/**
	 * Recreated empty at each entry point; nothing in this class appends to it.
	 */
	public static StringBuffer failedResult_tip;
	/**
	 * Six slots in the order mobile, email, postCode, address, telephone, idValideDate;
	 * change_fixinfo puts the field name in a slot when that value differs from the stored one and
	 * leaves "" otherwise.
	 */
	public static String[] change_log; // 保单真正变更的变量
    
	/**
	 * Limit in weighted units, where each CJK ideograph counts 2 and any other char 1 (see
	 * getTextTrimed), so a town, village or home box holds 12 ideographs or 24 other chars while
	 * typing.
	 */
	private static final int MAX_LENGTH_OF_ADDRESS_ITEM = 24;
    private String polNo;
    private String branchNo;
    /**
     * Position of this policy in PolicyCache.getPolicyList(), used to look up its category for
     * code requests; -1 when the "index" extra is missing.
     */
    private int    index;
    /**
     * First element of the code-request response; checkForm understands "email", "mobile" and
     * "all", and "no_change" makes the response handler call startNext right away.
     */
    private String modifyType;
    private String sendSmsResult;
    private String sendEmailResult;
    private String custType;
    /**
     * Reset to 1 just before PolicyMtnHldCustInfoCodeActivity is launched from gonext.
     */
    public static int fixnumberOfAll=1;
    
    /**
     * Area dictionary split by level; initCascadingArray fills these before any dialog list is
     * built from them.
     */
    ArrayList<AppSession.Area> levelOne;
    ArrayList<AppSession.Area> levelTwo;
    ArrayList<AppSession.Area> levelThree;
    /**
     * Option lists for the three dialogs; cityList and districtList stay null until a province,
     * then a city, has been picked.
     */
    ArrayList<Object> provinceList;
    ArrayList<Object> cityList;
    ArrayList<Object> districtList;
    
    private TextView tv_change_contacts_date; 
    private TextView tv_change_contacts_idType;
    private TextView tv_change_contacts_idNo;
    private LinearLayout layout_date;
    private CheckBox fanxiqian_if_no_limit;
    
	TextView tv_username;
	TextView tv_custType;
	
    private EditText      txtMobile;
    private EditText      txtEmail;
    private EditText      txtPostalcode;
    private EditText      txtAddress;
    private LinearLayout     txtAddressRegion;
    private EditText      txtAddr_province;
    private EditText      txtAddr_city;
    private EditText      txtAddr_district;
    private EditText      txtAddr_town;
    private EditText      txtAddr_village;
    private EditText      txtAddr_home;
    private EditText      txtTel_district;
    private EditText      txtTel_number;   
    private EditText      txtEmailVerify;
    private EditText      textMobileCode;
    
    private LinearLayout  infoByUserLevel;
    private RelativeLayout   layoutSendEmailResult;
    private RelativeLayout   layoutSendSmsResult;
    
    private Button btnNext;
    Button btnGetmoblicCode;
    Button btnGetemailCode;
    private CountdownButton timerBtnEmil;
    private CountdownButton timerBtnMobile;
    /**
     * Maintained by the two text watchers; startNext reads them to decide whether codes must be
     * verified before moving on.
     */
    boolean ischange_email;
    boolean ischange_mobile;
    /**
     * Stored values from QueryCustInfoTask; every change check compares the form against this
     * object, or against holderInfo where custInfo is null.
     */
    private CustomerInfo custInfo;
    private HolderInfo holderInfo;
    /**
     * Snapshot of the form taken by checkForm; gonext sends these values as extras, so checkForm
     * must run before gonext.
     */
    private String t_mobile;
    private String t_email;
    private String t_postalcode;
    private String t_address;
    private String t_addr_province;
    private String t_addr_city;
    private String t_addr_district;
    private String t_addr_town;
    private String t_addr_village;
    private String t_addr_home;
    private String t_tel_district;				//固定电话-区号
    private String t_tel_number;				//固定电话-号码
    private String t_telephone;
    private String t_mobileCode;
    private String t_emailVerify;
    /**
     * Becomes true once a code was sent or once mobile and email both match the stored values;
     * while true, checkForm demands the code fields that modifyType calls for.
     */
    private boolean b_next = false;
    private String emailRecord = "";
    private String mobileRecord = "";
    /**
     * Sent as the "step" extra; checkForm sets it to "1" when mobile and email are unchanged.
     */
    private String step1 = "0";    
 
    AlertDialog alertDialog ;
    AlertDialog.Builder dialog_builder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_policymtnhldcustinfostepone_list);
		// With the flag set, this screen only resets the shared statics and opens the multi-policy
		// activity; the form is neither bound nor loaded.
		String flag = getIntent().getStringExtra("flag");
		if (flag != null && flag.equals(Constants.FLAG_YIZHANGTONG)) {
			/* 将change_log的值置为空串 */
			change_log = new String[] { "", "", "", "", "", "" };// 分别对应为：mobile
																	 // email postCode
																	 // address
																	 // telephone varIdValideDate
			change_log[0] = "mobile";
			polNo_branchNo = new ArrayList<String>();
			fix_polNo_branchNo1 = new ArrayList<>();
			failedResult_tip = new StringBuffer();
			Intent i = new Intent(this,
					PolicyLinkmanChange_YiZhangTongActivity.class);
			startActivity(i);
		} else {
			 // Views must be bound first because loadViewData writes to tv_username and the query
			 // callback fills the bound widgets.
			 this.initViewComponent();
			 this.loadViewData();
		}
    }
    
    /**
     * Handles the code-sending response; the payload is a String[] of modifyType, SMS result and
     * email result.
     */
    public void onPolicyMtnHldCustInfoStepOneResponse(ResponseResult result) {
    	if ((result == null)||(!result.isSuccess())) {
    		// On failure both countdowns are stopped so the code buttons can be pressed again, and
    		// the server message is shown when present.
    		timerBtnMobile.cancelCountdown();
    		timerBtnEmil.cancelCountdown();
    		if (result != null && result.getErrorMessage() != null && !"".equals(result.getErrorMessage())) {
    			showTips(result.getErrorMessage(), 0);
    		} else {
    			showTips("加载失败", 0);
    		}
    	} else {
    		Toaster.showTip(this, R.string.sms_code_sent, TipType.RIGHT);
    		String[] data = (String[])result.getObject();
    		modifyType = data[0];
    		sendSmsResult = data[1];
    		sendEmailResult = data[2];
    		// When the server sees no change, no code is needed and the flow continues directly
    		// into startNext.
    		if ("no_change".equals(modifyType)) {
    			startNext();
    			
    		} else {  
            	// For each channel whose code went out ("true"), the countdown starts, the code
            	// box is shown and cleared, and the field is made unfocusable so the number or
            	// address cannot be edited after the code was sent.
            	if (sendSmsResult.equals("true")) {
    				timerBtnMobile.startCountdown();
    				b_next = true;
            		mobileRecord = txtMobile.getText().toString();
            		layoutSendSmsResult.setVisibility(View.VISIBLE);
            		textMobileCode.setText("");
            		txtMobile.setFocusable(false);
    			}
            	if (sendEmailResult.equals("true")) {
            		timerBtnEmil.startCountdown();
    				b_next = true;
            		emailRecord = txtEmail.getText().toString();
            		layoutSendEmailResult.setVisibility(View.VISIBLE);
            		txtEmailVerify.setText("");
            		txtEmail.setFocusable(false);
    			}
    		}
    	}
	}
    
    /**
     * On success shows a confirmation and sends the close broadcast for the code screen, this
     * screen and PolicyChangeActivity; on failure shows the server message or a generic one.
     */
    public void onPolicyMtnHldCustInfoStepTwoResponse(ResponseResult result) {
    	if ((result == null)||(!result.isSuccess())) {
    		if (result != null && result.getErrorMessage() != null && !"".equals(result.getErrorMessage())) {
    			showTips(result.getErrorMessage(), 0);
    		} else {
    			showTips("加载失败", 0);
    		}
    	} else {
    		showTips("联系人信息变更成功!", 1);
    		IntentHelper.sendCloseActivityBroadcast(this, PolicyMtnHldCustInfoCodeActivity.class,  PolicyMtnHldCustInfoStepOneActivity.class,  PolicyChangeActivity.class);
    	}
    }
    
    /**
     * A null result closes the screen, since every later check reads custInfo.
     */
    public void onResultQueryCustInfo(CustomerInfo custInfo) {
    	if (custInfo != null) {
    		this.custInfo = custInfo;
    		this.initViewData();
    	} else {
    		this.finish();
    	}
    }
    
    //组装固话数据解析模型
    class FixedLine {
    	String number;
    	String district;
    	
    	public FixedLine(String number) {
    		if(number != null && number.length() > 0) {
    			if (number.indexOf("-") > -1){
    				String[] nums = number.split("-",2);

        			this.district = nums[0];
        			this.number = nums[1];
    			}else{
    				this.district = "";
        			this.number = number;
    			}
    		}
    	}

		String getDistrict() {
			return district;
		}

		String getNumber() {
			return number;
		}
    }
    
    /**
     * Binds all widgets and attaches their listeners; initCascadingArray runs in the middle
     * because provinceList is cloned from levelOne further down.
     */
    private void initViewComponent() {
    	tv_change_contacts_date = (TextView) findViewById(R.id.tv_change_contacts_date);
    	tv_change_contacts_idType = (TextView) findViewById(R.id.tv_change_contacts_idType);
    	tv_change_contacts_idNo = (TextView) findViewById(R.id.tv_change_contacts_idNo);
    	layout_date = (LinearLayout) findViewById(R.id.layout_date);
    	fanxiqian_if_no_limit = (CheckBox) findViewById(R.id.fanxiqian_if_no_limit);
    	tv_username = (TextView) findViewById(R.id.username);
    	tv_custType = (TextView) findViewById(R.id.custtype);
    	infoByUserLevel = (LinearLayout) findViewById(R.id.infoByUserLevel);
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
	     
	     layoutSendEmailResult = (RelativeLayout) findViewById(R.id.mtnhldcustinfo_sendEmailResult);
	     txtEmailVerify = (EditText) findViewById(R.id.mtnhldcustinfo_txtemailcode);
	     layoutSendSmsResult = (RelativeLayout) findViewById(R.id.mtnhldcustinfo_sendSmsResult);
	     textMobileCode = (EditText) findViewById(R.id.mtnhldcustinfo_txtmobilecode);
	     btnNext = (Button) findViewById(R.id.mtnhldcustinfo_btn_ok);
	     btnGetmoblicCode = (Button) findViewById(R.id.btnGetmoblicCode);
	     btnGetemailCode = (Button) findViewById(R.id.btnGetemailCode);
	     timerBtnEmil = new CountdownButton(btnGetemailCode);
	     timerBtnMobile = new CountdownButton(btnGetmoblicCode);

	   //反洗钱无期限
		fanxiqian_if_no_limit.setOnCheckedChangeListener(new OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means unlimited validity: the date click handler is removed, the text
				// shown in white and set to the long-term string resource.
				if(fanxiqian_if_no_limit.isChecked()){//打勾
					
					tv_change_contacts_date.setOnClickListener(null);
					Logger.debug("tag", "===================456=====================");
					tv_change_contacts_date.setClickable(false);
					tv_change_contacts_date.setTextColor(Color.parseColor("#FFFFFF"));
					tv_change_contacts_date.setText(R.string.changqi);
				}else{//不打勾
					// Unchecked clears the date, restores black text and a white background and
					// re-attaches the date picker.
					tv_change_contacts_date.setText("");
					tv_change_contacts_date.setTextColor(Color.parseColor("#000000"));
					tv_change_contacts_date.setBackgroundResource(R.drawable.bg_shape_changelinkman_while);
					tv_change_contacts_date.setClickable(true);
					tv_change_contacts_date.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The picker is given the current date text as its start value, or
							// null when the field is empty.
							new DatePickerDialog(PolicyMtnHldCustInfoStepOneActivity.this, view, new DatePickerDialog.OnDateSelectedListener() {
								@Override
								public void selected(String date) {
									tv_change_contacts_date.setText(date);
								}
							}, TextUtils.isEmpty(tv_change_contacts_date.getText().toString()) ? null : tv_change_contacts_date.getText().toString()).show();
						}
					});
				}	
			}
		});

	     
	     //用户级别低于4时手机号不可编辑
	     if(AppSession.getInstance().getUserLevel() < 4) {
	    	 // Users below level 4 cannot edit the mobile number, so ischange_mobile stays false
	    	 // for them.
	    	 txtMobile.setEnabled(false);
	     }

	  //初始化级联地址字典数组, 要求只遍历一次初始化即可
	     this.initCascadingArray();
	     
	  //点击地址框时显示或隐藏地址的级联控件
	     txtAddress.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the address box itself never gets focus
				// from a tap; each ACTION_UP toggles the region panel instead.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					txtAddressRegion.setVisibility(
							txtAddressRegion.isShown() ? View.GONE : View.VISIBLE);
					break;
				}
				return true;
			}
		});
	     // A focus move to txtAddress toggles the panel; a move to a view outside the panel hides
	     // it; a move to a child inside the panel (isInAddressRegion) leaves it as it is.
	     txtAddress.getViewTreeObserver().addOnGlobalFocusChangeListener(
				new OnGlobalFocusChangeListener() {
					@Override
					public void onGlobalFocusChanged(View oldFocus, View newFocus) {
						if (newFocus == txtAddress) {
							txtAddressRegion
									.setVisibility(txtAddressRegion.isShown() ? View.GONE
											: View.VISIBLE);
						} else if (!isInAddressRegion(newFocus)) {
							txtAddressRegion.setVisibility(View.GONE);
						}
					}
				});
	     
        btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startNext();
			}
		});
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


	     // Registered before data arrives; when initViewData later sets the stored mobile and
	     // email, custInfo is already set, so both watchers see equal values and leave the change
	     // flags false.
	     txtEmail.addTextChangedListener(textWatcherEmail);
	     txtMobile.addTextChangedListener(textWatcherMobile);

	     
	     // Depends on initCascadingArray having filled levelOne above; a null levelOne would fail
	     // here.
	     provinceList = (ArrayList<Object>) levelOne.clone();
	        txtAddr_province.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	                OptionsDialog dialog = new OptionsDialog(PolicyMtnHldCustInfoStepOneActivity.this,
	                		v, R.string.address_province, provinceList, new OptionsDialog.ObjectSelectListener() {
	                            @Override
	                            public void onSelected(Object obj) {
	                                // Picking a province derives cityList from levelTwo by parent
	                                // code and opens the city dialog at once, so the user walks
	                                // province, city, district in one chain.
	                                AppSession.Area area =(AppSession.Area)obj;
	                                txtAddr_province.setText(area.name);
	                                cityList = nextList(area.code, levelTwo);
	                                txtAddr_city.performClick();
	                            }
	                        });
	                dialog.show();
				}
			});
	        txtAddr_province.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					// Any change in a region part rebuilds the full address text.
					refreshAddress();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        });
	        
	        txtAddr_city.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no province chosen, cityList would be null, so the tap is redirected to
					// the province dialog.
					if (txtAddr_province.getText().toString().equals("")) {
						txtAddr_province.performClick();
					} else {
		                OptionsDialog dialog = new OptionsDialog(PolicyMtnHldCustInfoStepOneActivity.this,
		                		v, R.string.address_city, cityList, new OptionsDialog.ObjectSelectListener() {
		                            @Override
		                            public void onSelected(Object obj) {
		                                AppSession.Area area = (AppSession.Area) obj;
		                                txtAddr_city.setText(area.name);
		                                // Same chaining as the province step, one level down,
		                                // using levelThree.
		                                districtList = nextList(area.code, levelThree);
		                                txtAddr_district.performClick();
		                            }
		                        });
		                dialog.show();					
					}
				}
			});
	        txtAddr_city.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					refreshAddress();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        });
	        
	        txtAddr_district.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Falls back to the first empty level above so the district list is never
					// built without its parents.
					if (txtAddr_province.getText().toString().equals("")) {
						txtAddr_province.performClick();
					} else if (txtAddr_city.getText().toString().equals("")) {
						txtAddr_city.performClick();
					} else {
		                OptionsDialog dialog = new OptionsDialog(PolicyMtnHldCustInfoStepOneActivity.this,
		                		v, R.string.address_district, districtList, new OptionsDialog.ObjectSelectListener() {
		                            @Override
		                            public void onSelected(Object obj) {
		                                AppSession.Area area =(AppSession.Area)obj;
		                                txtAddr_district.setText(area.name);
		                            }
		                        });
		                dialog.show();					
					}
				}
			});
	        txtAddr_district.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					refreshAddress();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        });
	        
	        txtAddr_town.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					// Cuts the entry to 24 weighted units; the setText inside this callback runs
					// the watcher again, but on that pass the text already equals its trimmed
					// form, so it stops after one round.
					String val = s.toString();
					String val_trimmed = getTextTrimed(val, MAX_LENGTH_OF_ADDRESS_ITEM);
					if (!val.equals(val_trimmed)) {
						txtAddr_town.setText(val_trimmed);
						txtAddr_town.setSelection(val_trimmed.length());
					}
					refreshAddress();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        });
	        txtAddr_village.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					// Same 24-unit trim and rebuild as the town box.
					String val_trimmed = getTextTrimed(val, MAX_LENGTH_OF_ADDRESS_ITEM);
					if (!val.equals(val_trimmed)) {
						txtAddr_village.setText(val_trimmed);
						txtAddr_village.setSelection(val_trimmed.length());
					}
					refreshAddress();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        });
	        txtAddr_home.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					// Same 24-unit trim and rebuild as the town box.
					String val_trimmed = getTextTrimed(val, MAX_LENGTH_OF_ADDRESS_ITEM);
					if (!val.equals(val_trimmed)) {
						txtAddr_home.setText(val_trimmed);
						txtAddr_home.setSelection(val_trimmed.length());
					}					
					refreshAddress();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
	        });

	        
	        btnGetmoblicCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取手机短信验证码前，先校验手机号码
					t_mobile = txtMobile.getText().toString();
					if (TextUtils.isEmpty(t_mobile)) {
						PolicyMtnHldCustInfoStepOneActivity.this.showTips("请填写手机号码", 0);
						return;
					}
					if (!PhoneValidator.isValidMobile(t_mobile)) {
						PolicyMtnHldCustInfoStepOneActivity.this.showTips("您填写的手机号码不正确", 0);
						return;
					}

					 List<PolicyProduct> policies = PolicyCache.getPolicyList();
					 // The policy's category comes from the cached list at index and is sent with
					 // the request.
					 String category = policies.get(index).getCategory();
					  //创建一个异步请求手机短信任务
					  new MtnHldCustInfoStepOneTask(PolicyMtnHldCustInfoStepOneActivity.this).execute(polNo, t_mobile,
							  "",category,branchNo);
				}
			});
	        
	        btnGetemailCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取邮箱验证码前，先校验邮箱格式
					t_email = txtEmail.getText().toString();
					// An empty email passes this check, and the request then goes out with an
					// empty email and an empty mobile.
					if(!TextUtils.isEmpty(t_email)) {
						if (!PhoneValidator.isValidEmail(t_email)) {
							PolicyMtnHldCustInfoStepOneActivity.this.showTips("您填写的电子邮箱不正确", 0);
							txtEmail.requestFocus();
							return;
						}
					}

					List<PolicyProduct> policies = PolicyCache.getPolicyList();
					String category = policies.get(index).getCategory();
					  //创建一个异步请求邮箱验证码任务
					  new MtnHldCustInfoStepOneTask(PolicyMtnHldCustInfoStepOneActivity.this).execute(polNo, "", t_email,category,branchNo);
				}
			});
    }
    
    /**
     * Reads the policy keys from the Intent, shows the user name and role label, resets the shared
     * pair lists to this one policy, then starts the customer query whose result reaches
     * onResultQueryCustInfo.
     */
    private void loadViewData() {
    	//先从Intent接收polNo，branchNo和index
        polNo = getIntent().getStringExtra("polNo");
        branchNo = getIntent().getStringExtra("branchNo");
        index = getIntent().getIntExtra("index", -1);
        custType = getIntent().getStringExtra("custType");
        String custT = "";
		// custType "1", "2" or "3" picks the role label; any other value leaves it empty, giving
		// "保单身份-".
		if(custType.equals("1")){
			custT = "投保人";
		}else if(custType.equals("2")){
			custT = "被保人";
		}else if(custType.equals("3")){
			custT = "投被保人";
		}
        String userName=AppSession.getInstance().getUser().getRealName();
        tv_username.setText(""+userName);
        tv_custType.setText("保单身份-"+custT);
        
        //集合中清空 
     	polNo_branchNo = new ArrayList<String>();
     	// The list was just created, so clear() leaves it empty as it already is.
     	polNo_branchNo.clear();
     	//集合填充
     	polNo_branchNo.add(polNo + "=" + branchNo);
     	// 一账通
     	fix_polNo_branchNo1 = new ArrayList<PolicyBranchPair>();
 		fix_polNo_branchNo1.clear();
 		fix_polNo_branchNo1.add(new PolicyBranchPair(polNo, branchNo));
 		failedResult_tip = new StringBuffer();
 		
    	// Asynchronous; the form stays empty until onResultQueryCustInfo runs.
    	new QueryCustInfoTask(this).execute(new String[]{polNo, branchNo});
    }
    
    /**
     * Fills the form from custInfo and decides whether the ID validity date may still be edited.
     */
    private void initViewData() {
    	txtMobile.setText(this.custInfo.getMobile());
	    txtEmail.setText(this.custInfo.getEmail());
	    txtPostalcode.setText(this.custInfo.getPostCode());
	    txtAddress.setText(this.custInfo.getAddress());

    	// The stored landline is split so area code and number land in separate boxes; telephone()
    	// joins them back with "-".
    	FixedLine fixedLine = new FixedLine((this.custInfo != null) ? this.custInfo.getTelephone() : this.holderInfo.getTelephone());
    	txtTel_district.setText(fixedLine.getDistrict());
    	txtTel_number.setText(fixedLine.getNumber());
    	// 如果证件有效期有值，则直接显示，否则填空
    	if(this.custInfo.getIdValidDate() != null && !"".equals(this.custInfo.getIdValidDate()))  {
    		// Both the sentinel date 9999-12-31 and the long-term text are shown as long-term;
    		// gonext maps that text back to 9999-12-31.
    		if("9999-12-31".equals(this.custInfo.getIdValidDate()) || "长期".equals(this.custInfo.getIdValidDate())){
    			tv_change_contacts_date.setText("长期");
    		}else{
    			tv_change_contacts_date.setText("" + this.custInfo.getIdValidDate() );
    		}
    	} 
    	// A non-empty, still valid date is locked and its row hidden; an empty or expired one gets
    	// a date picker so it can be corrected.
    	if(checkIdPeriod() && !TextUtils.isEmpty(tv_change_contacts_date.getText().toString())) {
    		tv_change_contacts_date.setOnClickListener(null);
    		Logger.debug("tag", "===================123=====================");
    		tv_change_contacts_date.setClickable(false);
    		layout_date.setVisibility(View.GONE);
    	} else {
    		tv_change_contacts_date.setOnClickListener(new OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				new DatePickerDialog(PolicyMtnHldCustInfoStepOneActivity.this, v, new DatePickerDialog.OnDateSelectedListener() {
    					@Override
    					public void selected(String date) {
    						tv_change_contacts_date.setText(date);
    					}
    				}, TextUtils.isEmpty(tv_change_contacts_date.getText().toString()) ? null : tv_change_contacts_date.getText().toString()).show();
    			}
    		});
		}

    	tv_change_contacts_idType.setText(CodeTable.getLabel(CodeTable.CodeType.IDTYPE, this.custInfo.getIdType()));
    	tv_change_contacts_idType.setTextColor(Color.parseColor("#BFBFBF"));
    	// Shown masked as described in parseIdNoToStar, in grey like the ID type, since neither
    	// can be edited here.
    	tv_change_contacts_idNo.setText(parseIdNoToStar(this.custInfo.getIdNo()));
    	tv_change_contacts_idNo.setTextColor(Color.parseColor("#BFBFBF"));
    }
    
    /**
     * Copies every input into the t_* fields, then checks them in order, stopping at the first
     * failure with a tip; returns true only when all checks pass and something changed.
     */
    private boolean checkForm(){
    	t_mobile = txtMobile.getText().toString();
	    t_email = txtEmail.getText().toString();
	    t_postalcode = txtPostalcode.getText().toString();
	    t_address = txtAddress.getText().toString();
	    t_addr_province = txtAddr_province.getText().toString();
	    t_addr_city = txtAddr_city.getText().toString();
	    t_addr_district = txtAddr_district.getText().toString();
	    t_addr_town = txtAddr_town.getText().toString();
	    t_addr_village = txtAddr_village.getText().toString();
	    t_addr_home = txtAddr_home.getText().toString();
	    // Besides building the full number, telephone() stores t_tel_district and t_tel_number,
	    // which the landline check below reads.
	    t_telephone = telephone();
	    t_mobileCode = textMobileCode.getText().toString();
	    t_emailVerify = txtEmailVerify.getText().toString();
		
	    //证件有效期必须填写且未过期
   		if(TextUtils.isEmpty(tv_change_contacts_date.getText().toString()) || !checkIdPeriod()){
   			// The date check precedes every other check: empty or, per checkIdPeriod, earlier than
   			// yesterday.
   			showTips("请您输入正确的证件有效期",0);
   			return false;
   		}else{
	    	//简单合法性验证
		    if (TextUtils.isEmpty(t_mobile)) {
		    	showTips("请填写手机号码", 0);
				return false;
			}
		    if (!PhoneValidator.isValidMobile(t_mobile)) {
		    	showTips("您填写的手机号码不正确", 0);
		    	return false;
			}
		    if (!TextUtils.isEmpty(t_email) && !PhoneValidator.isValidEmail(t_email)) {
		    	showTips("您填写的电子邮箱不正确", 0);
		    	txtEmail.requestFocus();
				return false;
			}
		    // An empty postcode gets the first message, any other length than 6 the second; only
		    // the length is checked.
		    if (t_postalcode != null && t_postalcode.length() < 1) {
		    	showTips("请填写邮政编码", 0);
		    	txtPostalcode.requestFocus();
				return false;
			}
		    if (t_postalcode != null && t_postalcode.length() != 6) {
		    	showTips("邮政编码为6位数字", 0);
		    	txtPostalcode.requestFocus();
				return false;
			}
		    // Uses the composed or stored address text, not the region boxes.
		    if (t_address.length() < 1) {
		    	Toaster.showTip(this, "请填写通讯地址", TipType.WRONG);
		    	txtAddress.requestFocus();
				return false;
			}
		    //检查通讯地址是否和上次服务器返回的不同
		    if (!isSameAddress()) {
				// The region parts are required only when the address text differs from the stored
				// one, so an untouched stored address passes without them.
				if (TextUtils.isEmpty(t_addr_province)) {
					showTips("请选择省/自治区/直辖市", 0);
					return false;
				}
				if (TextUtils.isEmpty(t_addr_city)) {
					showTips("请选择市", 0);
					return false;
				}
				if (TextUtils.isEmpty(t_addr_district)) {
					showTips("请选择区/县", 0);
					return false;
				}
				if (TextUtils.isEmpty(t_addr_town)) {
					showTips("请填写镇/街道", 0);
					return false;
				}
				// Weighted limits: 80 units equals 40 ideographs, matching the message; village
				// 160 for 80, home 200 for 100, full address 120 for 60.
				if (!t_addr_town.equals(getTextTrimed(t_addr_town, 80))) {
					showTips("镇/街道总长度不能超过40个字", 0);
					return false;
				}
				if (TextUtils.isEmpty(t_addr_village)) {
					showTips("请填写村/社区", 0);
					return false;
				}
				if (!t_addr_village.equals(getTextTrimed(t_addr_village, 160))) {
					showTips("村/社区总长度不能超过80个字", 0);
					return false;
				}
				if (TextUtils.isEmpty(t_addr_home)) {
					showTips("请填写详细地址", 0);
					return false;
				}
				if (!t_addr_home.equals(getTextTrimed(t_addr_home, 200))) {
					showTips("详细地址总长度不能超过100个字", 0);
					return false;
				}
				if (!t_address.equals(getTextTrimed(t_address, 120))) {
					showTips("通讯地址总长度不能超过60个字", 0);
					return false;
				}
		    }
		    
		    // The landline is optional, but once either part is filled both must match: area code
		    // 3 or 4 digits, number 7, 8 or 11 digits, e.g. "0755" with "88886666".
		    if (!TextUtils.isEmpty(t_tel_district) || !TextUtils.isEmpty(t_tel_number)) {
		    	 if (TextUtils.isEmpty(t_tel_district) || !t_tel_district.matches("^\\d{3,4}$")) {
		    		
		 	    	showTips("您填写的固定电话不正确", 0);
		 	    	txtTel_district.requestFocus();
		    		return false;
		    	}
		    	if (TextUtils.isEmpty(t_tel_number) || !t_tel_number.matches("^(?:\\d{7}|\\d{8}|\\d{11})$")) {
		 	    	showTips("您填写的固定电话不正确", 0);
		 	    	txtTel_number.requestFocus();
		    		return false;
		    	}
		    }
		  //确认之前必须验证码和邮箱验证码均已填写，但是第一次点击按钮的时候不检查具体填写内容
			if (b_next) {
				// Only after a code was sent: "email" needs the email code, "mobile" the SMS code,
				// "all" both, checked SMS first.
				if ("email".equals(modifyType)) {
					if (t_emailVerify.length() < 1) {
						showTips("请输入邮箱验证码", 0);
						txtEmailVerify.requestFocus();
						return false;
					}
				} else if ("mobile".equals(modifyType)) {
					if (t_mobileCode.length() < 1) {
						showTips("请输入手机验证码", 0);
						textMobileCode.requestFocus();
						return false;
					}
				} else if ("all".equals(modifyType)) {
					if (t_mobileCode.length() < 1) {
						showTips("请输入手机验证码", 0);
						textMobileCode.requestFocus();
						return false;
					} else if (t_emailVerify.length() < 1) {
						showTips("请输入邮箱验证码", 0);
						txtEmailVerify.requestFocus();
						return false;
					}
				}
			}
		  //邮箱和手机均未变更时，标记为可直接进入下一步
			String cur_email = null;
			String cur_mobile = null;
			// Stored mobile and email come from custInfo, or from holderInfo where custInfo is
			// null.
			if (custInfo != null) {
				cur_email = custInfo.getEmail();
				cur_mobile = custInfo.getMobile();
			} else {
				cur_email = holderInfo.getEmail();
				cur_mobile = holderInfo.getMobile();
			}
			// TextUtils.equals treats two nulls as equal; with both unchanged no codes are needed,
			// so step1 becomes "1".
			if (TextUtils.equals(cur_email, t_email) && TextUtils.equals(cur_mobile, t_mobile)) {
				b_next = true;
				step1 = "1";
			}
		  //如果联系信息没有修改，则提示用户
			if(isNoChange()) {
		    	// Rejects a submit that changes none of the six tracked values.
		    	showTips("您没有修改信息", 0);
		    	return false;
		    }
			// 一账通保存变更的值
			change_fixinfo();
	    }
	    return true;
    }

	/**
	 * Marks which of the six values differ from custInfo, writing the field name into the matching
	 * change_log slot; called from checkForm after all checks pass, so the t_* fields are current.
	 */
	private void change_fixinfo() {

		change_log = new String[] { "", "", "", "", "", "" };// 分别对应为：mobile email
																// postCode
																// address
																// telephone
																// varIdValideDate
		if (!this.custInfo.getMobile().equals(t_mobile)) {
			change_log[0] = "mobile";
		}
		// ----------------------------------------------------------------------
		if (!TextUtils.equals(this.custInfo.getEmail(), t_email)) {
			change_log[1] = "email";
		}
		// ----------------------------------------------------------------------
		if (!this.custInfo.getPostCode().equals(t_postalcode)) {
			change_log[2] = "postCode";
		}
		// ----------------------------------------------------------------------
		t_address = txtAddress.getText().toString();
		// t_address is reread from the box, so the comparison uses the address as currently
		// composed.
		if (!this.custInfo.getAddress().equals(t_address)) {
			change_log[3] = "address";
		}
		// ----------------------------------------------------------------------
		t_telephone = telephone();
		FixedLine fixedLine = new FixedLine((this.custInfo != null) ? this.custInfo.getTelephone() : this.holderInfo.getTelephone());
		// The stored telephone is rebuilt through FixedLine the same way telephone() builds it
		// before comparing it with the edited value.
		String oldTel = TextUtils.isEmpty(fixedLine.getDistrict()) ? fixedLine.getNumber() : fixedLine.getDistrict() + "-" + fixedLine.getNumber();
		// A null rebuilt landline counts as "", so an empty stored and empty edited landline count
		// as unchanged.
		if (!t_telephone.equals(oldTel == null ? "" : oldTel)) {
			change_log[4] = "telephone";
		}

		// The date is compared as displayed, so a stored 9999-12-31 shown as the long-term text is
		// marked as changed.
		if (!TextUtils.equals(this.custInfo.getIdValidDate(), tv_change_contacts_date.getText().toString())) {
			change_log[5] = "idValideDate";
		}
	}

	// 证件有效期为“长期”或不早于昨天时有效
	private boolean checkIdPeriod() {
		// True for the long-term text, otherwise true when the parsed date falls on yesterday or
		// later, counted in whole days since the epoch.
		long now = new Date(System.currentTimeMillis()).getTime();
		if ("长期".equals(tv_change_contacts_date.getText().toString())) {
			return true;
		}
		long validDate = DateUtil.parseDateToMillis(tv_change_contacts_date.getText().toString());
		Logger.debug("tag", validDate / 86400000L + "===================false=====================" + (now / 86400000L - 1L));
		// Example: today is day 20000 and the date is day 19999; 19999 - (20000 - 1) = 0 is not
		// negative, so it passes, while day 19998 gives -1 and fails.
		if (validDate / 86400000L - (now / 86400000L - 1L) < 0L) {
			Logger.debug("tag", "===================false=====================");
			return false;
		}
		return true;
	}
    
    /**
     * Rebuilds the three level lists from AppSession.areas when any of them is null or empty;
     * entries with a level other than 1, 2 or 3 are skipped.
     */
    private void initCascadingArray() {
    	if (levelOne == null || levelOne.isEmpty() || 
    			levelTwo == null || levelTwo.isEmpty() ||
    			levelThree == null || levelThree.isEmpty()) {
    		levelOne = new ArrayList<AppSession.Area>();
    		levelTwo = new ArrayList<AppSession.Area>();
    		levelThree = new ArrayList<AppSession.Area>();
			for (AppSession.Area area : AppSession.areas) {
				switch (area.level) {
				case 1: levelOne.add(area); break;
				case 2: levelTwo.add(area); break;
				case 3: levelThree.add(area); break;
				}
			}

    	}
    }

    /**
     * Joins province, city, district, town, village and home into the address box; with province
     * "A", city "A" and district "B" the result starts "AB", so a city equal to its province is
     * written once.
     */
    private void refreshAddress() {
		StringBuffer addr = new StringBuffer("");
		String province = txtAddr_province.getText().toString();
		addr.append(province);
		String city = txtAddr_city.getText().toString();
		if (!city.equals(province)) { //省直辖县级市级联控件的情况，第二级和第一级数据相同，就不显示重复项
			addr.append(city);
		}
		addr.append(txtAddr_district.getText().toString())
			.append(txtAddr_town.getText().toString())
			.append(txtAddr_village.getText().toString())
			.append(txtAddr_home.getText().toString());
		// The address box has no text watcher, so this write does not trigger another rebuild.
		txtAddress.setText(addr.toString());
    }

    // 用指定长度的LengthFilter替换已有的长度限制
    private void setLengthFilter(EditText editText, int maxLength) {
    	// Swaps each existing LengthFilter for one with maxLength and keeps other filters in
    	// place; with no filters at all a single LengthFilter is set, while a filter array without
    	// a LengthFilter is set back unchanged.
    	InputFilter[] filters = editText.getFilters();
    	if (filters != null && filters.length > 0) {
    		InputFilter[] newFilters = new InputFilter[filters.length];
    		for (int i = 0; i < filters.length; i++) {
    			InputFilter filter = filters[i];
    			if (filter instanceof InputFilter.LengthFilter) {
    				newFilters[i] = new InputFilter.LengthFilter(maxLength);
    			} else {
    				newFilters[i] = filter;
    			}
    		}
    		editText.setFilters(newFilters);
    	} else {
    		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    	}
    }
    
    /**
     * Returns the entries whose parentId equals parentCode, possibly an empty list; returns null
     * when the source list is null or empty.
     */
    private ArrayList<Object> nextList(long parentCode, ArrayList<AppSession.Area> areas) {
    	ArrayList<Object> arrayList= null;
    	if (areas != null && !areas.isEmpty()){
            arrayList= new ArrayList<>();
	        for (AppSession.Area t: areas) {
	            if (parentCode==t.parentId) arrayList.add(t);
	        }
    	}
        return arrayList;
    }
    
    /**
     * Joins area code and number with "-" ("0755" and "88886666" give "0755-88886666"); without an
     * area code only the number is returned, and with both empty the result is "".
     */
    private String telephone(){
    	StringBuffer telephone = new StringBuffer("");
    	t_tel_district = txtTel_district.getText().toString();
    	t_tel_number = txtTel_number.getText().toString();
    	if (t_tel_district == null || "".equals(t_tel_district)) {
    		telephone.append(t_tel_number);
    	} else {
    		telephone.append(t_tel_district).append("-").append(t_tel_number);
    	}
    	return telephone.toString();
    }
    
    /**
     * True when mobile, email, postcode, address and telephone all equal the stored values and the
     * date equals the stored one or is the long-term text.
     */
    private boolean isNoChange() {
    	String old_mobile = "";
    	String old_email = "";
    	String old_postalcode = "";
    	String old_address = "";
    	String old_telephone = "";
    	String old_idValideDate = "";
    	if (custInfo != null) {
    		old_mobile = custInfo.getMobile();
    		old_email = custInfo.getEmail();
    		old_postalcode = custInfo.getPostCode();
    		old_address = custInfo.getAddress();
    		old_telephone = custInfo.getTelephone();
    		old_idValideDate = custInfo.getIdValidDate();
    	} else if (holderInfo != null) {
    		old_mobile = holderInfo.getMobile();
    		old_email = holderInfo.getEmail();
    		old_postalcode = holderInfo.getPostCode();
    		old_address = holderInfo.getAddress();
    		old_telephone = holderInfo.getTelephone();
    	}
    	// The telephone is compared against the raw stored string, while change_fixinfo compares
    	// against the FixedLine rebuild.
    	return (t_mobile.equals(old_mobile) 
    			&& t_email.equals(old_email) 
    			&& t_postalcode.equals(old_postalcode) 
    			&& t_address.equals(old_address)
    			&& t_telephone.equals(old_telephone))
    			&& (tv_change_contacts_date.getText().toString().equals(old_idValideDate) || tv_change_contacts_date.getText().toString().equals("长期"));
    }
    
    /**
     * Compares the snapshot address with the stored one; with neither custInfo nor holderInfo
     * present it compares against "".
     */
    private boolean isSameAddress() {
		String addr = "";
		if (custInfo != null) {
			addr = custInfo.getAddress();
		} else if (holderInfo != null) {
			addr = holderInfo.getAddress();
		}
		return t_address.equals(addr);
    }
    
    /**
     * Replaces the first and last three chars with stars; an 18-char number keeps chars 4 to 15,
     * giving 3 stars, 12 chars, 3 stars. A null number gives "".
     */
    private String parseIdNoToStar(String idNo) {
		String idNoParsed;
		if (idNo == null) {
			idNoParsed = "";
		} else {
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<3;i++){sb.append("*");}
			sb.append(idNo.substring(3, idNo.length() - 3));
			for(int i=0;i<3;i++){sb.append("*");}
			idNoParsed = sb.toString();
		}
		return idNoParsed;
    }

    /**
     * A focused view counts as inside the region panel when its on-screen rect lies within the
     * panel's rect without being the same rect, so the panel itself does not count.
     */
    private boolean isInAddressRegion(View focusView) {
    	if (focusView == null) {
    		return false;
    	}
    	Rect addressRegionRect = new Rect();
    	txtAddressRegion.getGlobalVisibleRect(addressRegionRect);
    	Rect focusViewRect = new Rect();
    	focusView.getGlobalVisibleRect(focusViewRect);
    	return !focusViewRect.equals(addressRegionRect) 
    			&& addressRegionRect.contains(focusViewRect);
    }
    
    /**
     * A zero-distance translation lasting 800 ms, used only for its start callback, which makes
     * the panel visible and brings it to the front.
     */
    private void showAddressRegion() {
    	Animation rateAnim = new TranslateAnimation(0, 0, 0, 0);
    	rateAnim.setFillAfter(true);
    	rateAnim.setDuration(800);
    	rateAnim.setStartOffset(0);
    	rateAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {
				txtAddressRegion.setVisibility(View.VISIBLE);
				txtAddressRegion.bringToFront();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
    	});
    	txtAddressRegion.startAnimation(rateAnim);
    }
    
    /**
     * Flag 1 shows a success tip; any other value shows an error tip.
     */
    private void showTips(String msg, int flag) {
		TipType tt = (1 == flag) ? TipType.RIGHT : TipType.WRONG;
		Toaster.showTip(this, msg, tt);
    }
    
    /**
     * Runs checkForm first so the t_* fields are set, then requires the code of every changed
     * channel before verifying; with nothing changed it goes straight to gonext.
     */
    private void startNext() {
    	if (checkForm()) {
			if (ischange_mobile && "".equals(textMobileCode.getText().toString())) {
				showTips("请输入手机验证码", 0);
			} else if (ischange_email && "".equals(txtEmailVerify.getText().toString())) {
				showTips("请输入邮箱验证码", 0);
			} else if (!ischange_email && !ischange_mobile){
				gonext();
			}else{
				// 先进行手机号邮箱验证码验证
				VerifyMobileEmailTask verify = new VerifyMobileEmailTask(
						PolicyMtnHldCustInfoStepOneActivity.this, new VerifyMobileEmailTask.ResultCallback() {
							@Override
							public void result(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(PolicyMtnHldCustInfoStepOneActivity.this,
											R.string.pub_network_error, TipType.WRONG);
								} else {
									// A null result was handled above, so here only a failed
									// result shows its error message; success continues to gonext.
									if (!result.isSuccess() || result == null) {
										Toaster.showTip(PolicyMtnHldCustInfoStepOneActivity.this,
												result.getErrorMessage(), TipType.WRONG);
									} else {
										gonext();
									}
								}
							}

						});
				verify.execute(t_mobileCode, t_emailVerify);
			}
			}
    }

	/**
	 * Counts enabled policies in the cache; with more than one, the user chooses between the
	 * multi-policy screen and the single-policy code screen, otherwise the code screen opens
	 * directly.
	 */
	private void gonext() {
		// 一账通
		List<PolicyProduct> list = PolicyCache.getPolicyList();
		int x = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isEnabled()) {
				x++;
			}
		}
		// All three launch paths send the same extras, so a new value has to be added in each.
		if (x > 1) {
			DialogHelper.showConfirmDialog(
					PolicyMtnHldCustInfoStepOneActivity.this,
					"您是否选择其它保单同时进行修改？",
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) { // 确定一账通
							Intent i = new Intent(
									PolicyMtnHldCustInfoStepOneActivity.this,
									PolicyLinkmanChangeActivity.class);
							i.putExtra("t_mobile", t_mobile);
							i.putExtra("t_email", t_email);
							i.putExtra("t_postalcode", t_postalcode);
							i.putExtra("t_address", t_address);

							if (tv_change_contacts_date.getText().toString()
									.equals("长期")) {
								// The long-term text is sent as 9999-12-31, the reverse of the
								// mapping in initViewData.
								i.putExtra("idValideDate", "9999-12-31");
							} else {
								i.putExtra("idValideDate",
										tv_change_contacts_date.getText()
												.toString());
							}
							i.putExtra("t_addr_province", t_addr_province);
							i.putExtra("t_addr_city", t_addr_city);
							i.putExtra("t_addr_district", t_addr_district);
							i.putExtra("t_addr_town", t_addr_town);
							i.putExtra("t_addr_village", t_addr_village);
							i.putExtra("t_addr_home", t_addr_home);
							i.putExtra("t_telephone", t_telephone);
							i.putExtra("t_mobileCode", t_mobileCode);
							i.putExtra("t_emailVerify", t_emailVerify);
							i.putExtra("polNo", polNo);
							i.putExtra("branchNo", branchNo);
							i.putExtra("index", index);
							i.putExtra("step", step1);
							startActivity(i);
						}
					}, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) { 		// 不需要一账通
							// Declining the multi-policy option resets the count to this one
							// policy before opening the code screen.
							fixnumberOfAll = 1;
							Intent i = new Intent(
									PolicyMtnHldCustInfoStepOneActivity.this,
									PolicyMtnHldCustInfoCodeActivity.class);
							i.putExtra("t_mobile", t_mobile);
							i.putExtra("t_email", t_email);
							i.putExtra("t_postalcode", t_postalcode);
							i.putExtra("t_address", t_address);
							if (tv_change_contacts_date.getText().toString()
									.equals("长期")) {
								i.putExtra("idValideDate", "9999-12-31");
							} else {
								i.putExtra("idValideDate",
										tv_change_contacts_date.getText()
												.toString());
							}
							i.putExtra("t_addr_province", t_addr_province);
							i.putExtra("t_addr_city", t_addr_city);
							i.putExtra("t_addr_district", t_addr_district);
							i.putExtra("t_addr_town", t_addr_town);
							i.putExtra("t_addr_village", t_addr_village);
							i.putExtra("t_addr_home", t_addr_home);
							i.putExtra("t_telephone", t_telephone);
							i.putExtra("t_mobileCode", t_mobileCode);
							i.putExtra("t_emailVerify", t_emailVerify);
							i.putExtra("polNo", polNo);
							i.putExtra("branchNo", branchNo);
							i.putExtra("index", index);
							i.putExtra("step", step1);
							startActivity(i);
						}
					});
			return;
		}else{
		fixnumberOfAll = 1;
		// Single enabled policy: no dialog, straight to the code screen.
		Intent i = new Intent(this, PolicyMtnHldCustInfoCodeActivity.class);
		i.putExtra("t_mobile", t_mobile);
		i.putExtra("t_email", t_email);
		i.putExtra("t_postalcode", t_postalcode);
		i.putExtra("t_address", t_address);

		if (tv_change_contacts_date.getText().toString().equals("长期")) {
			i.putExtra("idValideDate", "9999-12-31");
		} else {
			i.putExtra("idValideDate", tv_change_contacts_date.getText()
					.toString());
		}
		i.putExtra("t_addr_province", t_addr_province);
		i.putExtra("t_addr_city", t_addr_city);
		i.putExtra("t_addr_district", t_addr_district);
		i.putExtra("t_addr_town", t_addr_town);
		i.putExtra("t_addr_village", t_addr_village);
		i.putExtra("t_addr_home", t_addr_home);
		i.putExtra("t_telephone", t_telephone);
		i.putExtra("t_mobileCode", t_mobileCode);
		i.putExtra("t_emailVerify", t_emailVerify);
		i.putExtra("polNo", polNo);
		i.putExtra("branchNo", branchNo);
		i.putExtra("index", index);
		i.putExtra("step", step1);
		startActivity(i);
		}
	}

	/**
	 * Hides the soft keyboard for the window holding v; the two flags limit hiding to a keyboard
	 * that was not forced open.
	 */
	private void hideSoftKeyboard(View v) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Keeps ischange_email and the email code box in step with the email field; does nothing until
     * custInfo with a non-null email has arrived.
     */
    private TextWatcher textWatcherEmail = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (custInfo != null && custInfo.getEmail() != null) { 
				if (txtEmail.getText().toString().equals(custInfo.getEmail())) {
					ischange_email = false;
					layoutSendEmailResult.setVisibility(View.GONE);
				} else {
					layoutSendEmailResult.setVisibility(View.VISIBLE);
					txtEmailVerify.setText("");
					ischange_email = true;
					// An edited email that becomes empty counts as unchanged, so no email code is
					// asked for.
					if ("".equals(txtEmail.getText().toString())) {
						ischange_email = false;
						layoutSendEmailResult.setVisibility(View.GONE);
					}
				}
			}
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * Shows the SMS code box and sets ischange_mobile whenever the mobile differs from the stored
     * one; each edit also clears any entered code.
     */
    private TextWatcher textWatcherMobile = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// 手机号与原号码相同时隐藏手机验证码
        	if (custInfo == null) {
        		return;
        	}
        	if (txtMobile.getText().toString().equals( custInfo.getMobile())) {
        		layoutSendSmsResult.setVisibility(View.GONE);
        		ischange_mobile = false;
        	}else{
        		layoutSendSmsResult.setVisibility(View.VISIBLE);
        		textMobileCode.setText("");
        		ischange_mobile = true;
        	}
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * Returns the longest prefix of val whose weight stays within len, counting ideographs U+4E00
     * to U+9FA5 as 2 and other chars as 1. With len 24, twelve ideographs weigh 24 and are kept; a
     * thirteenth brings the sum to 26, the loop stops at index 12 and the first twelve are
     * returned.
     */
    private String getTextTrimed(CharSequence val, int len) 
    {
        char[] chrs = val.toString().toCharArray();
        int l = chrs.length;
        int i;
        int l_sum=0;
        for (i=0; i<l; i++)
        {
            String tmp = String.valueOf(chrs[i]);
            if (tmp.matches("[\u4E00-\u9FA5]"))
                l_sum+=2;
            else
                l_sum+=1;
        	// Stopping at the char that exceeds the limit leaves i pointing at it, so that char is
        	// excluded; without a break i equals the length and the whole text is returned.
        	if (l_sum>len) break;
    	}
        return val.toString().substring(0,i);
    }

}
