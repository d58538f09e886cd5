/*
 * Lists the user's policies and routes each row to detail, charge, change, renewal, loan or
 * repayment screens, binding an unbound policy first. The "method" extra picks the mode: null
 * shows the full list with search and category filters, while "L", "R" and "P" narrow what a row
 * click does. A list comes either from PolicyCache through showAllInfo or from a PolicyListTask
 * request handled in onPolicyListResponse; both rebuild listPolicies_all and listPolicies_effect
 * and publish the shown list back to PolicyCache, which is indexed by row position. Binding runs
 * AddStepOneTask, then AddStepTwoTask or a verification screen, then AddRelatedPolicyTask for
 * same-phone policies, and the run finishes in StartIntent, which resumes the action stored in
 * IntentFlag and IntentIndex.
 */
package com.eldevan.ebz.ui.policy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants.PolicyType;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PolicyChargeChecker;
import com.eldevan.ebz.common.util.PolicyChecker;
import com.eldevan.ebz.common.util.PolicyTextUtil;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.pulldown.PullDownView.OnPullDownListener;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.widget.PopupItem;
import com.eldevan.ebz.common.widget.ActionPopup;
import com.eldevan.ebz.common.widget.ActionPopup.GridItemAdapter;
import com.eldevan.ebz.common.widget.ActionPopup.ListItemAdapter;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.adapter.SearchHistoryAdapter;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.policy.task.AddStepOneTask;
import com.eldevan.ebz.policy.task.AddStepTwoTask;
import com.eldevan.ebz.policy.task.PolicyDetailTask;
import com.eldevan.ebz.policy.task.PolicyListTask;
import com.eldevan.ebz.policy.task.RemovePolicyTask;
import com.eldevan.ebz.policy.binding.AddRelatedPolicyTask;
import com.eldevan.ebz.policy.task2.PolicyChargeTask;
import com.eldevan.ebz.policy.task2.PolicyJiekuanTask;
import com.eldevan.ebz.policy.task2.PurseFirstLoginTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.PurseStatusUpdateTask;
import com.eldevan.ebz.task2.SalePersonTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargeStepOneActivity;
import com.eldevan.ebz.ui.claim.ClaimActivityGroup;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyOperationActivity;
import com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity2;
import com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyBorrowTrialActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeSortActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivity;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;
import com.eldevan.ebz.ui.usersettings.RefereesSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: PolicyActivity.java
 * @Description: 保单列表界面
 */

@SuppressLint("HandlerLeak")
public class PolicyActivity extends BaseActivity implements OnPullDownListener {
    /**
     * The adapter reads this field on every call, so the screen swaps lists by reassigning it and
     * calling notifyDataSetChanged. After a load it refers to the same object as
     * listPolicies_effect or listPolicies_all, while filters and searches replace it with fresh
     * result lists; positions handed to other screens are positions in whatever it holds at that
     * moment.
     */
    private List<PolicyProduct> listPolicies; // 真实用于显示界面的保单列表
    /**
     * Rebuilt as a new list by load_listPolicies_effect on every load, holding only the entries
     * whose getLevel() equals PolicyProduct.TYPE_K, in their original order.
     */
    private List<PolicyProduct> listPolicies_effect; // 有效保单列表
    /**
     * A fresh copy of the whole list for the current mode, made on every load. bindPolicy scans it
     * for other unbound policies with the same phone, filterPolicy filters it by category, and
     * showUserInfo and viewSetVisible use its size.
     */
    private List<PolicyProduct> listPolicies_all; // 所有保单列表
    /**
     * Created once in adapter(); later list changes only reassign listPolicies and notify this
     * instance.
     */
    private policyAdapter policyAdapter;
    private PullDownView mPullDownView;
    private ListView listView;
    /**
     * Popup opened and closed from onMenuOpened; createMenu builds it with one tab item and an
     * empty grid.
     */
    private ActionPopup oMenu;
    private GridItemAdapter menuBodyAdapter;
    private ListItemAdapter menuTabAdapter;
    /**
     * initComponents sets this to true before any list loads, so the effective subset is what
     * shows first; btnSwitch flips it, and every load consults it to decide which list
     * listPolicies points at.
     */
    boolean isEffectPolicy = false;// 定义显示有效保单 还是 全部保单变量 默认为全部保单(false)

    private LinearLayout layoutLogo, tab_layout, layout_search_list;
    private TextView policytitle_username;
    private Button btnSettings, policytitle_butadd, leftButton, rightButton,
            btnSwitch, btn_clearword;
    public View layout_item_top;
    /**
     * policyfoot and policyfoot2 are list footers; initComponents adds exactly one of them
     * depending on whether method is null.
     */
    private View layout_search, policyfoot, policyfoot2;
    private TextView tv_clear, tv_policy_title;
    // 没有登录Intent产生的字段
    private String nologin;
    /**
     * isbanding_L_policy is set when binding of an "L" kind policy starts;
     * ishas_L_policy_isbandedsuccess is set by onAllPolBindingResponse or by StartIntent.
     * bindPolicy clears both at the start of each run, and StartIntent reads them to decide
     * whether to offer the referrer dialog.
     */
    private boolean isbanding_L_policy = false, ishas_L_policy_isbandedsuccess = false;
    /**
     * Overwritten for each row in getView from getRemark(); only the exact value "Y" leaves the
     * row's detail, pay and amend actions enabled.
     */
    private String cntrEFlag = "Y"; // 客户自助查询标识
    private EditText edit_search_policy;
    private ListView listview_search;
    private SearchHistoryAdapter policySearchAdapter;
    /**
     * Backs the history adapter; words are appended on IME send or Enter, never twice, cleared by
     * the two clear controls and saved in onDestroy.
     */
    private List<String> list_searchword; // 搜索历史数据列表
    /**
     * Read from the "method" extra in onCreate and reassigned to "L" or "R" by the two tab
     * buttons. Null selects the full list with search; most branches test it for null before
     * calling equals on it.
     */
    private String method; // 用于判断是否是 借款(L) ，还款(R) 或 交费缴费(P)
    /**
     * Candidates for one binding run: unbound policies of listPolicies_all that resolve to the
     * same phone and share the tapped policy's kind, "S" or "L". removePol drops each one once
     * bound; when the list is empty the run is complete, otherwise AddRelatedPolicyTask receives
     * what remains.
     */
    private List<PolicyInfo> listDbPolicies = new ArrayList<PolicyInfo>(); // 存放符合条件的数据库保单
    /**
     * Picks the kind passed to the change screen from three string fields, tested in the order
     * expire, end, begin. Boolean.valueOf is true only for the text "true" in any letter case, so
     * getExpireDate() "TRUE" gives KIND_PARTICIPATING even if the other two are also true, while
     * "yes" or null counts as false. With none true the result is KIND_ORDINARY. Ind must be a
     * valid position in listPolicies.
     */
    private String OptionsPolBusType(int Ind) { // (普通，长险)保单判断
        String returnStr = PolicyProduct.KIND_ORDINARY;
        if (Boolean.valueOf(listPolicies.get(Ind).getExpireDate())) {
            returnStr = PolicyProduct.KIND_PARTICIPATING;
        } else if (Boolean.valueOf(listPolicies.get(Ind).getEndDate())) {
            returnStr = PolicyProduct.KIND_INVESTMENT_LINKED;
        } else if (Boolean.valueOf(listPolicies.get(Ind).getBeginDate())) {
            returnStr = PolicyProduct.KIND_UNIVERSAL;
        }
        return returnStr;
    }
    /**
     * Set by the row actions before they either navigate or bind: "X" detail, "Y" charge, "Z"
     * change, "XU" renewal. StartIntent2 reads it after a binding run has finished to open the
     * screen the user originally asked for.
     */
    private String IntentFlag = "X"; // 标识是从保单列表进入哪个界面（默认为保单详情界面）
    /**
     * Position in listPolicies of the row that started the action; StartIntent2 reads the policy
     * at this position.
     */
    private int IntentIndex; // 记录传递至保单详情的保单下标
    /**
     * Kind string from OptionsPolBusType for the change and detail screens; the renewal and charge
     * actions leave it empty.
     */
    private String IntentpolicyBusType; // 记录传递队保单详情的保单险种类别（标准、长险）
    /**
     * Made visible only in "L" mode; opens PolicyBorrowTrialActivity for users whose getCount() is
     * at least 4.
     */
    private TextView policyBorrowTrial;
    /**
     * Three labels in the search list header; filterPolicy makes each one filter listPolicies_all
     * by getCategory() value "3", "1" or "2".
     */
    private TextView theInsuredMan, justInsureMan, justInsuredMan;
    /**
     * From the "title" extra; initComponents falls back to a fixed caption when it is null or
     * empty.
     */
    private String title; // 保单界面title

    /**
     * Runs once a binding run has finished. When an "L" kind binding was involved it marks the
     * session user type "1" and asks whether to set a referrer code: confirm runs SalePersonTask,
     * skip goes straight to StartIntent2. Without an "L" binding it calls StartIntent2 directly.
     */
    private void StartIntent() {
        // Reaching this point after an "L" binding started counts as a successful "L" binding,
        // even when onAllPolBindingResponse did not set the flag.
        if (isbanding_L_policy) {
            ishas_L_policy_isbandedsuccess = true;
        }
        if (ishas_L_policy_isbandedsuccess) {// 已经成功绑定了L类保单
            // getUserInfo() must be non-null here; the type changes before the user has answered
            // the dialog.
            AppSession.getUserInfo().setType("1");
            // 绑定成功后显示推荐码填写
            DialogHelper.showCustomConfirmDialog(PolicyActivity.this,
                    "立即填写示例e宝推荐码？若无推荐码可选择&quot;跳过&quot; 不会对您继续使用示例e宝功能产生任何影响",
                    new OnClickListener() {
                        public void onClick(View v) {
                            // The referrer lookup decides what RefereesSettingActivity is
                            // prefilled with: on success the "salestype" and "promotioncodeothers"
                            // values, on "ERR-NO-RESULT-FIND" a fixed placeholder text in both
                            // extras, and on any other error only a tip with no navigation.
                            SalePersonTask salePersonTask = new SalePersonTask(
                                    PolicyActivity.this,
                                    new SalePersonTask.SalePersonCallback() {

                                        public void result(
                                                ResponseResult response) {
                                            // A null response means the request failed; the user
                                            // sees the network tip and the stored action is not
                                            // resumed.
                                            if (response == null) {
                                                Toaster.showTip(
                                                        PolicyActivity.this,
                                                        R.string.pub_network_error,
                                                        TipType.WRONG);
                                            } else {
                                                if (response.isSuccess()
                                                        && response != null) {
                                                    // getData() must be non-null on success, since the
                                                    // map is read without a check.
                                                    Map<String, Object> map = response
                                                            .getData();
                                                    String type = (String) map
                                                            .get("salestype");
                                                    String number = (String) map
                                                            .get("promotioncodeothers");
                                                    Intent intent = new Intent(
                                                            PolicyActivity.this,
                                                            RefereesSettingActivity.class);
                                                    intent.putExtra("type",
                                                            type);
                                                    intent.putExtra("number",
                                                            number);
                                                    intent.putExtra(
                                                            "intentFlag",
                                                            "PolicyActivity");
                                                    // onActivityResult branches on the result code, not
                                                    // on this request code; a result code of 2 from the
                                                    // referrer screen calls StartIntent2 so the stored
                                                    // action still runs.
                                                    startActivityForResult(
                                                            intent, 2);
                                                } else {
                                                    // Only this error code opens the referrer screen
                                                    // with placeholder values; every other failure ends
                                                    // the flow with the server message.
                                                    if (response != null
                                                            && response.getErrorCode()
                                                            .equals("ERR-NO-RESULT-FIND")) {
                                                        Intent intent = new Intent(
                                                                PolicyActivity.this,
                                                                RefereesSettingActivity.class);
                                                        intent.putExtra("type",
                                                                "没有");
                                                        intent.putExtra("number",
                                                                "没有");
                                                        intent.putExtra(
                                                                "intentFlag",
                                                                "PolicyActivity");
                                                        startActivityForResult(
                                                                intent, 2);
                                                    } else {
                                                        Toaster.showTip(
                                                                PolicyActivity.this,
                                                                response.getErrorMessage(),
                                                                TipType.WRONG);
                                                    }
                                                }
                                            }
                                        }
                                    });

                            salePersonTask.execute();
                        }
                    }, new OnClickListener() {
                        public void onClick(View v) {
                            // Skipping the referrer prompt resumes the stored action right away.
                            StartIntent2();
                        }
                    }, "确认", "跳过");

        } else {
            StartIntent2();
        }
    }

