package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppConfig;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.common.util.PolicyChargeChecker;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.ClaimCache;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.PolicyConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task2.AddBankInfoTask;
import com.eldevan.ebz.policy.task2.PolicyAdvanceTask;
import com.eldevan.ebz.policy.task2.PolicyChargeTask;
import com.eldevan.ebz.policy.task2.PolicyHongliTask;
import com.eldevan.ebz.policy.task2.PolicyShengcunTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.RemoveBankInfoTask;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保单领取/还款确认页面
 * 该页面包括 保单信息、领款账户信息 和 温馨提示
 */
public class PolicyChargeSortActivity extends BaseActivity {
    private TextView zhengjianleixingTxt;// 证件类型
    private TextView zhengjianhaomaTxt;// 证件号码
    TextView policycharge_txt32;
    private TextView kehushenfenTxt;// 客户身份

    private TextView insureds_txt;
    private TextView polno_txt;
    private TextView polName_txt;
    private TextView holder_txt;
    private TextView titleTxt;
    private TextView boxTxt;

    // 生存金客户信息 布局属性
    private TextView yewuleixingTxt;
    private TextView xingmingTxt;
    private TextView xingbieTxt;
    private TextView baoxianhetonghaoTxt;
    private EditText lianxifangshiTxt;
    private EditText dizhiTxt;
    private Button btnShuoMing;
    private TextView certificateDate_start;
    private TextView certificateDate_end;
    private CheckBox CheckBox_data_01;
    private TextView zhiye;
    private TextView guoji;

    // 保单还款 布局属性
    private TextView huankuanTxt;// 还款项目
    private TextView huanKuanjieText; // 本次还款金额

    private CheckBox checkBox_Shu;// 阅读银行自动转账授权书
    /**
     * Compared against PolicyConstants.PolicyType names throughout and read from the POLICYTYPE
     * extra in onCreate; a null or unmatched value makes opinionPolicyTypeShowInfo show nothing
     * type-specific.
     */
    private String policyType;// 保单领取类型
    /**
     * The PolicyCache entry at position index; its type and channel are also the two arguments of
     * both wallet queries, and its channel is sent as branchNo to the account screen.
     */
    private PolicyProduct policy;// 保单
    /**
     * Copied out of policy in onCreate: polNo holds policy.getType(), branchNo the channel, holder
     * the detail name and ipsn the list built by PolicyProduct.buildNameList; refreshData and the
     * expired-ID redirect send polNo and branchNo on.
     */
    private String polNo, branchNo, polName, polType, holder, ipsn;// 保单号码
    /**
     * Taken from policy.getCategory() and only forwarded to the customer-info screen when the
     * ID-expired error appears.
     */
    private String custType;
    /**
     * Position of the policy in PolicyCache, from the index extra with -1 as default; put into
     * every next-step intent and sent as decimal text to the bonus and survival-benefit queries.
     */
    private int index;
    /**
     * Reassigned by refreshBankAccount_shou to whatever ProductCache.getProducts() returns;
     * positions in this list are what insertPolicyBankAccount, the row listeners and
     * guoshouqianbao_index refer to.
     */
    private List<BankAccount> listBankShouKuanAccounts = new ArrayList<BankAccount>();//收款银行账户信息
    /**
     * Set by a row tick, by the default-first rule in refreshBankAccount_shou, by the wallet
     * query, or by an id returned from the account screen; setBankAccInfo later turns it into the
     * account passed on.
     */
    private String checkedNo_shou = "-1";//选中账户的id，"-1"表示未选择
    /**
     * The two boxes are kept apart by their listeners: ticking the bank box unticks the wallet
     * box, and tapping the wallet box to tick it unticks the bank box.
     */
    private CheckBox checkbox_bank, checkbox_guoshouqianbao;//银行账户复选框  //国寿钱包复选框
    /**
     * Option lists for the nationality and occupation pickers; they stay empty until
     * onShengCunjinShowViewInfo replaces them from DisplayConfig.
     */
    private List<String> listCountry = new ArrayList<String>();
    private List<String> listCareer = new ArrayList<String>();
    private LinearLayout layoutPolciyMan;//保单人布局
    private LinearLayout layoutMtn92;//垫交还款布局
    private LinearLayout layoutHongLi_ShengCun;//红利、生存金、年金布局
    private LinearLayout layoutHuanKuan;//还款布局
    private LinearLayout layoutHuankuanJin;//本次还款金额布局
    private LinearLayout layoutWenXinTiShi;// 温馨提示布局
    /**
     * Holds the drawn bank rows; refreshBankAccount_shou empties and refills it, and the two
     * account checkboxes show or hide it.
     */
    private LinearLayout layoutShouKuanZhanghu;
    private LinearLayout layoutDongtai;
    /**
     * The first line prompts for an account; the second names the required bank region when
     * DisplayConfig provides one.
     */
    private TextView dongtaiTxt1, dongtaiTxt2;
    private LinearLayout layoutShuoMing;//说明书布局
    private LinearLayout layout_shengchuanjin_custinfo;//生存金客户信息布局
    /**
     * Opens the add-account screen; shown with the list when the bank box is ticked, hidden when
     * the wallet is ticked and by the bonus fill.
     */
    private Button addBankaccount1;
    private TextView wenxitishiTxt;

    /**
     * Position of the wallet account in listBankShouKuanAccounts, or -1 while none has been seen;
     * insertPolicyBankAccount sets it instead of drawing a row. If it is still -1 after a wallet
     * is found, checkYichangtongTask registers the wallet as an account first.
     */
    private int guoshouqianbao_index = -1;

    /**
     * Wallet block, shown by checkYichangtongTask_showlayout only when the query reports a wallet;
     * hidden outright for premium advance and bonus.
     */
    private LinearLayout layout_guoshouqianbao;
    /**
     * Result of the last wallet query in checkYichangtongTask; true only when the reply data holds
     * isExist equal to "1".
     */
    private boolean ishasGuoshouqianbao = false;
    /**
     * True while a drawn bank row is ticked; checkForm uses it to tell a ticked bank box with no
     * row chosen from a real choice. Cleared when the wallet is ticked, when a row is unticked,
     * and before most redraws that tick the bank box.
     */
    private boolean is_checked_bank = false;

    // 常用属性
    private TextView common_shengchanriqi;// 产品成立日期
    private TextView policycharge_txt28;// 红利、生存金标题
    private TextView fanhuan_jixiriqi;// 还款 计息日期
    private TextView fanhuan_yinghuanbenjin;// 还款 应缴本金
    private TextView fanhuan_yinghuanlixi;// 还款 应缴利息
    private TextView fanhuan_benxihe;// 还款 本息和
    private TextView common_lixi;// 利息 ,生存金
    private TextView common_hongli;// 红利，生存金
    private TextView common_heji;// 合计 ,生存金

    private TextView benxihe_txt;
    private TextView mafpAmnt_txt;// 垫缴金额
    private TextView mafpInterest_txt;// 其中利息

    /**
     * Read from the mianlogin_log extra and only passed on with the loan-repayment intent.
     */
    String mianlogin_log;

