/*
 * Lists the bank accounts attached to one cached policy and lets the user pick one to change or
 * suspend. onCreate takes the policy at the Intent's index from PolicyCache, fills the header,
 * then inflates one row per account from PolicyAccount.getAccounts. Choosing a row stores its type
 * code in checkedNo and its position in yishiyongIndex, then rebuilds every row, so the check
 * marks and the button text follow that shared state. The change button then shows a
 * permission-upgrade dialog or opens PolicyAccountManageChangeActivity with mtnType 83. The stop
 * button caches the account and opens TestCodeChangeActivity with mtnType 85.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.account.PolicyAccount;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理
 */
public class PolicyAccountManageActivity extends BaseActivity
{
    private Button btnStop;
    
    private Button btnAccuntmangeOk;
    
    private String polNo;
    
    private String polName;
    
    private String sysName;
    
    private boolean sysNameB;
    
    private String custType;
    
    private LinearLayout layout;
    
    // 保单维护时传递的参数
    private int index;
    
    /**
     * Position in listBankAccounts of the row last chosen; it stays 0 until a choice is made, so
     * before that the first account decides the button label.
     */
    private int yishiyongIndex;
    
    private PolicyProduct policy;
    
    private List<PolicyProduct> listPolicy;
    
    private List<PolicyAccount> listBankAccounts = new ArrayList<PolicyAccount>();
    
    private UserInfo userInfo;
    
    private String startType;
    
