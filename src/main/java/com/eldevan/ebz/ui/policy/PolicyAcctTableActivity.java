/*
 * Lists income and outgoing account entries for one policy product, page by page, in a pull-down
 * list. The intent's "inoutType" extra sets queryType: 1 gives the this-month title, and any other
 * value gives the this-year title. queryType is also sent with every request. onCreate requests
 * page "1" through AccountTableTask. onPolicyAcctTableResponse appends each successful page,
 * refreshes the inner adapter and stores the next page value, and onLoadMore asks for that page.
 */
package com.eldevan.ebz.ui.policy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.AccountTableEntry;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.AccountTableTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 出入账信息列表界面
 */
public class PolicyAcctTableActivity extends BaseActivity implements PullDownView.OnPullDownListener
{
    private PullDownView mPullDownView;

    private ListView listView;
    /**
     * Holds every page received so far. It is appended to and never cleared.
     */
    private List<AccountTableEntry> listAcctTables=new ArrayList<AccountTableEntry>();
    private PolicyAcctTableAdapter acctTableAdapter;

    /**
     * Next page value taken from the last successful response's "pageSize" extra. It is null until
     * the first success.
     */
    private String index;
    private int policyIndex;
    /**
     * Intent value with default -1. It is sent as a string, so -1 becomes "-1".
     */
    private int queryType;
    private void init()
    {
        mPullDownView = (PullDownView)findViewById(R.id.AcctTable_listview);
        mPullDownView.setAutoLoadMore(true, 1);
        mPullDownView.setOnPullDownListener(this);
        listView = mPullDownView.getListView();
        listView.setDivider(null);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setSelector(R.color.translucent);
        // Refresh is disabled, so onRefresh has nothing to do.
        mPullDownView.setRefreshEnabled(false);
        mPullDownView.setAutoLoadMore(false, 0);
    }

    private void showAdapter()
    {
        // The first successful page attaches the adapter. Later pages only notify it.
        if(acctTableAdapter == null)
        {
            acctTableAdapter = new PolicyAcctTableAdapter();
            listView.setAdapter(acctTableAdapter);
        }
        else
        {
            acctTableAdapter.notifyDataSetChanged();
        }
    }

    private void startAsyncTask(String pageSize)
    {
        List<PolicyProduct> policyProducts = PolicyCache.getPolicyProducts(); 
        // Without cached products the user sees a network-error tip and the screen closes.
        if(policyProducts == null)
        {
            Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
            finish();
            return;
        }
        // A missing "policyIndex" leaves -1 here, and get throws IndexOutOfBoundsException.
        PolicyProduct product = policyProducts.get(policyIndex);
        if(product == null)
        {
            Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
            finish();
            return;
        }
        
        // The params are positional: product type, page value, query type, product channel.
        String params[] = new String[4];
        params[0] = product.getType();
        params[1] = pageSize;
        params[2] = String.valueOf(queryType);
        params[3] = product.getChannel();
        new AccountTableTask(this).execute(params);
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ebz_policyaccttable_list);
        super.onCreate(savedInstanceState);

        init();

        policyIndex = getIntent().getIntExtra("policyIndex", -1);
        queryType = getIntent().getIntExtra("inoutType", -1);
        // Only a value of exactly 1 gets the month title. A missing extra (-1) or any other number
        // gets the year title.
        if(queryType==1)
        	((TextView)findViewById(R.id.policyaccttableactivity_title)).setText("本月出入账信息");
        else
        	((TextView)findViewById(R.id.policyaccttableactivity_title)).setText("本年出入账信息");

        startAsyncTask("1");
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {
        // Requests the page value saved by the last successful response.
        startAsyncTask(index);
    }

    public void onPolicyAcctTableResponse(ResponseResult result)
    {
        // Ends up true when loading should stop: after a failure or when the server reports no
        // more pages.
        boolean isLoadMore = true;
        if(result.isSuccess())
        {
            isLoadMore = result.getExtra("hasMore").equals("true");
            // "hasMore" = "true" gives false, so load-more stays active. Any other string gives
            // true, so setNoMoreData(true).
            isLoadMore = !isLoadMore;
            mPullDownView.setNoMoreData(isLoadMore);
            List<AccountTableEntry> res = (List<AccountTableEntry>)result.getObject();
            // The new page is added after the rows already shown.
            listAcctTables.addAll(res);
            showAdapter();
            index = (String)result.getExtra("pageSize");
        }
        else
        {
            // The list and index stay as they were, so another load-more repeats the same page.
            Toaster.showTip(this, result.getErrorMessage(), Toaster.TipType.WRONG);
        }
        mPullDownView.notifyLoadMoreDone(isLoadMore);
    }

    class PolicyAcctTableAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return listAcctTables.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position rather than the entry. Rows read listAcctTables directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if(convertView == null)
            {

                convertView = LayoutInflater.from(PolicyAcctTableActivity.this).inflate(R.layout.ebz_policyaccttable_list_item, null);
                holder = new ViewHolder();
                holder.amount = (TextView)convertView.findViewById(R.id.accttable_amount);
                holder.date = (TextView)convertView.findViewById(R.id.accttable_date);
                holder.inoutType = (TextView)convertView.findViewById(R.id.accttable_inoutType);
                holder.itemName = (TextView)convertView.findViewById(R.id.accttable_itemName);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            //填充相关数据
            holder.amount.setText(listAcctTables.get(position).getAmount());
            holder.date.setText(listAcctTables.get(position).getDate());
            // A flag of "0" shows the outgoing label, and every other value shows the incoming
            // label. A null flag throws NullPointerException.
            holder.inoutType.setText(listAcctTables.get(position).getInoutFlag().equals("0")?"出账":"入账");
            holder.itemName.setText(listAcctTables.get(position).getItemName());

            return convertView;
        }

        /**
         * Caches the four TextViews of one entry row.
         */
        class ViewHolder
        {
            TextView inoutType;
            TextView itemName;
            TextView amount;
            TextView date;
        }
    }
}
