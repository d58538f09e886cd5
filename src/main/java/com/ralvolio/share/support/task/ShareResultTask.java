/*
 * In the background, posts the forward details from ShareConfig plus ecNo as {"data": {...}} JSON
 * to the server's /mobile/share/result path. Afterwards it clears those ShareConfig fields on the
 * main thread.
 */
package com.ralvolio.share.support.task;

import android.os.AsyncTask;

import com.ralvolio.config.AppConfig;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.share.config.ShareConfig;
import com.ralvolio.utils.HttpClient;

import org.json.JSONObject;

/**
 * 分享成功后上报转发信息（地址、类型、编码），然后清空
 */
public class ShareResultTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject data = new JSONObject();
            data.put("transpondUrl", ShareConfig.transpondUrl);
            data.put("transpondType", ShareConfig.transpondType);
            data.put("transpondCode", ShareConfig.transpondCode);
            // A null ecNo is sent as "", because JSONObject.put with null would drop the key.
            data.put("ecNo", AppConfig2.ecNo == null ? "" : AppConfig2.ecNo);
            HttpClient.postJson(AppConfig.getServerUrl() + "/mobile/share/result",
                    new JSONObject().put("data", data).toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // The fields are cleared even when the post failed, so a failed report is never sent again
        // with the same values.
        ShareConfig.transpondUrl = "";
        ShareConfig.transpondType = "";
        ShareConfig.transpondCode = "";
    }
}