    /**
     * "-1" means no row has been chosen yet; after a choice it holds that account's type code,
     * such as "P", and both buttons only show a tip while it is still "-1".
     */
    private String checkedNo = "-1";

    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ebz_policyaccountmange_list);
        super.onCreate(savedInstanceState);
        // index must be a valid position in the cached policy list: the -1 default, used when the
        // caller sends none, would make listPolicy.get throw.
        index = getIntent().getIntExtra("index", -1);
        listPolicy = PolicyCache.getPolicyList();
        // With no cached list, nothing below runs: no header text, no rows and no button
        // listeners.
        if (listPolicy != null)
        {
            policy = listPolicy.get(index);
            sysName = policy.getPlan();
            // 得到保单号
            polNo = policy.getType();
            // 得到客户类型
            custType = policy.getCategory();
            // 得到险种名称，在页面需要显示
            polName = policy.getName();
            userInfo = AppSession.getUserInfo();
            // 初始化页面
            initComponents();
            OnClickListener();
            // 获取所有账户信息
            listBankAccounts = PolicyAccount.getAccounts();
            for (int i = 0; i < listBankAccounts.size(); i++)
            {
                insertPolicyBankAccount(i);
            }
			
            if ("nbps".equalsIgnoreCase(sysName))
            {
            }
            else if ("obps".equalsIgnoreCase(sysName))
            {
                
            }
        }
    }
    
    private void OnClickListener()
    {
        // 变更账户
        btnAccuntmangeOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // 判断选择的账户号是否为-1,如果是,弹窗要求选择账户
                 if (!checkedNo.equals("-1"))
                 {
                     // The user's count and the chosen account's type decide the path. With a
                     // count below 4, type A, B or E shows the permission-upgrade dialog; every
                     // other case opens the change screen with mtnType 83, unless sysNameB is set.
                     // Example: count 3 with type P opens the change screen, count 3 with type A
                     // shows the dialog, and count 5 with type A opens the change screen.
                     int maxCount = userInfo.getCount();
                     String typeCode= PolicyAccount.getAccounts().get(yishiyongIndex).getTypeCode();
                     //级别低于4且操作红利、年金或生存金和满期金账户时弹出对话框,否则进入账户变更
                     if(((maxCount<4)&&("B".equals(typeCode)||"E".equals(typeCode)||"A".equals(typeCode)))||sysNameB)
                     {
                        if("B".equals(typeCode)||"E".equals(typeCode)||!"A".equals(typeCode))
                        {
                        }
                        DialogHelper.showPermissionUpgradeDialog(PolicyAccountManageActivity.this);
                     }
                     else
                     {
                         startActivity("83");
                     }
                 }
                 else
                 {
                     Toaster.showTip(PolicyAccountManageActivity.this, "请选择需要变更的银行账户" ,Toaster.TipType.WRONG);
                 }
            }
        });
        
        // 账户暂停使用
        btnStop.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
				// 判断选择的账户号是否为-1,如果不是-1,进入账户管理
                 if (!checkedNo.equals("-1"))
                 {
                     // Type P or L only sets the label used in the no-authorization tip. Type A or
                     // B shows the permission-upgrade dialog and returns before the authorization
                     // check. Type E and any other code leave the label empty, so the tip shows
                     // only the no-authorization text.
                     PolicyAccount policyAccount= listBankAccounts.get(yishiyongIndex);
					 String errorMessage = ""; 
                     String typeCode= policyAccount.getTypeCode();
                     
                    if("P".equals(typeCode))//续期交费账户
                    {
                        errorMessage = "续期交费账户";
                    }
                    else if("A".equals(typeCode))//年金账户
                    {
                        DialogHelper.showPermissionUpgradeDialog(PolicyAccountManageActivity.this);
						return;
                    }
                    else if("B".equals(typeCode))//红利账户
                    {
                        DialogHelper.showPermissionUpgradeDialog(PolicyAccountManageActivity.this);
						return;
                    }
                    else if("L".equals(typeCode))//保单还款账户
                    {
                        errorMessage = "保单还款账户";
                    }
					// An account counts as authorized when its authNo is neither null nor empty;
					// otherwise the tip is shown and no screen opens.
					if(policyAccount.getAuthNo()==null || "".equals(policyAccount.getAuthNo())){
						
						Toaster.showTip(PolicyAccountManageActivity.this, errorMessage+"没有授权账户" ,Toaster.TipType.WRONG);
                     }else{
						Intent intent = new Intent(
                            PolicyAccountManageActivity.this,
                            TestCodeChangeActivity.class);
                        intent.putExtra("index", index);
                        intent.putExtra("yishiyongIndex", yishiyongIndex);
                        intent.putExtra("bankAccInType", "1");
                        // This path sends bankAccInType 1 and mtnType 85, while the change button
                        // sends mtnType 83 to a different screen.
                        intent.putExtra("mtnType", "85");
						
						PolicyAccount policyBankAccount = PolicyAccount.getAccounts().get(yishiyongIndex);							
						// Before the next screen starts, the chosen account's authNo, name, bank
						// name and bank code go into ProductCache as the current BankAccount, with
						// the first and last constructor arguments left empty.
						ProductCache.setCurrent(new BankAccount("", policyBankAccount.getAuthNo(), policyBankAccount.getName(), policyBankAccount.getBankName(), policyBankAccount.getBankCode(), ""));
						
                        intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.ACCOUNTMANAGE.toString());
                        startActivity(intent);
						 
                     }
                 }
                 else
                 {
                     Toaster.showTip(PolicyAccountManageActivity.this, "请选择需要变更的银行账户",Toaster.TipType.WRONG);
                 }
            }
        });
        
        
    }
    
    /**
     * Fills the header from the selected policy: the holder's name from getDetail, the insured
     * names from PolicyProduct.buildNameList(index) and the date from getCode. It then looks up
     * the row container and both buttons.
     */
    private void initComponents()
    {
        // 得到保单号并显示
        TextView polNoTxt = (TextView)findViewById(R.id.polno_txt);
        polNoTxt.setText(polNo);
        // 得到险种名并显示
        TextView polNameTxt = (TextView)findViewById(R.id.polname_txt);
        polNameTxt.setText(polName);
        // 得到投保人姓名并显示
        TextView holderTxt = (TextView)findViewById(R.id.holder_txt);
        holderTxt.setText(policy.getDetail().getName());
        // 银行账户列表
        layout = (LinearLayout)findViewById(R.id.accountmange_layout);

        // 被保人
        String names = PolicyProduct.buildNameList(index);
        TextView insuredsTxt = (TextView)findViewById(R.id.insureds_txt);
        insuredsTxt.setText(names);
        // 得到日期并显示
        String date = policy.getCode();
        TextView dataTxt = (TextView)findViewById(R.id.data_txt);
        dataTxt.setText(date);
        btnStop = (Button)findViewById(R.id.accuntmange_stop);
        btnAccuntmangeOk = (Button)findViewById(R.id.accuntmange_ok);
    }
    
    /**
     * 插入银行账户信息
     * @param index 账户在列表中的位置
     */
    private void insertPolicyBankAccount(final int index)
    {
        // Each call inflates a fresh row for the account at index and appends it to layout, so
        // callers must clear layout first to avoid duplicates; how the row looks depends on
        // whether the account has an authNo.
        LinearLayout layoutChargeAccountItem = (LinearLayout)getLayoutInflater().inflate(
            R.layout.ebz_policyaccountmange_item2, null);
        // 左边的布局线框
        RelativeLayout layoutLeft = (RelativeLayout)layoutChargeAccountItem
            .findViewById(R.id.linearlayoutLeft);
        // 选择框
        CheckBox checkBox = (CheckBox)layoutChargeAccountItem
            .findViewById(R.id.policycharge_checkBox);
        // 银行文本框
        TextView bankView = (TextView)layoutChargeAccountItem
            .findViewById(R.id.policycharge_bank_txt);
        // 名称文本框
        TextView nameView = (TextView)layoutChargeAccountItem
            .findViewById(R.id.policycharge_name_txt);
        // 账户类型文本框
        TextView bankName = (TextView)layoutChargeAccountItem
            .findViewById(R.id.policy_bankName);
        // 银行账号文本框
        TextView accountNoView = (TextView)layoutChargeAccountItem
            .findViewById(R.id.policycharge_accountNo_txt);
        // 尾号文本
        TextView textView = (TextView)layoutChargeAccountItem.findViewById(R.id.tv_weihao);
        // 银行图片
        ImageView bankImageView = (ImageView)layoutChargeAccountItem.findViewById(R.id.bankImage);
        // 标题文本
        TextView txtTitle = (TextView)layoutChargeAccountItem.findViewById(R.id.banktitle);
        LinearLayout layoutBankInfo = (LinearLayout)layoutChargeAccountItem.findViewById(R.id.layout_bankInfo);
        
        // The type label maps P, A, E, B and L to their account names; any other code leaves the
        // label as the layout defines it.
        PolicyAccount policyAccount = listBankAccounts.get(index);
        
        // 账户类型显示
        if ("P".equals(listBankAccounts.get(index).getTypeCode()))
        {
            // 续期交费账户
            bankName.setText("续期交费账户");
        }
        else if ("A".equals(listBankAccounts.get(index).getTypeCode()))
        {
            // 年金账户
            bankName.setText("年金账户");
        }
        else if ("E".equals(listBankAccounts.get(index).getTypeCode()))
        {
            // 生存金和满期金账户
            bankName.setText("生存金和满期金账户");
        }
        else if ("B".equals(listBankAccounts.get(index).getTypeCode()))
        {
            // 红利账户
            bankName.setText("红利账户");
        }
        else if ("L".equals(listBankAccounts.get(index).getTypeCode()))
        {
            // 保单还款账户
            bankName.setText("保单还款账户");
        }
        //判断是否有授权
        if (!TextUtils.isEmpty(policyAccount.getAuthNo()))
        {
            // 展示银行图片
            bankImageView.setVisibility(View.VISIBLE);
            // Authorized rows show the bank block; the wallet bank code gets a fixed label in
            // place of the bank name.
            layoutBankInfo.setVisibility(View.VISIBLE);
            // 设置银行名称
            if(Constants.WALLET_BANK_CODE.equals(policyAccount.getBankCode())){
               bankView.setText("示例钱包");
               
            }else {
                bankView.setText(policyAccount.getBankName());          
            }           
            // 设置用户姓名
            nameView.setText(policyAccount.getName());
            // 设置银行账号
            accountNoView.setText(MaskUtil.lastFourDigits(policyAccount.getAuthNo()));
            // 动态设置文本框
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppSession.screenWidth
                - (int)(AppSession.density * 20), FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);
            // The row is as wide as the screen minus 20 density units, centred vertically, with
            // 5-unit margins above and below; at density 3 on a 1080-pixel screen, that is 1020
            // pixels wide with 15-pixel margins.
            params.setMargins(0, (int)(AppSession.density * 5), 0, (int)(AppSession.density * 5));
            layoutLeft.setLayoutParams(params);
            // 获取银行编号
            String bankCode = listBankAccounts.get(index).getBankCode() == null ? ""
                : listBankAccounts.get(index).getBankCode();
            try
            {
                
                // The bank logo comes from an asset named after the bank code plus .png. A null
                // code becomes an empty string, and a missing asset raises IOException, which is
                // caught, so the row keeps the layout's image.
                InputStream in = getAssets().open(bankCode+".png");
                try
                {
                    bankImageView.setImageBitmap(BitmapFactory.decodeStream(in));
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // 钱包账户不显示授权账户信息
            if(Constants.WALLET_BANK_CODE.equals(policyAccount.getBankCode())){
                // Wallet accounts hide the holder name, the masked number, the logo and the
                // tail-number label.
                nameView.setVisibility(View.GONE);
                accountNoView.setVisibility(View.GONE);
                bankImageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }
        else
        {
            //图片和银行信息不显示
            layoutBankInfo.setVisibility(View.GONE);
            // Unauthorized rows clear and hide the bank block, recolour the title and give it a
            // per-type text naming the missing authorization; an unknown type keeps the layout's
            // title.
            bankImageView.setVisibility(View.GONE);
            bankView.setText("");
            accountNoView.setText("");
            // 显示未授权信息并修改颜色
            txtTitle.setTextColor(getResources().getColor(R.color.view_use_bank_grant));
            // 动态设置文本框
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppSession.screenWidth
                - (int)(AppSession.density * 20), FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);
            params.setMargins(0, (int)(AppSession.density * 5), 0, (int)(AppSession.density * 5));
            layoutLeft.setLayoutParams(params);
            // 账户类型判断
            if ("P".equals(listBankAccounts.get(index).getTypeCode()))
            {
                txtTitle.setText("无授权续期交费账户");
            }
            else if ("A".equals(listBankAccounts.get(index).getTypeCode()))
            {
                txtTitle.setText("无授权年金账户");
            }
            else if ("E".equals(listBankAccounts.get(index).getTypeCode()))
            {
                txtTitle.setText("无授权生存金和满期金账户");
            }
            else if ("B".equals(listBankAccounts.get(index).getTypeCode()))
            {
                txtTitle.setText("无授权红利账户");
            }
            else if ("L".equals(listBankAccounts.get(index).getTypeCode()))
            {
                txtTitle.setText("无授权保单还款账户"); 
            }
        }
        
        // A row is checked when its type code equals checkedNo, so accounts sharing a type code
        // show checked together; while checkedNo is "-1", no row is checked.
        if(listBankAccounts.get(index).getTypeCode().equals(checkedNo)){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
		// 按钮文字设置
        if (!TextUtils.isEmpty(listBankAccounts.get(yishiyongIndex).getAuthNo()))
        {
            // The label depends on the account at yishiyongIndex, not on this row, so every row
            // writes the same text.
            btnAccuntmangeOk.setText("变更账户");
        }
        else
        {
            btnAccuntmangeOk.setText("授权账户");
		 }
		
        
        // The listener is attached after setChecked above, so setting the initial state does not
        // fire it and start another rebuild.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Any toggle, including unchecking, selects this row; the rebuild then derives
                // every check mark from checkedNo again, so tapping a checked box leaves it
                // checked.
                checkedNo = listBankAccounts.get(index).getTypeCode();
                yishiyongIndex = index;
                refreshBankAccount_shou();
            }
        });
        // 设置条目点击监听
        layoutChargeAccountItem.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // Tapping anywhere on the row has the same effect as toggling its checkbox.
                checkedNo = listBankAccounts.get(index).getTypeCode();
                yishiyongIndex = index;
                refreshBankAccount_shou();
                
            }
        });
        
        // 添加账户进入页面
        layout.addView(layoutChargeAccountItem);
    }
    
    /**
     * Removes every row before reinserting all of them, so after a rebuild the row count equals
     * the size of listBankAccounts.
     */
    private void refreshBankAccount_shou()
    {
        layout.removeAllViews();
        for (int i = 0; i < listBankAccounts.size(); i++)
        {
            insertPolicyBankAccount(i);
        }
    }
    
    /**
     * Overloads Activity.startActivity(Intent) with a String argument; the change button calls it
     * with "83", which is sent as mtnType along with index, yishiyongIndex and the account-manage
     * policy type.
     */
    private void startActivity(String insureType)
    {
       
        Intent intent = new Intent(PolicyAccountManageActivity.this,
            PolicyAccountManageChangeActivity.class);
       
        intent.putExtra("index", index);
        intent.putExtra("yishiyongIndex", yishiyongIndex);
       
        intent.putExtra("mtnType", insureType);
        intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.ACCOUNTMANAGE.toString());
        startActivity(intent);
    }
}
