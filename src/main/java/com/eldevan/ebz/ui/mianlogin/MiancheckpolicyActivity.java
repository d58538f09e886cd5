/*
 * Lets a user look up a policy without signing in. The user enters contract number, name and ID
 * number, accepts the agreement and taps check. checkform validates the fields in a fixed order
 * and shows the first error; on success it derives birthday and gender from the ID. The five
 * values go to PolicyBaseQueryTask. On success, the session user is cleared,
 * MianpolicybaseinfoActivity opens with the polInfo fields as extras, and a one-item placeholder
 * policy list is given to PolicyCache. Login and register entries are hidden when a session user
 * exists at creation.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.marketing.PolicyBaseQueryTask;
import com.eldevan.ebz.util.IdCardValidator;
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

/**
 *
 *@描述:顺手查保单
 */

public class MiancheckpolicyActivity extends BaseActivity{
    private Button btn_back_mian_check_policy;
    Button btn_check;
    Button btn_login;
    /**
     * Filled by checkform and getbirthdayandgender just before the query, then passed to the task
     * in this order. They keep earlier values until overwritten.
     */
    String t_policynumber,t_name,t_idcard,t_birthday,t_gender;
    EditText et_policynumber;
    EditText et_name;
    EditText et_idcard;
    CheckBox checkbox_shuoming;
    Button btn_shuoming;
    TextView go_regist;
    private TextView code;
    /**
     * Shows the agreement state; ll_CheckBox is the area that is tapped to change it.
     */
    private ImageView iv_CheckBox;
    private LinearLayout ll_CheckBox;
    /**
     * Starts true, so the check is refused until ll_CheckBox is tapped once; it is toggled only
     * there.
     */
    private boolean agreementNotAccepted=true;
    private InputMethodManager imm;

    //验证输入内容是否正确

    private boolean checkform() {
        // The texts are read untrimmed, so a leading or trailing space fails the name pattern.
        t_policynumber=et_policynumber.getText().toString();
        t_name=et_name.getText().toString();
        t_idcard=et_idcard.getText().toString();
        // The first failing rule shows its tip and falls through to return false.
        if(agreementNotAccepted){
            Toaster.showTip(this, "请阅读并同意示例保险示例宝客户端客户服务协议", Toaster.TipType.WRONG);
        }else if(TextUtils.isEmpty(t_policynumber)){
            Toaster.showTip(this, "请填写保险合同号", Toaster.TipType.WRONG);
        } else if(TextUtils.isEmpty(t_name)){
            Toaster.showTip(this, "请填写姓名", Toaster.TipType.WRONG);
        } else if (!(t_name.matches("^([\u4E00-\u9FA5]+|[a-zA-Z]+)$"))){
            Toaster.showTip(this, "姓名填写错误", Toaster.TipType.WRONG);
        } else if (!(t_name.equals(this.getTextTrimed(t_name, 50)))) {
            Toaster.showTip(this,"姓名长度不能超过25个汉字或50个字符",Toaster.TipType.WRONG);
        } else if(TextUtils.isEmpty(t_idcard)){
            Toaster.showTip(this, "请填写身份证号", Toaster.TipType.WRONG);
        } else if(!(t_idcard.matches("^(?:\\d{18}|\\d{17}X)$")&&
                IdCardValidator.isValid(t_idcard))){
            // The pattern above needs 18 digits, or 17 digits and an uppercase X, and
            // IdCardValidator must also accept it; a lowercase x fails.
            Toaster.showTip(this, R.string.illegal_idcard_tips, Toaster.TipType.WRONG);
        } else{
            // Only reached with an 18-character ID, so the 18-character branch runs.
            getbirthdayandgender(t_idcard);
            return true;
        }
        return false;
    }

    /**
     * Counts ideographs in the range as 2 and other characters as 1, and returns the prefix before
     * the character that pushes the total past maxLength. For "张三abc" with maxLength 5 the totals
     * are 2, 4, 5, 6, so it returns "张三a".
     */
    private String getTextTrimed(CharSequence source, int maxLength) {
        int len = 0;
        char[] temp = source.toString().toCharArray();

        for (int i = 0, l = temp.length; i < l; i++) {
            String tempString = String.valueOf(temp[i]);
            if (tempString.matches("[\u4E00-\u9FA5]")) {// 利用正则表达式判断是否为汉字，是汉字结果为true
                len += 2;
            } else {
                len++;
            }
            if (len > maxLength) {
                return source.toString().substring(0, i);
            }
        }
        // The limit was never passed, so the whole text comes back.
        return source.toString().substring(0, temp.length);
    }


