/*
 * Lists the customer's other enabled policies so the contact change already entered can be applied
 * to them too, then hands the change to the verification-code screen. onCreate reads the new
 * contact details from the launching Intent. It then resets the key list held statically on
 * PolicyMtnHldCustInfoStepOneActivity so that it holds only the edited policy's polNo=branchNo.
 * initComponent fills both the visible list and that shared list from PolicyCache. Row taps add or
 * remove keys in the shared list, and the OK button turns the final keys into PolicyBranchPair
 * objects before starting PolicyMtnHldCustInfoCodeActivity with the same extras forwarded.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.util.CountdownButton;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyBranchPair;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.ArrayList;
import java.util.List;

public class PolicyLinkmanChangeActivity extends BaseActivity {

    /**
     * Row adapter over listPolicies; its getView also reads ischecked and edits the shared key
     * list when a row is tapped.
     */
    private BindingAdapter adapter = new BindingAdapter();

    /**
     * Enabled cached policies other than the one being edited; this is what the list shows.
     */
    private List<PolicyProduct> listPolicies = new ArrayList<PolicyProduct>();
    private int checked = -1;
    private PolicyProduct policy;

    private ListView listView;

    private Button btnCode;

    private CountdownButton timerButton;

    private String key;

    private String mobile = "";

    private String idValideDate;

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

    private LinearLayout tishi_layout;
    private String email;
    private String step;

    /**
     * Entries are positions written as decimal strings, e.g. "0" and "1". Because they are
     * Strings, ischecked.remove(position + "") resolves to List.remove(Object) and drops that
     * value, not the element at that index.
     */
    private List<String> ischecked = new ArrayList<String>(); //存放checkbox为选中的

    //OnClickListener
    private void OnClickListener() {


        // The shared pairs list is rebuilt from scratch on every press, so pressing twice never
        // doubles it. The edited policy's key is put back first if it is absent, so that policy is
        // always part of the change.
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.clear();//集合清空
                if (!PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.contains(polNo + "=" + branchNo)) {
                    PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.add(polNo + "=" + branchNo);
                }
                List<String> polNo_branchNo = PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo;
                for (int i = 0; i < polNo_branchNo.size(); i++) {
                    // Each key is split on '=' into policy number and branch number, e.g.
                    // "P001=B02" gives t_polNo "P001" and t_branchNo "B02". This relies on neither
                    // part containing '='.
                    String[] split = polNo_branchNo.get(i).split("=");
                    String t_polNo = split[0];
                    String t_branchNo = split[1];
                    PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.
                            add(new PolicyBranchPair(t_polNo, t_branchNo));
                }
                // fixnumberOfAll is the count of policies the change covers, e.g. the edited
                // policy plus two ticked rows gives 3.
                PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll = PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size();
                System.out.println("*****数量" + PolicyMtnHldCustInfoStepOneActivity.fixnumberOfAll);
                System.out.println("fix_polNo_branchNo1.size()*****数量" + PolicyMtnHldCustInfoStepOneActivity.fix_polNo_branchNo1.size());
                // Every contact field read in onCreate is forwarded under the same extra name, so
                // the code screen receives exactly what this screen was given.
                Intent intent = new Intent(PolicyLinkmanChangeActivity.this, PolicyMtnHldCustInfoCodeActivity.class);
                intent.putExtra("t_mobile", t_mobile);
                intent.putExtra("t_email", email);
                intent.putExtra("t_postalcode", postCode);
                intent.putExtra("t_address", address);

                intent.putExtra("idValideDate", idValideDate);
                intent.putExtra("t_addr_province", addr_province);//省
                intent.putExtra("t_addr_city", addr_city);//市
                intent.putExtra("t_addr_district", addr_district);//区
                intent.putExtra("t_addr_town", addr_town);//镇
                intent.putExtra("t_addr_village", addr_village);//村
                intent.putExtra("t_addr_home", addr_home);//zhuzhi详细
                intent.putExtra("t_telephone", telephone);//固定电话


                intent.putExtra("t_mobileCode", mobileCode);

                intent.putExtra("t_emailVerify", emailVerify);
                intent.putExtra("polNo", polNo);
                intent.putExtra("branchNo", branchNo);
                intent.putExtra("index", index);
                intent.putExtra("step", step);
                startActivity(intent);
            }
        });


    }

    //初始化组件
    private void initComponent() {
        // The empty list made here is replaced at once by the cached policy list. index from the
        // Intent picks the edited policy, so it must be a valid position in that list; the -1
        // default makes get throw.
        List<PolicyProduct> list = new ArrayList<PolicyProduct>();
        list = PolicyCache.getPolicyList();
        policy = list.get(index);
        for (int i = 0; i < list.size(); i++) {
            PolicyProduct o = list.get(i);
            // A position is recorded for every cached policy before the disabled check, so
            // ischecked starts with one entry per cached policy, disabled ones included.
            ischecked.add(i + "");//初始checkbox所有的为选中
            if (!o.isEnabled()) {
                continue;
            }
            listPolicies.add(o);
            String t_branchNo = o.getChannel();
            String t_polNo = o.getType();
            // An enabled policy's key is type=channel, the same form as polNo=branchNo. The
            // contains check adds it once only, so every listed row starts selected in the shared
            // list.
            if (!PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.contains(t_polNo + "=" + t_branchNo)) {
                PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.add(t_polNo + "=" + t_branchNo);
            }
        }
        // The edited policy is dropped from the display list only after the loop, so its key still
        // stays in the shared list.
        listPolicies.remove(policy);
        tishi_layout = (LinearLayout) findViewById(R.id.tishi);
        listView = (ListView) findViewById(R.id.listview);

        // The list is made visible only when at least one other policy exists; otherwise its
        // visibility stays as the layout sets it.
        if (listPolicies.size() > 0) {
            listView.setVisibility(View.VISIBLE);

        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_policylinkchange_list);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        idValideDate = intent.getStringExtra("idValideDate");
        emailVerify = intent.getStringExtra("t_emailVerify");
        mobileCode = intent.getStringExtra("t_mobileCode");
        polNo = intent.getStringExtra("polNo");
        branchNo = intent.getStringExtra("branchNo");
        address = intent.getStringExtra("t_address");
        addr_province = intent.getStringExtra("t_addr_province");
        addr_city = intent.getStringExtra("t_addr_city");
        addr_district = intent.getStringExtra("t_addr_district");
        addr_town = intent.getStringExtra("t_addr_town");
        addr_village = intent.getStringExtra("t_addr_village");
        addr_home = intent.getStringExtra("t_addr_home");
        postCode = intent.getStringExtra("t_postalcode");
        telephone = intent.getStringExtra("t_telephone");
        t_mobile = intent.getStringExtra("t_mobile");
        step = intent.getStringExtra("step");
        mobile = t_mobile;
        email = intent.getStringExtra("t_email");
        index = intent.getIntExtra("index", -1);
        custMobile = AppSession.getInstance().getMobile();

        // The shared key list is cleared and seeded with the edited policy's key before
        // initComponent. That way keys from an earlier visit do not carry over, and
        // initComponent's contains check keeps the list free of duplicates.
        PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.clear();
        PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.add(polNo + "=" + branchNo);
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
            // Row views are recycled through the ViewHolder tag, so each call must set the
            // checkbox and every text again from the data rather than trust the reused view.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(PolicyLinkmanChangeActivity.this).inflate(R.layout.ebz_policybinding_item, null);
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

            // The tick comes from ischecked by position, not from whatever state the recycled view
            // held.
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
            // The holder is copied to a final local so the anonymous click listener can capture
            // it.
            final ViewHolder finalViewHolder = viewHolder;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap toggles the row. Unticking removes its type=channel key from the
                    // shared list, and ticking adds it if absent. ischecked is updated in both
                    // branches so later redraws keep the state.
                    if (finalViewHolder.checkBox.isChecked()) {
                        ischecked.remove(position + "");
                        finalViewHolder.checkBox.setChecked(false);
                        String t_branchNo = listPolicies.get(position).getChannel();
                        String t_polNo = listPolicies.get(position).getType();
                        PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.remove((t_polNo + "=" + t_branchNo));//删除
                        adapter.notifyDataSetChanged();
                    } else {
                        ischecked.add(position + "");
                        finalViewHolder.checkBox.setChecked(true);
                        String t_branchNo = listPolicies.get(position).getChannel();
                        String t_polNo = listPolicies.get(position).getType();
                        if (!PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.contains((t_polNo + "=" + t_branchNo))) {
                            PolicyMtnHldCustInfoStepOneActivity.polNo_branchNo.add((t_polNo + "=" + t_branchNo));//添加

                            // The adapter is refreshed only when a new key was actually added; the
                            // checkbox was already set directly just above.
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
