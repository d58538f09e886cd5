/*
 * Shows the success screen after a policy maintenance operation, picking which sections and texts
 * to show from the POLICYTYPE intent extra. onCreate reads the intent extras and the selected
 * policy from PolicyCache, then initComponent fills the views and OnClickListener wires the back
 * button. Each handled type makes one detail layout visible and hides the rest; the
 * contract-recover type also splits on the "succeed" extra, "1" or "0". The back button sends a
 * close broadcast through IntentHelper naming this activity and the screens of the flow that led
 * here, chosen by the same POLICYTYPE value.
 */
package com.eldevan.ebz.ui.policy.change;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants.PolicyType;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.ProductCache;

import java.util.List;

public class PolicySucceedActivity extends BaseActivity {

    /**
     * Compared against PolicyType.toString() in both initComponent and the back button handler, so
     * the layout shown and the screens closed follow the same branch.
     */
    private String startType;
    private LinearLayout layout_zhanghu;
    private LinearLayout layout_policyHongli;
    private LinearLayout layout_policylose;
    String jiaofei;
    String jiaofeiCount;
    private LinearLayout succeed_layout;
    /**
     * Position of the selected policy in PolicyCache.getPolicyList(); defaults to -1 when the
     * "index" extra is absent.
     */
    private int index;
    private List<PolicyProduct> listPolicy;
    private TextView titleTxt;
    private TextView gongxiTxt;
    private LinearLayout layout_policyStop;
    private TextView succeedtxt;
    /**
     * Built only in the ACCOUNTMANAGE branch as the line shown in succeedtxt.
     */
    private String bank;
    private String jiekuan;
    private String jiekuanlixi;
    private String bujiaobaofei;

