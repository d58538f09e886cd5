/*
 * Shows the answers of one knowledge category, whose id comes from the intent extra "id". In
 * `onCreate` the adapter is attached to an empty list, the listeners are set up and
 * `AnswerLoadTask` starts. The task shows a loading dialog and calls
 * `mobile/knowledge.do?method=getList` with `cateId` off the main thread. It turns each returned
 * entry into a `KnowledgeAnswer` and passes the list back through the response object. On the main
 * thread, the result either replaces the adapter's list, shows an error tip, or closes the screen.
 * The static field `expandedGroup` is shared with `AnswerAdapter` to choose each group's icon.
 */
package com.eldevan.ebz.ui.knowledge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.model.knowledge.KnowledgeAnswer;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: InsureKnowLedageAnsweraActivity
 * @ClassFunction：保险知识解答
 */
public class InsureKnowLedageAnsweraActivity extends BaseActivity {


    // listView 控件
    private ExpandableListView listView;
    private List<KnowledgeAnswer> answers;
    private AnswerAdapter adapter;
    /**
     * Read from the intent extra "id". If the extra is absent this is null, and it is put into the
     * request map as null.
     */
    private String categoryId; //类型id

    /**
     * Holds the index of the group whose icon shows it as open, or -1 for none. It is static so
     * `AnswerAdapter` can read it, and it outlives this activity, which is why `onDestroy` resets
     * it.
     */
    public static int expandedGroup = -1;

    /**
     * @Method: initViews
     * @Description: 初始化视图
     */
    private void initViews() {
        listView = (ExpandableListView) findViewById(R.id.insureknowledageanswera_expandablelistview);
        // Starting with an empty list gives the adapter a count of zero before the load finishes.
        answers = new ArrayList<KnowledgeAnswer>();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 加载布局文件
        setContentView(R.layout.ebz_insureknowledageanswera_list);

        super.onCreate(savedInstanceState);

        categoryId = getIntent().getStringExtra("id");

        initViews();

        // The adapter first gets the empty list. `showResult` later hands it the loaded one.
        adapter = new AnswerAdapter(this, answers);
        listView.setAdapter(adapter);
        //隐藏系统自带的箭头图标
        listView.setGroupIndicator(null);

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				//当一个列表展开的时候，其他的都处于关闭状态
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        listView.collapseGroup(i);
                    }
                }
			}
		});

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The click listener runs before the list toggles the group. So a group not yet
                // expanded is about to open and becomes `expandedGroup`, while clicking the open
                // group clears it to -1.
                if (!listView.isGroupExpanded(groupPosition)) {
                    expandedGroup = groupPosition;
                } else {
                    expandedGroup = -1;
                }

                // Redraws the group rows so their icons follow the new `expandedGroup`.
                adapter.notifyDataSetChanged();
                // Returning false lets the list go on to expand or collapse the group itself.
                return false;
            }
        });

        // 数据加载
        new AnswerLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static value would otherwise carry into the next instance and mark a group as open
        // before any click.
        expandedGroup = -1;
    }

    /**
     * 数据加载
     *
     *
     */
    class AnswerLoadTask extends AsyncTask<Void, Void, ResponseResult> {

        /**
         * Created in the constructor, on the calling thread, so `onPreExecute` can show it right
         * away.
         */
        private LoadingDialog progressDialog = null;


        public AnswerLoadTask() {
            progressDialog = DialogHelper.createLoadingDialog(
                    InsureKnowLedageAnsweraActivity.this, null);
        }



        @Override
        protected ResponseResult doInBackground(Void... params) {
            // Runs on a background thread, so it must not touch views. Its result reaches
            // `onPostExecute` on the main thread.
            return loadAnswers(params);
        }

        @Override
        protected void onPostExecute(ResponseResult result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        /**
         * @Method: loadAnswers
         * @Description: 加载数据
         */
        protected ResponseResult loadAnswers(Void... voids) {
            Map<String, Object> params =  new HashMap<String, Object>();
            // The server filters answers by this category id.
            params.put("cateId", categoryId);

            ResponseResult response;
            try {
                response = ApiClient.request(
                        "mobile/knowledge.do?method=getList", params);
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure is replaced by `ApiClient.createErrorResult()`, so the checks
                // below still receive a result object.
                response = ApiClient.createErrorResult();
            }

            // Null or failed responses are passed on unparsed. `showResult` finishes the screen on
            // null and shows the message on failure.
            if (response == null || !response.isSuccess()) {
                return response;
            }

            Map<String, Object> responseData = response.getData();

            List<KnowledgeAnswer> knowledgeAnswers = new ArrayList<KnowledgeAnswer>();

            // This expects a "list" entry holding maps with string values. If "list" is missing,
            // the loop throws `NullPointerException`. If a value is not a String, the cast throws
            // `ClassCastException`.
            List<Map<String, Object>> listMap = (List<Map<String, Object>>) responseData.get("list");
            for (Map<String, Object> data : listMap) {
                // The argument order is `cateId`, `content`, `createTime`, `id`, `title`.
                KnowledgeAnswer knowledgeAnswer = new KnowledgeAnswer(
                        (String) data.get("cateId"),
                        (String) data.get("content"),
                        (String) data.get("createTime"),
                        (String) data.get("id"),
                        (String) data.get("title"));
                knowledgeAnswers.add(knowledgeAnswer);
            }

            // The parsed list travels back inside the response. `showResult` reads it with
            // `getResult`.
            response.setObject(knowledgeAnswers);

            return response;
        }

        /**
         * @Method: showResult
         * @Description: 显示返回结果
         */
        protected void showResult(ResponseResult result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, so it closes on every path below.
            progressDialog.dismiss();
            if (result == null) {
                Toaster.showTip(InsureKnowLedageAnsweraActivity.this,
                        R.string.pub_network_error, Toaster.TipType.WRONG);
                // A null result shows the network error and closes the screen.
                InsureKnowLedageAnsweraActivity.this.finish();
                return;
            }

            if (result.isSuccess()) {
                // The field and the adapter end up sharing the same loaded list.
                answers = (List<KnowledgeAnswer>) result.getResult();

                adapter.setAnswers(answers);
            } else {
                Toaster.showTip(InsureKnowLedageAnsweraActivity.this,
                        result.getMessage(), Toaster.TipType.WRONG);
            }
        }

    }
}
