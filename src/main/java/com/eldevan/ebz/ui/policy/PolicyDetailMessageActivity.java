/*
 * Shows the detail screen for one policy, picked by index from PolicyCache's policy list. The
 * screen is made of collapsible info cards plus rows that open query screens. Tapping an info card
 * expands it at once, filling its views from the cached PolicyDetail2 in openView. While
 * PolicyCache.detailLoaded is false, the tap instead shows a LoadingDialog and records the card in
 * cardIndex, so the next message on the static handler dismisses the dialog and finishes that
 * action. Query rows check the user's level from AppSession and the isnoLogin extra, run a
 * background task with the policy's type and channel, and open the matching result screen.
 * onCreate must set policy before init, because card setup reads its plan.
 */
package com.eldevan.ebz.ui.policy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.policy.entity.AccountSummary;
import com.eldevan.ebz.policy.entity.ClaimRecord;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.policy.entity.PolicyHistory;
import com.eldevan.ebz.policy.entity.PolicyInfo;
import com.eldevan.ebz.policy.entity.PolicyList;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.SalerInfo;
import com.eldevan.ebz.policy.entity.SalesInfo;
import com.eldevan.ebz.policy.task.AddedPoliciesTask;
import com.eldevan.ebz.policy.task.PolicyClaimHistoryTask;
import com.eldevan.ebz.policy.task.PolicyMtnHistoryTask;
import com.eldevan.ebz.policy.task.WanNengAccountTask;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.change.PolicyHongliQueryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengQueryActivity;
import com.eldevan.ebz.ui.usersettings.RefereesWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保单通用保单信息类
 */
public class PolicyDetailMessageActivity extends BaseActivity {
    private static final String JObject = null;
    /**
     * Parallel to cardSubBoxList: position i holds the clickable header of card i (0 base info, 1
     * holder, 2 sales, 3 saler), whose third child is the arrow that gets rotated;
     * expandOrCollapseCardBox relies on both lists sharing the same indexes.
     */
    private List<RelativeLayout> linkCardsList = new ArrayList<RelativeLayout>();
    /**
     * Collapsible content box of each card, in the same order as linkCardsList.
     */
    private List<View> cardSubBoxList = new ArrayList<>();
    /**
     * Card action pending while detail data loads: 0 to 3 toggle that card, -1 opens the insured
     * screen and -2 sets up the accounts row; the handler reads it when a message arrives.
     */
    private int cardIndex;
    /**
     * Static so a message can reach the live screen's handler; onDestroy clears it only while it
     * still equals ownHandler.
     */
    public static Handler handler;
    /**
     * This instance's handler, compared in onDestroy so that destroying an older instance does not
     * clear a newer instance's handler that has replaced the static one.
     */
    private Handler ownHandler;
    /**
     * Latest dialog from startLoading; the handler acts only while this dialog is showing.
     */
    private LoadingDialog dialog;
    /**
     * These text and row views are bound in openView case 0 and used by addMode, so addMode must
     * not run before that case.
     */
    private TextView txt_ann_draw_age;
    private TextView txt_balance;
    private TextView txt_lingqu_mode;
    private TextView txt_hongli_mode;
    private TextView txt_saler_agentName;
    private LinearLayout ll_ann_draw_age;
    private LinearLayout ll_balance;
    private LinearLayout ll_lingqu_mode;
    private LinearLayout ll_hongli_mode;
    /**
     * Row that opens the account information screen; bound in openView case 0 and needed by
     * startAccountsActivity.
     */
    private RelativeLayout account_infomation;

    /**
     * Filled from PolicyCache on the first openView call and reused for every card after that.
     */
    private PolicyDetail2 detailCache;
    /**
     * Position of this policy in PolicyCache's policy list, taken from the intent extra; most
     * child screens receive it so they use the same entry.
     */
    private int policyIndex;
    /**
     * Entry at policyIndex, set in onCreate before init runs.
     */
    private PolicyProduct policy;
    /**
     * Agent shop link stored by openView case 3 and read when the agent name is tapped.
     */
    private String eShopUrl;
    /**
     * Intent extra: when it equals "yes", the level checks on maintenance and claim history are
     * skipped, while the bonus query is refused outright.
     */
    private String isnoLogin;

    /**
     * Account list read from PolicyCache by startAccountsActivity.
     */
    private PolicyList policyAccountList;

