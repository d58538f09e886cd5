/*
 * Shows a paged company news list inside a PullDownView and opens the tapped item in
 * CompanyReadNewsActivity. onCreate, onLoadMore and onRefresh each start a NewsListTask with a
 * status code (0, 1 or 2), the page size and a page number taken from pageIndex. handleResult
 * reads the item list, a "type" status and a "hasMore" flag from a ResponseResult and passes them
 * to updateNewsList. updateNewsList then appends to or replaces newsList, gives the adapter the
 * same list reference, and ends the matching pull-down state.
 */
package com.eldevan.ebz.ui.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.news.model.NewsItem;
import com.eldevan.ebz.news.task.NewsListTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullDownView.OnPullDownListener{
    
    private PullDownView pullDownView;
    private ListView listView;
    private List<NewsItem> newsList;
    private NewsAdapter adapter;
    /**
     * Sent as the first task argument on every request.
     */
    private int pageSize = 10;
    /**
     * Holds the last page number requested; it starts at 0, so the pre-increment in onCreate asks
     * for page 1.
     */
    private int pageIndex;
    
    private void initView() {
        pullDownView = (PullDownView)findViewById(R.id.pull_down_view);
        pullDownView.setOnPullDownListener(this);
        listView = pullDownView.getListView();
        listView.setDivider(null);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setSelector(R.color.translucent);
        listView.setOnItemClickListener(this);
        newsList = new ArrayList<NewsItem>();
        adapter = new NewsAdapter(newsList, this);
        listView.setAdapter(adapter);
    }
    
    // status: 0 = initial load, 1 = load more, 2 = refresh
    private void updateNewsList(List<NewsItem> news,int status,boolean more) {
        // The finish calls get the inverse of more, so true means there are no further pages.
        switch (status) {
            case 1:
                // Load-more appends to the existing list, so earlier pages stay visible.
                newsList.addAll(news);
                adapter.setItems(newsList);
                pullDownView.finishLoadMore(more?false:true);
                break;
                
            case 2:
                // The old list is emptied and then the field is pointed at the new page 1 list.
                // The adapter receives that same reference, so onItemClick indexes the rows
                // actually shown.
                newsList.clear();
                newsList = news;
                adapter.setItems(newsList);
                pullDownView.finishRefresh(more?false:true);
                break;
            case 0:
                newsList = news;
                adapter.setItems(newsList);
                pullDownView.finishLoading(more?false:true);
                break;
        }
    }
       
    public void handleResult(ResponseResult result) {
        if(result != null && result.isSuccess()) {
            @SuppressWarnings("unchecked")
			List<NewsItem> newsList = (List<NewsItem>)result.getObject();
            // Unboxing casts: a missing "type" or "hasMore" value throws NullPointerException
            // here.
            int status = (Integer)result.getValue("type");
            boolean hasMore = (Boolean)result.getValue("hasMore");
            updateNewsList(newsList, status, hasMore);
        } else if(result == null) {
            Toaster.showTip(this, AppSession.getInstance().getString(R.string.pub_network_error), TipType.WRONG);
        } else {
            Toaster.showTip(this, result.getMessage(), TipType.WRONG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_companynews_list);
        super.onCreate(savedInstanceState);
        initView();
        // Initial load: status 0 and page 1 (pageIndex goes from 0 to 1).
        new NewsListTask(this, 0).execute(String.valueOf(pageSize),String.valueOf(++pageIndex));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CompanyReadNewsActivity.class);
        // The position indexes newsList, which is the list the adapter is currently showing.
        intent.putExtra("id", newsList.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page. For example, after the refresh sets pageIndex to 1, this asks
        // for page 2.
        new NewsListTask(this, 1).execute(String.valueOf(pageSize),String.valueOf(++pageIndex));
    }

    @Override
    public void onRefresh() {
        // Resets pageIndex to 1 before sending, so the next load-more continues from page 2.
        new NewsListTask(this, 2).execute(String.valueOf(pageSize),String.valueOf(pageIndex = 1));
    }
}
