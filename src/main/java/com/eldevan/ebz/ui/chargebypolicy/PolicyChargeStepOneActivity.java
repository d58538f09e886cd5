/*
 * Shows the receivable items of one policy and lets the user pay them by bank or by the wallet
 * option, sending each choice to its next screen. onCreate reads the policy and branch numbers
 * from the intent and the charge data from a static field of PolicyChargeAboutActivity. It then
 * fills the list and the total, and asks the server through PurseQueryTask whether a wallet
 * exists, which decides the options shown. Choosing the wallet re-checks it and offers to open one
 * if it is absent. Paying by wallet fetches order data with PurseChargeInfoTask, checks the amount
 * and hands off to loadYizhangTongXuqiActivity; onActivityResult may later query the outcome with
 * ChargeResultTask using the stored order number.
 */
package com.eldevan.ebz.ui.chargebypolicy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.charge.entity.ChargeByPolicyInfo;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task2.ChargeResultTask;
import com.eldevan.ebz.policy.task2.PurseChargeInfoTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongXuqiActivity;

import java.util.Map;

public class PolicyChargeStepOneActivity extends BaseActivity
{
    private ListView listView;
    
    private TextView amountText;
    
    private Button backButton;
    
    private CheckBox bankCheckBox;
    
    private CheckBox walletCheckBox;
    
    private LinearLayout walletLayout;

    private LinearLayout payModeLayout;
    
    /**
     * Charge data shared through PolicyChargeAboutActivity's static field. It must be set before
     * this activity starts, because onCreate and the adapter read it without a null check. Its
     * amount is the local side of the payment amount check.
     */
    private ChargeByPolicyInfo chargeInfo;
    
    /**
     * Policy number from the "PolNo" extra. It is sent in both wallet queries and the charge-info
     * request, and forwarded to PolicyChargeStepTwoActivity.
     */
    private String polNo;
    
    /**
     * Branch number from the "BranchNo" extra, passed as the second argument of both wallet
     * queries.
     */
    private String branchNo;

    private String payType = "01";

    /**
     * Gates the OK button: when false, neither payment path runs and noPremiumMessage is shown
     * instead. onCreate sets it to true.
     */
    boolean canPay = true;
    
    String noPremiumMessage = "当前保单无应收保费信息";

    /**
     * Last answer from checkWalletExist. Only the string "1" under "isExist" in a successful
     * response makes it true; every other outcome sets it to false.
     */
    private boolean walletExists = false;
    
    private void initViews()
    {   
        backButton = (Button) findViewById(R.id.btn_back); 
        listView = (ListView) findViewById(R.id.policychargestepone_list);
        amountText = (TextView) findViewById(R.id.policychargestepone_text_amount);
        bankCheckBox = (CheckBox) findViewById(R.id.checkbox_bank);
        walletCheckBox = (CheckBox) findViewById(R.id.checkbox_guoshouqianbao);
        walletLayout = (LinearLayout) findViewById(R.id.layout_guoshouqianbao);
        payModeLayout = (LinearLayout) findViewById(R.id.layout_fangshi);
    }
    
