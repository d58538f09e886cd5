/*
 * Loads account entries for one policy product page by page and shows them in a pull-down list.
 * onCreate picks the product by the "policyIndex" intent extra, an index into PolicyCache's
 * product list, and requests page "1" through AccountInfoTask. onAccountInfoResponse appends each
 * successful page to listAccountInfos, refreshes the inner adapter, and stores the next page value
 * in index. onLoadMore requests that page. Pull-to-refresh is disabled, so onRefresh does nothing.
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
import com.eldevan.ebz.policy.entity.AccountEntry;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.AccountInfoTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：账户信息界面。
 * */
public class PolicyAccountInfoActivity extends BaseActivity implements PullDownView.OnPullDownListener {

    private PullDownView mPullDownView;
    private ListView listView;

    /**
     * Grows by one page per successful response and is never cleared. The inner adapter reads it
     * directly.
     */
    private List<AccountEntry> listAccountInfos = new ArrayList<AccountEntry>();
    private PolicyAccountInfoAdapter policyAccountInfoAdapter;

    /**
     * The "pageSize" extra of the last successful response, passed back on load-more. It is null
     * until the first success.
     */
    private String index;
    /**
     * Index into PolicyCache.getPolicyProducts(). It is -1 when the intent carries no
     * "policyIndex".
     */
    private int policyIndex;
    private int inoutType;

    private void init() {
        mPullDownView = (PullDownView) findViewById(R.id.pull_down_view_accountInfo);
        mPullDownView.setAutoLoadMore(true, 1);
        mPullDownView.setOnPullDownListener(this);
        listView = mPullDownView.getListView();
        listView.setDivider(null);
        // A transparent cache color hint keeps the list background from turning dark while
        // scrolling.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setSelector(R.color.translucent);
        // Refresh is turned off, which is why onRefresh is empty.
        mPullDownView.setRefreshEnabled(false);
        mPullDownView.setAutoLoadMore(false, 0);
    }

    /**
     * The first call creates and attaches the adapter. Later calls only notify it, because new
     * rows were already appended to the shared list.
     */
    private void showAdapter() {
        if (policyAccountInfoAdapter == null) {
            policyAccountInfoAdapter = new PolicyAccountInfoAdapter();
            listView.setAdapter(policyAccountInfoAdapter);
        } else {
            policyAccountInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param pageSize
     *            页码
     * */
    private void startAsyncTask(String pageSize) {
        List<PolicyProduct> products = PolicyCache.getPolicyProducts();
        // Without cached products nothing can be requested, so the screen closes.
        if (products == null) {
            finish();
            return;
        }
        // With policyIndex -1 or past the end, get throws IndexOutOfBoundsException before the
        // null check runs.
        PolicyProduct product = products.get(policyIndex);
        if (product == null) {
            finish();
            return;
        }
        // The params are positional: product type, page value, product channel.
        String params[] = new String[3];
        params[0] = product.getType();
        params[1] = pageSize;
        params[2] = product.getChannel();
        new AccountInfoTask(this).execute(params);
    }

    public void onAccountInfoResponse(ResponseResult result) {
        // Passed to notifyLoadMoreDone. It stays true on failure and after the last page.
        boolean isLoadMore = true;
        if (result.isSuccess()) {
            isLoadMore = result.getExtra("hasMore").equals("true");
            // Inverted so the flag means "no more data": a "hasMore" of "true" gives false, so
            // paging continues. Any other string gives true. A missing extra throws on equals.
            isLoadMore = !isLoadMore;
            mPullDownView.setNoMoreData(isLoadMore);
            List<AccountEntry> resultList = (List<AccountEntry>) result.getObject();
            // The page is appended, not swapped in, so earlier pages stay visible.
            listAccountInfos.addAll(resultList);
            showAdapter();
            index = (String) result.getExtra("pageSize");
        } else {
            // On failure the list and index are left unchanged, so the next load-more retries the
            // same page.
            Toaster.showTip(this, result.getErrorMessage(), Toaster.TipType.WRONG);
        }
        mPullDownView.notifyLoadMoreDone(isLoadMore);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_policyaccountinfo_list);
        super.onCreate(savedInstanceState);
        init();

        // Read before the first request, because startAsyncTask looks up the product by it.
        policyIndex = getIntent().getIntExtra("policyIndex", -1);
        inoutType = getIntent().getIntExtra("policyIndex", -1);
        // Paging starts from the page value "1". Later pages use the value returned by the server.
        startAsyncTask("1");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Before any successful response, index is still null and is sent as the page value.
        startAsyncTask(index);
    }

    /**
     * Reads the outer activity's list, so notifyDataSetChanged is enough after listAccountInfos
     * grows.
     */
    class PolicyAccountInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listAccountInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the AccountEntry. Callers must index listAccountInfos
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                // Inflated only for new rows. Recycled rows reuse the holder stored in the tag.
                convertView = LayoutInflater.from(PolicyAccountInfoActivity.this).inflate(
                        R.layout.ebz_policyaccountinfo_list_item, null);
                holder = new ViewHolder();
                holder.accountId = (TextView) convertView.findViewById(R.id.accountInfo_accoutId);
                holder.availUnit = (TextView) convertView.findViewById(R.id.accountInfo_availUnit);
                holder.currUnit = (TextView) convertView.findViewById(R.id.accountInfo_currUnit);
                holder.evltDate = (TextView) convertView.findViewById(R.id.accountInfo_evltDate);
                holder.fundCode = (TextView) convertView.findViewById(R.id.accountInfo_fundCode);
                holder.fundName = (TextView) convertView.findViewById(R.id.accountInfo_fundName);
                holder.polName = (TextView) convertView.findViewById(R.id.accountInfo_polName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 填充相关数据
            holder.accountId.setText(listAccountInfos.get(position).getAccountId());
            holder.availUnit.setText(listAccountInfos.get(position).getAvailUnit());
            holder.currUnit.setText(listAccountInfos.get(position).getCurrUnit());
            holder.evltDate.setText(listAccountInfos.get(position).getEvaluateDate());
            holder.fundCode.setText(listAccountInfos.get(position).getFundCode());
            holder.fundName.setText(listAccountInfos.get(position).getFundName());
            holder.polName.setText(listAccountInfos.get(position).getPolicyName());

            return convertView;
        }

        /**
         * Caches the seven value fields of one entry row.
         */
        class ViewHolder {
            TextView accountId;
            TextView currUnit;
            TextView availUnit;
            TextView evltDate;
            TextView fundCode;
            TextView fundName;
            TextView polName;
        }
    }
}