    private String time;
    private String feiyongheji;
    private String baofeilixi;
    private LinearLayout layout_hetongxiaoli;
    /**
     * Filled from ProductCache.getCurrent() only when mtnType is "83".
     */
    private BankAccount bankAccount;
    /**
     * Chooses between the "83" and "85" sub-branches of ACCOUNTMANAGE; any other value leaves bank
     * unset.
     */
    private String mtnType;
    private String polNo;
    private String polName;
    private String holder;
    private String opsn;
    /**
     * For POLICYCONTRACTRECOVER, "1" and "0" select the two result variants; any other value
     * matches no branch, so no texts are set.
     */
    private String succeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_policysucceed_list);
        super.onCreate(savedInstanceState);

        // Also read by OnClickListener when the back button is pressed, after onCreate has
        // returned.
        this.startType = getIntent().getStringExtra("POLICYTYPE");
        time = getIntent().getStringExtra("time");
        index = getIntent().getIntExtra("index", -1);
        mtnType = getIntent().getStringExtra("mtnType");
        // The list is shared through PolicyCache by the earlier screens; when it is null the
        // activity closes without filling any view.
        listPolicy = PolicyCache.getPolicyList();
        if(listPolicy!=null){
            // polNo takes the product's type value, while polName and holder come from its name
            // and detail name.
            polNo = listPolicy.get(index).getType();
            polName = listPolicy.get(index).getName();
            holder = listPolicy.get(index).getDetail().getName();
            // Name list for the policy at index, shown as opsn in the stop, lose and bonus
            // branches; ACCOUNTMANAGE builds its own list from the insured persons.
            opsn = PolicyProduct.buildNameList(index);
            succeed = getIntent().getStringExtra("succeed");
            // These fee extras are displayed only by the contract-recover "0" branch.
            baofeilixi = getIntent().getStringExtra("baofeilixi");
            bujiaobaofei = getIntent().getStringExtra("bujiaobaofei");
            feiyongheji = getIntent().getStringExtra("feiyongheji");
            jiekuan = getIntent().getStringExtra("jiekuan");
            jiekuanlixi = getIntent().getStringExtra("jiekuanlixi");
            // Views are filled before the back button is wired; both steps rely on startType and
            // the policy fields set above.
            initComponent();
            OnClickListener();
    
        }else{
            finish();
        }
    }

    /**
     * Registers the back button handler; the method carries a listener name but only performs
     * registration.
     */
    private void OnClickListener() {
        this.findViewById(R.id.policymtnsucceed_btn_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // If startType matches none of these types, the handler sends no broadcast.
                if(startType.equals(PolicyType.POLICYSTOP.toString())){
                    IntentHelper.sendCloseActivityBroadcast(PolicySucceedActivity.this,
                            PolicySucceedActivity.class,PolicyAddedStopActivity.class
                            ,PolicyChangeActivity.class,TestCodeChangeActivity.class);
                }else if(startType.equals(PolicyType.POLICYHONGLI.toString())){
                    IntentHelper.sendCloseActivityBroadcast(PolicySucceedActivity.this,
                            PolicySucceedActivity.class,PolicyHongliActivity.class
                            ,PolicyChangeActivity.class,TestCodeChangeActivity.class);
                }else if(startType.equals(PolicyType.POLICYLOSE.toString())){
                    IntentHelper.sendCloseActivityBroadcast(PolicySucceedActivity.this,
                            PolicySucceedActivity.class,PolicyLoseActivity.class
                            ,PolicyChangeActivity.class,TestCodeChangeActivity.class);
                }else if(startType.equals(PolicyType.ACCOUNTMANAGE.toString())){
                    // Account management closes both of its own screens as well as
                    // PolicyChangeActivity and TestCodeChangeActivity.
                    IntentHelper.sendCloseActivityBroadcast(PolicySucceedActivity.this,
                            PolicySucceedActivity.class,PolicyChangeActivity.class,
                            PolicyAccountManageActivity.class,TestCodeChangeActivity.class,
                            PolicyAccountManageChangeActivity.class);
                }else if(startType.equals(PolicyType.POLICYCONTRACTRECOVER.toString())){
                    // Both succeed variants of contract recovery close the same set of screens.
                    IntentHelper.sendCloseActivityBroadcast(PolicySucceedActivity.this,
                            PolicySucceedActivity.class, PolicyChangeActivity.class,
                            TestCodeChangeActivity.class,
                            PolicyContractRecoverOptionActivity.class,
                            PolicyContractRecoverActivity.class);
                }

            }
        });
        
    }

    /**
     * Looks up the shared views first, then fills them in the branch matching startType.
     */
    private void initComponent() {
        gongxiTxt = (TextView) this.findViewById(R.id.gongxi);
        titleTxt = (TextView) this.findViewById(R.id.policySucceedTitle);
        succeedtxt = (TextView) this.findViewById(R.id.succeedtxt);
        layout_policyStop = (LinearLayout) this.findViewById(R.id.layout_policystop);
        layout_zhanghu = (LinearLayout) this.findViewById(R.id.layout_zhanghu);
        layout_policyHongli = (LinearLayout) this.findViewById(R.id.layout_policyHongli);
        layout_policylose = (LinearLayout) this.findViewById(R.id.layout_policylose);
        succeed_layout= (LinearLayout) this.findViewById(R.id.succeed_layout);
        layout_hetongxiaoli = (LinearLayout) this.findViewById(R.id.layout_hetongxiaoli);
        // Each branch sets every one of the six switchable views explicitly, so nothing depends on
        // the layout's default visibility.
        if (startType.equals(PolicyType.POLICYSTOP.toString())) {
            succeed_layout.setVisibility(View.VISIBLE);
            layout_zhanghu.setVisibility(View.GONE);
            layout_policyStop.setVisibility(View.VISIBLE);
            layout_policyHongli.setVisibility(View.GONE);
            layout_policylose.setVisibility(View.GONE);
            succeedtxt.setVisibility(View.GONE);
            layout_hetongxiaoli.setVisibility(View.GONE);
            titleTxt.setText("附加险终止续保");
            gongxiTxt.setText("保单附加险终止续保操作成功");
            // The stop, bonus, account and recover branches shrink this text to 12; the lose
            // branch keeps the layout's size.
            gongxiTxt.setTextSize(12);
            ((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
            ((TextView) findViewById(R.id.mtn_polname)).setText(polName);
            ((TextView) findViewById(R.id.mtnSucceedTitle)).setText("您选择的附加险保险合同将于下一保单年度生效对应零时起停止自动续保，在此之前，保险合同效力不变，附加险保单信息如下");
             ((TextView) findViewById(R.id.stopholder)).setText(holder);
             ((TextView) findViewById(R.id.stopopsn)).setText(opsn);
             ((TextView) findViewById(R.id.stopStartDate)).setText(time);
             // The stop date is optional; when absent, stopEndDate keeps the text the layout gives
             // it.
             String stringExtra = getIntent().getStringExtra("stopDate");
             if (stringExtra!=null) {
                 ((TextView) findViewById(R.id.stopEndDate)).setText(stringExtra);
            }

         } else if (startType.equals(PolicyType.POLICYLOSE.toString())) {
            succeed_layout.setVisibility(View.VISIBLE);
            layout_policylose.setVisibility(View.VISIBLE);
            layout_zhanghu.setVisibility(View.GONE);
            layout_policyStop.setVisibility(View.GONE);
            layout_policyHongli.setVisibility(View.GONE);
            succeedtxt.setVisibility(View.GONE);
            layout_hetongxiaoli.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.mtnSucceedTitle)).setText("您办理挂失业务的保单如下：");
            titleTxt.setText("保单挂失");
            gongxiTxt.setText("保单挂失申请成功！");
            ((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
            ((TextView) findViewById(R.id.mtn_polname)).setText(polName);
            ((TextView) findViewById(R.id.loseholder)).setText(holder);
            ((TextView) findViewById(R.id.loseopsn)).setText(opsn);
            ((TextView) findViewById(R.id.loseDate)).setText(listPolicy.get(index).getLoseDate());
            // The service point name is appended directly to the info sentence.
            String stringExtra = getIntent().getStringExtra("fuwuzhongxin");
            ((TextView) findViewById(R.id.info1)).setText("支付成功后，请于7个工作日之后持有效身份证件前往我公司领取保险合同原件。您选择领取保险合同原来的服务网点为"+stringExtra);
        } else if (startType.equals(PolicyType.POLICYHONGLI.toString())) {
            succeed_layout.setVisibility(View.VISIBLE);
            layout_zhanghu.setVisibility(View.GONE);
            layout_policyStop.setVisibility(View.GONE);
            layout_policyHongli.setVisibility(View.VISIBLE);
            layout_policylose.setVisibility(View.GONE);
            succeedtxt.setVisibility(View.GONE);
            layout_hetongxiaoli.setVisibility(View.GONE);
            titleTxt.setText("红利领取方式变更");
            gongxiTxt.setText("红利领取方式变更操作成功！");
            gongxiTxt.setTextSize(12);
            ((TextView) findViewById(R.id.mtnSucceedTitle))
                    .setText("操作成功后，您选择的保险合同及该保单的红利领取方式如下：");
            ((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
            ((TextView) findViewById(R.id.mtn_polname)).setText(polName);
             ((TextView) findViewById(R.id.hongli_holder)).setText(holder);
             ((TextView) findViewById(R.id.hongli_opsn)).setText(opsn);
             ((TextView) findViewById(R.id.hongli_lingqufangshi)).setText("累计生息");
        } else if (startType.equals(PolicyType.ACCOUNTMANAGE.toString())) {
            succeed_layout.setVisibility(View.VISIBLE);
            layout_zhanghu.setVisibility(View.VISIBLE);
            layout_policyStop.setVisibility(View.GONE);
            layout_policyHongli.setVisibility(View.GONE);
            layout_policylose.setVisibility(View.GONE);
            succeedtxt.setVisibility(View.VISIBLE);
            layout_hetongxiaoli.setVisibility(View.GONE);
            // The holder here is the policy detail name, and the insured names are joined from
            // getItems() rather than taken from opsn.
            String assuredName = listPolicy.get(index).getDetail().getName();
            List<InsuredPerson> persons = listPolicy.get(index).getItems();
            StringBuffer sb = new StringBuffer();
            // Each name is followed by a comma, e.g. persons A and B give "A,B,".
            for (int i = 0; i < persons.size(); i++) {
                sb.append(persons.get(i).getName() + ",");
            }
            String buf = sb.toString();
            // Drops the final character, so "A,B," becomes "A,B".
            buf = buf.substring(0, buf.length() - 1);
            ((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
            ((TextView) findViewById(R.id.mtn_polname)).setText(polName);
            ((TextView) findViewById(R.id.holder)).setText(assuredName);
            ((TextView) findViewById(R.id.opsn)).setText(buf);
            titleTxt.setText("交费/领款账户管理");
            // yishiyongIndex must be a valid position in PolicyAccount.getAccounts(). The default
            // -1 is not.
            PolicyAccount account = PolicyAccount.getAccounts().get(
                    getIntent().getIntExtra("yishiyongIndex", -1));
            // Maps the one-letter account type code to a display label; a code outside B, E, A, P
            // and L leaves the label empty.
            String accountTypeBefore = account.getAccountType();
            String accountType = "";
            if ("B".equals(accountTypeBefore)) {
                accountType = "红利账户";
            } else if ("E".equals(accountTypeBefore)) {
                accountType = "生存金和满期金账户";
            } else if ("A".equals(accountTypeBefore)) {
                accountType = "年金账户";
            } else if ("P".equals(accountTypeBefore)) {
                accountType = "续期交费账户";
            } else if ("L".equals(accountTypeBefore)) {
                accountType = "保单还款账户";
            }

            // The "83" branch takes the bank details from ProductCache's current account, not from
            // the PolicyAccount entry.
            if ("83".equals(mtnType)) {

                gongxiTxt.setText("银行账户授权/变更操作成功！");
                ((TextView) findViewById(R.id.mtnSucceedTitle)).setText("您选择的保单及授权/变更银行账户信息如下");

                ((TextView) findViewById(R.id.xujiaofeiyongzhanghu_left)).setText(accountType);
                bankAccount = ProductCache.getCurrent();
                if (bankAccount != null) {
                    String bankCard = bankAccount.getAccountNo();
                    String human = bankAccount.getAccountName();
                    String bankName = bankAccount.getBankName();
                    String hideCard = MaskUtil.maskMiddle(bankCard);
                    System.out.println("bankcode"+bankAccount.getBankCode());
                    // For the wallet bank code the account cell shows the wallet label and
                    // succeedtxt is hidden, though bank is still built below.
                    if(Constants.WALLET_BANK_CODE.equals(bankAccount.getBankCode())){
                        ((TextView) findViewById(R.id.xujiaofeiyongzhanghu)).setText("国寿钱包");
                        succeedtxt.setVisibility(View.GONE);
                    }
                    // Formats as bank name, account name and masked card number separated by
                    // spaces, e.g. "BankX Name 6222****1234" depending on MaskUtil.maskMiddle.
                    bank = bankName + " " + human + " " + hideCard;

                }
            } else if ("85".equals(mtnType)) {
                // The "85" branch reads all bank fields from the PolicyAccount entry picked by
                // yishiyongIndex.
                gongxiTxt.setText("银行账户终止操作成功！");
                ((TextView) findViewById(R.id.xujiaofeiyongzhanghu_left)).setText(accountType);
                ((TextView) findViewById(R.id.mtnSucceedTitle)).setText("您的银行账户已停用");

                String hide = MaskUtil.maskMiddle(account.getAccountNo());
                bank = account.getBankName() + " " + account.getHolder() + " " + hide;
                if(Constants.WALLET_BANK_CODE.equals(account.getBankCode())){
                    // For the wallet bank code the masked card is replaced by the wallet label.
                    bank = account.getBankName() + " " + "国寿钱包";
                    ((TextView) findViewById(R.id.xujiaofeiyongzhanghu)).setText("国寿钱包");
                    succeedtxt.setVisibility(View.GONE);
                }
            }
            // Runs after both sub-branches; succeedtxt may already be hidden by the wallet case.
            succeedtxt.setText(bank);
            gongxiTxt.setTextSize(12);
        } else if (startType.equals(PolicyType.POLICYCONTRACTRECOVER.toString())&&succeed.equals("1")) {//合同效力恢复核保结果判断
            succeed_layout.setVisibility(View.GONE);
            layout_zhanghu.setVisibility(View.GONE);
            layout_policyStop.setVisibility(View.GONE);
            layout_policyHongli.setVisibility(View.GONE);
            layout_policylose.setVisibility(View.GONE);
            succeedtxt.setVisibility(View.GONE);
            layout_hetongxiaoli.setVisibility(View.GONE);
            titleTxt.setText("合同效力恢复");
            gongxiTxt.setText("合效复效已经提交成功！");
            gongxiTxt.setTextSize(12);
            ((TextView) findViewById(R.id.mtnSucceedTitle)).setText("尊敬的您的号国寿商务保险复效申请已经提交，我公司将在工作日内完成核保并告知您核保结果。");
        } else if (startType.equals(PolicyType.POLICYCONTRACTRECOVER.toString())&&succeed.equals("0")) {
            // With succeed "0" the recovery layout shows the five fee amounts read in onCreate,
            // and the accountNo extra is inserted into the heading.
            succeed_layout.setVisibility(View.VISIBLE);
            layout_zhanghu.setVisibility(View.GONE);
            layout_policyStop.setVisibility(View.GONE);
            layout_policyHongli.setVisibility(View.GONE);
            layout_policylose.setVisibility(View.GONE);
            succeedtxt.setVisibility(View.GONE);
            layout_hetongxiaoli.setVisibility(View.VISIBLE);
            titleTxt.setText("合同效力恢复");
            gongxiTxt.setText("恭喜！合效复效已经提交成功！");
            gongxiTxt.setTextSize(12);
            ((TextView) findViewById(R.id.mtnSucceedTitle)).setText("我公司将从您的"+getIntent().getStringExtra("accountNo")+"账号上自动扣除补交费用");
            ((TextView) findViewById(R.id.s_baofeilixi)).setText(baofeilixi);
            ((TextView) findViewById(R.id.s_bujiaobaofei)).setText(bujiaobaofei);
            ((TextView) findViewById(R.id.s_feiyongheji)).setText(feiyongheji);
            ((TextView) findViewById(R.id.s_jiekuan)).setText(jiekuan);
            ((TextView) findViewById(R.id.s_jiekuanlixi)).setText(jiekuanlixi);
        }
    }
}