    /**
     * Asks the server whether a wallet exists for this policy and branch, and syncs the wallet box
     * to the answer. The setChecked calls here do not reach the wallet box's click listener, so
     * they cannot loop back into this method. With showDialog true, a missing wallet also opens
     * the offer to create one; the follow-up after that offer passes false so the offer is not
     * repeated.
     */
    private void checkWalletExist(final boolean showDialog)
    {
        new PurseQueryTask(PolicyChargeStepOneActivity.this, new PurseQueryTask.PurseQueryListener()
        {
            @Override
            public void result(ResponseResult result)
            {
                // A null result is treated as a network failure, and the wallet choice is cleared
                // so payment cannot go ahead on an unconfirmed wallet.
                if (result == null)
                {
                    Toaster.showTip(PolicyChargeStepOneActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                    walletExists = false;
                    walletCheckBox.setChecked(false);
                }
                else if (result.isSuccess() && result != null)
                {   
                    Map<String,Object> info = result.getData();
                    // An empty or missing data map counts as no wallet.
                    if (info != null && info.size() > 0)
                    {
                        String isExist = (String)info.get("isExist");
                        if (isExist.equals("1"))
                        {
                            walletExists = true;
                        }
                        else
                        {
                            walletExists = false;
                        }
                    }
                    else
                    {
                        walletExists = false;
                    }
                    
                    if (walletExists)
                    {
                        walletCheckBox.setChecked(true);
                    }
                    else
                    {
                        walletCheckBox.setChecked(false);
                        
                        // Only the user-initiated check prompts; the re-check after the opening
                        // screen passes false.
                        if (showDialog)
                        {
                            showOpenWalletDialog();
                        }
                    }
                }
                else
                {
                    // Server-reported failure: the wallet choice is dropped and the server's own
                    // message is shown.
                    walletExists = false;
                    walletCheckBox.setChecked(false);
                    Toaster.showTip(PolicyChargeStepOneActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                }
            }
        }).execute(polNo,branchNo);
    }
    
    /**
     * Wires the two payment boxes so that checking either one clears the other, and wires the OK
     * and back buttons.
     */
    private void bindListeners()
    {
        // A checked-change listener also fires on programmatic changes. So when
        // loadWalletVisibility calls setChecked(true) on the bank box, the wallet box is cleared
        // too. Unchecking the bank box leaves the wallet box as it is.
        bankCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                   walletCheckBox.setChecked(false);
                }
            }
        });
        
        // A click listener, so only user taps run it, not the setChecked calls in
        // checkWalletExist. Tapping to check clears the bank box and re-asks the server with the
        // open-wallet prompt enabled. Tapping to uncheck does nothing else, which can leave both
        // boxes clear.
        walletCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (walletCheckBox.isChecked())
                {   
                   bankCheckBox.setChecked(false);
                   checkWalletExist(true);
                }
            }
        });
        
        // With neither box checked, a prompt asks the user to choose a pay method. Bank goes to
        // PolicyChargeStepTwoActivity with the policy number; the wallet starts the online
        // payment.
        findViewById(R.id.policychargestepone_btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //收费业务申请
                if(bankCheckBox.isChecked() || walletCheckBox.isChecked())
                {
                    if (canPay)
                    {
                        // Bank is tested first, so if both boxes were ever checked the bank path
                        // would win.
                        if (bankCheckBox.isChecked())
                        {
                            Intent intent = new Intent(PolicyChargeStepOneActivity.this, PolicyChargeStepTwoActivity.class);
                            intent.putExtra("PolNo", polNo);
                            startActivity(intent);
                        }
                        else if(walletCheckBox.isChecked())
                        {
                            startPayment();
                        }
                    }
                    else
                    {
                        Toaster.showTip(PolicyChargeStepOneActivity.this, "" + noPremiumMessage, Toaster.TipType.WRONG);
                    }
                }
                else
                {
                    Toaster.showTip(PolicyChargeStepOneActivity.this, "请选择支付方式",Toaster.TipType.WRONG);
                }
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    /**
     * Decides at start-up which pay options to show. When the server confirms a wallet, the wallet
     * row and pay-mode row are shown. In every other case bank is preselected, so the OK button
     * goes straight to the bank path.
     */
    private void loadWalletVisibility()
    {
        new PurseQueryTask(PolicyChargeStepOneActivity.this, new PurseQueryTask.PurseQueryListener()
        {
            @Override
            public void result(ResponseResult result)
            {
                // No response: hides the wallet and pay-mode rows, preselects bank and hides its
                // box, leaving only the bank path on screen.
                if (result == null)
                {
                    walletLayout.setVisibility(View.GONE);
                    payModeLayout.setVisibility(View.GONE);
                    bankCheckBox.setChecked(true);
                    bankCheckBox.setVisibility(View.GONE);
                    Toaster.showTip(PolicyChargeStepOneActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                }
                else if (result.isSuccess() && result != null)
                {   
                    Map<String,Object> info = result.getData();
                    if (info != null && info.size() > 0)
                    {
                        String isExist = (String)info.get("isExist");
                        if (isExist.equals("1"))
                        {
                            walletLayout.setVisibility(View.VISIBLE);
                            payModeLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            walletLayout.setVisibility(View.GONE);
                            payModeLayout.setVisibility(View.GONE);
                            bankCheckBox.setChecked(true);
                            bankCheckBox.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        walletLayout.setVisibility(View.GONE);
                        payModeLayout.setVisibility(View.GONE);
                        bankCheckBox.setChecked(true);
                        bankCheckBox.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // On a server-reported failure, only the wallet row is hidden and bank is
                    // checked. The pay-mode row and bank box keep their current visibility.
                    walletLayout.setVisibility(View.GONE);
                    bankCheckBox.setChecked(true);
                    Toaster.showTip(PolicyChargeStepOneActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                }
            }
        }).execute(polNo,branchNo);
    }
    
    /**
     * Offers to open a wallet. Confirming launches the opening screen. Declining clears the wallet
     * box, and since the wallet tap had already cleared the bank box, no method stays selected.
     */
    private void showOpenWalletDialog()
    {
        DialogHelper.showCustomConfirmDialog(PolicyChargeStepOneActivity.this,
        "您尚未开通国寿钱包，是否立即开通？",
        new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startOpenWalletActivity();
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {          
                walletCheckBox.setChecked(false);
            }
        }, "立即开通", "暂不开通");
    }
    
    private void startOpenWalletActivity()
    {
        Intent intent = new Intent(this, loadYizhangTongActivity.class);
        // Request code 6 lets onActivityResult show the follow-up question, but only when the
        // returned result code is not 7, 8 or 9, since those are checked first.
        startActivityForResult(intent, 6);
    }
    
    /**
     * Asks whether opening succeeded. Both answers re-query with the prompt disabled, so the
     * server's answer, not the user's, sets the wallet box.
     */
    private void showOpenResultDialog()
    {
        DialogHelper.showCustomConfirmDialog(PolicyChargeStepOneActivity.this,
                "国寿钱包是否开通成功？",
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        System.out.println("***执行1");
                        checkWalletExist(false);
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {          
                        System.out.println("***执行2");
                        checkWalletExist(false);
                    }
                }, "开通成功", "开通遇到问题");
    }
    
    /**
     * Requests order fields for the wallet payment, keyed by the logged-in user, policy number,
     * channel and session id. On success it stores outTradeNo in the field for the later result
     * query. It then either sends an amount mismatch to the failure screen or forwards every field
     * to loadYizhangTongXuqiActivity.
     */
    private void startPayment()
    {
    	PurseChargeInfoTask infoTask = new PurseChargeInfoTask(this, new PurseChargeInfoTask.PurseChargeInfoListener()
        {
            @Override
            public void onPurseChargeInfo(ResponseResult result)
            {
                if (result == null)
                {
                    Toaster.showTip(PolicyChargeStepOneActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                }
                else if (result.isSuccess() && result != null)
                {
                    Map<String, Object> info = result.getData();
                    String body = (String) info.get("body");
                    String subject = (String) info.get("subject");
                    String signType = (String) info.get("signType");
                    String sellerAccountNo = (String) info.get("sellerAccoutNo");
                    String partnerId = (String) info.get("partnerId");
                    String businessType = (String) info.get("businessType");
                    outTradeNo = (String) info.get("outTradeNo");
                    String type = (String) info.get("type");
                    String productId = (String) info.get("productId");
                    String sign = (String) info.get("sign");
                    String buyerAccountNo = (String) info.get("buyerAccountNo");
                    String amount = (String) info.get("amount");
                    String inputCharset = (String) info.get("inputCharset");
                    String outTradeDate = (String) info.get("outTradeDate");
                    String service = (String) info.get("service");
                    String url = (String) info.get("URL");
                    String notifyUrl = (String) info.get("notifyUrl");
                    String pageReturnUrl = (String) info.get("pageReturnUrl");
                    String productName = (String) info.get("productName");
                    
                    // local amount is in yuan, the server amount in fen; compare as whole fen
                    double i = Double.parseDouble(chargeInfo.getAmount()) * 100;
                    // Both sides are rounded to whole fen before comparing, which absorbs
                    // floating-point error. For example, local "0.1" gives 10.000000000000002,
                    // which rounds to 10 and matches a server "10". A mismatch such as local
                    // "12.34" (1234) against server "1235" opens the failure screen without
                    // paying.
                    if (Math.round(i) != Math.round(Double.parseDouble(amount)))
                    {
                        Intent intent = new Intent(PolicyChargeStepOneActivity.this, PolicyChargFailActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // The extra keys repeat the server's field names, including the spellings
                        // "sellerAccoutNo" and "URL", so the receiving screen must read them under
                        // exactly these keys.
                        Intent intent = new Intent(PolicyChargeStepOneActivity.this, loadYizhangTongXuqiActivity.class);
                        intent.putExtra("body", body);
                        intent.putExtra("subject", subject);
                        intent.putExtra("signType", signType);
                        intent.putExtra("sellerAccoutNo", sellerAccountNo);
                        intent.putExtra("partnerId", partnerId);
                        intent.putExtra("businessType", businessType);
                        intent.putExtra("outTradeNo", outTradeNo);
                        intent.putExtra("type", type);
                        intent.putExtra("productId", productId);
                        intent.putExtra("sign", sign);
                        intent.putExtra("buyerAccountNo", buyerAccountNo);
                        intent.putExtra("amount", amount);
                        intent.putExtra("inputCharset", inputCharset);
                        intent.putExtra("outTradeDate", outTradeDate);
                        intent.putExtra("service", service);
                        intent.putExtra("URL", url);
                        intent.putExtra("notifyUrl", notifyUrl);
                        intent.putExtra("pageReturnUrl", pageReturnUrl);
                        intent.putExtra("productName", productName);
                        // Request code 7. What follows depends on the result code the payment
                        // screen returns, because onActivityResult branches on that first.
                        startActivityForResult(intent, 7);
                    }
                }
                else
                {
                    Toaster.showTip(PolicyChargeStepOneActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                }
            }
        });
    	// getUserInfo is used without a null check, so a logged-in session is required here.
    	UserInfo userinfo = AppSession.getUserInfo();            //获取用户登录信息
        infoTask.execute(userinfo.getEcNo(),userinfo.getRealName(),polNo,Constants.CHANNEL,userinfo.getMobile(),AppSession.getInstance().getAbssid());
    }
    
    /**
     * Order number from the latest successful charge-info response. queryPayResult sends it, so
     * the result query only refers to a real order after startPayment has succeeded at least once.
     */
    String outTradeNo;

    /**
     * Asks the server for the outcome of the order in outTradeNo and opens the success or failure
     * screen. A "result" other than "true" or "false" opens neither screen and shows no message.
     */
    private void queryPayResult()
    {
    	ChargeResultTask task = new ChargeResultTask(this, new ChargeResultTask.ChargeResultListener()
        {
            @Override
            public void onChargeResult(ResponseResult result)
            {
                if (result == null)
                {
                    Toaster.showTip(PolicyChargeStepOneActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                }
                else if (result.isSuccess() && result != null)
                {
                    Map<String, Object> info = result.getData();
                    String resultFlag = (String) info.get("result");
                    if (resultFlag.equals("true"))
                    {
                        Intent intent = new Intent(PolicyChargeStepOneActivity.this, PolicyChargSucessActivity.class);
                        startActivity(intent);
                    }
                    else if (resultFlag.equals("false"))
                    {
                        Intent intent = new Intent(PolicyChargeStepOneActivity.this, PolicyChargFailActivity.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    Toaster.showTip(PolicyChargeStepOneActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                }
            }
        });
        task.execute(outTradeNo);
    }
    
    /**
     * The adapter reads chargeInfo on every call and holds no data of its own.
     */
    private void setupAdapter()
    {
        PolicyItemAdapter adapter = new PolicyItemAdapter();
        listView.setAdapter(adapter);
    }
    
    /**
     * Branches on the result code before the request code: 8 and 7 query the payment outcome, and
     * 9 opens the failure screen. Request 6 reaches the open-result dialog only when none of those
     * codes came back. Anything else falls through to the "pay_result" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == 8)
        {
        	System.out.println("回调结果1");
            queryPayResult();
        }
        else if (resultCode == 9)
        {
        	System.out.println("回调结果2");
            Intent intent = new Intent(this, PolicyChargFailActivity.class);
            startActivity(intent);
            return;
        }
        else if (resultCode == 7)
        {
        	System.out.println("回调结果3");
            queryPayResult();
        }
        else if (requestCode == 6)
        {
            showOpenResultDialog();
        }
        else
        {
            // Handles screens that report through a "pay_result" extra. "success", in any letter
            // case, sends message 0 to PolicyListFragment's static handler and closes this screen;
            // "fail" and "cancel" keep the user here.
            if (data != null)
            {
                String strResult = data.getExtras().getString("pay_result");
                
                if (strResult.equalsIgnoreCase("success"))
                {
                    PolicyListFragment.messageHandler.sendEmptyMessage(0);
                    finish();
                }
                else if (strResult.equalsIgnoreCase("fail"))
                {
                    
                }
                else if (strResult.equalsIgnoreCase("cancel"))
                {
                    
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ebz_policychargestepone_list);
        super.onCreate(savedInstanceState);
        
        polNo = getIntent().getStringExtra("PolNo");
        
        branchNo = getIntent().getStringExtra("BranchNo");
        // Taken from a static field, not from the intent; see chargeInfo.
        chargeInfo = PolicyChargeAboutActivity.chargeByPolicy;
        
        initViews();
        bindListeners();
        
        amountText.setText(chargeInfo.getAmount());
        
        setupAdapter();
        
        canPay = true;
        
        // Runs after bindListeners, so the bank box's listener is already in place when this
        // callback checks the bank box and clears the wallet box.
        loadWalletVisibility();
    }
    
    /**
     * Lists chargeInfo's items. getItem returns the position, not the item, so callers must index
     * getItems() themselves.
     */
    class PolicyItemAdapter extends BaseAdapter
    {        
        @Override
        public int getCount()
        {
            return chargeInfo.getItems().size();
        }
        
        @Override
        public Object getItem(int i)
        {
            return i;
        }
        
        @Override
        public long getItemId(int i)
        {
            return i;
        }
        
        @Override
        public View getView(int i, View convertView, ViewGroup viewgroup)
        {
            ItemViewHolder itemViewHolder;
            // View-holder reuse: a row is inflated and its five text views looked up only when no
            // recycled view is passed in. A recycled row carries its holder in its tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(PolicyChargeStepOneActivity.this).inflate(
                        R.layout.ebz_policychargestepone_list_item, null);

                itemViewHolder = new ItemViewHolder();
                itemViewHolder.nameView = (TextView) convertView.findViewById(R.id.policychargestepone_itemname);
                itemViewHolder.amountView = (TextView) convertView.findViewById(R.id.policychargestepone_payamount);
                itemViewHolder.dateView = (TextView) convertView.findViewById(R.id.policychargestepone_paydate);
                itemViewHolder.polNameView = (TextView) convertView.findViewById(R.id.policychargestepone_polname);
                itemViewHolder.polNoView = (TextView) convertView.findViewById(R.id.policychargestepone_polno);
                convertView.setTag(itemViewHolder);
            }
            else
            {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            
            itemViewHolder.nameView.setText(chargeInfo.getItems().get(i).getItemName());
            itemViewHolder.amountView.setText(chargeInfo.getItems().get(i).getPayAmount());
            itemViewHolder.dateView.setText(chargeInfo.getItems().get(i).getPayDate());
            itemViewHolder.polNameView.setText(chargeInfo.getItems().get(i).getPolName());
            // The policy number comes from chargeInfo, not from the item, so every row shows the
            // same number.
            itemViewHolder.polNoView.setText(chargeInfo.getPolNo());

            return convertView;
        }
        
        /**
         * Caches a row's text views so that recycled rows skip findViewById.
         */
        class ItemViewHolder
        {
            TextView nameView;
            TextView amountView;
            TextView dateView;
            TextView polNameView;
            TextView polNoView;
        }
    }
}
