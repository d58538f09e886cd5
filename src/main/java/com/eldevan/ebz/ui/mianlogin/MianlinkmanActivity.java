/*
 * Lets a user who is not logged in prove they hold a policy, then opens the holder-details step
 * with that policy's data. The form takes a policy number, name, ID number and mobile number, and
 * validates them before requesting an SMS code with NoLoginNewSmsMsgTask. A successful request
 * stores policy fields from the reply and caches one PolicyProduct. It also snapshots the sent
 * inputs into the b_ fields and attaches text watchers that flag any later edit. The confirm
 * button checks the form and the flags, validates the code with SmsValidateTask, then runs
 * CustomerInfoQueryTask with polNo and branchNo. onResultQueryCustInfo then builds the intent for
 * MianPolicyMtnHldCustInfoStepOneActivity, so confirm cannot succeed until a code request has
 * succeeded.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.marketing.CustomerInfoQueryTask;
import com.eldevan.ebz.marketing.NoLoginNewSmsMsgTask;
import com.eldevan.ebz.marketing.SmsValidateTask;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.policy.entity.CustomerInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MianlinkmanActivity extends BaseActivity {
    private LinearLayout ll_CheckBox;
    // true while the service agreement has not been accepted
    private boolean agreementNotAccepted = true;
    private ImageView iv_CheckBox;

    private Button btnGetmoblicCode;
    private Button btn_sure;
    private Button btn_back_mian_ling_man;
    private CountdownButton timerButton;
    /**
     * Set true only by a successful code request and reset to false on a null or ordinary error
     * reply; the confirm button refuses to go on while it is false.
     */
    private boolean isclick = false;
    /**
     * ischange_1 to ischange_4 belong to the policy number, name, ID and mobile fields in that
     * order; each is true while its field differs from the matching b_ snapshot, and confirm stops
     * while any of them is true.
     */
    private boolean ischange_1 = false;
    private boolean ischange_2 = false;
    private boolean ischange_3 = false;
    private boolean ischange_4 = false;
    /**
     * Copies of the inputs taken by the last validation.
     */
    private String t_policynumber, t_name, t_idcard, t_mobileNum, t_mobilecode;
    /**
     * Copies of the inputs sent with the last successful code request. The text watchers compare
     * the live fields against these.
     */
    private String b_policynumber, b_name, b_idcard, b_mobileNum;
    /**
     * t_gender and t_birthday are derived from the ID number by getbirthdayandgender during
     * validation and are sent with the code request.
     */
    private String t_gender;
    private String t_birthday;

    private Button btn_login;
    private EditText et_policynumber;
    private EditText et_name;
    private EditText et_idcard;
    private EditText et_mobileNum;
    private EditText et_mobilecode;
    private TextView go_regist;
    /**
     * 合同号
     */
    String polNo;
    /**
     * 生效日期
     */
    String activeDate;
    /**
     * 保单状态
     */
    String polStatus;
    /**
     * 投保人的手机
     */
    String mobile;
    /**
     * 保险名称
     */
    String polName;


    /**
     * 所属机构
     */
    String branchNo;
    private InputMethodManager imm;
   private  CheckBox checkbox_shuoming;

/**
 * Attached only after a successful code request. On each change it compares the whole field with
 * b_policynumber, not just the edited span. For example, if "P123" was sent, typing "P1234" sets
 * the flag and clears the code field, and deleting back to "P123" clears the flag again, though
 * the code field stays empty.
 */
private TextWatcher textWatcher_policynumber = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(et_policynumber.getText().toString().equals(b_policynumber)){
			ischange_1 = false;
		}else{
			ischange_1 = true;
			et_mobilecode.setText("");
        }
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
};

/**
 * Same pattern as the policy-number watcher, for the name field against b_name and ischange_2.
 */
private TextWatcher textWatcher_name = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(et_name.getText().toString().equals(b_name)){
			ischange_2 = false;
		}else{
			ischange_2 = true;
			et_mobilecode.setText("");
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
};
/**
 * Same pattern for the ID field against b_idcard and ischange_3.
 */