    /**
     * Performs the stored action. In "L" or "R" mode it checks the policy at IntentIndex against
     * the user level and the policy's category, kind and level before any request; with method
     * null or "P" it opens the screen chosen by IntentFlag instead.
     */
    @SuppressWarnings("unchecked")
    private void StartIntent2() {
        if (method != null && ("L".equals(method) || "R".equals(method))) {// 注意判空操作
            // IntentIndex must still point at the chosen policy; a queued list refresh can replace
            // listPolicies between the tap and this call.
            PolicyProduct policy = listPolicies.get(IntentIndex);
            String policyType = policy.getCategory();
            String polType = policy.getKind();
            String polLevel = policy.getLevel();
            String polNo = policy.getType();
            String branchNo = policy.getChannel();
            String polCode = policy.getRegion();
            UserInfo userInfo = AppSession.getUserInfo();

            if ("L".equals(method)) {
                // Loan rules on this path: category "3" only, user level (getCount) 4 or more,
                // kind "L" and level TYPE_K. Example: a category "3", kind "L", TYPE_K policy for
                // a level-3 user gets the upgrade dialog; for a level-4 user it sends
                // PolicyJiekuanTask. The row-click path in getView also accepts category "1".
                if ("3".equals(policyType)) {// 只有投保人 && 被保险人的保单才允许借贷
                    // 判断用户等级
                    if (userInfo.getCount() >= 4) {
                        // 判断保单种类
                        if (("L".equals(polType) && polLevel
                                .equals(PolicyProduct.TYPE_K))) {
                            // 借款前先请求校验接口，判断接口返回结果
                            new PolicyJiekuanTask(PolicyActivity.this,
                                    new PolicyJiekuanTask.JiekuanListener() {
                                        @Override
                                        public void result(
                                                ResponseResult response) {
                                            // A null response shows the network tip and closes
                                            // this list screen.
                                            if (null == response) {
                                                Toaster.showTip(
                                                        PolicyActivity.this,
                                                        R.string.pub_network_error,
                                                        TipType.WRONG);
                                                PolicyActivity.this.finish();
                                            } else {
                                                if (response.isSuccess()
                                                        && null != response) {
                                                    // Even after the server check succeeds,
                                                    // checkLoanAvailable can still stop the navigation,
                                                    // and the screen then stays as it is.
                                                    if (PolicyChargeChecker
                                                            .checkLoanAvailable(PolicyActivity.this)) {
                                                        Intent jiekuanIntent = new Intent(
                                                                PolicyActivity.this,
                                                                PolicyJieKuanActivity.class);
                                                        jiekuanIntent.putExtra(
                                                                "index",
                                                                IntentIndex);
                                                        jiekuanIntent.putExtra(
                                                                "POLICYTYPE",
                                                                PolicyType.MTNTRIAL_JIEKUAN
                                                                        .toString());
                                                        startActivity(jiekuanIntent);
                                                        AnimationUtil
                                                                .overridePushTransition(PolicyActivity.this);
                                                    }
                                                } else {
                                                    // A rejected check shows the server's message in a
                                                    // one-button dialog whose button handler does
                                                    // nothing.
                                                    DialogHelper
                                                            .showSingleButtonDialog(
                                                                    PolicyActivity.this,
                                                                    response.getErrorMessage(),
                                                                    new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                        }
                                                                    });
                                                }
                                            }
                                        }
                                    }).execute(polNo, IntentIndex + "");
                        } else {
                            showDialog("您选定的保单无法申请借款，如有疑问请致电95000。");
                        }
                    } else {
                        // 升级
                        DialogHelper.showPermissionUpgradeDialog(this);
                    }
                } else {
                    showDialog("投保人与被保险人不是同一人，无法自助办理保单借款业务。仍有疑问，请咨询95000。");
                }

            } else if (method.equals("R")) {
                // 是否能够申请保单还款
                if ("2".equals(policyType)) {
                    showDialog("您选定的保单无法申请保单还款，如有疑问请致电95000。");
                } else if ("1".equals(policyType) || "3".equals(policyType)) {
                    if (userInfo != null && userInfo.getCount() >= 3) {
                        // 申请保单还款：主险，长险
                        if (("L".equals(polType) && (PolicyProduct.TYPE_K
                                .equals(polLevel)))) {
                            // On success, checkAllowedByType, given the policy kind, decides
                            // whether PolicyChargeSortActivity opens.
                            PolicyChargeTask chargeTask = new PolicyChargeTask(
                                    PolicyActivity.this,
                                    new PolicyChargeTask.HuankuanListener() {
                                        @Override
                                        public void result(
                                                ResponseResult response) {
                                            if (null == response) {
                                                Toaster.showTip(
                                                        PolicyActivity.this,
                                                        R.string.pub_network_error,
                                                        TipType.WRONG);
                                                // As in the loan branch, a null response closes this
                                                // screen.
                                                PolicyActivity.this.finish();
                                            } else {
                                                if (response.isSuccess()) {
                                                    if (PolicyChargeChecker
                                                            .checkAllowedByType(PolicyActivity.this,
                                                                    polType)) {
                                                        Intent intent = new Intent(
                                                                PolicyActivity.this,
                                                                PolicyChargeSortActivity.class);
                                                        intent.putExtra("index",
                                                                IntentIndex);
                                                        intent.putExtra(
                                                                "POLICYTYPE",
                                                                PolicyType.MTNTRIAL_HUANKUAN
                                                                        .toString());
                                                        startActivity(intent);
                                                        AnimationUtil
                                                                .overridePushTransition(PolicyActivity.this);
                                                    }
                                                } else {
                                                    DialogHelper
                                                            .showSingleButtonDialog(
                                                                    PolicyActivity.this,
                                                                    response.getErrorMessage(),
                                                                    new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                View v) {
                                                                        }
                                                                    });
                                                }
                                            }
                                        }
                                    });
                            // The repayment check sends the policy number and the branch channel.
                            chargeTask.execute(polNo, branchNo);
                        } else {
                            showDialog("您选定的保单无法申请保单还款，如有疑问请致电95000。");
                        }

                    } else {
                        // 升级
                        DialogHelper.showPermissionUpgradeDialog(this);
                    }
                } else {
                    // 升级
                    DialogHelper.showPermissionUpgradeDialog(this);
                }
            }
        } else {
            if (IntentFlag.equals("X")) {// 保单详情
                Intent intent = new Intent(PolicyActivity.this,
                        PolicyDetailMessageActivity.class);
                // policyIndex is a position in the list published to PolicyCache, and
                // policyBusType was stored when the row was tapped.
                intent.putExtra("policyIndex", IntentIndex);
                intent.putExtra("policyBusType", IntentpolicyBusType);
                startActivity(intent);

                // The detail screen is started first, and the data is requested afterwards.
                // detailLoaded is cleared before the request so the new screen does not use a
                // previous policy's detail. On success it is set again, and
                // PolicyDetailMessageActivity's handler, if one is registered, gets message 0.
                PolicyCache.detailLoaded = false;
                // 保单详情数据请求
                PolicyDetailTask policyDetailTask = new
                        PolicyDetailTask(
                        new PolicyDetailTask.DetailCallback() {

                            public void result(
                                    ResponseResult response) {
                                if (response == null) {
                                    Toaster.showTip(
                                            PolicyActivity.this,
                                            R.string.pub_network_error,
                                            TipType.WRONG);
                                } else {
                                    if (response.isSuccess()) {

                                        PolicyCache.detailLoaded = true;

                                        if (PolicyDetailMessageActivity.handler != null) {
                                            PolicyDetailMessageActivity.handler
                                                    .sendEmptyMessage(0);
                                        }
                                    } else {
                                        Toaster.showTip(
                                                PolicyActivity.this,
                                                response.getErrorMessage(),
                                                TipType.WRONG);
                                    }
                                }

                            }

                        });

                // The value sent first is getType(), the same field the other paths send as the
                // policy number, paired with the channel as branch.
                String polType = listPolicies.get(IntentIndex).getType();
                String branchNo = listPolicies.get(IntentIndex).getChannel();

                policyDetailTask.execute(polType, branchNo);
            } else if (IntentFlag.equals("Y")) {// 续期缴费
                // The charge screen opens with only the index, without level or category checks.
                Intent intent2 = new Intent(PolicyActivity.this,
                        PolicyChargeAboutActivity.class);
                intent2.putExtra("index", IntentIndex);
                startActivity(intent2);
                AnimationUtil.overrideFadeTransition(PolicyActivity.this);
            } else if (IntentFlag.equals("Z")) {// 保单变更
                Intent intent1 = new Intent(PolicyActivity.this,
                        PolicyChangeActivity.class);
                // The kind is computed again here from listPolicies rather than taken from
                // IntentpolicyBusType.
                intent1.putExtra("policyBusType", OptionsPolBusType(IntentIndex));
                intent1.putExtra("index", IntentIndex);
                startActivity(intent1);
                AnimationUtil.overrideFadeTransition(PolicyActivity.this);
            } else if (IntentFlag.equals("XU")) {// 续期交费按钮
                // The renewal path replaces the shown list with PolicyCache's current list before
                // reading IntentIndex; a null cache list shows the network tip instead.
                listPolicies = PolicyCache.getCurrentPolicies();
                if (listPolicies == null) {
                    Toaster.showTip(PolicyActivity.this, R.string.pub_network_error,
                            TipType.WRONG);
                } else {
                    UserInfo userInfo = AppSession.getUserInfo();
                    PolicyProduct policy = listPolicies.get(IntentIndex);
                    String policyType = policy.getCategory();
                    String polType = policy.getKind();
                    String polLevel = policy.getLevel();
                    String polNo = policy.getType();
                    String branchNo = policy.getChannel();
                    String polCode = policy.getRegion();

                    // Renewal rules: category "1" or "3", level 2 or more, kind "L" or "S" and
                    // level TYPE_K. Any other category or a low level gets the upgrade dialog; a
                    // wrong kind or level gets the refusal dialog.
                    if ("1".equals(policyType) || "3".equals(policyType)) {
                        // 判断用户等级
                        if (userInfo != null && userInfo.getCount() >= 2) {
                            // 判断保单种类
                            if (("L".equals(polType) || "S".equals(polType))
                                    && (PolicyProduct.TYPE_K.equals(polLevel))) {
                                // The renewal screen is keyed by the policy number and branch
                                // channel as "PolNo" and "BranchNo".
                                Intent chargeIntent = new Intent(PolicyActivity.this,
                                        PolicyChargeStepOneActivity.class);
                                chargeIntent.putExtra("PolNo", polNo);
                                chargeIntent.putExtra("BranchNo", branchNo);
                                startActivity(chargeIntent);
                                AnimationUtil
                                        .overridePushTransition(PolicyActivity.this);
                            } else {
                                showDialog("您选定的保单无法申请续期交费，如有疑问请致电95000。");
                            }
                        } else {
                            DialogHelper.showPermissionUpgradeDialog(PolicyActivity.this);
                        }
                    } else {
                        DialogHelper.showPermissionUpgradeDialog(PolicyActivity.this);
                    }

                }
            }
        }

    }

    /**
     * One adapter instance serves the whole lifetime; showAllInfo and onPolicyListResponse set it
     * on the list view again after each load.
     */
    private void adapter() {
        policyAdapter = new policyAdapter();
        listView.setAdapter(policyAdapter);
    }

    /**
     * Starts binding the tapped policy. It resets the run state, refuses an "L" kind policy whose
     * phone is in the suspicious set, collects the other candidates into listDbPolicies and sends
     * the first binding step. The step's callback then binds directly or, for an "L" policy whose
     * phone differs from the logged-in one, goes through the verification screen.
     */
    private void bindPolicy(final PolicyProduct policy, final String phone) {
        listDbPolicies.clear(); // 每次绑定三个字段还原初始值（保证唯一性）
        isbanding_L_policy = false;
        ishas_L_policy_isbandedsuccess = false;
        // Only "L" kind policies are blocked by the suspicious set; an "S" kind policy with the
        // same phone still binds.
        if (PolicyCache.getSuspiciousMobiles().contains(phone)
                && "L".equals(policy.getKind())) {
            Toaster.showTip(PolicyActivity.this, R.string.pub_suspiciousMobile,
                    TipType.WRONG);
        } else {
            // Snapshot of the tapped policy carrying the phone it is bound under; the step-one
            // callback reads its kind, mobile and number.
            final PolicyInfo policyDb = new PolicyInfo(policy.getName(),
                    policy.getType(), policy.getRegion(), policy.getChannel(),
                    policy.getCode(), policy.getLevel(), policy.getKind(),
                    phone, policy.getCategory());
            PolicyProduct basepolicy;
            String basepolicyphone;
            // Example: binding "S" policy A with phone P while listPolicies_all holds A (unbound,
            // P, "S"), B (unbound, P, "S"), C (bound, P, "S") and D (unbound, P, "L") yields
            // listDbPolicies [A, B]. A is removed once step two succeeds, leaving B for
            // AddRelatedPolicyTask. A tapped policy of any other kind collects nothing.
            for (int i = 0; i < listPolicies_all.size(); i++) {
                basepolicy = listPolicies_all.get(i);
                // Each entry's phone is resolved the same way as the tapped row's phone, so the
                // comparison is like for like; phone must be non-null.
                basepolicyphone = PolicyTextUtil.resolveDisplayCode(
                        basepolicy.getCategory(), basepolicy);
                if (!basepolicy.isEnabled() && phone.equals(basepolicyphone)) {
                    if (policy.getKind() != null
                            && policy.getKind().equals("S")) {
                        if (basepolicy.getKind() != null
                                && basepolicy.getKind().equals("S")) {
                            listDbPolicies.add(new PolicyInfo(basepolicy.getName(),
                                    basepolicy.getType(), basepolicy.getRegion(),
                                    basepolicy.getChannel(), basepolicy.getCode(),
                                    basepolicy.getLevel(), basepolicy.getKind(),
                                    phone, basepolicy.getCategory()));
                        }
                    } else {
                        if (policy.getKind() != null
                                && "L".equals(policy.getKind())) {
                            if (basepolicy.getKind() != null
                                    && "L".equals(basepolicy.getKind())) {
                                listDbPolicies.add(new PolicyInfo(basepolicy.getName(),
                                        basepolicy.getType(), basepolicy.getRegion(),
                                        basepolicy.getChannel(), basepolicy.getCode(),
                                        basepolicy.getLevel(), basepolicy.getKind(),
                                        phone, basepolicy.getCategory()));
                            }
                        }

                    }
                }
            }

            // The user's getState() value travels as the third parameter of step one.
            String aapId = AppSession.getUserInfo().getState();
            AddStepOneTask addStepOneTask = new AddStepOneTask(
                    PolicyActivity.this, new AddStepOneTask.AddStepOneListener() {
                @Override
                public void result(ResponseResult response) {
                    // A null result closes the activity without a tip.
                    if (response == null) {
                        finish();
                    } else {
                        if (response.isSuccess()) {
                            if (policyDb != null) {
                                String policyKind = policyDb.getKind();// 保单种类
                                String mobile = policyDb.getMobile();// 保单的手机号码
                                String nickname = AppSession.getUserInfo()
                                        .getNickname();// 现在登录的手机号码

                                // A policy without a kind cannot be routed, so the user only sees
                                // a busy tip.
                                if (policyKind == null) {// 返回的保单种类为空
                                    Toaster.showTip(PolicyActivity.this,
                                            "系统繁忙，请稍候再试",
                                            Toaster.TipType.WRONG);
                                } else {
                                    // Both "L" branches set isbanding_L_policy so StartIntent
                                    // later offers the referrer dialog. When the logged-in
                                    // nickname equals the policy's phone, step two runs at once
                                    // with the session identity; otherwise startIntent opens the
                                    // verification screen, whose result continues in
                                    // onActivityResult.
                                    if ("L".equals(policyKind)) {// 判断保单种类是否是L
                                        // 判断现在登录的手机号码是空
                                        if (nickname == null) {
                                            Toaster.showTip(PolicyActivity.this,
                                                    "系统繁忙，请稍候再试",
                                                    Toaster.TipType.WRONG);
                                        } else {// 判断保单的手机号码和登录的手机号码是否一样
                                            if (nickname.equals(mobile)) {
                                                isbanding_L_policy = true;
                                                startBindingTask(mobile,
                                                        policyDb.getPolNo());
                                            } else {
                                                isbanding_L_policy = true;
                                                startIntent(mobile,
                                                        policyDb.getPolNo());
                                            }
                                        }
                                    } else {
                                        // Non-"L" policies skip the phone comparison and go
                                        // straight to step two with the tapped policy's number.
                                        startBindingTask(mobile, policy.getType());
                                    }

                                }
                            }
                        } else {
                            Toaster.showTip(PolicyActivity.this,
                                    response.getErrorMessage(), TipType.WRONG);
                        }
                    }
                }
            });
            // Step one parameters: policy number, an empty value, the state value, channel and
            // region.
            addStepOneTask.execute(policy.getType(), "", aapId,
                    policy.getChannel(), policy.getRegion());
        }
    }

    /**
     * Queries the purse account. When "isExist" is "1", the returned "mobile_no" is stored in
     * Constants.mobileNo, where showfixTip later reads it, and PolicyChecker.filterPolicies
     * compares it; a false result sends PurseStatusUpdateTask and then shows the mismatch dialog.
     */
    private void checkYizhangtongTel() {
        final PurseQueryTask purseQueryTask = new PurseQueryTask(
                PolicyActivity.this, new PurseQueryTask.PurseQueryListener() {
            @Override
            public void result(ResponseResult response) {
                if (response == null) {
                    Toaster.showTip(PolicyActivity.this,
                            R.string.pub_network_error, TipType.WRONG);
                } else {
                    if (response.isSuccess()) {
                        Map<String, Object> map = response.getData();
                        if (map != null && map.size() > 0) {
                            // isExist must be present in a non-empty map, since equals is called
                            // on it directly.
                            String isExist = (String) map
                                    .get("isExist");// 0：不存在
                            // 1：存在

                            if (isExist.equals("1")) {
                                Constants.mobileNo = (String) map.get("mobile_no");
                                boolean result = PolicyChecker
                                        .filterPolicies(Constants.mobileNo);// true
                                // 一致，false
                                // 不一致
                                if (result) {
                                } else {
                                    // Only a mismatch continues, with the status update and then
                                    // the mismatch dialog.
                                    task_fix_yizhangtong_statu();// 手机号不一致
                                }
                            }
                        }

                    } else {
                        Toaster.showTip(PolicyActivity.this,
                                response.getErrorMessage(), TipType.WRONG);

                    }
                }
            }
        });
        purseQueryTask.execute();
    }

    /**
     * Builds the menu popup and then starts the first list load. A "nologin" extra leads to
     * refreshList(3), which falls to the always-request branch; without it refreshList(1) reuses a
     * non-empty cached list for the mode. It runs last in onCreate, after the views, adapter and
     * handler exist.
     */
    private void createMenu() {
        List<PopupItem> barList = new ArrayList<PopupItem>();
        PolicyMenuTitleholder policyMenuBarholder = new PolicyMenuTitleholder();
        policyMenuBarholder.setPosition(0);
        barList.add(policyMenuBarholder);
        menuTabAdapter = new ListItemAdapter(this, R.layout.ebz_policy_menu_tab,
                barList);
        List<PopupItem> bodyList = new ArrayList<PopupItem>();
        menuBodyAdapter = new GridItemAdapter(this,
                R.layout.ebz_policy_menu_item, bodyList);

        oMenu = new ActionPopup(this, 1, getResources().getDrawable(R.drawable.pub_list_meunbg1),
                R.style.PopMenuAnimation);
        oMenu.update();
        oMenu.setTopItems(menuTabAdapter, null);
        oMenu.setItems(menuBodyAdapter, null, 3);
        if (nologin != null) {
            refreshList(3);
        } else {
            refreshList(1);
        }
    }

    /**
     * Wires the three header labels of the search list. Each click writes its label into the
     * search box, hides the history, refills its own reusable list from listPolicies_all by
     * category and shows it. setText fires the TextWatcher synchronously, which first replaces
     * listPolicies with a text search for the label; the assignment after the loop then overrides
     * that with the category result.
     */
    private void filterPolicy() {
        final ArrayList<String> arrList = new ArrayList<String>();
        arrList.add("我是投、被保人");
        arrList.add("我只是投保人");
        arrList.add("我只是被保人");

        // Each list is reused across clicks of its label and cleared at the start, so when that
        // list is already shown it changes in place.
        final List<PolicyProduct> selectPolicy = new ArrayList<PolicyProduct>();
        final List<PolicyProduct> beselectPolicy = new ArrayList<PolicyProduct>();
        final List<PolicyProduct> beAndSelect = new ArrayList<PolicyProduct>();
        theInsuredMan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beAndSelect.clear();
                edit_search_policy.setText("" + arrList.get(0));
                layout_search_list.setVisibility(View.GONE);
                for (int i = 0; i < listPolicies_all.size(); i++) {
                    // getCategory() must be non-null for every entry, since equals is called on
                    // it.
                    if (listPolicies_all.get(i).getCategory().equals("3")) {
                        beAndSelect.add(listPolicies_all.get(i));
                    }
                }
                // Published to PolicyCache as the current list, as every other list change in this
                // screen is.
                listPolicies = beAndSelect;
                PolicyCache.setPolicyList(listPolicies);
                policyAdapter.notifyDataSetChanged();
            }
        });
        justInsureMan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPolicy.clear();
                edit_search_policy.setText("" + arrList.get(1));
                layout_search_list.setVisibility(View.GONE);
                for (int j = 0; j < listPolicies_all.size(); j++) {
                    if (listPolicies_all.get(j).getCategory().equals("1")) {
                        selectPolicy.add(listPolicies_all.get(j));
                    }
                }
                listPolicies = selectPolicy;
                PolicyCache.setPolicyList(listPolicies);
                policyAdapter.notifyDataSetChanged();
            }
        });
        justInsuredMan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beselectPolicy.clear();
                edit_search_policy.setText("" + arrList.get(2));
                layout_search_list.setVisibility(View.GONE);
                for (int m = 0; m < listPolicies_all.size(); m++) {
                    if (listPolicies_all.get(m).getCategory().equals("2")) {
                        beselectPolicy.add(listPolicies_all.get(m));
                    }
                }
                listPolicies = beselectPolicy;
                PolicyCache.setPolicyList(listPolicies);
                policyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Public and static so it is reachable without a reference to this activity; each handler()
     * call replaces it. Message 0 is posted after a binding run, and since sendEmptyMessage
     * queues, the refresh runs only after the current call, including StartIntent, has returned.
     */
    public static Handler handler;

    private void handler() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // super.dispatchMessage still runs any posted Runnable or handleMessage before the
                // switch.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case 0:// 绑定保单后刷新列表
                        // refreshList(0) always requests a fresh list, so newly bound policies
                        // appear.
                        refreshList(0);
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * Finds and configures the views. The three lists are created first because the adapter reads
     * listPolicies; the mode decides which tabs, search box, trial link and footer are visible;
     * saved search history is loaded; and the header labels are wired by filterPolicy before the
     * history adapter is set.
     */
    private void initComponents() {
        listPolicies = new ArrayList<PolicyProduct>();
        listPolicies_effect = new ArrayList<PolicyProduct>();
        listPolicies_all = new ArrayList<PolicyProduct>();
        tv_policy_title = (TextView) findViewById(R.id.tv_policy_title);
        if (title != null && !"".equals(title)) {
            tv_policy_title.setText(title);
        } else {
            // Without a title extra the fixed loan-and-repayment caption is shown, whatever the
            // mode.
            tv_policy_title.setText("借还款保单");
        }
        btnSettings = (Button) findViewById(R.id.policy_list_but_install);
        layoutLogo = (LinearLayout) findViewById(R.id.logo);
        policytitle_username = (TextView) findViewById(R.id.policytitle_username);
        policytitle_butadd = (Button) findViewById(R.id.policytitle_butadd);
        tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
        leftButton = (Button) findViewById(R.id.button_left);
        rightButton = (Button) findViewById(R.id.button_right);
        isEffectPolicy = true;
        layout_search = (LinearLayout) findViewById(R.id.layout_search);
        edit_search_policy = (EditText) findViewById(R.id.edit_search_policy);
        layout_search_list = (LinearLayout) findViewById(R.id.layout_search_list);
        listview_search = (ListView) findViewById(R.id.listview_search);
        btn_clearword = (Button) findViewById(R.id.btn_clearword);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        policyBorrowTrial = (TextView) findViewById(R.id.policyBorrowTrial);
        // In "L" and "R" modes the two tab buttons take the place of the search box.
        if (method != null && (method.equals("L") || method.equals("R"))) {
            tab_layout.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
        }
        if (method != null && method.equals("L")) {
            policyBorrowTrial.setVisibility(View.VISIBLE);
        }
        // History is loaded from storage on every creation; an empty or null result is replaced by
        // a new list that is also registered in PolicyCache.
        PolicyCache.setSearchWords(EmailPrefs.loadSearchHistory(this));
        if (PolicyCache.getSearchWords() != null
                && PolicyCache.getSearchWords().size() > 0) {
            list_searchword = PolicyCache.getSearchWords();
        } else {
            list_searchword = new ArrayList<String>();
            PolicyCache.setSearchWords(list_searchword);
        }

        // 为历史搜索添加一个简单标签是搜索列表，默认为历史搜索
        View view = View.inflate(this, R.layout.ebz_pocliyactivity_searchview, null);

        theInsuredMan =
                (TextView) view.findViewById(R.id.theInsuredMan);

        justInsureMan =
                (TextView) view.findViewById(R.id.justInsureMan);

        justInsuredMan =
                (TextView) view.findViewById(R.id.justInsuredMan);
        // The header is added before setAdapter on this list, which older ListView versions
        // require.
        listview_search.addHeaderView(view);

        filterPolicy();

        policySearchAdapter = new SearchHistoryAdapter(
                list_searchword, this, edit_search_policy, layout_search_list);
        listview_search.setAdapter(policySearchAdapter);

        // listView is the inner list owned by the pull-down container, not a view from the layout.
        mPullDownView = (PullDownView) findViewById(R.id.pull_down_view1);
        mPullDownView.setOnPullDownListener(this);
        listView = mPullDownView.getListView();
        listView.setDivider(null);
        // A transparent cache hint keeps a solid background from appearing while scrolling.
        listView.setCacheColorHint(0x00000000);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setSelector(R.color.translucent);
        // Two footers: policyfoot carries the effective/all switch for the full list, policyfoot2
        // serves the modes and is removed by viewSetVisible once any policy is present.
        policyfoot = LayoutInflater.from(PolicyActivity.this).inflate(
                R.layout.ebz_ensurancelist_warm_tips, null);
        policyfoot2 = LayoutInflater.from(PolicyActivity.this).inflate(
                R.layout.ebz_ensurancelist_warm_tips_2, null);
        btnSwitch = (Button) policyfoot.findViewById(R.id.btn_lose_efficacy);
        if (method != null && (method.equals("L") || method.equals("R"))) {
            // The effective/all switch is hidden in "L" and "R" modes.
            btnSwitch.setVisibility(View.GONE);
        }
        if (method == null) {
            listView.addFooterView(policyfoot);
        } else {
            layoutLogo.setVisibility(View.GONE);
            listView.addFooterView(policyfoot2);
        }

        // Header and footer stay enabled, but onCreate then calls disablePullDown, which turns
        // pulling off.
        mPullDownView.setFooterEnabled(true);
        mPullDownView.setHeaderEnabled(true);
        // 返回顶部
        findViewById(R.id.top_btn_back).setOnClickListener(
                new OnClickListener() {

                    public void onClick(View v) {
                        // Scrolls the list back to its first row.
                        listView.setSelection(0);
                    }
                });

    }

    /**
     * 加载 有效保单列表
     */
    private void load_listPolicies_effect(List<PolicyProduct> policies) {
        // Assigns a new list, so an earlier list that listPolicies still refers to keeps its old
        // contents until listPolicies is reassigned. Example: levels TYPE_K, TYPE_T, TYPE_K give a
        // list of the first and third policies. policies must be non-null.
        listPolicies_effect = new ArrayList<PolicyProduct>();
        for (int i = 0, len = policies.size(); i < len; i++) {
            PolicyProduct policy = policies.get(i);
            String state = policy.getLevel();
            if (PolicyProduct.TYPE_K.equals(state)) {
                listPolicies_effect.add(policy);
            }
        }
    }

    /**
     * Updates the screen after an unbind succeeded. The first entry whose getType() equals polNo
     * is removed from PolicyCache's current list in place; the all, effective and shown lists are
     * then rebuilt from it and the tab backgrounds set to match isEffectPolicy. Without a current
     * cache list the activity closes.
     */
    private void onRemovePolicyResponse(String polNo) {
        List<PolicyProduct> policies = PolicyCache
                .getCurrentPolicies();
        if (null != policies) {
            for (int i = 0, length = policies.size(); i < length; i++) {
                if (policies.get(i).getType().equals(polNo)) {
                    policies.remove(i);
                    // Breaking right after the removal keeps the loop from indexing past the now
                    // shorter list.
                    break;
                }
            }

            // A new list for listPolicies means later clears of listPolicies never empty the
            // cache's list object.
            listPolicies = new ArrayList<PolicyProduct>();
            listPolicies.addAll(policies);
            // 加载有效保单
            load_listPolicies_effect(listPolicies);
            // 拷贝一份all数据
            listPolicies_all = new ArrayList<PolicyProduct>();
            listPolicies_all.addAll(listPolicies);
            if (isEffectPolicy) {
                // 加载 有效保单
                listPolicies = listPolicies_effect;
                leftButton.setBackgroundResource(R.drawable.change_left_1);
                rightButton.setBackgroundResource(R.drawable.change_right_0);
            }
            if (!isEffectPolicy) {
                // 显示全部保单
                listPolicies = listPolicies_all;
                rightButton.setBackgroundResource(R.drawable.change_right_1);
                leftButton.setBackgroundResource(R.drawable.change_left_0);
            }
            policyAdapter.notifyDataSetChanged();
        } else {
            finish();
        }

    }

    /**
     * Loads the list for the current mode. 2 is a pull-down and always requests; 1 reuses a
     * non-empty cached list for the mode through showAllInfo and requests only when it is missing
     * or empty; any other value, such as 0 from the handler or 3 from createMenu, always requests.
     * Example: method "R" with two cached referee policies shows them without a request.
     */
    private void refreshList(int isRefresh) {
        // The error message is cleared first so one from an earlier request is not shown again by
        // onPolicyListResponse.
        PolicyCache.setErrorMessage("");
        if (isRefresh == 2) {// 下拉刷新
            // The task gets isRefresh and method so the request matches the mode.
            new PolicyListTask(PolicyActivity.this, isRefresh, method).execute();
        } else if (isRefresh == 1) {
            // 判断是否是从借款或还款进入保单列表
            if (method != null) {
                if ("L".equals(method) && (PolicyCache.getLoanPolicies() == null
                        || PolicyCache.getLoanPolicies().size() < 1)) {
                    new PolicyListTask(PolicyActivity.this, isRefresh, method)
                            .execute();
                } else if (method.equals("R") && (PolicyCache.getRefereePolicies() == null
                        || PolicyCache.getRefereePolicies().size() < 1)) {
                    new PolicyListTask(PolicyActivity.this, isRefresh, method)
                            .execute();
                } else {
                    showAllInfo();
                }
            } else {
                if (PolicyCache.getAllPolicies() == null
                        || PolicyCache.getAllPolicies().size() <= 0) {
                    new PolicyListTask(PolicyActivity.this, isRefresh, method)
                            .execute();
                } else
                    showAllInfo();
            }
        } else {
            new PolicyListTask(PolicyActivity.this, isRefresh, method)
                    .execute();
        }

    }

    /*
        * 更新保单列表信息,将新增保单从listDbPolicies中移除。
        */
    private void removePol(String polNo) {
        // Removes only the first candidate with that number; an unknown number leaves the list
        // unchanged. Every entry needs a non-null getPolNo().
        for (int i = 0; i < listDbPolicies.size(); i++) {
            if (listDbPolicies.get(i).getPolNo().equals(polNo)) {
                listDbPolicies.remove(i);
                break;
            }
        }
    }

    /**
     * Wires the mode tabs, the effective/all switch, the search box with its history and clear
     * controls, and the loan trial link.
     */
    private void setOnClickListener() {

        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The left tab selects "L" and shows the trial link; the right tab selects "R" and
                // hides it. Both call refreshList(1), so a cached list for the new mode is reused
                // without a request.
                policyBorrowTrial.setVisibility(View.VISIBLE);
                leftButton.setBackgroundResource(R.drawable.change_left_11);
                rightButton.setBackgroundResource(R.drawable.change_right_00);
                leftButton.setTextColor(getResources().getColor(
                        R.color.white));
                rightButton.setTextColor(getResources().getColor(
                        R.color.black));
                // Changing method here also changes what StartIntent2 and row clicks do from now
                // on.
                method = "L";
                refreshList(1);
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                policyBorrowTrial.setVisibility(View.GONE);
                rightButton.setBackgroundResource(R.drawable.change_right_11);
                leftButton.setBackgroundResource(R.drawable.change_left_00);
                leftButton
                        .setTextColor(getResources().getColor(R.color.black));
                rightButton.setTextColor(getResources().getColor(
                        R.color.white));
                method = "R";
                refreshList(1);
            }
        });

        btnSwitch.setOnClickListener(new OnClickListener() { // 在有效保单和全部保单之间切换
            @Override
            public void onClick(View v) {
                // The button's own text holds the state, so the texts set here must match the
                // compared literals exactly; any other text makes a click do nothing. Example:
                // while the show-all prompt is displayed, a click shows listPolicies_all and swaps
                // to the show-effective prompt.
                if ("点击显示全部保单".equals(btnSwitch.getText().toString())) {
                    isEffectPolicy = false;
                    listPolicies = listPolicies_all;
                    PolicyCache.setPolicyList(listPolicies);
                    policyAdapter.notifyDataSetChanged();
                    btnSwitch.setText("点击显示有效保单");
                } else if ("点击显示有效保单".equals(btnSwitch.getText().toString())) {
                    isEffectPolicy = true;
                    listPolicies = listPolicies_effect;
                    PolicyCache.setPolicyList(listPolicies);
                    policyAdapter.notifyDataSetChanged();
                    btnSwitch.setText("点击显示全部保单");
                }
            }
        });
        edit_search_policy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the history list without changing the text.
                if (layout_search_list.getVisibility() == View.GONE) {
                    layout_search_list.setVisibility(View.VISIBLE);
                } else {
                    layout_search_list.setVisibility(View.GONE);
                }
            }
        });
        edit_search_policy.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send or a hardware Enter key (with a non-null event) triggers a search;
                // other editor actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A non-empty word is added to history only if it is not already there.
                    if (list_searchword != null
                            && !"".equals(edit_search_policy.getText().toString())
                            && !list_searchword.contains(edit_search_policy.getText().toString())) {
                        list_searchword.add(edit_search_policy.getText().toString());
                        policySearchAdapter.notifyDataSetChanged();
                    }
                    layout_search_list.setVisibility(View.GONE);

                    // The search runs over PolicyCache's stored policies, not listPolicies_all, so
                    // a search can show entries outside the current filter.
                    listPolicies = searchPolicy(edit_search_policy
                            .getText().toString(), PolicyCache
                            .getStoredPolicies());
                    // 显示在保单列表之上
                    PolicyCache.setPolicyList(listPolicies);
                    policyAdapter.notifyDataSetChanged();
                    // Returning true consumes the action.
                    return true;
                }
                return false;
            }
        });
        edit_search_policy.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {

                // Searches on every text change, including setText calls from filterPolicy and
                // tv_clear. An empty text matches every stored policy, because indexOf of an empty
                // string returns 0.
                listPolicies = searchPolicy(edit_search_policy
                        .getText().toString(), PolicyCache
                        .getStoredPolicies());
                // 显示在保单列表之上

                PolicyCache.setPolicyList(listPolicies);

                policyAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        edit_search_policy.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocus) {
                // The history list hides only when the box is empty and no longer focused; any
                // text or focus shows it.
                if (("").equals(edit_search_policy
                        .getText().toString())
                        && (!edit_search_policy.hasFocus())) {
                    layout_search_list.setVisibility(View.GONE);
                } else {
                    layout_search_list.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_clearword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both clear controls empty the history and save it with false as the third
                // argument; tv_clear also empties the box, which through the TextWatcher shows all
                // stored policies.
                list_searchword.clear();
                policySearchAdapter.notifyDataSetChanged();
                layout_search_list.setVisibility(View.GONE);
                EmailPrefs.saveSearchHistory(PolicyActivity.this, list_searchword, false);
            }
        });
        tv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search_policy.setText("");
                list_searchword.clear();
                policySearchAdapter.notifyDataSetChanged();
                layout_search_list.setVisibility(View.GONE);
                EmailPrefs.saveSearchHistory(PolicyActivity.this, list_searchword, false);

            }
        });
        policyBorrowTrial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trial screen needs a user level of 4 or more; a missing user or lower level
                // shows the upgrade dialog.
                UserInfo userInfo = AppSession.getUserInfo();
                if (userInfo != null && userInfo.getCount() >= 4) {
                    Intent intent = new Intent(PolicyActivity.this,
                            PolicyBorrowTrialActivity.class);
                    startActivity(intent);
                } else {
                    DialogHelper.showPermissionUpgradeDialog(PolicyActivity.this);
                }
            }
        });
    }

    /**
     * @Description: 设置列表标题栏信息
     */
    private void setTitleView() {
        // Sets the greeting, the add button and search visibility. State "Y" hides the add button
        // and shows search and the switch; "N" hides both unless PolicyCache holds any policies;
        // then "L", "R" and "P" modes hide search and the switch regardless, so that last check
        // wins.
        showUserInfo(policytitle_username);
        // getUserInfo() must be non-null here.
        String state = AppSession.getUserInfo().getState();
        if ("Y".equals(state)) {
            policytitle_butadd.setVisibility(View.GONE);
        }
        if ("Y".equals(state)) {
            layout_search.setVisibility(View.VISIBLE);
            btnSwitch.setVisibility(View.VISIBLE);
        } else if ("N".equals(state)) {
            layout_search.setVisibility(View.GONE);
            btnSwitch.setVisibility(View.GONE);
            if (PolicyCache.getAllPolicies() != null
                    && PolicyCache.getAllPolicies().size() > 0) {
                layout_search.setVisibility(View.VISIBLE);
                btnSwitch.setVisibility(View.VISIBLE);
            }
        }
        if(method!=null && (method.equals("L") || method.equals("R") || method.equals("P"))){
            btnSwitch.setVisibility(View.GONE);
            layout_search.setVisibility(View.GONE);
        }
        // The add button opens PolicyOperationActivity for state "Y"; otherwise a dialog offers
        // identity authentication or binding a short-term policy through PolicyAddActivity.
        policytitle_butadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = AppSession.getUserInfo();
                if ("Y".equals(userInfo.getState())) {
                    Intent intent = new Intent(PolicyActivity.this,
                            PolicyOperationActivity.class);
                    startActivity(intent);
                    AnimationUtil.overridePushTransition(PolicyActivity.this);
                } else {
                    DialogHelper.showCustomConfirmDialog(PolicyActivity.this,
                            "若您持有我公司长期险保单，请先进行身份认证，若您仅持有我公司短险保单，请直接绑定保单。",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PolicyActivity.this,
                                            IdentityAuthenticationChoiceActivity.class);
                                    startActivity(intent);
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PolicyActivity.this,
                                            PolicyAddActivity.class);
                                    startActivity(intent);
                                }
                            }, "身份认证", "绑定短险");
                }
            }
        });
    }

    /**
     * @Description: 获取全部保单列表 更新界面信息
     */
    private void showAllInfo() {
        // Copies the cache list for the current mode, then publishes the list shown (the effective
        // subset or listPolicies_all, separate objects from the cache) as the current list.
        // setTitleView must run after listPolicies_all is rebuilt, because the greeting counts it.
        listPolicies.clear();
        // Clearing listPolicies above empties whichever list it referred to, usually the old
        // effective or all list, and both of those are replaced further down.
        if (method != null && method.equals("L")) {
            PolicyCache.setPolicyList(PolicyCache
                    .getLoanPolicies());
            listPolicies.addAll(PolicyCache.getCurrentPolicies());
        } else if (method != null && method.equals("R")) {
            PolicyCache.setPolicyList(PolicyCache
                    .getRefereePolicies());
            listPolicies.addAll(PolicyCache.getCurrentPolicies());
        } else {
            PolicyCache.setPolicyList(PolicyCache
                    .getAllPolicies());
            listPolicies.addAll(PolicyCache.getCurrentPolicies());
        }

        // 加载有效保单
        load_listPolicies_effect(listPolicies);
        // 拷贝一份 all数据
        listPolicies_all = new ArrayList<PolicyProduct>();
        listPolicies_all.addAll(listPolicies);
        if (isEffectPolicy) {
            // 显示有效保单
            listPolicies = listPolicies_effect;
        }
        if (!isEffectPolicy) {
            // 显示全部保单
            listPolicies = listPolicies_all;
        }
        // Publishing the shown list replaces the mode list set above as PolicyCache's current
        // list.
        PolicyCache.setPolicyList(listPolicies);

        // Setting the adapter again rebinds the list view to the new data.
        listView.setAdapter(policyAdapter);
        policyAdapter.notifyDataSetChanged();
        viewSetVisible();
        setTitleView();
        mPullDownView.setFooterEnabled(true);
        mPullDownView.setHeaderEnabled(true);

        // The purse phone check runs on every display, cache hits included.
        showYiZhangTongTip();
    }

    private void showDialog(String message) {
        // One-button dialog whose button handler does nothing.
        DialogHelper.showSingleButtonDialog(PolicyActivity.this, message,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * @Description: 设置标题栏用户信息
     */
    private void showUserInfo(TextView name) {
        // Builds the greeting from the identity name, or from the username when that is empty; if
        // both are empty the text is left unchanged. The count is the size of listPolicies_all,
        // not of the shown subset: with five policies of which two are effective it reads five. An
        // empty list gets a mode-specific message, and a null user a generic one.
        UserInfo userInfo = AppSession.getUserInfo();
        if (userInfo != null) {
            FiveElements fiveElements = userInfo.getFiveElements();
            String name1 = "";
            if (fiveElements != null) {
                name1 = fiveElements.getName();
            }
            String nickname = userInfo.getUsername();
            if (method != null && method.equals("L")) {
                if (!TextUtils.isEmpty(name1)) {
                    if (listPolicies_all != null && listPolicies_all.size() > 0) {
                        name.setText("尊敬的" + name1 + "，您共有"
                                + listPolicies_all.size() + "份保单");
                    } else {
                        name.setText("尊敬的" + name1 + "，您没有可借款的保单");
                    }
                } else if (!TextUtils.isEmpty(nickname)) {
                    if (listPolicies_all != null && listPolicies_all.size() > 0) {
                        name.setText("尊敬的" + nickname + "，您共有"
                                + listPolicies_all.size() + "份保单");
                    } else {
                        name.setText("尊敬的" + nickname + "，您没有可借款的保单");
                    }
                }
            } else if (method != null && method.equals("R")) {
                if (!TextUtils.isEmpty(name1)) {
                    if (listPolicies_all != null && listPolicies_all.size() > 0) {
                        name.setText("尊敬的" + name1 + "，您共有"
                                + listPolicies_all.size() + "份保单");
                    } else {
                        name.setText("尊敬的" + name1 + "，您没有可还款的保单");
                    }
                } else if (!TextUtils.isEmpty(nickname)) {
                    if (listPolicies_all != null && listPolicies_all.size() > 0) {
                        name.setText("尊敬的" + nickname + "，您共有"
                                + listPolicies_all.size() + "份保单");
                    } else {
                        name.setText("尊敬的" + nickname + "，您没有可还款的保单");
                    }
                }

            } else {
                if (!TextUtils.isEmpty(name1)) {
                    if (listPolicies_all != null && listPolicies_all.size() > 0) {
                        name.setText("尊敬的" + name1 + "，您共有"
                                + listPolicies_all.size() + "份保单");
                    } else {
                        name.setText("尊敬的" + name1 + "，您尚未绑定保单");
                    }
                } else if (!TextUtils.isEmpty(nickname)) {
                    if (listPolicies_all != null && listPolicies_all.size() > 0) {
                        name.setText("尊敬的" + nickname + "，您共有"
                                + listPolicies_all.size() + "份保单");
                    } else {
                        name.setText("尊敬的" + nickname + "，您尚未绑定保单");
                    }
                }

            }

        } else {
            name.setText("尊敬的用户,您尚未绑定保单");
        }
    }

    // 决定是否提示保单手机号与钱包账户手机号不一致
    private void showYiZhangTongTip() {
        // Only full-list mode checks, and only while PolicyChecker.hasActivePolicy() is true.
        boolean queryTel = (method == null);
        if (queryTel && PolicyChecker.hasActivePolicy()) {
            // The chain runs first-login status, then the account query in checkYizhangtongTel,
            // then the status update, then the mismatch dialog. Only "purseStatue" "0" moves on;
            // any other value stops here.
            PurseFirstLoginTask firstLoginTask = new PurseFirstLoginTask(
                    PolicyActivity.this,
                    new PurseFirstLoginTask.FirstLoginCallback() {
                        @Override
                        public void result(ResponseResult response) {
                            if (response == null) {
                                Toaster.showTip(PolicyActivity.this,
                                        R.string.pub_network_error, TipType.WRONG);
                            } else {
                                if (response.isSuccess()) {
                                    Map<String, Object> map = response.getData();
                                    if (map != null && map.size() > 0) {
                                        // purseStatue must be present when the map is non-empty,
                                        // since equals is called on it directly.
                                        String purseStatue = (String) map.get("purseStatue");// 0：未同步
                                        // 1：已同步
                                        if (purseStatue.equals("0")) {
                                            checkYizhangtongTel();
                                        }

                                    }
                                } else {
                                    Toaster.showTip(PolicyActivity.this,
                                            response.getErrorMessage(),
                                            TipType.WRONG);
                                }
                            }

                        }
                    });
            firstLoginTask.execute();
        }
    }

    private void showfixTip() {
        // Shows the stored purse phone masked by MaskUtil.maskPhone. The update button needs level
        // 4 or more and opens PolicyMtnHldCustInfoStepOneActivity with Constants.flag; a null user
        // does nothing, and the skip button does nothing.
        DialogHelper.showCustomConfirmDialog(PolicyActivity.this,
                "您的保单留存手机号码与示例钱包账户手机号码("
                        + MaskUtil.maskPhone(Constants.mobileNo)
                        + ")不一致，请及时更新您保单留存的手机号码",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = AppSession.getUserInfo();
                        if (userInfo != null) {
                            if (userInfo.getCount() < 4) {
                                // 提示客户需要升级
                                DialogHelper
                                        .showPermissionUpgradeDialog(PolicyActivity.this);
                            } else {
                                Intent jiekuanIntent = new Intent(
                                        PolicyActivity.this,
                                        PolicyMtnHldCustInfoStepOneActivity.class);
                                jiekuanIntent.putExtra("flag", Constants.flag);
                                startActivity(jiekuanIntent);
                            }
                        }

                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, "立即更新", "跳过");
    }

    /**
     * 以当前用户的身份信息绑定保单
     */
    private void startBindingTask(final String mobile, final String bindingPolNo) {
        FiveElements fiveElements = AppSession.getUserInfo().getFiveElements();
        // Parameter order for the second binding step is: phone, an empty value, "Y", then the
        // session's id number, birthday, id type, name and sex, as AddStepTwoTask reads them.
        // getFiveElements() must be non-null, or this throws before any request is sent.
        String[] params = {mobile, "", "Y", fiveElements.getIdNo(), fiveElements.getBirthday(),
                fiveElements.getIdType(), fiveElements.getName(), fiveElements.getGender()};
        new AddStepTwoTask(PolicyActivity.this, new AddStepTwoTask.AddStepTwoListener() {
            @Override
            public void onResult(ResponseResult response) {
                if (response == null) {
                    // A null response stops the run with only a tip; the remaining candidates stay
                    // in listDbPolicies until the next bindPolicy clears them.
                    Toaster.showTip(PolicyActivity.this,
                            R.string.pub_network_error, TipType.WRONG);
                } else if (response.isSuccess()) {
                    // The just-bound number leaves the candidates. With none left the list refresh
                    // is queued and StartIntent runs; with some left, AddRelatedPolicyTask binds
                    // them under the same phone.
                    removePol(bindingPolNo);
                    if (listDbPolicies.size() < 1) {
                        // sendEmptyMessage only queues the refresh, so StartIntent runs first
                        // against the current list.
                        handler.sendEmptyMessage(0);
                        StartIntent();
                    } else {
                        // 继续绑定同手机号的其余保单
                        new AddRelatedPolicyTask(PolicyActivity.this,
                                listDbPolicies, mobile).execute("");
                    }
                } else {
                    // A mobile rejected as illegal is added to PolicyCache's suspicious set. While
                    // the set holds it, bindPolicy refuses "L" bindings for that phone.
                    if (response.getErrorCode() != null
                            && response.getErrorCode().equals("ERR-ILLEGAL-MOBILE")) {
                        PolicyCache.getSuspiciousMobiles().add(mobile);
                    }
                    Toaster.showTip(PolicyActivity.this,
                            response.getErrorMessage(), TipType.WRONG);
                }
            }
        }).execute(params);
    }

    /**
     * 保单手机号与登录手机号不一致时，跳转验证码界面
     */
    private void startIntent(String mobile, String polNo) {
        // Shows the policy's full phone in a tip, then opens the verification screen with request
        // code 1; onActivityResult continues the run when it returns result code 1 with "polNo"
        // and "mobile". An empty phone cannot be verified, so a dialog points the user to a
        // service counter instead.
        if (!TextUtils.isEmpty(mobile)) {
            Toaster.showTip(PolicyActivity.this,
                    "该保单的手机号码是" + mobile + "，与身份认证手机号不符", null);
            Intent intent = new Intent(PolicyActivity.this,
                    TestCodePolicyActivity2.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("polNo", polNo);
            startActivityForResult(intent, 1);
        } else {
            DialogHelper.showSingleButtonDialog(PolicyActivity.this,
                    "保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理",
                    null);
        }
    }

    private void task_fix_yizhangtong_statu() {
        // Updates the purse sync status and shows the mismatch dialog on success; a failure shows
        // the server message.
        new PurseStatusUpdateTask(PolicyActivity.this,
                new PurseStatusUpdateTask.PurseStatusListener() {
                    @Override
                    public void result(ResponseResult response) {
                        if (response == null) {
                            Toaster.showTip(PolicyActivity.this,
                                    R.string.pub_network_error, TipType.WRONG);
                        } else if (response.isSuccess() && response != null) {
                            showfixTip();
                        } else {
                            Toaster.showTip(PolicyActivity.this,
                                    response.getErrorMessage(), TipType.WRONG);
                        }
                    }
                }).execute();
    }

    /**
     * 根据保单数量和进入方式设置各控件的显示
     */
    private void viewSetVisible() {
        // Two passes: the first sets visibility by whether listPolicies_all is empty, the second
        // forces the tab row by mode and so overrides the first for it. Example: method null with
        // three policies shows the list and search and hides logo and tabs; method "L" with none
        // hides logo and search and shows the tabs.
        if (listPolicies_all.size() > 0) {
            tab_layout.setVisibility(View.VISIBLE);
            mPullDownView.setVisibility(View.VISIBLE);
            layoutLogo.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
            if (method != null) {
                // The mode footer goes once policies exist; removing a footer that is not attached
                // has no effect.
                listView.removeFooterView(policyfoot2);
            }
        } else {
            tab_layout.setVisibility(View.GONE);
            listView.setCacheColorHint(0);
            if (method == null) {
                // The logo shows only in full-list mode when there are no policies.
                layoutLogo.setVisibility(View.VISIBLE);
            } else {
                layoutLogo.setVisibility(View.GONE);
            }
            layout_search.setVisibility(View.GONE);
        }
        tab_layout.setVisibility(View.GONE);
        if (method != null && ("L".equals(method) || "R".equals(method))) {
            tab_layout.setVisibility(View.VISIBLE);
            layout_search.setVisibility(View.GONE);
        } else {
            tab_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens PolicyDetail with the "policyIndex" and "policyBusType" extras of a successful result;
     * policyIndex must be present as an Integer. A failure shows the server message.
     */
    public void onPolicyDetailResponse(ResponseResult result) {
        if (result.isSuccess()) {
            int policyIndex = (Integer) result.getExtra("policyIndex");
            String policyBusType = (String) result.getExtra("policyBusType");
            startActivity(new Intent(PolicyActivity.this,
                    PolicyDetail.class).putExtra("policyIndex",
                    policyIndex).putExtra("policyBusType", policyBusType));
        } else {
            Toaster.showTip(PolicyActivity.this, result.getErrorMessage(), TipType.WRONG);
        }
    }

    /**
     * Row adapter over listPolicies. Every call reads the field afresh, so reassigning
     * listPolicies and calling notifyDataSetChanged is enough to switch lists.
     */
    public class policyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listPolicies.size();
        }

        @Override
        public Object getItem(int position) {
            return listPolicies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list is filtered.
            return position;
        }

        /**
         * Holds a row's views, stored as the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView policyTitle, policyNo, policyDate, policyMobile,
                    policyState, btnPay, btnDelete, btnAmend, btnPay_xuqi;
            View state_line;
            ImageView stateImg;
            LinearLayout layout_ChangeAndCharge;

            public View get(int position) {
                return null;
            }
        }

        /**
         * Fills a row and sets all its click handlers on every call, replacing those of the
         * recycled view. Each handler captures this position and policy; handlers that read
         * listPolicies again at click time get whatever sits at that position then. Actions on a
         * policy whose isEnabled() is false run bindPolicy instead of navigating.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final PolicyProduct policy;
            if (convertView == null) {
                convertView = LayoutInflater.from(PolicyActivity.this).inflate(
                        R.layout.ebz_policy_list_item_new, null);
                viewHolder = new ViewHolder();
                viewHolder.policyTitle = (TextView) convertView
                        .findViewById(R.id.policy_title);
                viewHolder.policyNo = (TextView) convertView
                        .findViewById(R.id.policy_no);
                viewHolder.policyDate = (TextView) convertView
                        .findViewById(R.id.policy_time);
                viewHolder.policyMobile = (TextView) convertView
                        .findViewById(R.id.policy_mobile);
                viewHolder.stateImg = (ImageView) convertView
                        .findViewById(R.id.state_img);
                viewHolder.policyState = (TextView) convertView
                        .findViewById(R.id.state_text);
                viewHolder.state_line = convertView
                        .findViewById(R.id.state_line);
                viewHolder.btnPay = (TextView) convertView
                        .findViewById(R.id.btn_pay);
                viewHolder.btnDelete = (TextView) convertView
                        .findViewById(R.id.btn_delete);
                viewHolder.btnAmend = (TextView) convertView
                        .findViewById(R.id.btn_amend);
                viewHolder.btnPay_xuqi = (TextView) convertView
                        .findViewById(R.id.btn_pay_xuqijiaofei);
                viewHolder.layout_ChangeAndCharge = (LinearLayout) convertView
                        .findViewById(R.id.layout_ChangeAndCharge);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            policy = listPolicies.get(position);
            // 判断是否隐藏保单变更 、保单还款界面的按钮
            final boolean isbindFlag = policy.isEnabled();
            // Mode screens hide the change and charge buttons on every row.
            if (method != null) {
                viewHolder.layout_ChangeAndCharge.setVisibility(View.GONE);
            }

            viewHolder.policyTitle.setText(policy.getName() + "   ");
            viewHolder.policyNo.setText(policy.getType());
            viewHolder.policyDate.setText(policy.getCode());
            // The phone shown is resolved by PolicyTextUtil from the category, then masked.
            viewHolder.policyMobile.setText(MaskUtil.maskPhone(PolicyTextUtil
                    .resolveDisplayCode(policy.getCategory(), policy)));

            String state = policy.getLevel();
            // Level to label: TYPE_K effective, TYPE_T terminated, "O" permanently lapsed, "L"
            // lapsed.
            if (PolicyProduct.TYPE_K.equals(state)) {
                viewHolder.policyState.setText("有效");
            } else if (PolicyProduct.TYPE_T.equals(state)) {
                viewHolder.policyState.setText("终止");
            } else if ("O".equals(state)) {
                viewHolder.policyState.setText("永久失效");
            } else if ("L".equals(state)) {
                viewHolder.policyState.setText("失效");
            }

            // TYPE_K rows get one line color and the three other known levels share a second.
            if (PolicyProduct.TYPE_K.equals(state)) {
                viewHolder.state_line.setBackgroundColor(Color
                        .parseColor("#10B487"));
            } else if (PolicyProduct.TYPE_T.equals(state)) {
                viewHolder.state_line.setBackgroundColor(Color
                        .parseColor("#FF8000"));
            } else if ("O".equals(state)) {
                viewHolder.state_line.setBackgroundColor(Color
                        .parseColor("#FF8000"));
            } else if ("L".equals(state)) {
                viewHolder.state_line.setBackgroundColor(Color
                        .parseColor("#FF8000"));
            }

            viewHolder.btnPay_xuqi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Renewal records "XU" and the position before anything else, so a binding
                    // started below can resume it through StartIntent2.
                    IntentFlag = "XU";
                    IntentIndex = position;
                    IntentpolicyBusType = "";

                    if (isbindFlag) {
                        // The bound path swaps listPolicies for PolicyCache's current list and
                        // reads the policy at this position from it, not the captured one.
                        listPolicies = PolicyCache
                                .getCurrentPolicies();
                        if (listPolicies == null) {
                            Toaster.showTip(PolicyActivity.this,
                                    R.string.pub_network_error, TipType.WRONG);
                        } else {
                            UserInfo userInfo = AppSession.getUserInfo();
                            PolicyProduct policy = listPolicies.get(position);
                            String policyType = policy.getCategory();
                            String polType = policy.getKind();
                            String polLevel = policy.getLevel();
                            String polNo = policy.getType();
                            String branchNo = policy.getChannel();
                            String polCode = policy.getRegion();
                            // Renewal rules as in StartIntent2's "XU" branch, except that category
                            // "2" gets the refusal dialog here and other categories are not
                            // limited to "1" or "3".
                            if ("2".equals(policyType)) {
                                showDialog("您选定的保单无法申请续期交费，如有疑问请致电95000。");
                            } else {
                                if (userInfo != null && userInfo.getCount() >= 2) {
                                    if (userInfo != null && userInfo.getCount() >= 2) {
                                        // 判断保单种类
                                        if (("L".equals(polType) || "S"
                                                .equals(polType))
                                                && (PolicyProduct.TYPE_K
                                                .equals(polLevel))) {
                                            Intent intent2 = new Intent(
                                                    PolicyActivity.this,
                                                    PolicyChargeStepOneActivity.class);
                                            intent2.putExtra("PolNo", polNo);
                                            intent2.putExtra("BranchNo",
                                                    branchNo);
                                            startActivity(intent2);
                                            AnimationUtil
                                                    .overridePushTransition(PolicyActivity.this);
                                        } else {
                                            showDialog("您选定的保单无法申请续期交费，如有疑问请致电95000。");
                                        }
                                    } else {
                                        DialogHelper
                                                .showPermissionUpgradeDialog(PolicyActivity.this);
                                    }
                                } else {
                                    DialogHelper
                                            .showPermissionUpgradeDialog(PolicyActivity.this);
                                }
                            }
                        }
                    } else {
                        // An unbound policy is bound first; StartIntent2 then opens the renewal
                        // flow.
                        String phone = PolicyTextUtil.resolveDisplayCode(
                                policy.getCategory(), policy);
                        bindPolicy(policy, phone);
                    }
                }

            });
            viewHolder.btnDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unbinding asks for confirmation first. "L" kind policies go to
                    // TestCodeRemoveActivity with request code 0, carrying number, code, branch
                    // and resolved phone; other kinds are removed at once by RemovePolicyTask and
                    // the list is updated from the returned "polNo".
                    DialogHelper.showConfirmDialog(PolicyActivity.this,
                            "确定解除绑定保单?", new OnClickListener() {
                                @SuppressLint("HandlerLeak")
                                @Override
                                public void onClick(View v) {
                                    // The policy is read from listPolicies at confirm time, by the
                                    // captured position.
                                    if ("L".equals(listPolicies.get(position)
                                            .getKind())) {
                                        Intent intent = new Intent(
                                                PolicyActivity.this,
                                                TestCodeRemoveActivity.class);
                                        String polNo = listPolicies.get(position)
                                                .getType();
                                        String polCode = listPolicies
                                                .get(position).getRegion();
                                        String branchNo = listPolicies
                                                .get(position).getChannel();
                                        intent.putExtra("polNo", polNo);
                                        intent.putExtra("polCode", polCode);
                                        intent.putExtra("branchNo", branchNo);
                                        intent.putExtra("mobile", PolicyTextUtil.resolveDisplayCode(
                                                listPolicies.get(position).getCategory(), listPolicies.get(position)));
                                        startActivityForResult(intent, 0);
                                    } else {
                                        RemovePolicyTask removePolicyTask = new RemovePolicyTask(
                                                PolicyActivity.this,
                                                new RemovePolicyTask.RemovePolicyCallback() {
                                                    public void result(
                                                            ResponseResult response) {
                                                        if (response
                                                                .isSuccess()) {
                                                            String polNo = (String) response
                                                                    .getExtra("polNo");
                                                            onRemovePolicyResponse(polNo);
                                                            Toaster.showTip(
                                                                    PolicyActivity.this,
                                                                    "解除绑定保单成功",
                                                                    TipType.RIGHT);
                                                        } else {
                                                            Toaster.showTip(
                                                                    PolicyActivity.this,
                                                                    response.getErrorMessage(),
                                                                    TipType.WRONG);
                                                        }
                                                    }
                                                });
                                        PolicyProduct policy = listPolicies.get(position);
                                        // Removal parameters: policy number, two empty values,
                                        // channel, region.
                                        removePolicyTask.execute(policy.getType(),
                                                "", "", policy.getChannel(),
                                                policy.getRegion());
                                    }
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                }
            });

            // Rows whose remark is not "Y" replace the row, pay and amend handlers with a
            // restriction dialog; the delete and renewal handlers set above stay active.
            cntrEFlag = listPolicies.get(position).getRemark();

            if (!"Y".equals(cntrEFlag)) { // 客户不允许做自助查询
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(" 您暂时不能自助查询该保单，如需办理，请携带保单正本及身份证明材料，前往我公司柜面申请相应的权限。");
                    }
                });
                viewHolder.btnPay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(" 您暂时不能自助查询该保单，如需办理，请携带保单正本及身份证明材料，前往我公司柜面申请相应的权限。");
                    }
                });
                viewHolder.btnAmend.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(" 您暂时不能自助查询该保单，如需办理，请携带保单正本及身份证明材料，前往我公司柜面申请相应的权限。");
                    }
                });

            } else {
                viewHolder.btnPay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pay records "Y" so that, when the policy must be bound first,
                        // StartIntent2 opens the same charge screen afterwards.
                        IntentFlag = "Y";
                        IntentIndex = position;
                        IntentpolicyBusType = "";
                        Intent intent2 = new Intent(PolicyActivity.this,
                                PolicyChargeAboutActivity.class);
                        intent2.putExtra("index", position);
                        if (isbindFlag) {
                            startActivity(intent2);
                            AnimationUtil.overrideFadeTransition(PolicyActivity.this);
                        } else {
                            String phone = PolicyTextUtil.resolveDisplayCode(
                                    policy.getCategory(), policy);
                            bindPolicy(policy, phone);
                        }

                    }
                });
                viewHolder.btnAmend.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(PolicyActivity.this,
                                PolicyChangeActivity.class);
                        // Amend computes the kind once and stores it with "Z" for the resumed
                        // action.
                        String boBusType = OptionsPolBusType(position);
                        intent1.putExtra("policyBusType", boBusType);
                        intent1.putExtra("index", position);
                        IntentFlag = "Z";
                        IntentIndex = position;
                        IntentpolicyBusType = boBusType;
                        if (isbindFlag) {
                            startActivity(intent1);
                            AnimationUtil.overrideFadeTransition(PolicyActivity.this);
                        } else {
                            String phone = PolicyTextUtil.resolveDisplayCode(
                                    policy.getCategory(), policy);
                            bindPolicy(policy, phone);
                        }
                    }
                });

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full-list mode opens the detail screen for a bound policy, using the
                        // same detailLoaded sequence as StartIntent2's "X" branch; an unbound
                        // policy is bound first.
                        if (method == null) {
                            String policyBusType = OptionsPolBusType(position);
                            Intent intent = new Intent(PolicyActivity.this,
                                    PolicyDetailMessageActivity.class);
                            intent.putExtra("policyIndex", position);
                            intent.putExtra("policyBusType", policyBusType);
                            IntentFlag = "X";
                            IntentIndex = position;
                            IntentpolicyBusType = policyBusType;
                            if (isbindFlag) {
                                startActivity(intent);
                                PolicyCache.detailLoaded = false;
                                // 保单详情数据请求
                                PolicyDetailTask policyDetailTask = new
                                        PolicyDetailTask(
                                        new PolicyDetailTask.DetailCallback() {

                                            public void result(
                                                    ResponseResult response) {
                                                if (response == null) {
                                                    Toaster.showTip(
                                                            PolicyActivity.this,
                                                            R.string.pub_network_error,
                                                            TipType.WRONG);
                                                } else {
                                                    if (response.isSuccess()) {

                                                        PolicyCache.detailLoaded = true;

                                                        if (PolicyDetailMessageActivity.handler != null) {
                                                            PolicyDetailMessageActivity.handler
                                                                    .sendEmptyMessage(0);
                                                        }
                                                    } else {
                                                        Toaster.showTip(
                                                                PolicyActivity.this,
                                                                response.getErrorMessage(),
                                                                TipType.WRONG);
                                                    }
                                                }

                                            }

                                        });

                                String polType = listPolicies.get(position).getType();
                                String branchNo = listPolicies.get(position).getChannel();

                                policyDetailTask.execute(polType, branchNo);
                            } else {
                                String phone = PolicyTextUtil.resolveDisplayCode(
                                        policy.getCategory(), policy);
                                bindPolicy(policy, phone);
                            }
                        } else {
                            // In a mode, an unbound row is bound before any rule is checked.
                            if (!isbindFlag) {
                                String phone = PolicyTextUtil.resolveDisplayCode(
                                        policy.getCategory(), policy);
                                bindPolicy(policy, phone);
                            } else {
                                IntentIndex = position;
                                String policyType = policy.getCategory();
                                String polType = policy.getKind();
                                String polLevel = policy.getLevel();
                                String polNo = policy.getType();
                                String branchNo = policy.getChannel();
                                String polCode = policy.getRegion();
                                final UserInfo userInfo = AppSession.getUserInfo();

                                // method is non-null in this branch, as tested above.
                                if (method.equals("L")) {
                                    // Loan rules here accept categories "3" and "1", and still
                                    // need level 4 or more, kind "L" and level TYPE_K; userInfo
                                    // must be non-null.
                                    if ("3".equals(policyType)
                                            || "1".equals(policyType)) {// 投保人的保单允许借款
                                        if (userInfo.getCount() >= 4) {
                                            if ("L".equals(polType)
                                                    && (polLevel
                                                    .equals(PolicyProduct.TYPE_K))) {
                                                // 借款前先请求校验接口，判断接口返回结果
                                                new PolicyJiekuanTask(
                                                        PolicyActivity.this,
                                                        new PolicyJiekuanTask.JiekuanListener() {
                                                            @Override
                                                            public void result(
                                                                    ResponseResult policyInfo) {
                                                                if (null == policyInfo) {
                                                                    Toaster.showTip(
                                                                            PolicyActivity.this,
                                                                            R.string.pub_network_error,
                                                                            TipType.WRONG);
                                                                    // A null response closes this screen, as in
                                                                    // StartIntent2.
                                                                    PolicyActivity.this.finish();
                                                                } else {
                                                                    if (policyInfo
                                                                            .isSuccess()
                                                                            && null != policyInfo) {
                                                                        if (PolicyChargeChecker
                                                                                .checkLoanAvailable(PolicyActivity.this)) {
                                                                            Intent jiekuanIntent = new Intent(
                                                                                    PolicyActivity.this,
                                                                                    PolicyJieKuanActivity.class);
                                                                            jiekuanIntent.putExtra(
                                                                                    "index",
                                                                                    position);
                                                                            jiekuanIntent.putExtra(
                                                                                    "POLICYTYPE",
                                                                                    PolicyType.MTNTRIAL_JIEKUAN
                                                                                            .toString());
                                                                            startActivity(jiekuanIntent);
                                                                            AnimationUtil
                                                                                    .overridePushTransition(PolicyActivity.this);
                                                                        }

                                                                    } else if ("ERR-IDVALIDEDATE-EXPIRE".equals(policyInfo.getErrorCode())) {
                                                                        // The "ERR-IDVALIDEDATE-EXPIRE" error offers
                                                                        // PolicyMtnHldCustInfoStepOneActivity with the
                                                                        // policy number, branch, position and category;
                                                                        // other errors get a plain dialog.
                                                                        DialogHelper.showCustomConfirmDialog(PolicyActivity.this, policyInfo.getErrorMessage(), new OnClickListener() {
                                                                            @Override
                                                                            public void onClick(final View v) {
                                                                                Intent intent = new Intent(PolicyActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
                                                                                intent.putExtra("polNo", listPolicies.get(position).getType());
                                                                                intent.putExtra("branchNo", listPolicies.get(position).getChannel());
                                                                                intent.putExtra("index", position);
                                                                                intent.putExtra("custType", listPolicies.get(position).getCategory());
                                                                                startActivity(intent);
                                                                            }
                                                                        }, new OnClickListener() {
                                                                            @Override
                                                                            public void onClick(final View v) {
                                                                            }
                                                                        }, "去修改", "取消");
                                                                    } else {
                                                                        DialogHelper
                                                                                .showSingleButtonDialog(
                                                                                        PolicyActivity.this,
                                                                                        policyInfo.getErrorMessage(),
                                                                                        new OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(
                                                                                                    View v) {
                                                                                            }
                                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        }).execute(polNo,
                                                        position + "");
                                            } else {
                                                showDialog("您选定的保单无法申请借款，如有疑问请致电95000。");
                                            }
                                        } else {
                                            // 升级
                                            DialogHelper
                                                    .showPermissionUpgradeDialog(PolicyActivity.this);
                                        }

                                    } else {
                                        showDialog("投保人与被保险人不是同一人，无法自助办理保单借款业务。仍有疑问，请咨询95000。");
                                    }
                                } else if (method.equals("R")) {
                                    // 是否能够申请保单还款
                                    if ("2".equals(policyType)) {
                                        // The category "2" refusal has its own message in this
                                        // path.
                                        showDialog("被保险人无法自助办理保单还款业务。仍有疑问，请咨询95000。");
                                    } else if ("1".equals(policyType)
                                            || "3".equals(policyType)) {
                                        if (userInfo != null
                                                && userInfo.getCount() >= 3) {
                                            // 申请保单还款：主险，长险
                                            if (("L".equals(polType) && (PolicyProduct.TYPE_K
                                                    .equals(polLevel)))) {
                                                // Same check and navigation as StartIntent2's
                                                // repayment branch, plus the
                                                // "ERR-IDVALIDEDATE-EXPIRE" offer.
                                                PolicyChargeTask chargeTask = new PolicyChargeTask(
                                                        PolicyActivity.this,
                                                        new PolicyChargeTask.HuankuanListener() {
                                                            @Override
                                                            public void result(
                                                                    ResponseResult response) {
                                                                if (null == response) {
                                                                    Toaster.showTip(
                                                                            PolicyActivity.this,
                                                                            R.string.pub_network_error,
                                                                            TipType.WRONG);
                                                                    PolicyActivity.this
                                                                            .finish();
                                                                } else {
                                                                    if (response
                                                                            .isSuccess()) {
                                                                        if (PolicyChargeChecker
                                                                                .checkAllowedByType(PolicyActivity.this,
                                                                                        polType)) {
                                                                            Intent intent = new Intent(
                                                                                    PolicyActivity.this,
                                                                                    PolicyChargeSortActivity.class);
                                                                            intent.putExtra(
                                                                                    "index",
                                                                                    position);
                                                                            intent.putExtra(
                                                                                    "POLICYTYPE",
                                                                                    PolicyType.MTNTRIAL_HUANKUAN
                                                                                            .toString());
                                                                            startActivity(intent);
                                                                            AnimationUtil
                                                                                    .overridePushTransition(PolicyActivity.this);
                                                                        }

                                                                    } else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getErrorCode())) {
                                                                        DialogHelper.showCustomConfirmDialog(PolicyActivity.this, response.getErrorMessage(), new OnClickListener() {
                                                                            @Override
                                                                            public void onClick(final View v) {
                                                                                Intent intent = new Intent(PolicyActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
                                                                                intent.putExtra("polNo", listPolicies.get(position).getType());
                                                                                intent.putExtra("branchNo", listPolicies.get(position).getChannel());
                                                                                intent.putExtra("index", position);
                                                                                intent.putExtra("custType", listPolicies.get(position).getCategory());
                                                                                startActivity(intent);
                                                                            }
                                                                        }, new OnClickListener() {
                                                                            @Override
                                                                            public void onClick(final View v) {
                                                                            }
                                                                        }, "去修改", "取消");
                                                                    } else {
                                                                        DialogHelper
                                                                                .showSingleButtonDialog(
                                                                                        PolicyActivity.this,
                                                                                        response.getErrorMessage(),
                                                                                        new OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(
                                                                                                    View v) {
                                                                                            }
                                                                                        });
                                                                    }
                                                                }
                                                            }
                                                        });
                                                chargeTask.execute(polNo, branchNo);
                                            } else {
                                                showDialog("您选定的保单无法申请保单还款，如有疑问请致电95000。");
                                            }

                                        } else {
                                            // 升级
                                            DialogHelper
                                                    .showPermissionUpgradeDialog(PolicyActivity.this);
                                        }
                                    } else {
                                        // 升级
                                        DialogHelper
                                                .showPermissionUpgradeDialog(PolicyActivity.this);
                                    }
                                } else if (method.equals("P")) {
                                    // 是否能够申请续期交费
                                    if ("2".equals(policyType)) {
                                        // 被保人无法办理续期交费
                                        showDialog("您选定的保单无法申请续期交费，如有疑问请致电95000。");
                                    } else if (userInfo != null
                                            && userInfo.getCount() >= 2) {
                                        // "P" mode tests kind "L" or "S" first and level TYPE_K
                                        // second; each failure shows the same refusal dialog.
                                        if ("L".equals(polType)
                                                || "S".equals(polType)) {
                                            // 判断保单种类
                                            if (PolicyProduct.TYPE_K
                                                    .equals(polLevel)) {
                                                Intent intent = new Intent(
                                                        PolicyActivity.this,
                                                        PolicyChargeStepOneActivity.class);
                                                intent.putExtra("PolNo", polNo);
                                                intent.putExtra("BranchNo",
                                                        branchNo);
                                                startActivity(intent);
                                                AnimationUtil
                                                        .overridePushTransition(PolicyActivity.this);
                                            } else {
                                                showDialog("您选定的保单无法申请续期交费，如有疑问请致电95000。");
                                            }
                                        } else {
                                            showDialog("您选定的保单无法申请续期交费，如有疑问请致电95000。");
                                        }
                                    } else {
                                        DialogHelper
                                                .showPermissionUpgradeDialog(PolicyActivity.this);
                                    }
                                }
                            }
                        }

                    }
                });
            }

            return convertView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Branches on the result code only. Code 1, from the verification screen, continues the
        // binding run with the returned "polNo" and "mobile" exactly like a successful step two;
        // data must then be non-null. Code 2, from the referrer screen, resumes the stored action.
        if (resultCode == 1) {
            String polNo = data.getStringExtra("polNo");
            String mobile = data.getStringExtra("mobile");
            removePol(polNo);
            if (listDbPolicies.size() < 1) {
                handler.sendEmptyMessage(0);
                StartIntent();
            } else {
                AddRelatedPolicyTask addRelatedPolicyTask = new AddRelatedPolicyTask(
                        this, listDbPolicies, mobile);
                addRelatedPolicyTask.execute("");
            }

        }
        if (resultCode == 2) {
            // 先跳借款或者还款
            StartIntent2();
        }
    }

    // 批量绑定关联保单的结果
    public void onAllPolBindingResponse(ResponseResult result) {
        // Ends a batch binding run. It always queues the list refresh and calls StartIntent; on
        // success it sets the "L" success flag when any number in "addSuccess" belongs to an "L"
        // kind candidate. Example: candidates B ("L") and E ("S") with addSuccess [E] leave the
        // flag unchanged; with [B, E] it is set.
        handler.sendEmptyMessage(0);
        if (result.isSuccess()) {
            List<String> listLoanAndAmend_CC = new ArrayList<String>();
            // 获取待绑定列表中L类保单的保单号
            for (int i = 0; i < listDbPolicies.size(); i++) {
                String polNo = listDbPolicies.get(i).getPolNo();
                if ("L".equals(listDbPolicies.get(i).getKind())) {
                    listLoanAndAmend_CC.add(polNo);
                }
            }
            // 获取绑定成功的列表
            ArrayList<String> listall = (ArrayList<String>) result
                    .getExtra("addSuccess");
            // 判断绑定成功的保单中是否含有L类保单
            if (listall != null && listall.size() > 0) {
                // A match only ever sets the flag; nothing here clears it.
                for (int i = 0; i < listall.size(); i++) {
                    String pol = listall.get(i);
                    if (listLoanAndAmend_CC != null
                            && listLoanAndAmend_CC.size() > 0) {
                        if (listLoanAndAmend_CC.contains(pol)) {
                            ishas_L_policy_isbandedsuccess = true;
                        }

                    } else {
                        continue;
                    }
                }

            }

        }
        StartIntent();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_policy_list);
        super.onCreate(savedInstanceState);
        // The three extras are read before initComponents, which uses title and method; then come
        // the adapter, listeners, disabled pulling and the handler, and createMenu starts the
        // first load. The pending list in PolicyCache is reset on each creation.
        title = getIntent().getStringExtra("title");
        nologin = getIntent().getStringExtra("nologin");
        method = getIntent().getStringExtra("method");
        initComponents();
        adapter();
        setOnClickListener();
        disablePullDown();
        handler();
        createMenu();
        PolicyCache.setPendingList(new ArrayList<String>());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A placeholder item so the menu key reaches onMenuOpened, which shows the custom popup
        // instead.
        menu.add("menu");
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history on every destroy; the third argument is true only when the list is
        // empty.
        if (list_searchword.size() > 0) {
            EmailPrefs.saveSearchHistory(this, list_searchword, false);
        } else {
            EmailPrefs.saveSearchHistory(this, list_searchword, true);
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Toggles the popup at the bottom of the list layout; returning false keeps the system
        // menu from showing.
        if (oMenu != null) {
            if (oMenu.isShowing()) {
                oMenu.dismiss();
            } else {
                oMenu.showAtLocation((View) findViewById(R.id.policy_list_layout),
                        Gravity.BOTTOM, 0, 0);
            }
        }
        return false;
    }

    public void onPolicyListResponse(ResponseResult result) {
        // Applies a list request result; a null result is ignored entirely. Any cache error
        // message is shown first, even on success. Success replaces the all and effective lists
        // and shows one of them; "ERR-AUTH-LOW-FOR-LOAN" refreshes the session level and empties
        // the list; "ERR-BLACKLIST" offers to log out; other errors show a tip.
        if (result != null) {
            if (!"".equals(PolicyCache.getErrorMessage())) {
                Toaster.showTip(PolicyActivity.this,
                        PolicyCache.getErrorMessage(), TipType.WRONG);
            }

            if (result.isSuccess()) {
                listPolicies.clear();
                // getObject() must hold a List of PolicyProduct on success; the cast is unchecked.
                listPolicies.addAll((List<PolicyProduct>) result.getObject());
                // 拷贝一份 all数据
                listPolicies_all = new ArrayList<PolicyProduct>();
                listPolicies_all.addAll(listPolicies);
                // 加载有效保单
                load_listPolicies_effect(listPolicies);
                if (isEffectPolicy) {
                    // 加载 有效保单
                    listPolicies = listPolicies_effect;
                }
                if (!isEffectPolicy) {
                    // 显示全部保单
                    listPolicies = listPolicies_all;
                }
                // The detail screens read the tapped row's policy from this list by its position.
                PolicyCache.setPolicyList(listPolicies);
                listView.setAdapter(policyAdapter);
                policyAdapter.notifyDataSetChanged();
                viewSetVisible();
                setTitleView();
            } else {
                if (result.getErrorCode() != null
                        && result.getErrorCode().equals(
                        "ERR-AUTH-LOW-FOR-LOAN")) {
                    // On "ERR-AUTH-LOW-FOR-LOAN", the session is updated from "identityAuth" and
                    // "userLevel" when they are present. The list is then cleared and published
                    // empty before the upgrade dialog. userLevel must be numeric, or
                    // Integer.parseInt throws.
                    Map<String, Object> map = result.getData();
                    String identityAuth = map == null ? null : (String) map.get("identityAuth");
                    if (!TextUtils.isEmpty(identityAuth)) {
                        AppSession.getUserInfo().setState(identityAuth);
                    }
                    String userLevel = map == null ? null : (String) map.get("userLevel");
                    if (!TextUtils.isEmpty(userLevel)) {
                        AppSession.getUserInfo().setCount(
                                Integer.parseInt(userLevel));
                    }
                    listPolicies_all = new ArrayList<PolicyProduct>();
                    PolicyCache.setPolicyList(listPolicies_all);
                    listPolicies = listPolicies_all;
                    listView.setAdapter(policyAdapter);
                    policyAdapter.notifyDataSetChanged();
                    viewSetVisible();
                    setTitleView();
                    DialogHelper.showPermissionUpgradeDialog(PolicyActivity.this);

                } else if (result.getErrorCode() != null
                        && "ERR-BLACKLIST".equals(result.getErrorCode())) {
                    // Confirming clears the session user and opens MainTabFragmentActivity.
                    DialogHelper.showTitledDialog(PolicyActivity.this,
                            result.getErrorMessage(),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppSession.setUserInfo(null);
                                    Intent intent = new Intent();
                                    intent.setClass(PolicyActivity.this, MainTabFragmentActivity.class);
                                    startActivity(intent);
                                }
                            }, "确定");
                } else {
                    Toaster.showTip(PolicyActivity.this, result.getErrorMessage(),
                            TipType.WRONG);
                }
            }

            // Pulling and the purse phone check follow every non-null result, successful or not.
            mPullDownView.setFooterEnabled(true);
            mPullDownView.setHeaderEnabled(true);

            showYiZhangTongTip();
        }
    }

    @Override
    public void onRefresh() {
        // 在下拉刷新之前，若保单列表为空，则隐藏logo
        if (listPolicies.size() <= 0) {
            listView.setCacheColorHint(100);
            layoutLogo.setVisibility(View.GONE);
        }
        refreshList(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 保单模糊查询函数
     *
     * @param SearchWords              查询关键字（保单号、保单名称、险种名称、手机号码、被保人姓名）
     * @param List_PolicyProduct_Input 需要查询的保单列表
     * @return 查询返回的保单列表
     */
    public List<PolicyProduct> searchPolicy(String SearchWords,
                                            List<PolicyProduct> List_PolicyProduct_Input) {
        // Case-sensitive substring search. Each policy's number, name, detail name, resolved phone
        // and insured names are joined with "&" and searched with indexOf. Example: number "P01",
        // name "Home", detail "Plan", phone "555", insured "A1" and "B2" give
        // "&P01&Home&Plan&555&&A1&B2&"; "01" matches, "home" does not. A null input list gives an
        // empty result.
        List<PolicyProduct> List_PolicyInfo_Result = new ArrayList<PolicyProduct>();
        List_PolicyInfo_Result.clear();
        if (List_PolicyProduct_Input != null) {
            PolicyProduct policyProduct;
            for (int i = 0; i < List_PolicyProduct_Input.size(); i++) {

                String policyBodyStr = "";
                policyProduct = List_PolicyProduct_Input.get(i);

                // getItems() and getDetail() must be non-null for every policy.
                for (int j = 0; j < policyProduct.getItems().size(); j++) {
                    InsuredPerson insuredPerson = policyProduct
                            .getItems().get(j);
                    policyBodyStr = policyBodyStr + "&" + insuredPerson.getName();
                }

                // 保单所有字段以&连接后查找关键字
                StringBuffer sb = new StringBuffer();
                sb.append("&" + policyProduct.getType() + "&"
                        + policyProduct.getName() + "&"
                        + policyProduct.getDetail().getName() + "&"
                        + PolicyTextUtil.resolveDisplayCode(policyProduct.getCategory(), policyProduct) + "&" + policyBodyStr + "&");

                // An empty keyword matches at index 0, and "&" matches every policy since the
                // separators are part of the searched text.
                int endIndic = sb.toString().indexOf(
                        SearchWords, 0);
                if (endIndic != -1) {
                    // 保单信息放至返回列表
                    List_PolicyInfo_Result.add(List_PolicyProduct_Input
                            .get(i));
                }
            }
        }
        return List_PolicyInfo_Result;
    }

    /**
     * 保单模糊查询函数（关键字按不区分大小写的正则表达式匹配）
     *
     * @param SearchWords     查询关键字（保单号、保单名称、险种名称、手机号码、被保人姓名）
     * @param List_PolicyInfo 需要查询的保单列表
     * @return 查询返回的保单列表
     */
    public List<PolicyProduct> searchPolicy1(String SearchWords,
                                             List<PolicyProduct> List_PolicyInfo) {
        // Builds the same joined text as searchPolicy, but the keyword is compiled as a
        // case-insensitive regular expression, so "home" matches "Home" and characters such as "."
        // or "(" act as regex syntax; an invalid pattern throws PatternSyntaxException. The input
        // list must be non-null.
        List<PolicyProduct> List_PolicyInfo_Result = new ArrayList<PolicyProduct>();
        List_PolicyInfo_Result.clear();
        int endIndic;
        PolicyProduct policyProduct;
        Pattern p = Pattern.compile(SearchWords, Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < List_PolicyInfo.size(); i++) {
            String policyBodyStr = "";
            policyProduct = List_PolicyInfo.get(i);
            for (int j = 0; j < policyProduct.getItems().size(); j++) {
                InsuredPerson insuredPerson = policyProduct
                        .getItems().get(j);
                policyBodyStr = policyBodyStr + "&" + insuredPerson.getName();
            }
            StringBuffer sb = new StringBuffer();
            sb.append("&" + policyProduct.getType() + "&"
                    + policyProduct.getName() + "&"
                    + policyProduct.getDetail().getName() + "&"
                    + PolicyTextUtil.resolveDisplayCode(policyProduct.getCategory(), policyProduct) + "&" + policyBodyStr + "&");
            Matcher matcher = p.matcher(sb.toString());
            if (matcher.find()) {
                List_PolicyInfo_Result.add(List_PolicyInfo.get(i));
            }

        }
        return List_PolicyInfo_Result;
    }

    private void disablePullDown() {
        // Turns off pulling on the container; the header and footer stay enabled.
        mPullDownView.setPullDownEnabled(false);
    }

    /**
     * Popup tab item whose image only dismisses the menu.
     */
    class PolicyMenuTitleholder extends PopupItem {
        ImageView tab;

        @Override
        public void initComponents(View view) {
            tab = (ImageView) view.findViewById(R.id.menu_btn);
        }

        @Override
        public void initEvents() {
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    oMenu.dismiss();
                }
            });
        }
    }

    /**
     * Popup grid item that shows the image resource given through setResource; a click dismisses
     * the menu and opens a screen chosen by getPosition().
     */
    class PolicyMenuBodyholder extends PopupItem {
        ImageView itemImg;
        int resource;

        public int getResource() {
            return resource;
        }

        @Override
        public void initComponents(View view) {
            itemImg = (ImageView) view.findViewById(R.id.menu_item_bg);
            // setResource must have been called before the view is initialized for the right image
            // to show.
            itemImg.setImageResource(resource);
        }

        @Override
        public void initEvents() {
            itemImg.setOnClickListener(new OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    oMenu.dismiss();
                    // Positions 1, 2, 4, 5 and 6 open screens; 3 and any other position only
                    // dismiss the menu. Case 6 reuses the intent variable declared in case 5,
                    // which Java allows because that unbraced declaration stays in scope for the
                    // rest of the switch block.
                    switch (getPosition()) {
                        case 1: {// 电子保
                            Intent intent = new Intent(PolicyActivity.this,
                                    CardStepOneActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case 2: {// 理赔查询
                            Intent intent = new Intent(PolicyActivity.this,
                                    ClaimActivityGroup.class);
                            startActivity(intent);

                            break;
                        }

                        case 4: {// 客户中心
                            Intent intent = new Intent(PolicyActivity.this,
                                    CustomerCenterActivity.class);
                            startActivity(intent);

                            break;
                        }
                        case 5://热线电话调用
                            Intent intent = new Intent(PolicyActivity.this,
                                    PhoneCallActivity.class);
                            startActivity(intent);
                            break;
                        case 6://二维码
                            intent = new Intent(PolicyActivity.this,
                                    TwoDimensionCode.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public void setResource(int resource) {
            this.resource = resource;
        }
    }
}
