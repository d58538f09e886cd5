/*
 * Shows every policy returned by PolicyCache.getPoliciesToModify and lets the user choose which of
 * them get the new mobile number, then moves on to the verification-code screen. onCreate binds
 * the views and clears the key list held statically on PolicyMtnHldCustInfoStepOneActivity.
 * initComponent then loads the policies with every row ticked and every type=channel key added.
 * Row taps and the select-all checkbox add or remove keys in that shared list, and ischecked is
 * compared with allfixNumber to keep the select-all box in step. The OK button refuses an empty
 * selection; otherwise it converts the keys to PolicyBranchPair objects and starts
 * PolicyMtnHldCustInfoCodeActivity.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyBranchPair;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张通保单联系信息
 * Activity
 */
public class PolicyLinkmanChange_YiZhangTongActivity extends BaseActivity {

    /**
     * Row adapter over listPolicies; getView reads ischecked and changes the shared key list and
     * the select-all box on taps.
     */
    private BindingAdapter adapter = new BindingAdapter();

    /**
     * Every policy to modify is shown here, including the first one, which initComponent also
     * stores in policy.
     */
    private List<PolicyProduct> listPolicies = new ArrayList<PolicyProduct>();
    private int checked = -1;
    private PolicyProduct policy;

    private ListView listView;

    private Button btnCode;

    private CountdownButton timerButton;

    private String key;

    private String mobile = "";

    private String emailVerify;
    private String mobileCode;
    private String polNo;
    private String branchNo;
    private String custMobile;
    private int index;
    private String address;
    private String postCode;
    private String addr_province;
    private String addr_city;
    private String addr_district;
    private String addr_town;
    private String addr_village;
    private String addr_home;
    private String telephone;

    private String t_mobile;

    // 国寿钱包
    TextView tv_guoshouqianbaonumber; //国寿钱包账号
    Button btn_back; //返回
    CheckBox checkBoxall; //全选

    private String email;
    private String step;

    /**
     * Holds the list returned by PolicyCache and is read again on each select-all.
     */
    List<PolicyProduct> templist;