private TextWatcher textWatcher_idcard = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(et_idcard.getText().toString().equals(b_idcard)){
			ischange_3 = false;
		}else{
			ischange_3 = true;
			et_mobilecode.setText("");
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
};
/**
 * Same pattern for the mobile field against b_mobileNum and ischange_4.
 */
private TextWatcher textWatcher_mobileNum = new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(et_mobileNum.getText().toString().equals(b_mobileNum)){
			ischange_4 = false;
		}else{
			ischange_4 = true;
			et_mobilecode.setText("");
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
};
/**
 * Validates the confirm form and stops at the first failure with a tip, returning true only when
 * every check passes. The agreement is checked first, then policy number, name, ID and mobile. The
 * t_ fields are overwritten on every call, even when it fails, and t_gender and t_birthday change
 * as soon as the ID passes.
 */
private  boolean checkform(){
	boolean  isTrue =false;

    t_policynumber = et_policynumber.getText().toString();
    t_name = et_name.getText().toString();
    t_idcard = et_idcard.getText().toString();
    t_mobileNum = et_mobileNum.getText().toString();
   if(agreementNotAccepted){
	   Toaster.showTip(this,"请阅读并同意示例保险公司客户端客户服务协议",Toaster.TipType.WRONG);
   }else{
	   if(TextUtils.isEmpty(t_policynumber)){
		   Toaster.showTip(this, "请填写保险合同号",Toaster.TipType.WRONG);
	   }else{
		   if (TextUtils.isEmpty(t_name)) {
		   		Toaster.showTip(this, "请填写姓名",Toaster.TipType.WRONG);
		   }else{
			   // The name must be made wholly of characters in the basic CJK range or wholly of
			   // ASCII letters, so mixed text such as one Chinese character plus "a", or any
			   // space, is rejected.
			   if(!t_name.matches("^([\u4E00-\u9FA5]+|[a-zA-Z]+)$")){
				   Toaster.showTip(this, "姓名填写错误",Toaster.TipType.WRONG);
			   }else{
				   // getTextTrimed returns the same string only when its weighted length is at
				   // most 50. For example, 26 Chinese characters weigh 52, the text is cut at
				   // index 25, and the comparison fails.
				   if(!t_name.equals(getTextTrimed(t_name, 50))){
					   Toaster.showTip(this, "姓名长度不能超过25个汉字或50个字符",Toaster.TipType.WRONG);
				   }else{
					   if(TextUtils.isEmpty(t_idcard)){
						   Toaster.showTip(this, "请填写身份证号",Toaster.TipType.WRONG);
					   }else{
						   // The ID must be 18 digits, or 17 digits followed by an upper-case X,
						   // and must also pass IdCardValidator; a lower-case x fails the pattern.
						   if (t_idcard.matches("^(?:\\d{18}|\\d{17}X)$") && IdCardValidator.isValid(t_idcard)) {
							   getbirthdayandgender(t_idcard);	
							   if (TextUtils.isEmpty(t_mobileNum)) {
								   Toaster.showTip(this, "请填写手机号码",Toaster.TipType.WRONG);
							   }else{
								   // Besides PhoneValidator, the number must be exactly 11
								   // characters long.
								   if ((!PhoneValidator.isValid(t_mobileNum))
										   || (t_mobileNum.length() != 11)) {
									   Toaster.showTip(this, "手机号码填写错误",Toaster.TipType.WRONG);
								   } else {
									  isTrue = true;
								   }
							   }
						   }else{
							   Toaster.showTip(this, R.string.illegal_idcard_tips,Toaster.TipType.WRONG);
						   }
					   }
				   }
			   }
		   } 
	   }
   }
	   return isTrue;
}
/**
 * Same checks and side effects as checkform but without the agreement check, so a code can be
 * requested before the agreement is accepted. It also fills the t_ values that the code request
 * sends.
 */
