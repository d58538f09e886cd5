/*
 * Shows each AccountInfo item of a PolicyList as one list row, with a 1-based account header,
 * three label texts and three values. The insureType string picks the label set and the first
 * value: type "6" shows the account code and type "7" shows the account value. Both types show the
 * two premium ratios. getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.policy.entity.AccountInfo;
import com.eldevan.ebz.policy.entity.PolicyList;

import java.util.ArrayList;

public class AccountInfomationAdapter extends BaseAdapter{

    private Context context;
    /**
     * The whole list is kept, but the row methods only read the item list taken from it in the
     * constructor.
     */
    private PolicyList policyAccountList;
    private ArrayList<AccountInfo> accountList;
    /**
     * Compared with equals in getView, so a null value throws when the first row is drawn.
     */
    private String insureType;

    public AccountInfomationAdapter(Context context, PolicyList policyAccountList, String insureType) {
        this.context = context;
        this.policyAccountList = policyAccountList;
        this.insureType = insureType;
        // Taken once at construction, so a null PolicyList throws here. getCount, getItem and
        // getView all read this reference.
        this.accountList = policyAccountList.getItems();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.accountList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the AccountInfo itself. An out-of-range position throws
        // IndexOutOfBoundsException from ArrayList.
        return this.accountList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change if items are reordered.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when ListView has no recycled view to
        // hand over.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ebz_listview_account_infomation_item, null);
            holder = new ViewHolder();
            holder.txt_account_name = (TextView)convertView.findViewById(R.id.txt_account_name);
            holder.txt_basepolicy_name = (TextView)convertView.findViewById(R.id.txt_basepolicy_name);
            holder.txt_extrapolicy_name = (TextView)convertView.findViewById(R.id.txt_extrapolicy_name);
            holder.tv_account = (TextView)convertView.findViewById(R.id.tv_account);
            holder.txt_account_info = (TextView)convertView.findViewById(R.id.txt_account_info);
            holder.txt_base_policy = (TextView)convertView.findViewById(R.id.txt_base_policy);
            holder.txt_extra_policy = (TextView)convertView.findViewById(R.id.txt_extra_policy);
            // The holder is stored in the tag so recycled rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            // A recycled view is assumed to carry the ViewHolder set above.
            holder = (ViewHolder) convertView.getTag();
        }

        // Any type other than "6" or "7" sets no text. A recycled row then keeps the text of the
        // row it last showed.
        if(insureType.equals("6")) {
            // The header number is 1-based: position 0 shows suffix 1, position 2 shows suffix 3.
            holder.tv_account.setText("账户" + (position+1));
            holder.txt_account_name.setText("投资账户名称/代码");
            holder.txt_basepolicy_name.setText("期交保险费投资比例");
            holder.txt_extrapolicy_name.setText("额外/追加保险费投资比例");
            // Each value is trimmed before display, so a null field throws NullPointerException.
            holder.txt_account_info.setText(this.accountList.get(position).getAccountCode().trim());
            holder.txt_base_policy.setText(this.accountList.get(position).getBasePremiumRatio().trim());
            holder.txt_extra_policy.setText(this.accountList.get(position).getExtraPremiumRatio().trim());
        } else if(insureType.equals("7")) {
            holder.tv_account.setText("账户" + (position+1));
            holder.txt_account_name.setText("账户价值");
            holder.txt_basepolicy_name.setText("基本保费分配比例");
            holder.txt_extrapolicy_name.setText("额外保费分配比例");
            // Same layout as type "6", but the first value slot holds the account value instead of
            // the account code.
            holder.txt_account_info.setText(this.accountList.get(position).getAccountValue().trim());
            holder.txt_base_policy.setText(this.accountList.get(position).getBasePremiumRatio().trim());
            holder.txt_extra_policy.setText(this.accountList.get(position).getExtraPremiumRatio().trim());
        }

        return convertView;
    }

    /**
     * Caches the seven TextViews of one row: the header, three labels and three values.
     */
    class ViewHolder {
        TextView tv_account;
        TextView txt_account_name;
        TextView txt_basepolicy_name;
        TextView txt_extrapolicy_name;
        TextView txt_account_info;
        TextView txt_base_policy;
        TextView txt_extra_policy;
    }

}