    /**
     * Reveals each of four fee rows whose value is non-null and writes the value after a leading
     * space. Rows are never hidden here, so a row shown once stays visible. Example: a summary
     * with balance "100" and the other three values null shows only the balance row, with text "
     * 100".
     */
    private void addMode(AccountSummary summary) {
        String annDrawAgeStr = null, balanceStr = null, lingquModeStr = null, hongliModeStr = null;
        annDrawAgeStr = summary.getAnnDrawAge();
        balanceStr = summary.getBalance();
        lingquModeStr = summary.getLingquMode();
        hongliModeStr = summary.getHongliMode();
        if (null != annDrawAgeStr && annDrawAgeStr.length() >= 0) {
            ll_ann_draw_age.setVisibility(View.VISIBLE);
            txt_ann_draw_age.setText(" " + annDrawAgeStr);
        }

        if (null != balanceStr && balanceStr.length() >= 0) {
            ll_balance.setVisibility(View.VISIBLE);
            txt_balance.setText(" " + balanceStr);
        }

        if (null != lingquModeStr && lingquModeStr.length() >= 0) {
            ll_lingqu_mode.setVisibility(View.VISIBLE);
            txt_lingqu_mode.setText(" " + lingquModeStr);
        }

        if (null != hongliModeStr && hongliModeStr.length() >= 0) {
            ll_hongli_mode.setVisibility(View.VISIBLE);
            txt_hongli_mode.setText(" " + hongliModeStr);
        }
    }

    /**
     * Toggles the box of card index. An open box is hidden and its arrow rotated back. A closed
     * box is shown, every other open box is hidden with its arrow reset, and openView then fills
     * the newly shown box. Example: with card 1 open, tapping card 3 shows box 3, hides box 1 and
     * binds the saler data.
     */
    private void expandOrCollapseCardBox(int index) {
        View arrow = linkCardsList.get(index).getChildAt(2);
        View sub = cardSubBoxList.get(index);
        // Collapsing does not call openView, so the views keep their last values until the box is
        // opened again.
        if (sub.getVisibility() == View.VISIBLE) {
            sub.setVisibility(View.GONE);
            AnimationUtil.rotateBack(arrow);
        } else {
            sub.setVisibility(View.VISIBLE);
            AnimationUtil.rotateForward(arrow);
            for (int i = 0; i < linkCardsList.size(); i++) {
                RelativeLayout rl = linkCardsList.get(i);
                View sb = cardSubBoxList.get(i);
                if (i != index && sb.getVisibility() == View.VISIBLE) {
                    View arrow1 = rl.getChildAt(2);
                    AnimationUtil.rotateBack(arrow1);
                    cardSubBoxList.get(i).setVisibility(View.GONE);
                }
            }
            openView(index);
        }
    }