    /**
     * For 18 characters, indexes 6 to 13 are yyyyMMdd and index 16 gives gender: odd is "1", even
     * is "2". So xxxxxx19900307xx3x gives 1990-03-07 and "1".
     */
    private void getbirthdayandgender(String t_idcard) {
        if (t_idcard.length() == 18) {
            String birthday = t_idcard.substring(6,14);
            t_birthday= birthday.substring(0,4)+"-"
                    +birthday.substring(4,6)+"-"+
                    birthday.substring(6,8);
            String sex = t_idcard.substring(16,17);
            // The pattern in checkform makes index 16 a digit; if parsing fails, t_gender keeps
            // its earlier value.
            try{
                int sexDigit = Integer.parseInt(sex);
                if ((sexDigit%2)>0){
                    t_gender="1";
                } else {
                    t_gender="2";
                }
            } catch (Exception e){

            }
        } else if (t_idcard.length() == 15) {
            // For 15 characters, indexes 6 to 11 are yyMMdd with "19" put in front, and index 14
            // gives gender by the same parity rule.
            String birthday = t_idcard.substring(6,12);
            t_birthday= "19"+birthday.substring(0,2)+"-"
                    +birthday.substring(2,4)+"-"+
                    birthday.substring(4,6);
            String sex = t_idcard.substring(14,15);
            try{
                int sexDigit = Integer.parseInt(sex);
                if ((sexDigit%2)>0){
                    t_gender="1";
                } else {
                    t_gender="2";
                }
            } catch (Exception e){

            }
        }
    }



    /**
     * Must run after setContentView; initevent needs these views.
     */
    private void initComponent() {
        et_policynumber = (EditText)findViewById(R.id.et_policynumber);
        et_name = (EditText)findViewById(R.id.et_name);
        et_idcard = (EditText)findViewById(R.id.et_idcard);
        ll_CheckBox = (LinearLayout) findViewById(R.id.ll_CheckBox);
        iv_CheckBox = (ImageView) findViewById(R.id.iv_CheckBox);
        checkbox_shuoming =(CheckBox)findViewById(R.id.CheckBox_shuoming);
        btn_login = (Button)findViewById(R.id.btn_login);
        btn_shuoming = (Button)findViewById(R.id.btn_shuoming);
        btn_check =  (Button)findViewById(R.id.btn_check);
        go_regist = (TextView) findViewById(R.id.go_regist);
        btn_back_mian_check_policy = (Button)findViewById(R.id.btn_back_mian_check_policy);
    }