private  boolean checkform2(){
	boolean  isTrue =false;

    t_policynumber = et_policynumber.getText().toString();
    t_name = et_name.getText().toString();
    t_idcard = et_idcard.getText().toString();
    t_mobileNum = et_mobileNum.getText().toString();
    if(TextUtils.isEmpty(t_policynumber)){
		   Toaster.showTip(this, "请填写保险合同号",Toaster.TipType.WRONG);
	   }else{
		   if (TextUtils.isEmpty(t_name)) {
		   		Toaster.showTip(this, "请填写姓名",Toaster.TipType.WRONG);
		   }else{
			   if(!t_name.matches("^([\u4E00-\u9FA5]+|[a-zA-Z]+)$")){
				   Toaster.showTip(this, "姓名填写错误",Toaster.TipType.WRONG);
			   }else{
				   if(!t_name.equals(getTextTrimed(t_name, 50))){
					   Toaster.showTip(this, "姓名长度不能超过25个汉字或50个字符",Toaster.TipType.WRONG);
				   }else{
					   if(TextUtils.isEmpty(t_idcard)){
						   Toaster.showTip(this, "请填写身份证号",Toaster.TipType.WRONG);
					   }else{
						   if (t_idcard.matches("^(?:\\d{18}|\\d{17}X)$") && IdCardValidator.isValid(t_idcard)) {
							   getbirthdayandgender(t_idcard);	
							   if (TextUtils.isEmpty(t_mobileNum)) {
								   Toaster.showTip(this, "请填写手机号码",Toaster.TipType.WRONG);
							   }else{
								   if ((!PhoneValidator.isValid(t_mobileNum))
										   || (t_mobileNum.length() != 11)) {
									   Toaster.showTip(this, "手机号码填写错误",Toaster.TipType.WRONG);
								   } else {
									  isTrue = true;
								   }
							   }
						   }else{
							   Toaster.showTip(this, R.string.illegal_idcard_tips,Toaster.TipType.WRONG);
						   }
					   }
				   }
			   }
		   } 
	   }
	   return isTrue;
}
	// Cuts the text where its length exceeds maxlen; a Chinese character counts as two
	private String getTextTrimed(CharSequence text,int maxlen){
        // Adds 2 for each character in the basic CJK range and 1 for any other, and records the
        // index of the first character that pushes the total past maxlen. For example, "张三abc"
        // with maxlen 5 totals 2, 4, 5, then 6 at index 3, so it returns "张三a".
        int maxlen_temp = 0;  
        char[] title_chs = text.toString().toCharArray();  
        int index = title_chs.length;  
        for (int i = 0; i < title_chs.length; i++) {  
            String title_ch = String.valueOf(title_chs[i]);  
            if (title_ch.matches("[\u4e00-\u9fa5]")) {  
                maxlen_temp += 2;  
            } else {  
                maxlen_temp += 1;  
            }  
            // Breaks at the first overflow; if the total never exceeds maxlen, index stays at the
            // full length and the whole text is returned.
            if (maxlen_temp > maxlen) {  
                index = i;  
                break;  
            }  
        }  
        return text.toString().substring(0,index);
	}
    /**
     * For 18 characters, positions 6 to 13 are read as yyyyMMdd and written as yyyy-MM-dd, so
     * "19900101" becomes "1990-01-01". The digit at position 16 sets gender to "1" when odd and
     * "2" when even. Any other length leaves both fields unchanged.
     */
    private void getbirthdayandgender(String identity) {
        if (identity.length()==18){
            String bir = identity.substring(6, 14);
            bir = bir.substring(0, 4) + "-" + bir.substring(4, 6) + "-"+ bir.substring(6, 8);
            t_birthday = bir;
            String gender = identity.substring(16, 17);
            try {
                // A character that does not parse is swallowed by the catch, leaving t_gender at
                // whatever an earlier call set.
                int i_gender = Integer.parseInt(gender) % 2;
                if (i_gender > 0) {
                    t_gender = "1";
                } else {
                    t_gender = "2";
                }
            } catch (Exception e) {
            }
        }else if(identity.length()==15){
            // For 15 characters, positions 6 to 11 are yyMMdd with "19" put in front of the year,
            // and the last character gives the gender by the same odd/even rule.
            String bir = identity.substring(6, 12);
            bir = "19"+bir.substring(0,2)+"-"+bir.substring(2, 4) + "-"+ bir.substring(4, 6);
            t_birthday = bir;
            String gender = identity.substring(14, 15);
            try {
                int i_gender = Integer.parseInt(gender) % 2;
                if (i_gender > 0) {
                    t_gender = "1";
                } else {
                    t_gender = "2";
                }
            } catch (Exception e) {
            }
        }
	}
	/**
	 * Binds the layout's views into fields and wraps the code button in a CountdownButton; it must
	 * run before initevent, whose listeners use these fields.
	 */
	private void initComponent(){
		   ll_CheckBox = (LinearLayout) findViewById(R.id.ll_CheckBox);
	       iv_CheckBox = (ImageView) findViewById(R.id.iv_CheckBox);
		btnGetmoblicCode = (Button)findViewById(R.id.btnGetmoblicCode);
		timerButton = new CountdownButton(btnGetmoblicCode);
		btn_sure =(Button)findViewById(R.id.btn_sure);
		btn_login =(Button)findViewById(R.id.btn_login);
		go_regist =(TextView)findViewById(R.id.go_regist);
		et_policynumber =(EditText)findViewById(R.id.et_policynumber);
		et_name =(EditText)findViewById(R.id.et_name);
		et_idcard =(EditText)findViewById(R.id.et_idcard);
		et_mobileNum =(EditText)findViewById(R.id.et_mobileNum);
		et_mobilecode =(EditText)findViewById(R.id.et_mobilecode);
		checkbox_shuoming =(CheckBox)findViewById(R.id.CheckBox_shuoming);
		btn_back_mian_ling_man =(Button)findViewById(R.id.btn_back_mian_ling_man);
	
	}
	private void initevent() {
		// Clicking the row toggles both the image and agreementNotAccepted, and the two must stay
		// in step.
		ll_CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The image and agreementNotAccepted flip together, and checkform reads only the
            	// flag.
            	if(agreementNotAccepted){
            		iv_CheckBox.setImageResource(R.drawable.c_check_1);
            		agreementNotAccepted =false;
            	}else{
            		iv_CheckBox.setImageResource(R.drawable.c_check_0);
            		agreementNotAccepted = true;
            	}

            }
        });
		btnGetmoblicCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkform2 both gates the request and fills t_gender and t_birthday, which are
				// passed to execute below.
				if(checkform2()){
                new NoLoginNewSmsMsgTask(MianlinkmanActivity.this, new NoLoginNewSmsMsgTask.NewSmsResultListener() {

                    private String cntrEFlag;
                    // These copies are taken when the listener is built, which is when the request
                    // is sent, so the snapshot matches what was sent even if fields are edited
                    // before the reply arrives.
                    private final String sentPolicynumber = t_policynumber, sentName = t_name, sentIdcard = t_idcard, sentMobileNum = t_mobileNum;

                    @Override
                    public void result(ResponseResult result) {
                        // A null result is treated as a network failure: the countdown is
                        // cancelled and isclick is cleared so confirm is blocked.
                        if (result == null) {
                            timerButton.cancelCountdown();
                            isclick = false;
                            Toaster.showTip(MianlinkmanActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);

                        } else if (result.isSuccess() && result != null) {

                            Map<String, Object> data = result.getData();
                            // Reads polName, polNo, activeDate, polStatus, branchNo and cntrEFlag
                            // from the "policyInfo" map of the reply; polNo and branchNo are
                            // needed later for the customer query.
                            Map<String, String> policyInfo = (Map<String, String>) data.get("policyInfo");
                            polName = policyInfo.get("polName");
                            polNo = policyInfo.get("polNo");
                            activeDate = policyInfo.get("activeDate");
                            polStatus = policyInfo.get("polStatus");
                            branchNo =policyInfo.get("branchNo");
                            cntrEFlag=policyInfo.get("cntrEFlag");
                            // Builds one PolicyProduct from polName, polNo, branchNo and
                            // cntrEFlag, with every other field an empty string or false, one
                            // all-empty insured and an all-empty holder, and saves that list
                            // through PolicyCache.
                            List<PolicyProduct> policies = new ArrayList<PolicyProduct>();
                            List<InsuredPerson> insureds = new ArrayList<InsuredPerson>();
                            insureds.add(new InsuredPerson("", "", "", "",
                                    "", "", "", ""));
                            HolderInfo apslInfo = new HolderInfo("", "", "", "",
                                    "", "", "", "", "", "", "", "", "",
                                    "");
                            policies.add(new PolicyProduct(false,
                                    false, "", polName, polNo, "", "",
                                    "", false, "", "", "", "", branchNo, "",
                                    insureds, apslInfo, cntrEFlag, "", "", ""));
                            PolicyCache.savePolicies(policies);
                            isclick = true;
                            Toaster.showTip(MianlinkmanActivity.this, R.string.sms_code_sent, Toaster.TipType.RIGHT);
                            timerButton.startCountdown();
                            isclick = true;
                            // Stores the sent values as the new baseline and resets all four
                            // change flags before attaching the watchers, so confirm compares
                            // later edits against what was actually sent.
                            b_policynumber = sentPolicynumber;
                            b_name = sentName;
                            b_idcard = sentIdcard;
                            b_mobileNum = sentMobileNum;
                            ischange_1 = false;
                            ischange_2 = false;
                            ischange_3 = false;
                            ischange_4 = false;
                            et_policynumber.addTextChangedListener(textWatcher_policynumber);
                            et_name.addTextChangedListener(textWatcher_name);
                            et_idcard.addTextChangedListener(textWatcher_idcard);
                            et_mobileNum.addTextChangedListener(textWatcher_mobileNum);
                        } else if ("ERR-NO-LOGIN-BLACKLIST".equals(result.getCode())) {
                            DialogHelper.showTitledDialog(MianlinkmanActivity.this,
                                    result.getMessage(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, "确定");
                        } else {
                            // Any other failure cancels the countdown, clears isclick and shows
                            // the server message.
                            isclick = false;
                            timerButton.cancelCountdown();
                            Toaster.showTip(MianlinkmanActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                        }
                    }
                }).execute(t_idcard, t_name, t_gender, t_birthday, t_policynumber, t_mobileNum);

                }
			}
			
		});
		btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order of checks: form and agreement, then that a code request has succeeded,
				// then that no field has changed since it, then the code itself.
				if(checkform()){
					if (!isclick) {
						Toaster.showTip(MianlinkmanActivity.this,"请点击获取手机验证码",Toaster.TipType.WRONG);
					} else{
					     // Any edited field cancels the countdown and empties the code; isclick
					     // stays true, so a fresh code request resets the flags and lets the user
					     // through.
					     if(ischange_1||ischange_2||ischange_3||ischange_4){
					    	 timerButton.cancelCountdown();
					    	 Toaster.showTip(MianlinkmanActivity.this,"您输入的信息已发生变动，请重新获取验证信息",Toaster.TipType.WRONG);
							et_mobilecode.setText("");
					     }else{
					    	t_mobilecode = et_mobilecode.getText().toString();	
						  if(TextUtils.isEmpty(t_mobilecode)){
							Toaster.showTip(MianlinkmanActivity.this,"请填写手机验证码",Toaster.TipType.WRONG);
						  }else{
							 // The code must be exactly 6 characters; its content is not checked
							 // here.
							 if(t_mobilecode.length()!=6){
								 Toaster.showTip(MianlinkmanActivity.this,"手机验证码填写错误",Toaster.TipType.WRONG);
							 }else{
								 new SmsValidateTask(MianlinkmanActivity.this, new SmsValidateTask.SmsValidateCallback() {
										
										@Override
										public void result(ResponseResult result) {
											if (result == null) {
												Toaster.showTip(MianlinkmanActivity.this, R.string.pub_network_error,Toaster.TipType.WRONG);
											
											} else if (result.isSuccess() && result != null) {
												// On success the session user is set to null, then
												// customer details are queried with polNo and
												// branchNo from the code-request reply.
												AppSession.setUserInfo((UserInfo) null);
												new CustomerInfoQueryTask(MianlinkmanActivity.this).execute(polNo,branchNo);
											} else {
												Toaster.showTip(MianlinkmanActivity.this, result.getMessage(), Toaster.TipType.WRONG);
											}
											
										}
									})
										.execute(t_mobilecode,t_mobileNum);
							 }
						  }
					     }
					}
				}
			}
		});
		// Opens the login screen and finishes this one, so back does not return here.
		btn_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MianlinkmanActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btn_shuoming).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MianlinkmanActivity.this, NewEclientTreatyActivity.class);
				startActivity(intent);

			}
		});
		// Registration opens only when AppConfig.configLoaded is 1, and MyApplication.initFlagB is
		// set to 1 first; otherwise a load-failure tip is shown.
		go_regist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppConfig.configLoaded == 1) {
					MyApplication.initFlagB = 1;
					Intent intent = new Intent(MianlinkmanActivity.this, RegisterStepOneActivity.class);
					startActivity(intent);
				} else {
					Toaster.showTip(MianlinkmanActivity.this, "加载配置数据失败",Toaster.TipType.WRONG);
				}

			}
		});
		btn_back_mian_ling_man.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Sets the layout, binds views, then wires listeners; the login and register entries are
	 * hidden when a current user exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_mianlingman_activity);
		super.onCreate(savedInstanceState);
		
		initComponent();
		initevent();
		if (AppSession.getCurrentUser() !=null) {
			btn_login.setVisibility(View.GONE);
			go_regist.setVisibility(View.GONE);
		}
	}
	/**
	 * Receives the customer details for the verified policy. A null value only shows a busy tip.
	 * Otherwise it passes the contact fields plus the policy fields stored by the code request to
	 * the next screen, with index 0.
	 */
	public void onResultQueryCustInfo(CustomerInfo customerInfo) {
		if (customerInfo == null) {
			Toaster.showTip(this, "系统繁忙，请稍后再试", Toaster.TipType.WRONG);
		} else {
			Intent intent = new Intent(this,
					MianPolicyMtnHldCustInfoStepOneActivity.class);
			String psnMobile = customerInfo.getMobile();
			String email = customerInfo.getEmail();
			String contactPostCode = customerInfo.getPostCode();
			String contactAddress = customerInfo.getAddress();
			String province = customerInfo.getProvince();
			String city = customerInfo.getCity();
			String county = customerInfo.getCounty();
			String town = customerInfo.getTown();
			String village = customerInfo.getVillage();
			String home = customerInfo.getHome();
			String contactTel = customerInfo.getTelephone();
			intent.putExtra("psnMobile", psnMobile);
			intent.putExtra("email", email);
			intent.putExtra("contactPostCode", contactPostCode);
			intent.putExtra("contactAddress", contactAddress);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("county", county);
			intent.putExtra("town", town);
			intent.putExtra("village", village);
			intent.putExtra("home", home);
			intent.putExtra("contactTel", contactTel);
			// The customer's mobile overwrites the mobile field and is sent both as "psnMobile"
			// and as "mobile".
			mobile = psnMobile;
			intent.putExtra("polName", polName);
			intent.putExtra("polNo", polNo);
			intent.putExtra("activeDate", activeDate);
			intent.putExtra("polStatus", polStatus);
			intent.putExtra("mobile", mobile);
			intent.putExtra("branchNo", branchNo);
			
			intent.putExtra("index", 0);
			startActivity(intent);
		}
	}
}
