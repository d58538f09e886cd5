package com.ralvolio.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralvolio.bean.MessageResponse;
import com.ralvolio.config.AppConfig;
import com.ralvolio.datastore.greendao.Message;
import com.ralvolio.datastore.greendao.MessageDao;
import com.ralvolio.datastore.greendao.MessageEntity;
import com.ralvolio.network.ResponseEntity;
import com.ralvolio.utils.HttpClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 取上次同步时间以后的新消息存入本地，回调该客户的全部消息。参数：上次时间、令牌、客户号
 */
public class MessageListTask extends AsyncTask<String, Void, List<Message>> {
    private final Context context;
    private String error;

    public MessageListTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<Message> doInBackground(String... params) {
        String ecNo = params[2];
        try {
            JSONObject data = new JSONObject().put("msgTime", params[0]).put("token", params[1]).put("ecNo", ecNo);
            String text = HttpClient.postJson(AppConfig.getServerUrl() + "/mobile/message/list",
                    new JSONObject().put("data", data).toString());
            ResponseEntity response = new Gson().fromJson(text, ResponseEntity.class);
            if (response == null || !response.success) {
                error = response == null ? "网络异常" : response.errorMessage;
                return null;
            }
            MessageResponse list = new Gson().fromJson(response.data, MessageResponse.class);
            if (list != null && list.list != null) {
                for (MessageEntity e : list.list) {
                    MessageDao.insertOrKeep(new Message(e.msgId, ecNo, e.title, e.content, e.msgTime,
                            e.status == null ? "0" : e.status));
                }
            }
            return MessageDao.queryMessages(ecNo);
        } catch (Exception e) {
            error = "网络异常";
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Message> messages) {
        if (messages != null) {
            onSuccess(messages);
        } else {
            onFailure(error);
        }
    }

    public void onSuccess(List<Message> messages) {
    }

    public void onFailure(String msg) {
    }
}