    /**
     * Builds the handler shared through the static field. Any message it receives triggers the
     * deferred action, but only while the loading dialog is showing. The handler dismisses the
     * dialog, then uses cardIndex to open the insured screen (-1), set up the accounts row (-2) or
     * toggle card 0 to 3. If the dialog is already closed, the message does nothing here. Normal
     * dispatch runs first through super.
     */
    private void handler() {
        // Assigned to both fields so onDestroy can tell whether the static handler still belongs
        // to this instance.
        handler = ownHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                    // The -2 path calls startAccountsActivity, which uses account_infomation, so
                    // card 0 must have been opened once before.
                    if (-1 == cardIndex) {
                        startInsuredsActivity();
                    } else if (-2 == cardIndex) {
                        startAccountsActivity();
                    } else {
                        expandOrCollapseCardBox(cardIndex);
                    }
                }
            }
        };
    }

    private void init() {
        // 初始化折叠卡点击事件处理
        initLayoutCards();
        // 初始化保单详细信息内容
        initBoxData();
    }

    private void initBoxData() {

    }

    /**
     * Binds every card and query row to its click action. The four collapsible cards are added to
     * linkCardsList and cardSubBoxList in order 0 to 3, and that order must match the indexes
     * their listeners use. The insured card has no box and uses -1. The method ends by reading
     * policy, so the policy field must already be set.
     */
    private void initLayoutCards() {
        // 基本信息
        RelativeLayout cardBaseinfo = (RelativeLayout) findViewById(R.id.card_baseinfo);
        View infoBox = findViewById(R.id.layout_baseinfo);
        cardBaseinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each collapsible card follows one pattern: remember the index, then either wait
                // behind the loading dialog for detail data or toggle at once.
                cardIndex = 0;
                if (!PolicyCache.detailLoaded) {
                    startLoading();
                } else {
                    expandOrCollapseCardBox(0);
                }
            }
        });
        // Added at index 0; the order of these add calls defines the card indexes.
        linkCardsList.add(cardBaseinfo);
        cardSubBoxList.add(infoBox);
        // 投保人信息
        RelativeLayout cardHolder = (RelativeLayout) findViewById(R.id.card_holder);
        View holderBox = findViewById(R.id.layout_holderinfo);
        cardHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardIndex = 1;
                if (!PolicyCache.detailLoaded) {
                    startLoading();
                } else {
                    expandOrCollapseCardBox(1);
                }
            }
        });
        linkCardsList.add(cardHolder);
        cardSubBoxList.add(holderBox);
        // 业务员信息
        RelativeLayout cardSales = (RelativeLayout) findViewById(R.id.card_sales);
        View salesBox = findViewById(R.id.layout_salesinfo);
        cardSales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardIndex = 2;
                if (!PolicyCache.detailLoaded) {
                    startLoading();
                } else {
                    expandOrCollapseCardBox(2);
                }
            }
        });
        linkCardsList.add(cardSales);
        cardSubBoxList.add(salesBox);
        // 被保人信息
        RelativeLayout cardInsured = (RelativeLayout) findViewById(R.id.card_insured);
        cardInsured.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This card has no box; -1 tells the handler to open the insured list instead of
                // toggling.
                cardIndex = -1;
                if (!PolicyCache.detailLoaded) {
                    startLoading();
                } else {
                    startInsuredsActivity();
                }
            }
        });
        // 代理人信息
        RelativeLayout cardSaler = (RelativeLayout) findViewById(R.id.card_saler);
        View salerBox = findViewById(R.id.layout_salerinfo);
        cardSaler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardIndex = 3;
                if (!PolicyCache.detailLoaded) {
                    startLoading();
                } else {
                    expandOrCollapseCardBox(3);
                }

            }
        });
        linkCardsList.add(cardSaler);
        cardSubBoxList.add(salerBox);
        // 电子保单信息
        RelativeLayout card_einfo = (RelativeLayout) findViewById(R.id.card_einfo);
        card_einfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the electronic policy info for the same index, with no level check.
                Intent intent = new Intent(PolicyDetailMessageActivity.this,
                        PolicyDetailEInfoActivity.class);
                intent.putExtra("policyIndex", policyIndex);
                startActivity(intent);
            }

        });
        // 保全历史查询
        RelativeLayout lpHisQuery = (RelativeLayout) findViewById(R.id.card_baoquan_ls);
        lpHisQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null list means the cache holds no policies; the row then shows a network
                // error and stops.
                final List<PolicyProduct> policyList = PolicyCache.getPolicyList();
                if (policyList == null) {
                    Toaster.showTip(PolicyDetailMessageActivity.this, R.string.pub_network_error,
                            TipType.WRONG);
                    return;
                }
                PolicyProduct cur = policyList.get(policyIndex);
                // Unless isnoLogin is "yes", a user with getCount() of at least 2 is required. A
                // missing user, or a count of 0 or 1, gets the permission upgrade dialog.
                if (null == isnoLogin || !isnoLogin.equals("yes")) {
                    if (AppSession.getUserInfo() == null) {
                        DialogHelper.showPermissionUpgradeDialog(PolicyDetailMessageActivity.this);
                        return;
                    } else {
                        if (AppSession.getUserInfo().getCount() < 2) {
                            DialogHelper.showPermissionUpgradeDialog(PolicyDetailMessageActivity.this);
                            return;
                        }
                    }
                }

                final String type = cur.getType();
                String branch = cur.getChannel();
                // The callback turns each entry of the "list" array into a PolicyHistory, stores
                // the list in PolicyCache and then opens the history screen.
                PolicyMtnHistoryTask task = new PolicyMtnHistoryTask(PolicyDetailMessageActivity.this,
                        new PolicyMtnHistoryTask.ResultCallback() {

                            // 保全历史查询callback
                            @Override
                            public void result(ResponseResult result) {
                                if (result == null) {
                                    Toaster.showTip(PolicyDetailMessageActivity.this,
                                            R.string.pub_network_error, TipType.WRONG);
                                } else if (result.isSuccess()) {
                                    Map<String, Object> dataMap = result.getData();
                                    List<PolicyHistory> historyList = new ArrayList<PolicyHistory>();

                                    List<Map<String, String>> dataArr = (List<Map<String, String>>) dataMap
                                            .get("list");
                                    // An absent or empty array stores nothing, so the cache stays
                                    // null as cleared before the task ran.
                                    if (dataArr != null && dataArr.size() > 0) {
                                        for (int i = 0; i < dataArr.size(); i++) {
                                            String mtnServItem = dataArr.get(i).get("mtnServItem");// 保全项目
                                            String appDate = dataArr.get(i).get("appDate");// 申请日期
                                            String bussSta = dataArr.get(i).get("bussSta");// 业务状态

                                            PolicyHistory policyHis = new PolicyHistory(mtnServItem,
                                                    appDate, bussSta);
                                            historyList.add(policyHis);
                                        }
                                        PolicyCache.setPolicyHistoryList(historyList);
                                    }

                                    Intent intent = new Intent(PolicyDetailMessageActivity.this,
                                            PolicyHistoryActivity.class);

                                    startActivity(intent);

                                } else {

                                    Toaster.showTip(PolicyDetailMessageActivity.this, result.getErrorMessage(),
                                            TipType.WRONG);
                                    // This error text means no records, so the history screen
                                    // still opens after the tip, with the cache left null.
                                    if ("未查询到此保单的保全历史记录".equals(result.getErrorMessage())) {
                                        Intent intent = new Intent(PolicyDetailMessageActivity.this,
                                                PolicyHistoryActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                // Cleared before the task runs, so a query that returns no records cannot show an
                // earlier policy's history.
                PolicyCache.setPolicyHistoryList(null);
                task.execute(type, branch);

            }
        });
        // 增值服务查询
        RelativeLayout addSrvQuery = (RelativeLayout) findViewById(R.id.card_added);
        addSrvQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The task and its callback are built first. On a null result the callback shows
                // an error and broadcasts a close to this screen and the related policy screens.
                AddedPoliciesTask task = new AddedPoliciesTask(PolicyDetailMessageActivity.this,
                        new AddedPoliciesTask.AddedStopCallback() {

                            // 增值服务callback
                            @Override
                            public void result(ResponseResult result) {
                                if (result == null) {
                                    Toaster.showTip(PolicyDetailMessageActivity.this,
                                            R.string.pub_network_error, TipType.WRONG);
                                    // 关闭保单相关页面
                                    IntentHelper.sendCloseActivityBroadcast(
                                            PolicyDetailMessageActivity.this,
                                            PolicyDetailMessageActivity.class,
                                            PolicyDetail.class,
                                            PolicyDetailTypeBonusActivity.class,
                                            PolicyToulianActivity.class,
                                            PolicyWanNengActivity.class);

                                    return;
                                }
                                // Success opens the added-services screen by index; the result
                                // data itself is not read here.
                                if (result.isSuccess()) {
                                    Intent intent = new Intent(PolicyDetailMessageActivity.this,
                                            PolicyAddedPolicys.class);
                                    intent.putExtra("policyIndex", policyIndex);
                                    startActivity(intent);

                                } else {
                                    Toaster.showTip(PolicyDetailMessageActivity.this, result.getErrorMessage(),
                                            TipType.WRONG);

                                }
                            }
                        });
                // With no cached list, the same close broadcast as for a null result is sent
                // before the task can run.
                final List<PolicyProduct> policyList = PolicyCache.getPolicyList();
                if (policyList == null) {
                    Toaster.showTip(PolicyDetailMessageActivity.this, R.string.pub_network_error,
                            TipType.WRONG);
                    // 关闭保单相关页面
                    IntentHelper.sendCloseActivityBroadcast(PolicyDetailMessageActivity.this,
                            PolicyDetailMessageActivity.class, PolicyDetail.class,
                            PolicyDetailTypeBonusActivity.class, PolicyToulianActivity.class,
                            PolicyWanNengActivity.class);

                    return;
                }
                PolicyProduct cur = policyList.get(policyIndex);
                String type = cur.getType();
                String branch = cur.getChannel();

                task.execute(type, branch);

            }
        });

        // 交费查询
        RelativeLayout chargeQuery = (RelativeLayout) findViewById(R.id.card_charge);
        chargeQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge and payment history screens receive only policyIndex, with no level
                // check on this screen.
                Intent intent = new Intent(PolicyDetailMessageActivity.this,
                        PolicyQueryMioLogActivity.class);
                intent.putExtra("policyIndex", policyIndex);
                startActivity(intent);
            }
        });

        // 交费历史查询
        RelativeLayout payHisQuery = (RelativeLayout) findViewById(R.id.card_payment_history);
        payHisQuery.setOnClickListener(new View.OnClickListener() {

            private UserInfo mUserInfo;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PolicyDetailMessageActivity.this,
                        PolicyPaymentHistoryActivity.class);
                intent.putExtra("policyIndex", policyIndex);
                startActivity(intent);
            }
        });

        // 历史红利查询
        final RelativeLayout hongliQuery = (RelativeLayout) findViewById(R.id.card_hongli_query);
        hongliQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断投保人
                String category = policy.getCategory();
                UserInfo mUserInfo = AppSession.getUserInfo();
                // Eligibility needs category "1" or "3" and a user with getCount() of at least 3.
                // With isnoLogin "yes" the query is always refused. The condition groups as
                // (neither "1" nor "3") or no user or count below 3.
                if (isnoLogin == null || !isnoLogin.equals("yes")) {
                    // 投保人
                    if (!"1".equals(category) && !"3".equals(category) || mUserInfo == null
                            || mUserInfo.getCount() < 3) {
                        // Chooses the refusal text. An eligible category with an insufficient user
                        // gets the login and verification tip; any other category gets the
                        // policyholder-only tip. Example: category "2" with count 5 gets the
                        // policyholder-only tip; category "1" with no user gets the login tip;
                        // category "3" with count 3 opens the query.
                        if ("1".equals(category) || "3".equals(category)) {
                            Toaster.showTip(PolicyDetailMessageActivity.this,
                                    "您选定的保单无法使用历史红利查询功能，请确认登录且身份认证后重试。", TipType.WRONG);
                        } else {
                            Toaster.showTip(PolicyDetailMessageActivity.this, "仅投保人能使用历史红利查询功能。",
                                    TipType.WRONG);
                        }
                    } else {
                        Intent intent = new Intent(PolicyDetailMessageActivity.this,
                                PolicyHongliQueryActivity.class);
                        intent.putExtra("policyIndex", policyIndex);
                        startActivity(intent);
                    }
                } else {
                    Toaster.showTip(PolicyDetailMessageActivity.this,
                            "您选定的保单无法使用历史红利查询功能，请确认登录且身份认证后重试。", TipType.WRONG);
                }
            }
        });

        // 万能账户查询
        final RelativeLayout wannengQuery = (RelativeLayout) findViewById(R.id.wanneng_zhanghu_chaxun);
        wannengQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the policy's type and channel under the keys policy_no and branch_no;
                // this row has no level check.
                Intent intent = new Intent(PolicyDetailMessageActivity.this,
                        PolicyWannengQueryActivity.class);
                intent.putExtra("policy_no", policy.getType());
                intent.putExtra("branch_no", policy.getChannel());
                startActivity(intent);
            }
        });

        // 理赔历史查询
        RelativeLayout lpAccountQuery = (RelativeLayout) findViewById(R.id.card_lp_history);
        lpAccountQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<PolicyProduct> policyList = PolicyCache.getPolicyList();
                if (policyList == null) {
                    Toaster.showTip(PolicyDetailMessageActivity.this, R.string.pub_network_error,
                            TipType.WRONG);
                    return;
                }
                final PolicyProduct cur = policyList.get(policyIndex);
                // Same level rule as maintenance history. With no user the tap does nothing, and a
                // user with getCount() below 2 gets the permission upgrade dialog.
                if (null == isnoLogin || !isnoLogin.equals("yes")) {
                    if (AppSession.getUserInfo() == null) {
                        return;
                    }
                    if (AppSession.getUserInfo().getCount() < 2) {
                        DialogHelper.showPermissionUpgradeDialog(PolicyDetailMessageActivity.this);
                        return;
                    }
                }

                // The callback maps each entry of "claimInfoList" to a ClaimRecord built from
                // jaDate, payAmount, payStatus and slDate. It caches the list and opens the claim
                // history screen. An empty array leaves the cache null.
                PolicyClaimHistoryTask task = new PolicyClaimHistoryTask(
                        PolicyDetailMessageActivity.this, new PolicyClaimHistoryTask.ResultCallback() {
                    // 理赔历史查询callback
                    @Override
                    public void result(ResponseResult result) {
                        if (result == null) {
                            Toaster.showTip(PolicyDetailMessageActivity.this,
                                    R.string.pub_network_error, TipType.WRONG);
                        } else if (result.isSuccess()) {
                            Map<String, Object> dataMap = result.getData();
                            List<ClaimRecord> mClaimList = new ArrayList<ClaimRecord>();
                            List<Map<String, String>> dataArr = (List<Map<String, String>>) dataMap.get("claimInfoList");
                            if (dataArr != null && dataArr.size() > 0) {
                                for (int i = 0; i < dataArr.size(); i++) {
                                    String jaDate = dataArr.get(i).get("jaDate");
                                    String payAmount = dataArr.get(i).get("payAmount");// 赔付金额
                                    String payStatus = dataArr.get(i).get("payStatus");// 赔付状态
                                    String slDate = dataArr.get(i).get("slDate");

                                    ClaimRecord claimRecord = new ClaimRecord(jaDate, payAmount,
                                            payStatus, slDate);
                                    mClaimList.add(claimRecord);
                                }
                                PolicyCache.setClaimRecordList(mClaimList);
                            }
                            Intent intent = new Intent(PolicyDetailMessageActivity.this,
                                    PolicyLipeiHistoryActivity.class);

                            startActivity(intent);

                        } else {
                            Toaster.showTip(PolicyDetailMessageActivity.this, result.getErrorMessage(),
                                    TipType.WRONG);
                        }
                    }
                });

                // Cleared first so a result with no entries cannot show an earlier policy's
                // claims.
                PolicyCache.setClaimRecordList(null);
                task.execute(cur.getType(), cur.getChannel());
            }
        });

        RelativeLayout wanneng_account = (RelativeLayout) findViewById(R.id.card_wanneng_account);

        wanneng_account.setOnClickListener(new View.OnClickListener() {

            private UserInfo mUserInfo;

            @Override
            public void onClick(View v) {

                mUserInfo = AppSession.getUserInfo();

                // With no policy the screen shows a network error and closes.
                if (policy == null) {
                    Toaster.showTip(PolicyDetailMessageActivity.this, R.string.pub_network_error,
                            TipType.WRONG);
                    finish();
                    return;
                }
                String category = policy.getCategory();
                String kind = policy.getKind();
                String level = policy.getLevel();
                String effectiveStr = policy.getBeginDate();
                Boolean effective = Boolean.valueOf(effectiveStr);

                String policy_no = policy.getType(); // 保单号
                String branch = policy.getChannel();

                // 判断是否可以查询万能余额
                if (!"1".equals(category) && !"3".equals(category) || mUserInfo == null
                        || mUserInfo.getCount() < 3) {
                    DialogHelper.showPermissionUpgradeDialog(PolicyDetailMessageActivity.this);
                } else {
                    // 继续判断是否有万能账户
                    if ((PolicyProduct.TYPE_K.equals(level) && ("L".equals(kind)))
                            && effective) {

                        new WanNengAccountTask(PolicyDetailMessageActivity.this,
                                new WanNengAccountTask.WanNengCallback() {

                            @Override
                            public void result(ResponseResult result) {

                                // A null result closes this screen after the error tip.
                                if (result == null) {
                                    Toaster.showTip(PolicyDetailMessageActivity.this,
                                            R.string.pub_network_error, TipType.WRONG);
                                    finish();
                                    return;
                                }
                                if (result.isSuccess()) {
                                    // The result object is taken as the parcelable account list
                                    // handed to the account screen; a null or empty list gets a
                                    // tip instead.
                                    ArrayList accounts = (ArrayList) result
                                            .getObject();

                                    if (accounts != null && accounts.size() > 0) {
                                        Intent intent = new Intent(
                                                PolicyDetailMessageActivity.this,
                                                PolicyWannengAccountActivity.class);
                                        intent.putExtra("policyIndex",
                                                PolicyDetailMessageActivity.this.policyIndex);
                                        intent.putParcelableArrayListExtra("wannengAccounts", accounts);
                                        startActivity(intent);
                                    } else {
                                        Toaster.showTip(PolicyDetailMessageActivity.this,
                                                "没有符合条件的信息如有疑问,请致电95519", TipType.WRONG);
                                    }
                                } else {
                                    Toaster.showTip(PolicyDetailMessageActivity.this, result.getErrorMessage(),
                                            TipType.WRONG);
                                }
                            }
                        }).execute(policy_no, branch);
                    } else {
                        Toaster.showTip(PolicyDetailMessageActivity.this,
                                "您选定的保单无法使用万能余额查询功能，如有疑问请致电95519。", TipType.WRONG);
                    }
                }
            }
        });

        // Plans "nbps" and "obps", in any letter case, hide both the universal account query row
        // and the bonus query row. Any other plan, including null, leaves both rows visible.
        String planType = policy.getPlan();

        if ("nbps".equalsIgnoreCase(planType) || "obps".equalsIgnoreCase(planType)) {
            wannengQuery.setVisibility(View.GONE);
            hongliQuery.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the box of card index from the detail data. It runs each time a box opens, so the
     * views show the current cached values. On first use it loads detailCache from PolicyCache and
     * closes the screen if nothing is cached.
     */
    @SuppressLint("ResourceAsColor")
    private void openView(int index) {
        if (detailCache == null) {
            detailCache = PolicyCache.getPolicyDetail();
            if (null == detailCache) {
                finish();
                return;
            }
        }
        switch (index) {
            case 0: {
                PolicyInfo pol = detailCache.getHeader();
                AccountSummary fee = detailCache.getFee();
                ((TextView) findViewById(R.id.txt_polno)).setText(pol.getPolicyNo());
                ((TextView) findViewById(R.id.txt_polname)).setText(pol.getPolicyName());
                ((TextView) findViewById(R.id.txt_faceAmount)).setText(pol.getFaceAmount());
                ((TextView) findViewById(R.id.txt_payment)).setText(pol.getPayment());
                ((TextView) findViewById(R.id.txt_duration)).setText(pol.getDuration());
                ((TextView) findViewById(R.id.txt_eff_date)).setText(pol.getEffDate());
                ((TextView) findViewById(R.id.txt_expire_date)).setText(pol.getExpireDate());
                ((TextView) findViewById(R.id.txt_next_pay_date)).setText(pol.getNextPayDate());
                ((TextView) findViewById(R.id.txt_pol_state)).setText(pol.getPolicyState());
                ((TextView) findViewById(R.id.txt_province)).setText(pol.getProvince());
                ((TextView) findViewById(R.id.txt_sum_premium)).setText(pol.getSumPremium());
                // These views are looked up here, not in onCreate, and the two calls below need
                // them.
                txt_ann_draw_age = ((TextView) findViewById(R.id.txt_ann_draw_age));
                txt_balance = ((TextView) findViewById(R.id.txt_balance));
                txt_lingqu_mode = ((TextView) findViewById(R.id.txt_lingqu_mode));
                txt_hongli_mode = ((TextView) findViewById(R.id.txt_hongli_mode));
                ll_ann_draw_age = (LinearLayout) findViewById(R.id.ll_ann_draw_age);
                ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
                ll_lingqu_mode = (LinearLayout) findViewById(R.id.ll_lingqu_mode);
                ll_hongli_mode = (LinearLayout) findViewById(R.id.ll_hongli_mode);
                // 账户信息
                account_infomation = (RelativeLayout) findViewById(R.id.account_infomation);
                // Shows the account row if the cached account list has items; then addMode fills
                // the fee rows.
                startAccountsActivity();
                addMode(fee);
                break;
            }
            case 1: {
                HolderInfo holder = detailCache.getPayer();
                ((TextView) findViewById(R.id.txt_holder_name)).setText(holder.getName());
                ((TextView) findViewById(R.id.txt_holder_gender)).setText(holder.getGender());

                // 处理证件号掩码
                String rawIdNumJc = holder.getIdNumber();
                // The id value arrives as prefix, slash, number, and only the number part is
                // masked: maskName for id type "I", maskAllButLast3 otherwise. Example: "A/123456"
                // gives prefix "A" and number "123456". Without a slash the text becomes the
                // prefix and "/" with nothing after it. The value "/" splits into an empty array,
                // so the text is empty.
                String[] arrIdNumJc = rawIdNumJc.split("/");
                String idNumJc;
                if (holder.getIdType().equals("I")) {
                    idNumJc = arrIdNumJc.length < 2 ? "" : MaskUtil.maskName(arrIdNumJc[1]);
                } else {
                    idNumJc = arrIdNumJc.length < 2 ? "" : MaskUtil.maskAllButLast3(arrIdNumJc[1]);
                }
                ((TextView) findViewById(R.id.txt_holder_idcard)).setText(arrIdNumJc.length < 1 ? "" : arrIdNumJc[0] + "/" + idNumJc);
                ((TextView) findViewById(R.id.txt_holder_birthday))
                        .setText(holder.getBirthday());
                ((TextView) findViewById(R.id.txt_holder_mobile)).setText(MaskUtil.maskPhone((holder
                        .getMobile())));
                ((TextView) findViewById(R.id.txt_holder_email)).setText(holder.getEmail());
                ((TextView) findViewById(R.id.txt_holder_address)).setText(holder.getAddress());
                ((TextView) findViewById(R.id.txt_holder_postcode))
                        .setText(holder.getPostCode());
                ((TextView) findViewById(R.id.txt_holder_firstcontact)).setText(holder.getFirstContact());
                break;
            }
            case 2: {
                // A missing sales record blanks both fields.
                SalesInfo sales = detailCache.getLevel();
                if (null != sales) {
                    ((TextView) findViewById(R.id.txt_sales_name)).setText(sales.getName());
                    ((TextView) findViewById(R.id.txt_sales_address)).setText(sales.getAddress());
                } else {
                    ((TextView) findViewById(R.id.txt_sales_name)).setText("");
                    ((TextView) findViewById(R.id.txt_sales_address)).setText("");
                }

                break;
            }
            case 3: {
                SalerInfo saler = detailCache.getSettlement();
                String SalerBelongArea = saler.getBelongArea();
                String SalerBranchName = saler.getBranchName();
                String SalerAgentName = saler.getAgentName();
                String SalerIdNum = saler.getIdNum();
                String SalerMobile = saler.getMobile();
                // Kept in a field so the agent name listener reads the value at tap time.
                eShopUrl = saler.getEShopUrl();
                System.out.println("eShopUrl = " + eShopUrl);
                // Empty values are replaced by the placeholder text before display.
                if (SalerBelongArea.equals("")) {
                    SalerBelongArea = "一一";
                }
                if (SalerBranchName.equals("")) {
                    SalerBranchName = "一一";
                }
                if (SalerIdNum.equals("")) {
                    SalerIdNum = "一一";
                }
                if (SalerMobile.equals("")) {
                    SalerMobile = "一一";
                }
                ((TextView) findViewById(R.id.txt_saler_belongArea)).setText(SalerBelongArea + "");
                ((TextView) findViewById(R.id.txt_saler_branchName)).setText(SalerBranchName + "");
                txt_saler_agentName = (TextView) findViewById(R.id.txt_saler_agentName);
                // An empty agent name shows the placeholder with no link. Otherwise the name turns
                // blue, and tapping it opens RefereesWebActivity with eShopUrl. Reopening the card
                // sets a new listener in place of the old one.
                if (SalerAgentName.equals("")) {
                    txt_saler_agentName.setText("一一" + "");
                } else {
                    txt_saler_agentName.setTextColor(Color.BLUE);
                    txt_saler_agentName.setText(SalerAgentName + "");
                    txt_saler_agentName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PolicyDetailMessageActivity.this,
                                    RefereesWebActivity.class);
                            intent.putExtra("eShopUrl", eShopUrl);
                            Logger.log("eShopUrl", "eShopUrl = " + eShopUrl);
                            startActivity(intent);
                        }
                    });
                }

                ((TextView) findViewById(R.id.txt_saler_id_num)).setText(SalerIdNum + "");
                ((TextView) findViewById(R.id.txt_saler_moblie)).setText(SalerMobile + "");
                break;
            }
        }
    }

    /**
     * Does not start a screen itself. When the cached account list has at least one item, it shows
     * account_infomation and wires it to open PolicyAccountInfomationActivity. With a null or
     * empty list, the row is left as it is. account_infomation must already be bound by openView
     * case 0.
     */
    private void startAccountsActivity() {

        policyAccountList = PolicyCache.getPolicyAccountList();
        if(null != policyAccountList && policyAccountList.getItems().size() > 0) {
            account_infomation.setVisibility(View.VISIBLE);
            account_infomation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PolicyDetailMessageActivity.this,
                            PolicyAccountInfomationActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Opens the insured list for the same policyIndex.
     */
    private void startInsuredsActivity() {
            Intent intent = new Intent(this,
                    PolicyInsuredsActivity.class);
            intent.putExtra("policyIndex", policyIndex);
            startActivity(intent);
    }

    /**
     * Each call creates a new dialog and replaces the field, so the handler only checks the latest
     * one.
     */
    private void startLoading() {
        dialog = new LoadingDialog(this);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        this.setContentView(R.layout.ebz_policydetailmessage_list);
        super.onCreate(paramBundle);
        // A missing extra gives -1.
        policyIndex = getIntent().getIntExtra("policyIndex", -1);
        isnoLogin = getIntent().getStringExtra("isnoLogin");

        List<PolicyProduct> modeList = PolicyCache.getPolicyList();
        // Closes with a network error when the cache holds no list or the index is past the end of
        // the list.
        if (modeList == null || policyIndex >= modeList.size()) {
            Toaster.showTip(this, R.string.pub_network_error, TipType.WRONG);
            finish();
            return;
        }
        policy = modeList.get(policyIndex);
        // init needs policy, which is set just above. handler() runs after it, and still before
        // any card tap can start a load.
        init();
        handler();
    }

    @Override
    protected void onDestroy() {
        // Removes pending messages and clears the static handler only while it is still this
        // instance's, so queued messages do not act on a destroyed screen.
        if (handler != null && handler == ownHandler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

}
