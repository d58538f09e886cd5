/*
 * Posts the user's question, with the current session id and login token, to /cs/ask in the
 * background. It parses the returned data as a Protocol and, on the UI thread, either hands it to
 * the listener or calls onNoAnswer.
 */
package com.ralvolio.customerservice.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralvolio.chat.ChatUserStore;
import com.ralvolio.customerservice.ZhinengServiceActivity;
import com.ralvolio.customerservice.bean.Protocol;

import org.json.JSONObject;

/**
 * 向智能客服提问，回答交给 Listener；没有回答时 onNoAnswer
 */
public class ChatRequestTask extends AsyncTask<String, Void, Protocol> {

    public interface Listener {
        void onProtocolReceived(Protocol protocol);

        void onNoAnswer();
    }

    private final Listener listener;

    public ChatRequestTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Protocol doInBackground(String... params) {
        try {
            JSONObject data = new JSONObject().put("question", params[0])
                    .put("sessionId", ZhinengServiceActivity.chatSessionId)
                    .put("token", ChatUserStore.getLoginToken());
            // Any network failure, server-side failure or parse error becomes null.
            return new Gson().fromJson(CsRequest.post("/cs/ask", data), Protocol.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Protocol protocol) {
        // A reply without a singleNode also counts as no answer.
        if (protocol != null && protocol.singleNode != null) {
            listener.onProtocolReceived(protocol);
        } else {
            listener.onNoAnswer();
        }
    }
}