    /**
     * 校验表单数据
     */
    private boolean checkForm() {

        // 保单还款
        if (policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())) {

            // 未同意阅读 说明书
            if (!checkBox_Shu.isChecked()) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请阅读并同意银行自动转账授权书", null);
                return false;
            }
            // 未选择还款项目
            if (TextUtils.isEmpty(huankuanTxt.getText().toString())) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请选择还款项目", null);
                return false;
            }
            // 未输入还款金额
            if (TextUtils.isEmpty(huanKuanjieText.getText().toString())) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请填写还款金额", null);
                return false;
            }

            /************************************************ 领款账户 **********************************************************/
            if (!checkbox_bank.isChecked() && !checkbox_guoshouqianbao.isChecked()) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请选择账户",
                        Toaster.TipType.WRONG);
                return false;
            }
            if (checkbox_bank.isChecked()) {
                if (!is_checked_bank) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请选择银行账户", Toaster.TipType.WRONG);
                    return false;
                }
            }
            // Fails when no accounts exist at all or no id is selected.
            if (checkedNo_shou.equals("-1") || listBankShouKuanAccounts.size() <= 0) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请选择银行账户",
                        Toaster.TipType.WRONG);
                return false;
            }

            // 生存金领取
        } else if (policyType.equals(PolicyConstants.PolicyType.MtNEA.toString())) {
            // 生存金客户信息填写
            if (layout_shengchuanjin_custinfo.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(lianxifangshiTxt.getText().toString())) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请填写联系方式",
                            Toaster.TipType.WRONG);
                    return false;
                }

                // Emptiness is checked first so an empty field gets its own message before
                // PhoneValidator is asked.
                if (!PhoneValidator.isValidPhone(lianxifangshiTxt.getText().toString())) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "手机号码不正确",
                            Toaster.TipType.WRONG);
                    return false;
                }

                if (TextUtils.isEmpty(dizhiTxt.getText().toString())) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请填写地址", Toaster.TipType.WRONG);
                    return false;
                }

                // A start date is required in both cases; an end date is required only when the
                // long-term box is unticked.
                if (TextUtils.isEmpty(certificateDate_start.getText().toString())) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请选择日期", Toaster.TipType.WRONG);
                    return false;
                }
                if (!CheckBox_data_01.isChecked()) {// 未勾选长期
                    if (TextUtils.isEmpty(certificateDate_end.getText().toString())) {

                        Toaster.showTip(PolicyChargeSortActivity.this, "请选择日期", Toaster.TipType.WRONG);
                        return false;
                    }
                }
                // Both dates are compared with the current time in milliseconds. Example: if the
                // start date parses to a time 86,400,000 ms after now, temp is positive and the
                // form fails; a start at or before now passes.
                long currentTime = System.currentTimeMillis();
                long temp = DateUtil.parseDate(certificateDate_start.getText().toString())
                        - currentTime;
                if (temp > 0) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "起始日期有误",
                            Toaster.TipType.WRONG);
                    return false;
                }
                // The end date is parsed even with long-term ticked, but it is only compared when
                // long-term is unticked; then an end before now fails.
                long endDateMillis = DateUtil.parseDate(certificateDate_end.getText().toString());
                if (!CheckBox_data_01.isChecked()) {// 未勾选长期
                    if (endDateMillis - currentTime < 0) {
                        Toaster.showTip(PolicyChargeSortActivity.this, "终止日期有误",
                                Toaster.TipType.WRONG);
                        return false;
                    }
                }
                if (TextUtils.isEmpty(zhiye.getText().toString())) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请选择职业", Toaster.TipType.WRONG);
                    return false;
                }
                if (TextUtils.isEmpty(guoji.getText().toString())) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请选择国籍", Toaster.TipType.WRONG);
                    return false;
                }
                AppSession.getUserInfo();
                // The checked values are stored in PolicyConfig for later steps; the long-term
                // flag is "1" when the box is ticked and "0" otherwise.
                PolicyConfig.setNationality(guoji.getText().toString());//国籍
                PolicyConfig.setPeriodStart(certificateDate_start.getText().toString());//证件起始日
                PolicyConfig.setPeriodEnd(certificateDate_end.getText().toString());//到期日
                if (CheckBox_data_01.isChecked()) {
                    PolicyConfig.setLongTermFlag("1");//长期
                } else {
                    PolicyConfig.setLongTermFlag("0");//非长期
                }
                PolicyConfig.setOccupation(zhiye.getText().toString());//职业
                PolicyConfig.setMobile(lianxifangshiTxt.getText().toString());//联系方式
                PolicyConfig.setAddress(dizhiTxt.getText().toString());//地址
            } else {
                // With the customer block hidden, every PolicyConfig field is set to an empty
                // string, so values from an earlier pass are not carried forward.
                PolicyConfig.setNationality("");
                PolicyConfig.setPeriodStart("");
                PolicyConfig.setPeriodEnd("");
                PolicyConfig.setLongTermFlag("");
                PolicyConfig.setOccupation("");
                PolicyConfig.setMobile("");
                PolicyConfig.setAddress("");
            }


            // 未同意阅读 说明书
            if (layoutShuoMing.getVisibility() == View.VISIBLE && !checkBox_Shu.isChecked()) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请阅读并同意银行自动转账授权书",
                        Toaster.TipType.WRONG);
                return false;
            }
            /************************************************ 领款账户 **********************************************************/
            if (!checkbox_bank.isChecked() && !checkbox_guoshouqianbao.isChecked()) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请选择账户",
                        Toaster.TipType.WRONG);
                return false;
            }
            if (checkbox_bank.isChecked()) {
                if (!is_checked_bank) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请选择银行账户", Toaster.TipType.WRONG);
                    return false;
                }
            }
            if (checkedNo_shou.equals("-1") || listBankShouKuanAccounts.size() <= 0) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请选择银行账户",
                        Toaster.TipType.WRONG);
                return false;
            }

            // 其他
        } else {


            // 未同意阅读 说明书
            if (layoutShuoMing.getVisibility() == View.VISIBLE && !checkBox_Shu.isChecked()) {

                Toaster.showTip(PolicyChargeSortActivity.this, "请阅读并同意银行自动转账授权书",
                        Toaster.TipType.WRONG);
                return false;
            }

            /************************************************ 领款账户 **********************************************************/
            if (!policyType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())) {// 保单垫缴不需要选择银行卡转账

                if (!checkbox_bank.isChecked() && !checkbox_guoshouqianbao.isChecked()) {
                    Toaster.showTip(PolicyChargeSortActivity.this, "请选择账户",
                            Toaster.TipType.WRONG);
                    return false;
                }



            }
            // POLICYMTN92 still needs a selected id here; onMtnMafpShowViewInfo supplies it,
            // because its redraw makes the first account the default.
            if (checkedNo_shou.equals("-1") || listBankShouKuanAccounts.size() <= 0) {
                Toaster.showTip(PolicyChargeSortActivity.this, "请选择银行账户",
                        Toaster.TipType.WRONG);
                return false;
            }
        }
        return true;
    }

    /**
     * 查询是否已开通国寿钱包
     *
     * @param isshowtip 未开通时是否提示开通
     */
    private void checkYichangtongTask(final boolean isshowtip) {

        new PurseQueryTask(PolicyChargeSortActivity.this, new PurseQueryTask.PurseQueryListener() {
            @Override
            public void result(ResponseResult response) {
                if (response != null) {


                    if (response.isSuccess() && response != null) {

                        Map<String, Object> data = response.getData();
                        if (data != null && data.size() > 0) {
                            // isExist is read as a String, and only the value "1" counts as having
                            // a wallet.
                            String isExist = (String) data.get("isExist");

                            if (isExist.equals("1")) {
                                ishasGuoshouqianbao = true;
                            } else {
                                ishasGuoshouqianbao = false;
                            }
                        } else {
                            ishasGuoshouqianbao = false;
                        }


                        if (ishasGuoshouqianbao) {
                            checkbox_guoshouqianbao.setChecked(true);
                            if (guoshouqianbao_index == -1) {
                                // The wallet exists but is not among the accounts, so it is added;
                                // the add callback's refreshData redraws the list, and
                                // insertPolicyBankAccount then records its position.
                                taskwebview_steptwo();
                            } else {
                                // Selects the listed wallet account so checkForm's id check and
                                // setBankAccInfo find it.
                                checkedNo_shou = listBankShouKuanAccounts.get
                                        (guoshouqianbao_index).getId();
                            }
                        } else {
                            // Unticking in code does not reach the wallet box's OnClickListener,
                            // so no new query starts here.
                            checkbox_guoshouqianbao.setChecked(false);
                            if (isshowtip) {
                                showYizhangtongTip();
                            }
                        }

                    } else {
                        ishasGuoshouqianbao = false;
                        checkbox_guoshouqianbao.setChecked(false);
                        Toaster.showTip(PolicyChargeSortActivity.this, response.getMessage(),
                                Toaster.TipType.WRONG);
                    }
                } else {
                    ishasGuoshouqianbao = false;
                    checkbox_guoshouqianbao.setChecked(false);
                    Toaster.showTip(PolicyChargeSortActivity.this, R.string.pub_network_error,
                            Toaster.TipType.WRONG);

                }
            }
        }).execute(new String[]{policy.getType(), policy.getChannel()});
    }

    /**
     * 检验是否已开通国寿钱包，决定是否显示国寿钱包布局
     */
    private void checkYichangtongTask_showlayout() {

        new PurseQueryTask(PolicyChargeSortActivity.this, new PurseQueryTask.PurseQueryListener() {
            @Override
            public void result(ResponseResult response) {
                if (response != null) {


                    if (response.isSuccess() && response != null) {

                        Map<String, Object> data = response.getData();
                        if (data != null && data.size() > 0) {
                            String isExist = (String) data.get("isExist");

                            if (isExist.equals("1")) {
                                layout_guoshouqianbao.setVisibility(View.VISIBLE);
                            } else {
                                layout_guoshouqianbao.setVisibility(View.GONE);
                            }
                        } else {

                            layout_guoshouqianbao.setVisibility(View.GONE);
                        }


                    } else {

                        layout_guoshouqianbao.setVisibility(View.GONE);

                        Toaster.showTip(PolicyChargeSortActivity.this, response.getMessage(),
                                Toaster.TipType.WRONG);
                    }
                } else {

                    Toaster.showTip(PolicyChargeSortActivity.this, R.string.pub_network_error,
                            Toaster.TipType.WRONG);

                }
            }
        }).execute(new String[]{policy.getType(), policy.getChannel()});
    }

    /**
     * 加载组件
     */
    private void initComponent() {

        polno_txt = (TextView) findViewById(R.id.policycharge_polno_txt);
        polName_txt = (TextView) findViewById(R.id.policycharge_polName_txt);
        holder_txt = (TextView) findViewById(R.id.policycharge_holder_txt);
        insureds_txt = (TextView) findViewById(R.id.policycharge_insureds_txt);

        mafpAmnt_txt = (TextView) findViewById(R.id.policycharge_mafpAmnt_txt);
        mafpInterest_txt = (TextView) findViewById(R.id.policycharge_mafpInterest_txt);
        benxihe_txt = (TextView) findViewById(R.id.policycharge_benxihe_txt);

        common_shengchanriqi = (TextView) findViewById(R.id.common_shengchanriqi);
        policycharge_txt28 = (TextView) findViewById(R.id.policycharge_txt28);
        common_hongli = (TextView) findViewById(R.id.common_hongli);
        common_lixi = (TextView) findViewById(R.id.common_lixi);
        common_heji = (TextView) findViewById(R.id.common_heji);
        fanhuan_jixiriqi = (TextView) findViewById(R.id.fanhuan_jixiriqi);
        fanhuan_yinghuanbenjin = (TextView) findViewById(R.id.fanhuan_yinghuanbenjin);
        fanhuan_yinghuanlixi = (TextView) findViewById(R.id.fanhuan_yinghuanlixi);
        fanhuan_benxihe = (TextView) findViewById(R.id.fanhuan_benxihe);
        huanKuanjieText = (TextView) findViewById(R.id.bencihuankuanjine_text);
        layoutShouKuanZhanghu = (LinearLayout) findViewById(R.id.policy_chargeType_layout_bankinfo);
        wenxitishiTxt = (TextView) findViewById(R.id.wenxitishi_txt);
        btnShuoMing = (Button) findViewById(R.id.shuomingshu_ok);
        checkBox_Shu = (CheckBox) findViewById(R.id.CheckBox_shuoming);

        // 生存金客户信息
        yewuleixingTxt = (TextView) findViewById(R.id.policymtnmanqiea_yewuleixing);
        kehushenfenTxt = (TextView) findViewById(R.id.policymtnmanqiea_kehushenfen);
        xingmingTxt = (TextView) findViewById(R.id.policymtnmanqiea_xingming);
        xingbieTxt = (TextView) findViewById(R.id.policymtnmanqiea_xingbie);
        zhengjianleixingTxt = (TextView) findViewById(R.id.policymtnmanqiea_zhengjianleixing);
        zhengjianhaomaTxt = (TextView) findViewById(R.id.policymtnmanqiea_zhengjianhaoma);
        baoxianhetonghaoTxt = (TextView) findViewById(R.id.policymtnmanqiea_baoxianhetonghao);
        lianxifangshiTxt = (EditText) findViewById(R.id.policymtnmanqiea_lianxifangshi);
        dizhiTxt = (EditText) findViewById(R.id.policymtnmanqiea_dizhi);
        certificateDate_start = (TextView) findViewById(R.id.zhengjianyouxiaoqi_start);
        certificateDate_end = (TextView) findViewById(R.id.zhengjianyouxiaoqi_end);
        CheckBox_data_01 = (CheckBox) findViewById(R.id.CheckBox_data_01);
        zhiye = (TextView) findViewById(R.id.zhiye);
        guoji = (TextView) findViewById(R.id.guoji);

        addBankaccount1 = (Button) findViewById(R.id.addBankaccount1);
        checkbox_bank = (CheckBox) findViewById(R.id.checkbox_bank);
        layout_guoshouqianbao = (LinearLayout) findViewById(R.id.layout_guoshouqianbao);
        checkbox_guoshouqianbao = (CheckBox) findViewById(R.id.checkbox_guoshouqianbao);

    }

    /**
     * Binds the section containers and title views that opinionPolicyTypeShowInfo shows or hides;
     * onCreate calls it before that method.
     */
    private void initLayout() {
        titleTxt = (TextView) findViewById(R.id.chargesortTitle);
        boxTxt = (TextView) findViewById(R.id.txt1);
        layoutPolciyMan = (LinearLayout) findViewById(R.id.policyman);//保单人布局
        layoutMtn92 = (LinearLayout) findViewById(R.id.layout_Mtn92);//垫交还款布局
        layoutHongLi_ShengCun = (LinearLayout) findViewById(R.id.layout_MTNBA_MtNAA_MtNEA);//红利、生存金、年金布局
        layoutHuanKuan = (LinearLayout) findViewById(R.id.layout_HUANKUAN);//还款布局
        layoutHuankuanJin = (LinearLayout) findViewById(R.id.layout_huakuanjie);//本次还款金额布局
        layoutWenXinTiShi = (LinearLayout) findViewById(R.id.layout_wenxintishi);// 温馨提示布局
        layout_shengchuanjin_custinfo = (LinearLayout) findViewById(R.id.layout_shengchuanjin_custinfo);// 生存金客户信息布局

        layoutDongtai = (LinearLayout) findViewById(R.id.dongtai_layout);// 动态布局
        dongtaiTxt1 = (TextView) findViewById(R.id.dongtai_txt1);
        dongtaiTxt2 = (TextView) findViewById(R.id.dongtai_txt2);
        // 借款说明书
        layoutShuoMing = (LinearLayout) findViewById(R.id.jiekuanshuomingshu_layout);
    }

    /**
     * 添加一行银行账户视图；国寿钱包账户只记录其位置，不显示
     */
    private void insertPolicyBankAccount(final int index) {
        // The wallet account is matched by its bank code against Constants.WALLET_BANK_CODE and
        // must have a non-null bank name; its position is kept for the wallet checkbox and no row
        // is added for it.
        if (listBankShouKuanAccounts.get(index).getBankName() != null
                && Constants.WALLET_BANK_CODE
                .equals(listBankShouKuanAccounts.get(index).getBankCode())) {
            guoshouqianbao_index = index;
            return;
        }
        // Each row is inflated without a parent and appended to layoutShouKuanZhanghu at the end
        // of this method, so rows appear in list order.
        LinearLayout v = (LinearLayout) getLayoutInflater().inflate(
                R.layout.ebz_bankaccount, null);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.policycharge_checkBox);
        ImageView bankImage = (ImageView) v.findViewById(R.id.bankImage);
        TextView bank = (TextView) v.findViewById(R.id.policycharge_bank_txt);
        TextView name = (TextView) v.findViewById(R.id.policycharge_name_txt);
        TextView accountNo = (TextView) v
                .findViewById(R.id.policycharge_accountNo_txt);
        final Button btn_edit = (Button) v
                .findViewById(R.id.policycharge_btn_edit);
        Button btn_del = (Button) v.findViewById(R.id.policycharge_btn_del);
        // 设置行间距
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.linearlayoutLeft);
        // Row width is the screen width, and the top margin is 10 scaled by density; at a density
        // of 2.0 the margin is 20 pixels.
        RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams(AppSession.screenWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutLP.setMargins(0, (int) (AppSession.density * 10), 0, 0);
        relativeLayout.setLayoutParams(layoutLP);

        // The bank logo is the asset named after the bank code plus ".png", with a null code
        // treated as empty. If the asset is missing, the IOException is printed and the image
        // stays as inflated; the stream is closed in finally either way.
        String CodeName = listBankShouKuanAccounts.get(index).getBankCode();
        if (CodeName == null) {
            CodeName = "";
        }

        InputStream ims = null;
        try {
            ims = getAssets().open(CodeName + ".png");
            bankImage.setImageBitmap(BitmapFactory.decodeStream(ims));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        bank.setText(listBankShouKuanAccounts.get(index).getBankName());
        name.setText(listBankShouKuanAccounts.get(index).getAccountName());
        // Only the masked form from MaskUtil.lastFourDigits is shown; the full number stays in the
        // list and goes to the edit screen.
        accountNo.setText(MaskUtil.lastFourDigits(listBankShouKuanAccounts
                .get(index).getAccountNo()));

        //与选中账户id一致的银行账户checkbox 置为选中状态
        String value = listBankShouKuanAccounts.get(index).getId();
        if (value.equals(checkedNo_shou)) {
            checkBox.setChecked(true);

            // The forms whose bank box rebuilds the list check it before drawing, so this does not
            // rebuild the list inside this call.
            checkbox_bank.setChecked(true);
            is_checked_bank = true;
        } else {
            checkBox.setChecked(false);
        }
        // Attached after the initial setChecked, so drawing a row does not fire it. Ticking
        // selects this row's id and unticking clears to "-1"; both redraw the whole list, which
        // unticks the old row. Example: accounts A, B, C with A chosen; ticking B selects B's id
        // and redraws with only B ticked; unticking B clears to "-1", and the redraw picks A again
        // as the default.
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    checkedNo_shou = listBankShouKuanAccounts.get(index).getId(); // 取到bankAcount.id 相当于主键
                    is_checked_bank = true;
                } else {
                    checkedNo_shou = "-1";
                    is_checked_bank = false;

                }
                refreshBankAccount_shou();
            }
        });

        // 增加收款修改监听事件
        btn_edit.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PolicyChargeSortActivity.this,
                        PolicyEditBankInfoActivity.class);
                intent.putExtra("id", listBankShouKuanAccounts.get(index).getId());
                intent.putExtra("accountName",
                        listBankShouKuanAccounts.get(index).getAccountName());
                intent.putExtra("accountNo",
                        listBankShouKuanAccounts.get(index).getAccountNo());
                intent.putExtra("bankName",
                        listBankShouKuanAccounts.get(index).getBankName());
                intent.putExtra("bankCode",
                        listBankShouKuanAccounts.get(index).getBankCode());
                intent.putExtra("branchNo", policy.getChannel());
                intent.putExtra("AddOrCompile", 1);
                startActivityForResult(intent, 0);
            }
        });
        // 增加删除监听事件
        btn_del.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletion needs confirmation; the cancel button does nothing.
                DialogHelper
                        .showConfirmDialog(PolicyChargeSortActivity.this,
                                "您确定要删除此行银行账户信息吗？",
                                new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The id is read when the confirm button is tapped; a
                                        // selection pointing at this account is cleared before the
                                        // task runs, so it stays cleared even if the delete fails.
                                        final String id = listBankShouKuanAccounts
                                                .get(index).getId();
                                        // 刷新确认项中选中的账户详情
                                        if (checkedNo_shou.equals(id)) {
                                            checkedNo_shou = "-1";

                                        }
                                        // RemoveBankInfoTask gets the id as its only parameter;
                                        // success redraws through refreshData, a failed reply only
                                        // shows its message, and a null response shows the network
                                        // error and closes the activity.
                                        RemoveBankInfoTask task = new RemoveBankInfoTask(
                                                PolicyChargeSortActivity.this,
                                                new RemoveBankInfoTask.RemoveBankListener() {
                                                    @Override
                                                    public void getResponseEntity(
                                                            ResponseResult result) {
                                                        if (result != null) {
                                                            if (result
                                                                    .isSuccess()
                                                                    && result != null) {
                                                                Toaster.showTip(
                                                                        PolicyChargeSortActivity.this,
                                                                        "删除银行账户成功",
                                                                        Toaster.TipType.RIGHT);
                                                                refreshData();
                                                            } else {
                                                                Toaster.showTip(
                                                                        PolicyChargeSortActivity.this,
                                                                        result.getMessage(),
                                                                        Toaster.TipType.WRONG);
                                                            }
                                                        } else {
                                                            Toaster.showTip(
                                                                    PolicyChargeSortActivity.this,
                                                                    R.string.pub_network_error,
                                                                    Toaster.TipType.WRONG);
                                                            finish();
                                                        }
                                                    }
                                                });
                                        String[] params = new String[1];
                                        params[0] = id;
                                        task.execute(params);
                                    }
                                }, new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

            }
        });
        layoutShouKuanZhanghu.addView(v);
    }

    /**
     * Sets the title, shows the sections for policyType and hides the rest, then calls that type's
     * fill method. Runs from onCreate and again from responseEvent after each successful refresh,
     * so every fill method runs again on each refresh.
     */
    private void opinionPolicyTypeShowInfo() {
        if (policyType != null) {

            // 保单垫缴
            if (policyType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())) {
                titleTxt.setText("垫交还款");
                boxTxt.setText("垫交还款信息");
                layoutPolciyMan.setVisibility(View.VISIBLE);//保单人
                layoutMtn92.setVisibility(View.VISIBLE);//垫交还款
                layoutHongLi_ShengCun.setVisibility(View.GONE);//红利、生存金、年金布局
                layoutHuanKuan.setVisibility(View.GONE);//还款布局
                layoutDongtai.setVisibility(View.VISIBLE);//动态布局
                layoutHuankuanJin.setVisibility(View.GONE);//本次还款金额布局
                layoutWenXinTiShi.setVisibility(View.VISIBLE);// 温馨提示布局
                layoutShuoMing.setVisibility(View.VISIBLE);// 借款说明书
                btnShuoMing.setText("银行自动转账授权书");

                checkBox_Shu.setText("已阅读并同意银行自动转账授权书");
                checkBox_Shu.setTextSize(12);
                // POLICYMTN92 hides both the bank and wallet choices, and checkForm skips the
                // account-type check for it.
                checkbox_bank.setVisibility(View.GONE);//保单垫缴不需要选择银行卡转账
                layout_guoshouqianbao.setVisibility(View.GONE);
                onMtnMafpShowViewInfo();

                // 保单红利
            } else if (policyType.equals(PolicyConstants.PolicyType.MTNBA.toString())) {
                titleTxt.setText("红利领取");
                boxTxt.setText("保单红利及其利息如下");
                layoutPolciyMan.setVisibility(View.VISIBLE);//保单人
                layoutMtn92.setVisibility(View.GONE);//垫交还款
                layoutHongLi_ShengCun.setVisibility(View.VISIBLE);
                layoutHuanKuan.setVisibility(View.GONE);//还款布局
                layoutDongtai.setVisibility(View.VISIBLE);//动态布局
                layoutHuankuanJin.setVisibility(View.GONE);//本次还款金额布局
                layoutWenXinTiShi.setVisibility(View.VISIBLE);// 温馨提示布局
                layoutShuoMing.setVisibility(View.VISIBLE);// 借款说明书
                btnShuoMing.setText("银行自动转账授权书");

                checkBox_Shu.setText("已阅读并同意银行自动转账授权书");
                checkBox_Shu.setTextSize(12);
                onMtnHongliShowViewInfo();
                // 生存金领取
            } else if (policyType.equals(PolicyConstants.PolicyType.MtNEA.toString())) {

                titleTxt.setText("生存金领取");
                boxTxt.setText("保单生存金及其利息如下");

                layoutPolciyMan.setVisibility(View.VISIBLE);//保单人
                layoutMtn92.setVisibility(View.GONE);//垫交还款
                layoutHongLi_ShengCun.setVisibility(View.VISIBLE);
                // When the limit is reached, the customer block is hidden, checkForm clears
                // PolicyConfig, and startActivity goes to FanxiqianCheckActivity.
                if (PolicyChargeChecker.checkLimitReached(this)) {
                    layout_shengchuanjin_custinfo.setVisibility(View.GONE);
                }
                layoutHuanKuan.setVisibility(View.GONE);//还款布局
                layoutDongtai.setVisibility(View.VISIBLE);//动态布局
                layoutHuankuanJin.setVisibility(View.GONE);//本次还款金额布局
                layoutWenXinTiShi.setVisibility(View.VISIBLE);// 温馨提示布局
                layoutShuoMing.setVisibility(View.VISIBLE);// 借款说明书

                btnShuoMing.setText("银行自动转账授权书");

                checkBox_Shu.setText("已阅读并同意银行自动转账授权书");
                checkBox_Shu.setTextSize(12);

                onShengCunjinShowViewInfo();

            } else if (policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())) {
                // 保单还款信息
                titleTxt.setText("保单还款");
                boxTxt.setText("保单还款信息");
                layoutPolciyMan.setVisibility(View.VISIBLE);//保单人
                layoutMtn92.setVisibility(View.GONE);//垫交还款
                layoutHongLi_ShengCun.setVisibility(View.GONE);//红利、生存金、年金布局
                layoutHuanKuan.setVisibility(View.VISIBLE);//还款布局
                layoutDongtai.setVisibility(View.VISIBLE);//动态布局
                layoutHuankuanJin.setVisibility(View.VISIBLE);//本次还款金额布局
                layoutWenXinTiShi.setVisibility(View.VISIBLE);// 温馨提示布局
                layoutShuoMing.setVisibility(View.VISIBLE);// 借款说明书

                btnShuoMing.setText("银行自动转账授权书");
                checkBox_Shu.setTextSize(12);
                checkBox_Shu.setText("已阅读并同意银行自动转账授权书");

                // These two views are bound only here, so huankuanTxt is non-null only after the
                // repayment branch has run. checkForm and the repayment item picker rely on it.
                huankuanTxt = (TextView) findViewById(R.id.huankuanxiangmu_text);
                policycharge_txt32 = (TextView) findViewById(R.id.policycharge_txt32);
                policycharge_txt32.setText("到期还款日");

                onBaodanHuanShowViewInfo();
                // 年金
            } else if (policyType.equals(PolicyConstants.PolicyType.MTNAA.toString())) {
                titleTxt.setText("年金");
                boxTxt.setText("保单年金及其利息如下");

                layoutPolciyMan.setVisibility(View.VISIBLE);//保单人
                layoutMtn92.setVisibility(View.GONE);//垫交还款
                layoutHongLi_ShengCun.setVisibility(View.VISIBLE);
                layoutHuanKuan.setVisibility(View.GONE);//还款布局
                layoutDongtai.setVisibility(View.VISIBLE);//动态布局
                layoutHuankuanJin.setVisibility(View.GONE);//本次还款金额布局
                layoutWenXinTiShi.setVisibility(View.VISIBLE);// 温馨提示布局
                layoutShuoMing.setVisibility(View.VISIBLE);// 借款说明书

                btnShuoMing.setText("银行自动转账授权书");

                checkBox_Shu.setText("已阅读并同意银行自动转账授权书");
                checkBox_Shu.setTextSize(12);
                onNianJinShowViewInfo();

            }
        }
    }

    /**
     * 刷新账户信息
     */
    private void refreshBankAccount_shou() {
        // Clears all drawn rows and rebuilds from ProductCache. With nothing selected, the first
        // account becomes the selection; an empty list resets it to "-1"; a selected id that is no
        // longer listed is kept, and then no row is drawn ticked. Example: accounts [A, B] and
        // "-1" give A's id, and A's row is drawn ticked, which ticks the bank box, unless A is the
        // wallet account, which gets no row.
        layoutShouKuanZhanghu.removeAllViews();
        listBankShouKuanAccounts = ProductCache.getProducts();
        if (listBankShouKuanAccounts.size() > 0) {
            if ("-1".equals(checkedNo_shou)) {//尚未选择账户时默认选中第一个
                checkedNo_shou = listBankShouKuanAccounts.get(0).getId();
            }
        } else {
            checkedNo_shou = "-1";
        }
        for (int i = 0; i < listBankShouKuanAccounts.size(); i++) {
            insertPolicyBankAccount(i);
            System.out.println("进来");
        }
    }

    /**
     * Reloads the page data by running the query task for policyType, and all four callbacks go to
     * responseEvent. The advance and loan-repayment tasks get polNo and branchNo; the bonus and
     * survival-benefit tasks get polNo and index as text, so index 2 sends "2". No task is started
     * for MTNAA or other types.
     */
    private void refreshData() {
        if (policyType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())) {
            new PolicyAdvanceTask(this, new PolicyAdvanceTask.AdvanceListener() {
                @Override
                public void result(ResponseResult result) {
                    responseEvent(result);
                }
            }).execute(new String[]{polNo, branchNo});
        } else if (policyType.equals(PolicyConstants.PolicyType.MTNBA.toString())) {
            new PolicyHongliTask(this, new PolicyHongliTask.HongliListener() {
                @Override
                public void result(ResponseResult result) {
                    responseEvent(result);
                }
            }).execute(new String[]{polNo, index + ""});
        } else if (policyType.equals(PolicyConstants.PolicyType.MtNEA.toString())) {
            new PolicyShengcunTask(this, new PolicyShengcunTask.ShengcunListener() {
                @Override
                public void result(ResponseResult result) {
                    responseEvent(result);
                }
            }).execute(new String[]{polNo, index + ""});
        } else if (policyType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())) {
            new PolicyChargeTask(this, new PolicyChargeTask.HuankuanListener() {
                @Override
                public void result(ResponseResult result) {
                    responseEvent(result);
                }
            }).execute(new String[]{polNo, branchNo});
        }
    }

    /**
     * On success the page is redrawn through opinionPolicyTypeShowInfo, which reads the values now
     * held in the caches. The expired-ID error code offers a dialog whose first button opens
     * PolicyMtnHldCustInfoStepOneActivity with polNo, branchNo, index and custType. Other failures
     * show the message; a null result shows the network error and closes the activity.
     */
    private void responseEvent(ResponseResult result) {
        if (result != null) {
            if (result.isSuccess() && result != null) {
                opinionPolicyTypeShowInfo();
            } else {
                if ("ERR-IDVALIDEDATE-EXPIRE".equals(result.getErrorCode())) {
                    DialogHelper.showCustomConfirmDialog(this, result.getMessage(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PolicyChargeSortActivity.this,
                                            PolicyMtnHldCustInfoStepOneActivity.class);
                                    intent.putExtra("polNo", polNo);
                                    intent.putExtra("branchNo", branchNo);
                                    intent.putExtra("index", index);
                                    intent.putExtra("custType", custType);
                                    startActivity(intent);
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, "去修改", "取消");
                } else {
                    Toaster.showTip(PolicyChargeSortActivity.this, result.getMessage(),
                            Toaster.TipType.WRONG);
                }
            }
        } else {
            Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
            finish();
        }
    }

    /**
     * Turns the selection into ProductCache.setCurrent for the next screen. With the wallet
     * ticked, the wallet account's id replaces checkedNo_shou first. The first account with a
     * matching id is copied into a new BankAccount holding account number, name, bank name and
     * code, with empty first and last fields; if no id matches, the current account is left as it
     * was.
     */
    private void setBankAccInfo() {
        if (checkbox_guoshouqianbao.isChecked()) {
            checkedNo_shou = listBankShouKuanAccounts.get
                    (guoshouqianbao_index).getId();
        }

        for (int i = 0; i < listBankShouKuanAccounts.size(); i++) {
            if (listBankShouKuanAccounts.get(i).getId().equals(checkedNo_shou)) {
                ProductCache.setCurrent(new BankAccount("",
                        listBankShouKuanAccounts.get(i).getAccountNo(),
                        listBankShouKuanAccounts.get(i).getAccountName(),
                        listBankShouKuanAccounts.get(i).getBankName(),
                        listBankShouKuanAccounts.get(i).getBankCode(), ""));
                break;
            }
        }
        System.out.println("我选择的交费钱包**"
                + ProductCache.getCurrent().getBankName() + "bankcode"
                + ProductCache.getCurrent().getBankCode());

    }

    /**
     * 设置侦听
     */
    private void setOnClickListener() {

        // Ticking the bank box unticks the wallet, shows the list and add button, clears the
        // selection and redraws, so the first account becomes the default; POLICYMTN92 skips the
        // redraw. Unticking only hides the list and button and keeps checkedNo_shou.
        checkbox_bank.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    checkbox_guoshouqianbao.setChecked(false);
                    layoutShouKuanZhanghu.setVisibility(View.VISIBLE);
                    addBankaccount1.setVisibility(View.VISIBLE);
                    checkedNo_shou = "-1";
                    if (!policyType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())) {
                        refreshBankAccount_shou();  // 保单垫缴不需要显示账户信息
                    }
                } else {

                    layoutShouKuanZhanghu.setVisibility(View.GONE);
                    addBankaccount1.setVisibility(View.GONE);
                }
            }
        });
        // A click listener, not a checked-change listener, so only a user tap starts the wallet
        // query and the setChecked calls on this box elsewhere do not. Ticking unticks the bank
        // box, whose listener hides the list, and clears is_checked_bank before
        // checkYichangtongTask(true). A tap that unticks does nothing more.
        checkbox_guoshouqianbao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkbox_guoshouqianbao.isChecked()) {
                    checkbox_bank.setChecked(false);
                    layoutShouKuanZhanghu.setVisibility(View.GONE);
                    addBankaccount1.setVisibility(View.GONE);
                    checkbox_bank.setChecked(false);
                    is_checked_bank = false;
                    checkYichangtongTask(true);
                }

            }
        });
        // The confirm button runs checkForm and, only when it passes, the type-specific
        // startActivity(String) in this class, not the framework's startActivity(Intent).
        findViewById(R.id.policychargesort_ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        System.out.println("****checkedNo_shou" + checkedNo_shou);
                        if (checkForm()) {//验证数据是否正确
                            PolicyChargeSortActivity.this.startActivity(policyType);
                        }

                    }
                });

        // Opens the authorization text screen with policyType so it can show the matching text.
        btnShuoMing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PolicyChargeSortActivity.this,
                        PolicyBankAuthorizationBookActivity.class);
                intent.putExtra("policyType", policyType);
                startActivity(intent);
            }
        });

        // 保单还款点击事件
        findViewById(R.id.RelativeLayout2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> temp = new ArrayList<String>();
                if (AppSession.getUserInfo().getCount() > 3) {
                    boolean isWanHuanLiXi = !"0.0".equals(fanhuan_yinghuanlixi.getText().toString());
                    if (isWanHuanLiXi) {
                        temp.add("仅还利息");
                    }
                    temp.add("还本息和");
                } else {
                    temp.add("还本息和");
                    huankuanTxt.setText("还本息和");
                }

                OptionsDialog dialog = new OptionsDialog(PolicyChargeSortActivity.this, v,
                        "选择还款项目", temp, new OptionsDialog.StringSelectListener() {
                    @Override
                    public void onSelected(String str) {
                        if (str.equals("还本息和")) {
                            huanKuanjieText.setText(fanhuan_benxihe.getText().toString());
                        } else {
                            huanKuanjieText.setText(fanhuan_yinghuanlixi.getText().toString());
                        }
                        huankuanTxt.setText(str);
                    }
                });
                dialog.show();

            }
        });

        // Opens the account screen in add mode (AddOrCompile 0) with the holder name from the
        // session's FiveElements; the reply returns with request code 0.
        addBankaccount1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PolicyChargeSortActivity.this,
                        PolicyEditBankInfoActivity.class);
                intent.putExtra("accountName", AppSession.getUserInfo().getFiveElements().getName());
                intent.putExtra("AddOrCompile", 0);
                intent.putExtra("branchNo", policy.getChannel());
                startActivityForResult(intent, 0);
            }
        });
        // 设置证件有效期开始时间
        findViewById(R.id.zhengjianyouxiaoqi_start).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The current text, or null when it is empty, is given to the dialog as
                        // its starting date.
                        new DatePickerDialog(PolicyChargeSortActivity.this, v,
                                new DatePickerDialog.OnDateSelectedListener() {
                                    @Override
                                    public void selected(String date) {
                                        certificateDate_start.setText(date);
                                    }
                                }, certificateDate_start.getText().equals("") ? null
                                : certificateDate_start.getText().toString()).show();
                    }
                });
        // 设置证件有效期结束时间
        findViewById(R.id.zhengjianyouxiaoqi_end).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Picking an end date unticks the long-term box so checkForm validates
                        // that date.
                        new DatePickerDialog(PolicyChargeSortActivity.this, v,
                                new DatePickerDialog.OnDateSelectedListener() {
                                    @Override
                                    public void selected(String date) {
                                        certificateDate_end.setText(date);
                                        CheckBox_data_01.setChecked(false);
                                    }
                                }, certificateDate_end.getText().equals("") ? null
                                : certificateDate_end.getText().toString()).show();
                    }
                });
        // Ticking long-term clears the end date; unticking leaves the field empty until a date is
        // picked.
        CheckBox_data_01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckBox_data_01.isChecked()) {
                    certificateDate_end.setText("");
                    layout_shengchuanjin_custinfo.invalidate();
                }
            }
        });

        // 职业选择
        findViewById(R.id.RelativeLayout2_fanxiqian).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog dialog = new OptionsDialog(PolicyChargeSortActivity.this, v,
                        "职业", listCareer,
                        new OptionsDialog.StringSelectListener() {
                            @Override
                            public void onSelected(String str) {
                                zhiye.setText(str);
                            }
                        });
                dialog.show();
            }
        });
        //  国籍选择
        findViewById(R.id.RelativeLayout3_fanxiqian).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog dialog = new OptionsDialog(PolicyChargeSortActivity.this, v,
                        "国家", listCountry,
                        new OptionsDialog.StringSelectListener() {
                            @Override
                            public void onSelected(String str) {
                                guoji.setText(str);
                            }
                        }, guoji.getText().toString());
                dialog.show();
            }
        });
    }

    /**
     * Fills the loan-repayment section: the interest date from the first ClaimCache item, and
     * principal, interest and total from DisplayConfig through formatAmount with 2 as the
     * precision argument. The interest text shown here is what the item picker compares with
     * "0.0".
     */
    public void onBaodanHuanShowViewInfo() {
        polno_txt.setText(polNo);
        polName_txt.setText(polName);
        holder_txt.setText(holder);
        insureds_txt.setText(ipsn);

        fanhuan_jixiriqi.setText(ClaimCache.getItems().get(0).getDate());
        fanhuan_yinghuanbenjin.setText(IdCardValidator.formatAmount(DisplayConfig.getPrincipal(), 2));
        fanhuan_yinghuanlixi.setText(IdCardValidator.formatAmount(DisplayConfig.getInterest(), 2));
        fanhuan_benxihe.setText(IdCardValidator.formatAmount(DisplayConfig.getTotal(), 2));
        dongtaiTxt1.setText("请选择银行账户"); //收款账户显示view
        // When DisplayConfig names a bank region, the second line asks for an account opened
        // there; otherwise dongtaiTxt2 keeps its earlier text.
        String cardType = DisplayConfig.getBankRegion();
        if (!TextUtils.isEmpty(cardType)) {
            dongtaiTxt2.setText("(请选择" + cardType + "开户的银行账户)");
        }

        wenxitishiTxt.setText("1.您可以选择提前还款或到期才偿还借款，还款时可以选择"
                + "\"" + "仅还利息" + "\"" + "或者" + "\"" + "全额还款" + "\"" + ";" + "\n"
                + "2.如果选择" + "\"" + "仅还利息" + "\"" + "，前次借款将视为新借款，"
                + "并重新计算利息和借款期。");
        // The wallet choice is saved before ticking the bank box, whose listener unticks the
        // wallet, and restoreWalletChoice puts it back after the redraw. is_checked_bank is
        // cleared so that only a row drawn ticked can set it again.
        boolean walletChosen = checkbox_guoshouqianbao.isChecked();
        checkbox_bank.setChecked(true);
        is_checked_bank = false;
        refreshBankAccount_shou();
        restoreWalletChoice(walletChosen);

        // The wallet block's visibility comes from a separate query and is set when its callback
        // arrives.
        checkYichangtongTask_showlayout();
    }

    /** After refreshBankAccount_shou, which ticks the bank box: a wallet chosen before it, and listed, is chosen again. */
    private void restoreWalletChoice(boolean walletChosen) {
        // Nothing changes when the wallet was not chosen or no wallet account was drawn (index
        // -1), so the bank selection from the redraw stands.
        if (walletChosen && guoshouqianbao_index != -1) {
            checkbox_guoshouqianbao.setChecked(true);
            checkbox_bank.setChecked(false);
            is_checked_bank = false;
            checkedNo_shou = listBankShouKuanAccounts.get(guoshouqianbao_index).getId();
        }
    }

    /**
     * Sets the layout before BaseActivity.onCreate runs, reads index and POLICYTYPE, and closes
     * with the network-error tip if PolicyCache has no list. Otherwise it copies fields from the
     * policy and runs, in order, view binding, listener setup, section binding and the first
     * render. The render reads values already in DisplayConfig, ClaimCache and ProductCache;
     * onCreate itself starts no query task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_policychargesort_list);
        super.onCreate(savedInstanceState);
        index = getIntent().getIntExtra("index", -1);
        policyType = getIntent().getStringExtra("POLICYTYPE");

        // 获取上个界面传递的值
        mianlogin_log = getIntent().getStringExtra("mianlogin_log");
        List<PolicyProduct> policies = PolicyCache.getPolicyList();
        if (policies == null) {
            Toaster.showTip(PolicyChargeSortActivity.this, R.string.pub_network_error,
                    Toaster.TipType.WRONG);
            finish();
        } else {
            // index comes from the intent, with -1 as default, and selects the policy in the
            // cached list.
            policy = policies.get(index);
            polNo = policy.getType();
            custType = policy.getCategory();
            polName = policy.getName();
            polType = policy.getKind();
            holder = policy.getDetail().getName();
            branchNo = policy.getChannel();
            ipsn = PolicyProduct.buildNameList(index);
            initComponent();
            setOnClickListener();
            initLayout();
            opinionPolicyTypeShowInfo();
        }
    }

    /**
     * Fills the bonus section from the policy and DisplayConfig. The add button and the wallet
     * block are hidden, so only drawn rows can be chosen; ticking the bank box and redrawing
     * selects the first account when none is chosen.
     */
    public void onMtnHongliShowViewInfo() {
        policycharge_txt28.setText("红利");
        polno_txt.setText(polNo);
        polName_txt.setText(polName);

        String holderName = policy.getDetail().getName();
        holder_txt.setText(holderName);

        String nameList = PolicyProduct.buildNameList(this.index);
        insureds_txt.setText(nameList);

        common_shengchanriqi.setText(policy.getCode());
        common_hongli.setText(IdCardValidator.formatAmount(DisplayConfig.getPrincipal(), 2));
        common_lixi.setText(IdCardValidator.formatAmount(DisplayConfig.getInterest(), 2));
        common_heji.setText(IdCardValidator.formatAmount(DisplayConfig.getTotal(), 2));

        dongtaiTxt1.setText("请选择银行账户");
        addBankaccount1.setVisibility(View.GONE);
        String cardType = DisplayConfig.getBankRegion();
        if (!TextUtils.isEmpty(cardType)) {
            dongtaiTxt2.setText("(请选择" + cardType + "开户的银行账户)");
        }
        // Limits are shown in units of 10,000 yuan; a bonusLimitLevel4 of 200000 prints "20.0万元".
        wenxitishiTxt.setText("1.您可以申请一次性领取保单累计的全部红利及利息；"
                + "\n" + "2.中级权限客户可以自助办理红利领取金额小于"
                + AppConfig.bonusLimitLevel4 / 10000.0 + "万元的业务，"
                + "高级权限客户可以自助办理红利领取金额小于" + AppConfig.survivalLimitLevel5 / 10000.0 + "万元的业务；");
        checkbox_bank.setChecked(true);
        is_checked_bank = false;
        refreshBankAccount_shou();
        layout_guoshouqianbao.setVisibility(View.GONE);
    }

    /**
     * Fills the premium-advance section. Amount and interest go through formatAmount with 2 as the
     * precision argument, while the total is shown as DisplayConfig returns it. The list is
     * redrawn without ticking the bank box, which this type hides, and checkForm still needs the
     * default selection this redraw provides.
     */
    public void onMtnMafpShowViewInfo() {
        polno_txt.setText(polNo);
        polName_txt.setText(polName);
        holder_txt.setText(holder);
        insureds_txt.setText(ipsn);

        String mafpAmnt = DisplayConfig.getMafpAmount();
        String mafpInterest = DisplayConfig.getMafpInterest();

        mafpAmnt_txt.setText(IdCardValidator.formatAmount(mafpAmnt, 2));
        mafpInterest_txt.setText(IdCardValidator.formatAmount(mafpInterest, 2));
        benxihe_txt.setText(DisplayConfig.getTotal());
        dongtaiTxt1.setText("请选择银行账户");

        String cardType = DisplayConfig.getBankRegion();
        if (!TextUtils.isEmpty(cardType)) {
            dongtaiTxt2.setText("(请选择" + cardType + "开户的银行账户)");
        }
        refreshBankAccount_shou();

        wenxitishiTxt.setText("1.申请成功后，我公司在您的授权账户中扣除垫交还款及利息，请确认授权账户为您本人的账户；" + "\n"
                + "2.为保障您的权益不受影响，请确认您的账户余额充足。");
    }

    /**
     * 年金显示信息
     */
    public void onNianJinShowViewInfo() {
        policycharge_txt28.setText("红利");
        polno_txt.setText(polNo);
        polName_txt.setText(polName);

        String holderName = policy.getDetail().getName();
        holder_txt.setText(holderName);

        String nameList = PolicyProduct.buildNameList(this.index);
        insureds_txt.setText(nameList);

        common_shengchanriqi.setText(policy.getCode());
        common_hongli.setText(IdCardValidator.formatAmount(DisplayConfig.getPrincipal(), 2));
        common_lixi.setText(IdCardValidator.formatAmount(DisplayConfig.getInterest(), 2));
        common_heji.setText(IdCardValidator.formatAmount(DisplayConfig.getTotal(), 2));

        dongtaiTxt1.setText("请选择银行账户");
        String cardType = DisplayConfig.getBankRegion();
        if (!TextUtils.isEmpty(cardType)) {
            dongtaiTxt2.setText("(请选择" + cardType + "开户的银行账户)");
        }
        wenxitishiTxt.setText("1.您可以申请一次性领取保单累计的全部红利及利息;" + "\n"
                + "2.您也可以通过交费/领款账户管理，设定银行账户，自动领取到期红利."
        );
        // Ticking the bank box and redrawing selects the first account when none is chosen; unlike
        // the loan-repayment, bonus and survival-benefit fills, is_checked_bank is not cleared
        // first.
        checkbox_bank.setChecked(true);
        refreshBankAccount_shou();
    }

    /**
     * 生存金显示信息
     */
    public void onShengCunjinShowViewInfo() {
        // Fills the survival-benefit section, the limits tip, the account choice and the customer
        // block from the session user.
        policycharge_txt28.setText("生存金");
        polno_txt.setText(polNo);
        polName_txt.setText(polName);
        holder_txt.setText(holder);
        insureds_txt.setText(ipsn);

        common_shengchanriqi.setText(policy.getCode());
        common_hongli.setText(IdCardValidator.formatAmount(DisplayConfig.getPrincipal(), 2));
        common_lixi.setText(IdCardValidator.formatAmount(DisplayConfig.getInterest(), 2));
        common_heji.setText(IdCardValidator.formatAmount(DisplayConfig.getTotal(), 2));
        dongtaiTxt1.setText("请选择银行账户");
        String cardType = DisplayConfig.getBankRegion();
        if (!TextUtils.isEmpty(cardType)) {
            dongtaiTxt2.setText("(请选择" + cardType + "开户的银行账户)");
        }
        // A survivalLimitLevel4 of 500000 prints "50.0万元".
        wenxitishiTxt.setText("1.您可以申请一次性领取保单累计的全部生存金及利息；" + "\n" + "2.中级权限客户可以自助办理借款金额小于"
                + AppConfig.survivalLimitLevel4 / 10000.0 + "万元的业务，"
                + "高级权限客户可以自助办理借款金额小于" + AppConfig.survivalLimitLevel5 / 10000.0
                + "万元的业务；" + "\n" + "3.您可以通过交费/领款账户管理，设定银行账户，自动领取到期生存金。");

        // Same save, tick, redraw and restore order as the loan-repayment fill, so a chosen wallet
        // survives a refresh after an account is added or edited.
        boolean walletChosen = checkbox_guoshouqianbao.isChecked();
        checkbox_bank.setChecked(true);
        is_checked_bank = false;
        refreshBankAccount_shou();
        restoreWalletChoice(walletChosen);
        // Picker options come from DisplayConfig here, so the occupation and nationality dialogs
        // have choices only after this fill has run.
        listCountry = DisplayConfig.getNationalities();
        listCareer = DisplayConfig.getCareers();
        AppSession.getUserInfo().getFiveElements();
        // 客户信息
        UserInfo userInfo = AppSession.getUserInfo();
        FiveElements fiveElements = userInfo.getFiveElements();
        // 业务类型
        yewuleixingTxt.setText("保全");
        // 客户身份
        kehushenfenTxt.setText("被保险人");
        xingmingTxt.setText(fiveElements.getName());// 姓名
        // 性别
        if (!"".equals(CodeTable.findLabel(CodeTable.CodeType.GENDER, fiveElements.getGender()))) {
            xingbieTxt.setText(CodeTable.findLabel(CodeTable.CodeType.GENDER, fiveElements.getGender()));
        } else {
            xingbieTxt.setText(CodeTable.findLabel(CodeTable.CodeType.JTGENDER, fiveElements.getGender()));
        }

        // 证件类型
        if (!"".equals(CodeTable.findLabel(CodeTable.CodeType.IDTYPE, fiveElements.getIdType()))) {
            zhengjianleixingTxt.setText(CodeTable.findLabel(CodeTable.CodeType.IDTYPE, fiveElements.getIdType()));
        } else {
            zhengjianleixingTxt.setText(CodeTable.findLabel(CodeTable.CodeType.JTIDTYPE, fiveElements.getIdType()));
        }
        // Dates are cleared on every render, so a refresh after an account change drops dates
        // already picked; the mobile field is refilled from the session.
        certificateDate_start.setText("");
        certificateDate_end.setText("");
        zhengjianhaomaTxt.setText(fiveElements.getIdNo());// 证件号码
        baoxianhetonghaoTxt.setText(polNo);// 保险合同号
        lianxifangshiTxt.setText(userInfo.getMobile());
        checkYichangtongTask_showlayout();
    }

    /**
     * 未开通国寿钱包时提示是否立即开通
     */
    private void showYizhangtongTip() {
        DialogHelper.showCustomConfirmDialog(PolicyChargeSortActivity.this,
                "您尚未开通国寿钱包，是否立即开通？",
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing opens the wallet-opening page with request code 6.
                        taskwebview_stepone();
                    }
                }, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining unticks the wallet box, and the bank box stays unticked until
                        // the user ticks it.
                        checkbox_guoshouqianbao.setChecked(false);
                    }
                }, "立即开通", "暂不开通");
    }

    /**
     * 打开国寿钱包开通页面
     */

    private void taskwebview_stepone() {
        // Request code 6 makes onActivityResult ask whether opening worked, whatever result code
        // comes back.
        startActivityForResult(new Intent(PolicyChargeSortActivity.this,
                loadYizhangTongActivity.class), 6);
    }

    /**
     * 添加国寿钱包账户信息
     */
    private void taskwebview_steptwo() {
        // Registers the wallet as a receiving account. On success refreshData reloads the page, so
        // the new account is listed and its position recorded; a failed reply or a null result
        // unticks the wallet box and shows a message.
        AddBankInfoTask task = new AddBankInfoTask(this, new AddBankInfoTask.AddBankInfoCallback() {

            @Override
            public void result(ResponseResult result) {
                if (result != null) {
                    if (result.isSuccess() && result != null) {
                        refreshData();
                    } else {

                        checkbox_guoshouqianbao.setChecked(false);
                        Toaster.showTip(PolicyChargeSortActivity.this, result.getMessage(),
                                Toaster.TipType.WRONG);
                    }
                } else {
                    checkbox_guoshouqianbao.setChecked(false);
                    Toaster.showTip(PolicyChargeSortActivity.this, R.string.pub_network_error,
                            Toaster.TipType.WRONG);
                }
            }
        });
        UserInfo userInfo = AppSession.getUserInfo();
        String ecNo = userInfo.getEcNo();
        // Parameters are, in order, the session's ecNo, the holder name,
        // Constants.WALLET_BANK_NAME, Constants.WALLET_BANK_CODE and ecNo again.
        String[] params = {ecNo, userInfo.getFiveElements().getName(), Constants.WALLET_BANK_NAME,
                Constants.WALLET_BANK_CODE, ecNo};

        task.execute(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by taskwebview_stepone.
        final int CODE_LOAD_YIZHANGTONGKAIHUTONGZHI = 6;
        // 从国寿钱包开通页面返回
        if (requestCode == CODE_LOAD_YIZHANGTONGKAIHUTONGZHI) {

            // Any return from request 6, whatever the result code or data, leads to the success
            // question.
            System.out.println("回调结果2");
            // 确认是否开通成功
            showkaitongchenggong();

        } else {
            // Other replies without data are ignored, so nothing is refreshed.
            if (data == null) {

                return;
            }
            // From the account screen (request 0), a result code of 2 or 3 with an id extra makes
            // that id the selection; the following refreshData then redraws with that row ticked.
            if (requestCode == 0 && (2 == resultCode || 3 == resultCode)) {
                if (data.hasExtra("id")) {
                    checkedNo_shou = data.getStringExtra("id");

                }
            }
            // 刷新对应的收款账户列表
            refreshData();
        }
    }

    /**
     * 确认国寿钱包是否开通成功
     */
    private void showkaitongchenggong() {

        DialogHelper.showCustomConfirmDialog(PolicyChargeSortActivity.this,
                "国寿钱包是否开通成功？",
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkYichangtongTask(false);

                    }
                }, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkYichangtongTask(false);
                    }
                }, "开通成功", "开通遇到问题");
    }

    /**
     * Opens the next step for the type once checkForm has passed. POLICYMTN92 and MTNAA first ask
     * for consent and go on only when the user agrees; MTNBA and MtNEA go straight on. Each path
     * calls setBankAccInfo before starting the activity and passes index and POLICYTYPE.
     */
    private void startActivity(String type) {

        if (type.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())) {
            DialogHelper.showCustomConfirmDialog(
                    PolicyChargeSortActivity.this,
                    "我公司将从您的授权账户中扣除保单还款，您是否同意?",
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PolicyChargeSortActivity.this,
                                    TestCodeChargeActivity.class);
                            PolicyChargeSortActivity.this.setBankAccInfo();
                            System.out.println("我选择的交费钱包**" + ProductCache.getCurrent()
                                    .getBankName() + "bankcode"
                                    + ProductCache.getCurrent().getBankCode());
                            intent.putExtra("index", index);
                            intent.putExtra("POLICYTYPE",
                                    PolicyConstants.PolicyType.POLICYMTN92.toString());
                            PolicyChargeSortActivity.this.startActivity(intent);
                        }
                    }, new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, "同意", "不同意");

            // 保单红利
        } else if (type.equals(PolicyConstants.PolicyType.MTNBA.toString())) {

            Intent intent = new Intent(PolicyChargeSortActivity.this, TestCodeChargeActivity.class);
            intent.putExtra("index", index);
            PolicyChargeSortActivity.this.setBankAccInfo();
            intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNBA.toString());

            PolicyChargeSortActivity.this.startActivity(intent);
            // 生存金领取
        } else if (type.equals(PolicyConstants.PolicyType.MtNEA.toString())) {
            Intent intent;
            // checkLimitReached is asked again when the user taps, not taken from the render, so
            // its answer at that moment picks the screen.
            if (PolicyChargeChecker.checkLimitReached(this)) {
                intent = new Intent(PolicyChargeSortActivity.this, FanxiqianCheckActivity.class);
            } else {
                intent = new Intent(PolicyChargeSortActivity.this, TestCodeChargeActivity.class);
            }
            intent.putExtra("index", index);
            PolicyChargeSortActivity.this.setBankAccInfo();
            intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNEA.toString());
            PolicyChargeSortActivity.this.startActivity(intent);
        } else if (type.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())) {
            // 保单还款

            if (checkForm()) {
                // checkForm runs again here for repayment.
                Intent intent = new Intent(PolicyChargeSortActivity.this,
                        TestCodeChargeActivity.class);
                // mianlogin_log is passed on only on this path.
                intent.putExtra("mianlogin_log", mianlogin_log);
                intent.putExtra("index", index);
                PolicyChargeSortActivity.this.setBankAccInfo();
                // The repay flag is "N" when interest-only was chosen and "Y" for any other label,
                // stored in DisplayConfig before the screen opens.
                DisplayConfig.setRepayFlag(huankuanTxt.getText().toString().equals("仅还利息") ? "N" : "Y");
                intent.putExtra("index", index);
                intent.putExtra("POLICYTYPE",
                        PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
                PolicyChargeSortActivity.this.startActivity(intent);
            }

            // 年金
        } else if (type.equals(PolicyConstants.PolicyType.MTNAA.toString())) {

            // Annuity needs consent that the payout goes to the chosen account; declining does
            // nothing.
            DialogHelper.showConfirmDialog(
                    PolicyChargeSortActivity.this,
                    "您本次申请领取的年金及利息将自动转入以上账户，清确认是否同意?",
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PolicyChargeSortActivity.this,
                                    TestCodeChargeActivity.class);
                            PolicyChargeSortActivity.this.setBankAccInfo();
                            intent.putExtra("index", index);
                            intent.putExtra("POLICYTYPE",
                                    PolicyConstants.PolicyType.MTNAA.toString());
                            PolicyChargeSortActivity.this.startActivity(intent);
                        }
                    }, new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }
    }
}
