/*
 * Posts a feedback text and tip, with the session id and login token, to /cs/feedback in the
 * background, and returns true when the server reports success.
 */
package com.ralvolio.customerservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvolio.chat.ChatUserStore;
import com.ralvolio.customerservice.ZhinengServiceActivity;

import org.json.JSONObject;

/**
 * 提交本次服务的评价：内容、满意（1）或不满意（0）
 */
public class FeedbackTask extends AsyncTask<String, Void, Boolean> {

    public FeedbackTask(Context context) {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // params[0] is the text and params[1] the tip, so callers must pass both.
            CsRequest.post("/cs/feedback", new JSONObject().put("content", params[0]).put("tip", params[1])
                    .put("sessionId", ZhinengServiceActivity.chatSessionId).put("token", ChatUserStore.getLoginToken()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