    //OnClickListener
    private void OnClickListener() {
        //返回
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.returnTo(
                        //起始
                        PolicyLinkmanChange_YiZhangTongActivity.this,
                        //目标
                        PolicyMtnHldCustInfoStepOneActivity.class,
                        //栈内的类
                        PolicyLinkmanChange_YiZhangTongActivity.class);

            }
        });

        //确定
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty shared key list means no row is ticked, so only a tip is shown and no
                // screen is started.
                if (PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.size() <= 0) {
                    Toaster.showTip(PolicyLinkmanChange_YiZhangTongActivity.this, "请选择要修改的保单", Toaster.TipType.WRONG);
                } else {
                    // The pairs list is rebuilt from scratch, e.g. keys "P1=B1" and "P2=B1" become
                    // two PolicyBranchPair objects and fixnumberOfAll becomes 2. Each key must
                    // hold exactly one '=' between its two parts for split[0] and split[1] to be
                    // right.
                    PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.clear();//集合清空
                    // 转换成fix_polNo_branchNo1
                    List<String> polNo_branchNo = PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo;
                    for (int i = 0; i < polNo_branchNo.size(); i++) {
                        String[] split = polNo_branchNo.get(i).split("=");
                        String t_polNo = split[0];
                        String t_branchNo = split[1];
                        PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.
                                add(new PolicyBranchPair(t_polNo, t_branchNo));
                    }
                    PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll = PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size();
                    System.out.println("*****数量" + PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll);
                    System.out.println("fix_polNo_branchNo1.size()*****数量" + PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size());
                    Intent intent = new Intent(PolicyLinkmanChange_YiZhangTongActivity.this, PolicyMtnHldCustInfoCodeActivity.class);
                    // Only the mobile number is passed on with a value: every other contact extra
                    // is an empty string, and step is fixed at "1".
                    intent.putExtra("t_mobile", Constants.mobileNo);//国寿钱包的手机号码
                    intent.putExtra("t_email", "");
                    intent.putExtra("t_postalcode", "");
                    intent.putExtra("t_address", "");

                    intent.putExtra("t_addr_province", "");//省
                    intent.putExtra("t_addr_city", "");//市
                    intent.putExtra("t_addr_district", "");//区
                    intent.putExtra("t_addr_town", "");//镇
                    intent.putExtra("t_addr_village", "");//村
                    intent.putExtra("t_addr_home", "");//zhuzhi详细
                    intent.putExtra("t_telephone", "");//固定电话


                    intent.putExtra("t_mobileCode", "");

                    intent.putExtra("t_emailVerify", "");
                    intent.putExtra("polNo", polNo);
                    intent.putExtra("branchNo", branchNo);
                    intent.putExtra("index", "");
                    intent.putExtra("step", "1");
                    startActivity(intent);
                }


            }
        });


        // 全选
        checkBoxall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all rebuilds from the cache. The shared keys, rows and ticks are all
                // cleared, then initComponent reloads every policy ticked and adds every key
                // again. Clearing listPolicies first keeps the rows from doubling.
                if (checkBoxall.isChecked()) {// 全选
                    PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.clear();
                    listPolicies.clear();
                    ischecked.clear();// 点击全选清除选中之前手动选择的
                    initComponent();

                } else if (checkBoxall.isChecked() == false) {// 取消全选
                    // 应该把保单清空
                    PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.clear();
                    ischecked.clear();// 点击全选清除选中之前手动选择的
                    if (listPolicies.size() > 0) {
                        listView.setVisibility(View.VISIBLE);

                    }
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Positions are stored as decimal strings, e.g. "0". Because they are Strings,
     * ischecked.remove(position + "") resolves to List.remove(Object) and removes that value, not
     * an index.
     */
    private List<String> ischecked = new ArrayList<String>(); //存放checkbox为选中的

    //初始化组件
    private void initComponent() {

        // The empty list made here is replaced at once by the cached list of policies to modify.
        // get(0) needs at least one entry, or it throws IndexOutOfBoundsException.
        templist = new ArrayList<>();
        templist = PolicyCache.getPoliciesToModify();
        // allfixNumber keeps the full count so row taps can tell whether every policy is ticked.
        allfixNumber = templist.size();
        System.out.println("**待修改保单数量" + templist.size());
        policy = templist.get(0);
        for (int i = 0; i < templist.size(); i++) {
            PolicyProduct o = templist.get(i);
            // Every row starts ticked, e.g. three policies give ischecked "0", "1" and "2", which
            // matches allfixNumber 3.
            ischecked.add(i + "");//初始checkbox所有的为选中
            listPolicies.add(o);
            String t_branchNo = o.getChannel();
            String t_polNo = o.getType();
            // Keys already in the shared list are kept. onCreate resets that list first, and the
            // contains check stops duplicates.
            if (!PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.contains(t_polNo + "=" + t_branchNo)) {
                PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.add(t_polNo + "=" + t_branchNo);
            }
        }

        // The list is made visible only when there are rows; otherwise its visibility stays as the
        // layout sets it.
        if (listPolicies.size() > 0) {
            listView.setVisibility(View.VISIBLE);

        }
        listView.setAdapter(adapter);

        // The number shown at the top is Constants.mobileNo, the same value the OK button sends as
        // t_mobile.
        tv_guoshouqianbaonumber.setText(Constants.mobileNo);
    }

    //全选时候总数，取消全选时候的数量
    int allfixNumber = 0; //多张保单全部

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.ebz_policylinkchange_yizhangtong_list);
        super.onCreate(savedInstanceState);

        btn_back = (Button) findViewById(R.id.btn_back);
        tv_guoshouqianbaonumber = (TextView) findViewById(R.id.tv_guoshouqianbaonumber);
        checkBoxall = (CheckBox) findViewById(R.id.checkbox);
        listView = (ListView) findViewById(R.id.listview);
        // The shared key list is cleared before initComponent, so only this screen's policies end
        // up selected and keys from an earlier screen are dropped.
        PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.clear();
        initComponent();
        OnClickListener();
    }

    class BindingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPolicies.size();
        }

        @Override
        public Object getItem(int i) {
            return listPolicies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Rows are recycled through the ViewHolder tag, so the tick and every text must be set
            // again on each call.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(PolicyLinkmanChange_YiZhangTongActivity.this).inflate(R.layout.ebz_policybinding_item, null);
                viewHolder = new ViewHolder();
                viewHolder.policyName = (TextView) view.findViewById(R.id.policyName);
                viewHolder.policyNo = (TextView) view.findViewById(R.id.policyNo);
                viewHolder.date = (TextView) view.findViewById(R.id.date);
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                viewHolder.polStatus = (TextView) view.findViewById(R.id.polStatus);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The tick is taken from ischecked by position rather than from the reused view.
            if (ischecked.contains(position + "")) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            viewHolder.policyName.setText(listPolicies.get(position).getName());
            viewHolder.policyNo.setText(listPolicies.get(position).getType());
            viewHolder.date.setText(listPolicies.get(position).getCode());
            //保单状态
            if (PolicyProduct.TYPE_K.equals(listPolicies.get(position).getLevel())) {
                viewHolder.polStatus.setText("有效");
            } else if (PolicyProduct.TYPE_T.equals(listPolicies.get(position).getLevel())) {
                viewHolder.polStatus.setText("终止");
            } else if ("O".equals(listPolicies.get(position).getLevel())) {
                viewHolder.polStatus.setText("永久失效");
            } else if ("L".equals(listPolicies.get(position).getLevel())) {
                viewHolder.polStatus.setText("失效");
            }
            final ViewHolder finalViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap toggles the row: its type=channel key is removed from or added to the
                    // shared list, and ischecked changes to match.
                    if (finalViewHolder.checkBox.isChecked()) {
                        ischecked.remove(position + "");
                        finalViewHolder.checkBox.setChecked(false);
                        String t_branchNo = listPolicies.get(position).getChannel();
                        String t_polNo = listPolicies.get(position).getType();
                        PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.remove((t_polNo + "=" + t_branchNo));//删除
                        // Example with three policies: unticking one leaves two ticks, and 3 > 2,
                        // so select-all is cleared.
                        if (allfixNumber > ischecked.size()) {
                            //取消全选
                            checkBoxall.setChecked(false);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ischecked.add(position + "");
                        finalViewHolder.checkBox.setChecked(true);
                        String t_branchNo = listPolicies.get(position).getChannel();
                        String t_polNo = listPolicies.get(position).getType();
                        // A key already in the shared list skips the whole block, so neither the
                        // select-all check nor the refresh runs.
                        if (!PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.contains((t_polNo + "=" + t_branchNo))) {
                            PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.add((t_polNo + "=" + t_branchNo));//添加
                            // Ticking the last unticked row brings ischecked back up to
                            // allfixNumber, e.g. 3 == 3, so select-all is ticked again.
                            if (allfixNumber == ischecked.size()) {
                                //设置选中
                                checkBoxall.setChecked(true);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }

                }
            });

            return view;
        }


        class ViewHolder {
            TextView policyName;
            TextView policyNo;
            TextView date;
            CheckBox checkBox;
            TextView polStatus;
        }
    }
}
