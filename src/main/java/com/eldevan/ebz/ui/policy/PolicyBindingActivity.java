/*
 * Lists the user's policies that are not yet bound and binds the one the user ticks. onCreate sets
 * the layout, wires the OK button and starts AllPolicyTask. onAllPolicyResponse fills
 * listPolicies, drops entries already in PolicyCache's product list and refreshes BindingAdapter.
 * Tapping a row stores its position in checked and stores the policy in PolicyCache as the
 * selected policy, which the OK handler then reads. Binding has two steps: AddStepOneTask submits
 * the policy, then AddStepTwoTask completes the binding, either directly or after a hand-off to
 * TestCodePolicyActivity when the entered mobile differs from the policy phone.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.LabeledPair;
import com.eldevan.ebz.policy.entity.record.PolicySummary;
import com.eldevan.ebz.policy.task.AddStepOneTask;
import com.eldevan.ebz.policy.task.AddStepTwoTask;
import com.eldevan.ebz.policy.task.AllPolicyTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述：绑定保单功能页面 <br>
 */
public class PolicyBindingActivity extends BaseActivity {

    private ListView listView;
    /**
     * The adapter reads listPolicies through the outer instance, so reassigning that field in
     * onAllPolicyResponse is seen by the next notifyDataSetChanged.
     */
    private BindingAdapter adapter = new BindingAdapter();
    /**
     * Backing data for the list view; starts empty, is passed to AllPolicyTask, and is replaced by
     * the response list on a successful fetch.
     */
    private List<PolicySummary> listPolicies = new ArrayList<PolicySummary>();
    /**
     * Adapter position of the ticked row, or -1 while nothing is ticked; the OK handler will not
     * bind until it is at least 0, and getView ticks only the row at this position.
     */
    private int checked = -1;
    /**
     * Hint layout shown in place of the list when the fetch returns no policies.
     */
    private LinearLayout tishi_layout;

