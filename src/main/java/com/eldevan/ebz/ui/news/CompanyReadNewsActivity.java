/*
 * Shows one news article in a WebView. onCreate reads the "id" extra into newsId and starts
 * ContentLoadTask. The task shows a loading dialog and posts newsId to "news1.txt" through
 * ApiClient.postForBytes on a background thread. It then dismisses the dialog and either shows an
 * error tip or renders the returned bytes as UTF-8 HTML.
 */
package com.eldevan.ebz.ui.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CompanyReadNewsActivity extends BaseActivity {

    private WebView webView;

    private String newsId;

    /**
     * The argument given to execute is not used; fetchContent reads the outer newsId field
     * instead.
     */
    class ContentLoadTask extends AsyncTask<String, Void, byte[]> {
        private LoadingDialog loadingDialog;

        @Override
        protected byte[] doInBackground(String... params) {
            return fetchContent(params);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            showContent(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        public ContentLoadTask() {
            super();
            // The dialog is built when the task is constructed, so it already exists when
            // onPreExecute shows it.
            loadingDialog =  DialogHelper.createLoadingDialog(CompanyReadNewsActivity.this, null);
        }

        protected byte[] fetchContent(String... params) {
            Map<String,Object> paramsValue = new HashMap<String, Object>();
            paramsValue.put("id", newsId);
            // Stays null if the request throws IOException; showContent turns null into the busy
            // tip.
            byte[] result = null;
            try {
                result = ApiClient.postForBytes("news1.txt", paramsValue);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;

        }

        protected void showContent(byte[] result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // A null result comes from a failed request or from a null returned by ApiClient.
            if (result == null) {
                Toaster.showTip(CompanyReadNewsActivity.this, "系统繁忙，请稍后再试", TipType.WRONG);
            } else {
                try {
                    // Decoding as UTF-8 matches the charset given to loadDataWithBaseURL; every Java platform
                    // supports UTF-8, so the catch below does not run in practice.
                    String content = new String(result, "UTF-8");
                    // With a null base URL, relative links in the HTML have no base to resolve
                    // against.
                    webView.loadDataWithBaseURL(null, content, "text/html",
                            "UTF-8", null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_companyreadnews_list);

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The id extra is set by CompanyNewsActivity.onItemClick.
        newsId = intent.getStringExtra("id");
        webView = (WebView) findViewById(R.id.companyreadnews_webview);
        // Matches the UTF-8 charset that showContent uses for decoding and loading.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Transparent, so the layout background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        new ContentLoadTask().execute(newsId);

    }

}
