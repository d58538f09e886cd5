/*
 * Shows the customer's identity and contact details for a policy picked from PolicyCache, and lets
 * the user choose a nationality when the server gave none. It checks that every shown field is
 * filled and that the ID has not expired, then saves the values into PolicyConfig and opens
 * TestCodeChargeActivity. onCreate binds the views, attaches listeners, then starts
 * PolicyInfoTask. Its callback stores several response values in fields and fills the TextViews
 * through initInputValues. The next button later reads both the TextViews and those fields, so it
 * relies on the task having finished.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants.PolicyType;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.PolicyConfig;
import com.eldevan.ebz.policy.task.info.PolicyInfoTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FanxiqianCheckActivity extends BaseActivity {
    private Button btn_next, btn_edit;
    private PolicyProduct policy;
    private CheckBox cb_no_limit;
    UserInfo userInfo;
    private TextView tv_cus_name;
    private TextView tv_cus_gender;
    private TextView tv_cus_job;
    private TextView tv_cus_id_type;
    private TextView tv_cus_id_no;
    private TextView tv_cus_tel;
    private TextView tv_cus_address;
    private TextView tv_cus_nation;
    private TextView tv_cus_period;
    private TextView fanxiqian_boundrelation;
    FiveElements fiveElements;
    /**
     * Nationality options for the selection dialog; onCreate replaces this empty list with
     * DisplayConfig.getNationalities().
     */
    private List<String> listCountry = new ArrayList<String>();
    /**
     * Position of the chosen policy in PolicyCache's list, read from the "index" extra (-1 when
     * absent) and passed unchanged to the next screen.
     */
    private int index;
    private String policyType;
    private TextView chargesortTitle;
    /**
     * Filled only by the PolicyInfoTask callback and null until it succeeds; initInputValues and
     * the next-button handler read them, and checkIdPeriod reads sysDate.
     */
    private String relation,
            mobile,
            cus_job,
            contactAddress,
            cus_nation,
            sysDate;
    /**
     * Raw ID validity value from the server; initInputValues compares it against "9999-12-31" and
     * "长期", while the next button compares it against "999" and "长期".
     */
    String idValideDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.ebz_activity_fanxiqian_check);
        super.onCreate(savedInstanceState);
        index = getIntent().getIntExtra("index", -1);
        policyType = getIntent().getStringExtra("POLICYTYPE");
        // A null cache shows a network-error tip and closes the screen; the return keeps the rest
        // of onCreate from running without a policy.
        List<PolicyProduct> policies = PolicyCache.getPolicyList();
        if (policies == null) {
            Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
            finish();
            return;
        }
        // 定位险种
        policy = policies.get(index);
        listCountry = DisplayConfig.getNationalities();
        // Views must be bound first, because initOnclick and the task callback both use these
        // fields.
        initViews();
        // Listeners are attached before the server data arrives, so the nationality field is still
        // empty at this point (unless the layout sets text) and gets its picker listener here.
        initOnclick();
        infoTask();

    }

    /**
     * 核心要素校验
     */

    private boolean checkFanxiqianForm() {
        // Fails at the first empty one of nine fields: name, gender, job, ID type, ID number,
        // phone, address, ID period and relation. Nationality is checked separately by the next
        // button. Whitespace-only text counts as filled, because TextUtils.isEmpty only rejects
        // null or zero length.
        if (TextUtils.isEmpty(tv_cus_name.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_gender.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_job.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_id_type.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_id_no.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_tel.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_address.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(tv_cus_period.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(fanxiqian_boundrelation.getText().toString())) {
            return false;
        }
        return true;
    }


    /**
     * Returns true when the ID end date is at or after the reference day, which is sysDate parsed
     * as yyyy-MM-dd.
     */
    private boolean checkIdPeriod() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();


        // If sysDate is missing or does not parse as yyyy-MM-dd, today keeps its initial value,
        // which is the device's current time.
        try {
            if (sysDate != null) {
                today = sdf1.parse(sysDate);
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        long today_date = today.getTime();
        Long end_date;
        // The displayed "长期" is turned back into 9999-12-31, so a long-term ID always passes.
        if (tv_cus_period.getText().toString().equals("长期")) {
            end_date = DateUtil.parseDate("9999-12-31").longValue();
        } else {
            end_date = DateUtil.parseDate(tv_cus_period.getText().toString()).longValue();
        }

        // A difference of exactly zero counts as valid. For example, an end date that parses to
        // the same instant as the reference gives period 0 and returns true, while any earlier end
        // date gives a negative value and returns false.
        long period = end_date - today_date;
        if (period >= 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 保单信息查询
     */
    private void infoTask() {
        // Queries the policy's customer data with the policy type and channel; the callback runs
        // the three cases below.
        new PolicyInfoTask(this, new PolicyInfoTask.InfoCallback() {

            @Override
            public void result(ResponseResult result) {

                // 查询失败
                if (result == null) {
                    // A null result means the query failed; all fields stay empty, so the next
                    // button reports incomplete information.
                    Toaster.showTip(FanxiqianCheckActivity.this,
                            R.string.pub_network_error, TipType.WRONG);
                    return;
                }
                // A successful response with null or empty data returns silently and leaves the
                // form blank.
                if (result.isSuccess() && result != null) {
                    Map<String, Object> rtnMap = result.getData();
                    if (rtnMap == null || rtnMap.isEmpty()) {
                        return;
                    }
                    // 解析数据
                    String address = (String) rtnMap.get("address");
                    String aplAge = (String) rtnMap.get("aplAge");
                    String birthDate = (String) rtnMap.get("birthDate");
                    cus_job = (String) rtnMap.get("career");
                    String city = (String) rtnMap.get("city");
                    String cntyCode = (String) rtnMap.get("cntyCode");
                    String companyName = (String) rtnMap.get("companyName");
                    String connectName = (String) rtnMap.get("connectName");
                    contactAddress = (String) rtnMap.get("contactAddress");
                    String contactCTel = (String) rtnMap
                            .get("contactCTel");
                    String contactOTel = (String) rtnMap.get("contactOTel");
                    String contactPostCode = (String) rtnMap
                            .get("contactPostCode");
                    String contactShareFlag = (String) rtnMap
                            .get("contactShareFlag");
                    String contactTel = (String) rtnMap.get("contactTel");
                    cus_nation = (String) rtnMap.get("country");
                    String county = (String) rtnMap.get("county");
                    String cuatType = (String) rtnMap.get("cuatType");
                    String custFax = (String) rtnMap.get("custFax");
                    String custNo = (String) rtnMap.get("custNo");
                    String email = (String) rtnMap.get("email");
                    String extKey01 = (String) rtnMap.get("extKey01");
                    String extKey02 = (String) rtnMap.get("extKey02");
                    String extKey03 = (String) rtnMap.get("extKey03");
                    String famincome = (String) rtnMap.get("famincome");
                    String home = (String) rtnMap.get("home");
                    String housePhone = (String) rtnMap.get("housePhone");
                    String idNo = (String) rtnMap.get("idNo");
                    String idType = (String) rtnMap.get("idType");
                    idValideDate = (String) rtnMap.get("idValideDate");
                    String ipsnNo = (String) rtnMap.get("ipsnNo");
                    String marriage = (String) rtnMap.get("marriage");
                    String mtnId = (String) rtnMap.get("mtnId");
                    String mtnNo = (String) rtnMap.get("mtnNo");
                    String name = (String) rtnMap.get("name");
                    String occClassCode = (String) rtnMap.get("occClassCode");
                    String occDtlCode = (String) rtnMap.get("occDtlCode");
                    String occSubclsCode = (String) rtnMap.get("occSubclsCode");
                    String otherInsurFlag = (String) rtnMap.get("otherInsurFlag");
                    String phrcityflag = (String) rtnMap.get("phrcityflag");
                    String polNo = (String) rtnMap.get("polNo");
                    String primContactWay = (String) rtnMap.get("primContactWay");
                    String province = (String) rtnMap.get("province");
                    mobile = (String) rtnMap.get("psnMobile");
                    relation = (String) rtnMap.get("relation");
                    String riskDegree = (String) rtnMap.get("riskDegree");
                    String sex = (String) rtnMap.get("sex");
                    String sideLine = (String) rtnMap.get("sideLine");
                    String studyLevel = (String) rtnMap.get("studyLevel");
                    String sysNo = (String) rtnMap.get("sysNo");
                    String town = (String) rtnMap.get("town");
                    String unsospsncnt = (String) rtnMap
                            .get("unsospsncnt");
                    String updInfoNo = (String) rtnMap.get("updInfoNo");
                    String village = (String) rtnMap.get("village");
                    sysDate = (String) rtnMap.get("sysDate");
                    // Name, gender, ID type, ID number and birthday are grouped here;
                    // initInputValues reads the displayed values back from this object.
                    fiveElements = new FiveElements();
                    fiveElements.setBirthday(birthDate);
                    fiveElements.setGender(sex);
                    fiveElements.setIdNo(idNo);
                    fiveElements.setIdType(idType);
                    fiveElements.setName(name);
                    // 初始化用户核心信息
                    initInputValues();
                } else {
                    // A non-success response shows the server's own message as the tip.
                    Toaster.showTip(FanxiqianCheckActivity.this,
                            result.getMessage(), TipType.WRONG);
                    return;
                }

            }
        }).execute(policy.getType(), policy.getChannel());
    }




    private void initInputValues() {


        tv_cus_name.setText("" + fiveElements.getName());
        // Looks up the gender label in the GENDER table first and falls back to JTGENDER when that
        // returns an empty label; the ID type below uses the same IDTYPE-then-JTIDTYPE order.
        if (!"".equals(CodeTable.findLabel(CodeType.GENDER, fiveElements.getGender()))) {
            tv_cus_gender.setText(CodeTable.findLabel(CodeType.GENDER, fiveElements.getGender()));
        } else {
            tv_cus_gender.setText(CodeTable.findLabel(CodeType.JTGENDER, fiveElements.getGender()));
        }
        // A server-supplied nationality is shown and made unclickable. This works only because it
        // runs after setOnClickListener, which would otherwise make the view clickable again.
        if (cus_nation != null && !"".equals(cus_nation)) {
            tv_cus_nation.setText("" + cus_nation);
            tv_cus_nation.setClickable(false);
        }
        tv_cus_job.setText(cus_job == null ? "" : cus_job);
        if (!"".equals(CodeTable.findLabel(CodeType.IDTYPE, fiveElements.getIdType()))) {
            tv_cus_id_type.setText(CodeTable.findLabel(CodeType.IDTYPE, fiveElements.getIdType()));
        } else {
            tv_cus_id_type.setText(CodeTable.findLabel(CodeType.JTIDTYPE, fiveElements.getIdType()));

        }
        tv_cus_id_no.setText(fiveElements.getIdNo());
        // A missing value leaves the period blank, which makes checkFanxiqianForm fail. Both
        // "9999-12-31" and "长期" are shown as "长期".
        if (idValideDate == null || "".equals(idValideDate)) {

        } else if ("9999-12-31".equals(idValideDate) || "长期".equals(idValideDate)) {
            tv_cus_period.setText("长期");
        } else {
            tv_cus_period.setText("" + idValideDate);
        }
        tv_cus_tel.setText(mobile);
        tv_cus_address.setText(contactAddress == null ? "" : contactAddress);
        fanxiqian_boundrelation.setText(relation);
        // The page title depends on the policy type: MtNMANQIEA, then MTNBA, and every other type
        // gets the default label.
        if (policyType.equals(PolicyType.MtNMANQIEA.toString())) {
            chargesortTitle.setText("满期金领取");
        } else if (PolicyType.MTNBA.toString().equals(policyType)) {
            chargesortTitle.setText("红利领取");
        } else {
            chargesortTitle.setText("生存金领取");
        }
    }

    /**
     * 事件处理
     */
    private void initOnclick() {
        // The picker is offered only when the field was empty at setup. Choosing an option writes
        // it into the field, where the next button later reads it.
        if (TextUtils.isEmpty(tv_cus_nation.getText().toString())) {
            tv_cus_nation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new OptionsDialog(FanxiqianCheckActivity.this, v, "国家",
                            listCountry, new OptionsDialog.StringSelectListener() {

                        @Override
                        public void onSelected(String str) {
                            tv_cus_nation.setText(str);
                        }
                    }, tv_cus_nation.getText().toString()).show();

                }
            });
        }

        // 编辑按钮监听
        btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edit button does not edit anything; it shows the same guidance message as
                // the incomplete-form case.
                DialogHelper
                        .showSingleButtonDialog(
                                FanxiqianCheckActivity.this,
                                "您的信息待完善，可通过e宝的保单信息修改功能修改“地址”、“联系方式”和“证件有效期”，其他信息修改请前往柜面办理",
                                null);

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (required fields, nationality, ID expiry), and only
                // the first failure is shown.
                if (!checkFanxiqianForm()) {
                    DialogHelper
                            .showSingleButtonDialog(
                                    FanxiqianCheckActivity.this,
                                    "您的信息待完善，可通过e宝的保单信息修改功能修改“地址”、“联系方式”和“证件有效期”，其他信息修改请前往柜面办理",
                                    null);
                } else if (TextUtils.isEmpty(tv_cus_nation.getText()
                        .toString())) {
                    DialogHelper.showSingleButtonDialog(
                            FanxiqianCheckActivity.this,
                            "请选择国籍", null);
                } else if (!checkIdPeriod()) {
                    DialogHelper.showSingleButtonDialog(
                            FanxiqianCheckActivity.this,
                            "证件有效期至" + tv_cus_period.getText().toString() + "，该证件已过期，不能办理业务，请通过e宝的保单信息修改功能修改或到柜面办理证件更新",
                            null);
                } else {
                    // Values are saved into PolicyConfig before the next screen starts.
                    PolicyConfig.setNationality(tv_cus_nation.getText()
                            .toString());// 国家
                    // 判断身份证证件有限期类型
                    if (tv_cus_period.getText().toString().equals("长期")) {// 证件为长期
                        PolicyConfig.setPeriodStart("9999-12-31");//起期：如果是长期则取"9999-12-31"
                        PolicyConfig.setPeriodEnd("9999-12-31");//止期：如果是长期则取"9999-12-31"
                    } else {
                        PolicyConfig.setPeriodStart(tv_cus_period.getText()
                                .toString());//证件起期
                        PolicyConfig.setPeriodEnd(tv_cus_period.getText().toString());//证件止期

                    }
                    // Runs after the branch above. A raw value of "999" or "长期" replaces both
                    // dates with "长期" and sets the flag to "1". Every other raw value, including
                    // "9999-12-31", keeps the dates set above and sets the flag to "0".
                    if ("999".equals(idValideDate) || "长期".equals(idValideDate)) {
                        PolicyConfig.setPeriodStart("长期");
                        PolicyConfig.setPeriodEnd("长期");
                        PolicyConfig.setLongTermFlag("1");//长期证件标志：1-长期，0-非长期
                    } else {
                        PolicyConfig.setLongTermFlag("0");//长期证件标志：1-长期，0-非长期
                    }

                    // These come from the server fields, not from the TextViews, so they are null
                    // if the query never succeeded.
                    PolicyConfig.setOccupation(cus_job);
                    PolicyConfig.setMobile(mobile);
                    PolicyConfig.setAddress(contactAddress);


                    // The next screen gets the same POLICYTYPE and index extras; this activity is
                    // not finished, so pressing back returns here.
                    Intent chargeFrom = new Intent(FanxiqianCheckActivity.this,
                            TestCodeChargeActivity.class);//验证码认证
                    chargeFrom.putExtra("POLICYTYPE", policyType);
                    chargeFrom.putExtra("index", index);
                    startActivity(chargeFrom);
                }
            }

        });

    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // Every view field used elsewhere is bound here; a missing ID in the layout would leave
        // the field null and fail at first use.
        tv_cus_name = (TextView) findViewById(R.id.fanxiqian_name);
        tv_cus_gender = (TextView) findViewById(R.id.fanxiqian_gender);
        tv_cus_job = (TextView) findViewById(R.id.fanxiqian_job);
        tv_cus_id_type = (TextView) findViewById(R.id.fanxiqian_id_type);
        tv_cus_id_no = (TextView) findViewById(R.id.fanxiqian_id_no);
        tv_cus_tel = (TextView) findViewById(R.id.fanxiqian_tel);
        tv_cus_address = (TextView) findViewById(R.id.fanxiqian_address);
        tv_cus_nation = (TextView) findViewById(R.id.fanxiqian_nation);
        tv_cus_period = (TextView) findViewById(R.id.fanxiqian_id_period);
        fanxiqian_boundrelation = (TextView) findViewById(R.id.fanxiqian_boundrelation);
        btn_next = (Button) findViewById(R.id.fanxiqian_check_ok);
        btn_edit = (Button) findViewById(R.id.fanxiqian_edit);
        cb_no_limit = (CheckBox) findViewById(R.id.fanxiqian_if_no_limit);
        chargesortTitle = (TextView) findViewById(R.id.chargesortTitle);

    }

}