    private void initevent() {
        /**
         * CheckBox的点击事件
         */
        ll_CheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // agreementNotAccepted false shows c_check_1 and lets checkform pass. agreementNotAccepted
                // true shows c_check_0.
                if(agreementNotAccepted){
                    iv_CheckBox.setImageResource(R.drawable.c_check_1);
                    agreementNotAccepted=false;
                }else{
                    iv_CheckBox.setImageResource(R.drawable.c_check_0);
                    agreementNotAccepted=true;

                }
            }
        });

        /**
         * 查验保单
         */
        this.btn_check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // checkform also sets the t_ fields that execute sends below.
                if(checkform()){
                    new PolicyBaseQueryTask(MiancheckpolicyActivity.this, new PolicyBaseQueryTask.PolicyBaseCallback() {
                        @Override
                        public void result(ResponseResult result) {
                            // 获取数据判断
                            if (result == null) {
                                Toaster.showTip(MiancheckpolicyActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                            } else if (result.isSuccess() && result != null) {
                                // A successful lookup removes any signed-in user from AppSession.
                                AppSession.setCurrentUser((UserInfo) null);
                                Map<String, Object> map = result.getData();
                                // Details come from the nested polInfo map and each value is cast
                                // to String; a missing key gives a null extra.
                                Map<String, Object> insuresMap = (Map<String, Object>) map.get("polInfo");
                                String idNo=(String)insuresMap.get("idNo");
                                String paymentAmount=(String)insuresMap.get("paymentAmount");//缴费金额
                                String activeDate=(String)insuresMap.get("activeDate");//生效日期
                                String faceAmount=(String)insuresMap.get("faceAmount");//保险金额
                                String polNo=(String)insuresMap.get("polNo");//保单号码
                                String polName=(String)insuresMap.get("polName");//保险产品名称
                                String holderName=(String)insuresMap.get("holderName");//投保人姓名
                                String mobile=(String)insuresMap.get("mobile");//电话
                                String branchNo=(String)insuresMap.get("branchNo");//营业机构
                                String pic1 = (String)insuresMap.get("pic1");
                                String pic2 = (String)insuresMap.get("pic2");
                                String cntrEFlag = (String)insuresMap.get("cntrEFlag");

                                // Each extra uses the same key as its polInfo entry.
                                Intent intent = new Intent(MiancheckpolicyActivity.this, MianpolicybaseinfoActivity.class);
                                intent.putExtra("idNo",idNo);
                                intent.putExtra("paymentAmount",paymentAmount);
                                intent.putExtra("activeDate",activeDate);
                                intent.putExtra("faceAmount",faceAmount);
                                intent.putExtra("polNo",polNo);
                                intent.putExtra("polName",polName);
                                intent.putExtra("holderName",holderName);
                                intent.putExtra("mobile",mobile);
                                intent.putExtra("branchNo",branchNo);
                                intent.putExtra("cntrEFlag",cntrEFlag);
                                startActivity(intent);


                                // Builds one placeholder product with empty strings, except
                                // polName, polNo, branchNo and cntrEFlag. It has one empty insured
                                // person and an empty holder, and goes to
                                // PolicyCache.setPolicyList.
                                List<PolicyProduct> s_policys = new ArrayList<PolicyProduct>();
                                List<InsuredPerson> s_insureds = new ArrayList<InsuredPerson>();
                                s_insureds.add(new InsuredPerson("","","","","","","",""));
                                HolderInfo s_holder = new HolderInfo("","","","","","","","","","","","","","");
                                s_policys.add(new PolicyProduct(false,false,"",polName,polNo,"",
                                        "","",false,"","","","",branchNo,
                                        "",s_insureds,s_holder,cntrEFlag,"","",""));
                                PolicyCache.setPolicyList(s_policys);

                            } else if ("ERR-NO-LOGIN-BLACKLIST".equals(result.getCode())) {
                                // The blacklist code shows the server message in a titled dialog;
                                // its OK listener does nothing.
                                DialogHelper.showTitledDialog(MiancheckpolicyActivity.this, result.getMessage(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, "确定");
                            }else {
                                // Any other failure shows the server message as a tip.
                                Toaster.showTip(MiancheckpolicyActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                            }
                        }
                    }).execute(t_policynumber, t_name, t_idcard,t_birthday,t_gender);
                }
            }
        });

        // Finishes this screen after opening login, so Back does not return here.
        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MiancheckpolicyActivity.this,LoginActivity.class));
                finish();
            }
        });
        /**
         * 转到说明页面
         */
        findViewById(R.id.btn_shuoming).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MiancheckpolicyActivity.this,NewEclientTreatyActivity.class);
                startActivity(intent);

            }
        });
        go_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the global MyApplication.initFlagB to 1 before registration; unlike login,
                // this screen stays open.
                MyApplication.initFlagB = 1;
                Intent intent =new Intent(MiancheckpolicyActivity.this,RegisterStepOneActivity.class);
                startActivity(intent);

            }
        });


        btn_back_mian_check_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiancheckpolicyActivity.this.finish();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initComponent looks up the views.
        setContentView(R.layout.ebz_miancheckpolicy_activity);
        super.onCreate(savedInstanceState);
        initComponent();
        initevent();
        // Checked only at creation; signing in later does not hide these views.
        if(AppSession.getCurrentUser()!=null){
            btn_login.setVisibility(View.GONE);
            go_regist.setVisibility(View.GONE);
        }

    }


}
