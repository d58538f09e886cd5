/*
 * Serves as the entry screen of the knowledge base and lists the category names.
 * `CategoryLoadTask` calls `mobile/knowledge.do?method=getCategories` with no parameters off the
 * main thread. It turns each returned entry into a `KnowledgeCategory` and, on the main thread,
 * hands the list to `CategoryAdapter` or shows an error tip. Tapping a row opens
 * `InsureKnowLedageAnsweraActivity` with that category's id as the extra "id".
 */
package com.eldevan.ebz.ui.knowledge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.model.knowledge.KnowledgeCategory;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: InsureKnowLedgeActivity
 * @ClassFunction：保险知识库分类首页
 */
public class InsureKnowLedgeActivity extends BaseActivity {

    // listView 控件
    private ListView listView;
    //分类
    private List<KnowledgeCategory> categories;

    /**
     * Built in `onCreate` around the same list object that `initViews` creates.
     */
    private CategoryAdapter adapter;

    /**
     * @Method: initViews
     * @Description: 初始化视图
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.insureknowledge_listview);
        // The empty list lets the adapter show zero rows until the load completes.
        categories = new ArrayList<KnowledgeCategory>();
    }

    /**
     * @Method: setItemListener
     * @Description: 设置list的item监听
     */
    private void setItemListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(InsureKnowLedgeActivity.this,InsureKnowLedageAnsweraActivity.class);
                // This reads the field at click time. `showResult` has set the field to the same
                // list the adapter shows, so the position matches the tapped row. The key "id"
                // matches what the answer screen reads.
                intent.putExtra("id", categories.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 加载布局文件
        setContentView(R.layout.ebz_insureknowledge_list);

        super.onCreate(savedInstanceState);
        initViews();

        // The adapter must be created after `initViews`, because it takes the `categories` list
        // built there.
        adapter = new CategoryAdapter(this, categories);
        listView.setAdapter(adapter);

        setItemListener();

        // 数据加载
        new CategoryLoadTask().execute();
    }

    /**
     * 数据加载
     *
     *
     */
    class CategoryLoadTask extends AsyncTask<Void, Void, ResponseResult> {

        private LoadingDialog progressDialog = null;


        public CategoryLoadTask() {
            // Built in the constructor so `onPreExecute` can show it immediately.
            progressDialog = DialogHelper.createLoadingDialog(
                    InsureKnowLedgeActivity.this, null);
        }


        @Override
        protected ResponseResult doInBackground(Void... params) {
            // Runs off the main thread. The returned result is delivered to `onPostExecute`.
            return loadCategories(params);
        }

        /* 主线程执行，在doInBackground执行后 */
        @Override
        protected void onPostExecute(ResponseResult result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 进度条现实
            progressDialog.show();
        }

        /**
         * @Method: loadCategories
         * @Description: 加载数据
         */
        protected ResponseResult loadCategories(Void... voids) {
            // 获取网络的业务，获取到了 返回参数
            ResponseResult response;
            try {
                response = ApiClient.request(
                        "mobile/knowledge.do?method=getCategories", null);
            }catch (IOException e) {
                e.printStackTrace();
                // An I/O failure becomes `ApiClient.createErrorResult()`, so the checks below
                // still get a result object.
                response = ApiClient.createErrorResult();
            }

            // Null or failed responses skip parsing. `showResult` closes the screen on null and
            // shows the server message on failure.
            if (response == null || !response.isSuccess()) {
                return response;
            }

            Map<String, Object> responseData = response.getData();

            List<KnowledgeCategory> knowledgeCategories = new ArrayList<KnowledgeCategory>();

            // If "list" is missing, the loop throws `NullPointerException`. If a value is not a
            // String, the cast throws `ClassCastException`.
            List<Map<String, Object>> listMap = (List<Map<String, Object>>) responseData.get("list");
            for (Map<String, Object> data : listMap) {
                // The argument order is `id`, `name`, `createTime`.
                KnowledgeCategory knowledgeCategory = new KnowledgeCategory(
                        (String) data.get("id"),
                        (String) data.get("name"),
                        (String) data.get("createTime"));
                knowledgeCategories.add(knowledgeCategory);
            }

            // The parsed list rides back in the response and is read in `showResult` with
            // `getResult`.
            response.setObject(knowledgeCategories);

            return response;
        }

        /**
         *
         * @param result 服务器端返回业务处理结果
         * @Method: showResult
         * @Description: 显示后端返回的结果，即网络加载的结果
         */
        protected void showResult(ResponseResult result) {
            super.onPostExecute(result);

            // 取消进度条
            progressDialog.dismiss();

            // A null result shows the network error and finishes the screen, after the dialog
            // above has already closed.
            if (result == null) {
                Toaster.showTip(InsureKnowLedgeActivity.this,
                        R.string.pub_network_error, Toaster.TipType.WRONG);
                InsureKnowLedgeActivity.this.finish();
                return;
            }

            if (result.isSuccess()) {
                // The field is replaced before it goes to the adapter, so the click listener
                // indexes the same list that is on screen.
                categories = (List<KnowledgeCategory>) result.getResult();

                adapter.setCategories(categories);
            } else {
                Toaster.showTip(InsureKnowLedgeActivity.this,
                        result.getMessage(), Toaster.TipType.WRONG);
            }
        }

    }
}