    /**
     * Installs the OK button handler; it must run after setContentView so that btnOk exists.
     */
    private void OnClickListener() {
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checked above -1 means a row was tapped, and that tap also set the PolicyCache
                // selected policy read below.
                if (checked > -1) {
                    String telephone = AppSession.getInstance().getLoginMobile();// 绑定手机号码,为登录手机号码
                    AddStepOneTask task = new AddStepOneTask(PolicyBindingActivity.this, new AddStepOneTask.AddStepOneListener() {
                        @Override
                        public void result(ResponseResult result) {
                            // A null step-one result shows nothing; only a non-success result
                            // shows its error message.
                            if (result != null) {
                                if (result.isSuccess()) {
                                    // Flag "L" policies need the phone on the policy to match the
                                    // mobile typed at login; policies with other flags bind at
                                    // once in the else branch, with no phone check.
                                    if ("L".equals(PolicyCache.getSelectedPolicy().getFlag())) {
                                        String polType = PolicyCache.getSelectedPolicy().getPolType();// 保单险种类型
                                        String telephone = AppSession.getInstance().getInputMobile();// 登录所输入电话号码
                                        String targetPhone = "";
                                        // For type "2" the policy holds phone/label pairs, and the
                                        // pair whose label equals the logged-in ID number supplies
                                        // the phone; e.g. ID X with pairs (Y, p1), (X, p2) picks
                                        // p2. If no label matches, targetPhone stays empty.
                                        if (polType != null && "2".equals(polType)) {
                                            String identifyNo = AppSession.getInstance().getFiveElements().getIdNo();// 登录项目输入身份证号码
                                            List<LabeledPair> list = PolicyCache.getSelectedPolicy().getPhonePairs();
                                            for (int i = 0; i < list.size(); i++) {
                                                if (identifyNo.equals(list.get(i).getLabel())) {
                                                    targetPhone = list.get(i).getValue();
                                                    break;
                                                }
                                            }
                                        } else {
                                            targetPhone = PolicyCache.getSelectedPolicy().getPhone();// 投被保人电话号码
                                        }
                                        // Matching numbers bind at once; any other number sends
                                        // the user to TestCodePolicyActivity.
                                        if (telephone.equals(targetPhone)) {// 绑定
                                            FiveElements elements = AppSession.getInstance().getFiveElements();
                                            // Same eight-slot layout as the params in the non-"L"
                                            // branch, except that slot 0 carries the matched
                                            // policy phone.
                                            String[] params = {targetPhone, "", "Y", elements.getIdNo(),
                                                    elements.getIdType(), elements.getTitle(), elements.getName(), elements.getIdCardExpireDate()};

                                            AddStepTwoTask task2 = new AddStepTwoTask(PolicyBindingActivity.this, new AddStepTwoTask.AddStepTwoListener() {
                                                @Override
                                                public void onResult(ResponseResult result) {
                                                    if (result == null) {
                                                        Toaster.showTip(PolicyBindingActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                                                    } else if (result.isSuccess()) {
                                                        Toaster.showTip(PolicyBindingActivity.this, "您绑定保单成功", Toaster.TipType.RIGHT);
                                                        // The broadcast names this screen and
                                                        // TestCodePolicyActivity, so a
                                                        // TestCodePolicyActivity opened earlier from here is
                                                        // included.
                                                        IntentHelper.sendCloseActivityBroadcast(PolicyBindingActivity.this, PolicyBindingActivity.class, TestCodePolicyActivity.class);
                                                        finish();
                                                        PolicyListFragment.messageHandler.sendEmptyMessage(0);//刷新保存列表

                                                    } else {
                                                        Toaster.showTip(PolicyBindingActivity.this, result.getErrorMessage(), Toaster.TipType.WRONG);
                                                    }
                                                }
                                            });
                                            task2.execute(params);
                                        } else {// 不绑定
                                            // A non-empty policy phone goes to
                                            // TestCodePolicyActivity in the "mobile" extra; an
                                            // empty one means the policy holds no phone, so
                                            // binding stops here with a tip.
                                            if (!TextUtils.isEmpty(targetPhone)) {
                                                Intent intent = new Intent(PolicyBindingActivity.this, TestCodePolicyActivity.class);
                                                intent.putExtra("mobile", targetPhone);
                                                startActivity(intent);
                                            } else {
                                                Toaster.showTip(PolicyBindingActivity.this, "保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理", Toaster.TipType.WRONG);
                                            }
                                        }
                                    } else {
                                        // Without the "L" flag, step two runs with an empty phone
                                        // slot and only the identity fields saved at login.
                                        FiveElements elements = AppSession.getInstance().getFiveElements();
                                        String identify = elements.getIdNo();
                                        String policyType = elements.getIdType();

                                        String title = elements.getTitle();
                                        String name = elements.getName();
                                        String idCardExpireDate = elements.getIdCardExpireDate();

                                        String targetPhone = PolicyCache.getSelectedPolicy().getPhone();// 投被保人电话号码
                                        String[] params = {"", "", "Y", identify, policyType, title, name,// 0(phone), 1(loginMobile), 2(usePhoneInd) ,3(identicNo) ,4(idType) ,5(titl) ,6(custName),7(idCardExpireDate)
                                                idCardExpireDate};
                                        AddStepTwoTask task2 = new AddStepTwoTask(PolicyBindingActivity.this, new AddStepTwoTask.AddStepTwoListener() {
                                            @Override
                                            public void onResult(ResponseResult result) {
                                                if (result == null) {
                                                    Toaster.showTip(PolicyBindingActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                                                } else if (result.isSuccess()) {
                                                    Toaster.showTip(PolicyBindingActivity.this, "您绑定保单成功", Toaster.TipType.RIGHT);
                                                    IntentHelper.sendCloseActivityBroadcast(PolicyBindingActivity.this, PolicyBindingActivity.class, TestCodePolicyActivity.class);
                                                    finish();
                                                    // Unlike the "L" path, this branch also notifies
                                                    // PolicyActivity's handler.
                                                    PolicyActivity.handler.sendEmptyMessage(0);
                                                    PolicyListFragment.messageHandler.sendEmptyMessage(0);//刷新保存列表
                                                } else {
                                                    Toaster.showTip(PolicyBindingActivity.this, result.getErrorMessage(), Toaster.TipType.WRONG);
                                                }
                                            }
                                        });
                                        task2.execute(params);
                                    }
                                } else {
                                    Toaster.showTip(PolicyBindingActivity.this, result.getErrorMessage(), Toaster.TipType.WRONG);
                                }
                            }
                        }
                    });
                    // Step-one arguments, in order: policy number, an empty slot, the login
                    // mobile, then the selected policy's bind argument and bind extra.
                    PolicySummary policySummary = PolicyCache.getSelectedPolicy();
                    String contractNo = policySummary.getPolicyNo();
                    task.execute(new String[]{contractNo, "", telephone, policySummary.getBindArgument(), policySummary.getBindExtra()});
                } else {
                    Toaster.showTip(PolicyBindingActivity.this, "请选择保单", Toaster.TipType.WRONG);
                }
            }
        });
    }

    /**
     * Attaches the adapter while listPolicies is still empty; rows appear after a successful
     * fetch.
     */
    private void initComponent() {
        tishi_layout = (LinearLayout) findViewById(R.id.tishi);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the rows when a started screen returns, so the ticks match checked.
        adapter.notifyDataSetChanged();
    }

    /**
     * A null result counts as a network error and closes the screen, a failed result only shows
     * its message, and a successful one rebuilds the list.
     */
    public void onAllPolicyResponse(ResponseResult result) {
        if (result == null) {
            Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
            finish();
        } else if (result.isSuccess()) {
            listPolicies = (List<PolicySummary>) result.getObject();
            if (listPolicies.size() < 1) {
                // With no policies the OK button is disabled and the hint layout replaces the
                // list.
                findViewById(R.id.btnOk).setEnabled(false);
                listView.setVisibility(View.GONE);
                tishi_layout.setVisibility(View.VISIBLE);

            } else {
                listView.setVisibility(View.VISIBLE);
                tishi_layout.setVisibility(View.GONE);
                List<PolicyProduct> plist = PolicyCache.getPolicyProducts();
                // Without the cached product list, already-bound policies cannot be filtered out,
                // so the screen reports a network error and closes.
                if (plist == null) {
                    Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
                    finish();
                    return;
                }
                // 去掉已绑定的保单
                for (int i = 0; (i < listPolicies.size()) && plist != null && plist.size() > 0; ) {
                    PolicySummary ps = listPolicies.get(i);
                    boolean b = true;
                    for (int j = 0; j < plist.size(); j++) {
                        PolicyProduct pp = plist.get(j);
                        // A product whose type equals the policy number marks that policy as
                        // already bound.
                        if (pp.getType().equals(ps.getPolicyNo())) {
                            listPolicies.remove(i);
                            b = false;
                            break;
                        }
                    }
                    if (b) {
                        i++;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            Toaster.showTip(this, result.getErrorMessage(), Toaster.TipType.WRONG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initComponent and OnClickListener, which look up its views.
        setContentView(R.layout.ebz_policybinding_list);
        super.onCreate(savedInstanceState);
        initComponent();
        OnClickListener();
        // The task gets the current empty list instance, while the rows shown come from the result
        // handled in onAllPolicyResponse.
        AllPolicyTask task = new AllPolicyTask(PolicyBindingActivity.this, listPolicies);
        task.execute(new String[]{""});
    }

    public void onServerResponse(ResponseResult result) {
    }

    class BindingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPolicies.size();
        }

        @Override
        public Object getItem(int paramInt) {
            return listPolicies.get(paramInt);
        }

        @Override
        public long getItemId(int paramInt) {
            // The row position is also the item id.
            return paramInt;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a view is inflated only when none is supplied, and its child
            // views are kept in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(PolicyBindingActivity.this).inflate(R.layout.ebz_policybinding_item, null);
                viewHolder = new ViewHolder();
                viewHolder.policyName = (TextView) convertView.findViewById(R.id.policyName);
                viewHolder.policyNo = (TextView) convertView.findViewById(R.id.policyNo);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.polStatus = (TextView) convertView.findViewById(R.id.polStatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Recycled checkboxes are reset on every bind, so only the row at checked appears
            // ticked.
            if (checked == position) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.policyName.setText(listPolicies.get(position).getPolicyName());
            viewHolder.policyNo.setText(listPolicies.get(position).getPolicyNo());
            viewHolder.date.setText(listPolicies.get(position).getDate());
            // Only four status codes get a label: TYPE_K, TYPE_T, "O" and "L".
            if (PolicyProduct.TYPE_K.equals(listPolicies.get(position).getStatus())) {
                viewHolder.polStatus.setText("有效");
            } else if (PolicyProduct.TYPE_T.equals(listPolicies.get(position).getStatus())) {
                viewHolder.polStatus.setText("终止");
            } else if ("O".equals(listPolicies.get(position).getStatus())) {
                viewHolder.polStatus.setText("永久失效");
            } else if ("L".equals(listPolicies.get(position).getStatus())) {
                viewHolder.polStatus.setText("失效");
            }
            // Row taps and checkbox taps do the same thing: record this position and policy as the
            // selection, then redraw so the earlier tick clears.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewHolder.checkBox.setChecked(true);
                    checked = position;
                    PolicyCache.setSelectedPolicy(listPolicies.get(position));
                    notifyDataSetChanged();
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewHolder.checkBox.setChecked(true);
                    checked = position;
                    PolicyCache.setSelectedPolicy(listPolicies.get(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView policyName, policyNo, date, polStatus;
            CheckBox checkBox;
        }
    }

}
