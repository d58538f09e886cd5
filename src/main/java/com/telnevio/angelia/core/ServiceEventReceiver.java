/*
 * Carries results from the service side back to the app in two halves. The static send methods
 * build package-scoped broadcasts for an arrived message, a failed publish or a completed
 * connection, and onReceive handles them in the app process. Arrived messages are routed by topic
 * to ack handlers that read errcode, errmsg and cbid from the JSON payload. Failures are routed by
 * the original publish topic, and the cbid is read from the original payload. In both cases the
 * handler removes the matching request from ServiceDispatcher and calls its onSuccess or onFail
 * once, so a repeated answer for the same cbid finds nothing. Connected broadcasts are re-sent to
 * the app, and on the first connection only the registration id is stored and announced.
 */
package com.telnevio.angelia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnevio.angelia.AngeliaLogger;
import com.telnevio.angelia.core.callback.AliasCallback;
import com.telnevio.angelia.core.callback.TagsCallback;
import com.telnevio.angelia.core.callback.AliasRequest;
import com.telnevio.angelia.core.callback.TagsRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServiceEventReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive, before any handler runs; the handlers use it for
     * preferences and outgoing broadcasts.
     */
    private Context context;

    private static final String ACTION_PREFIX = "com.telnevio.angelia.service.action.";
    private static final String EXTRA_PREFIX = "com.telnevio.angelia.service.extra.";

    static final String ACTION_MSG_ARRIVED = ACTION_PREFIX + "MSG_ARRIVED";
    static final String ACTION_FAIL_CALLBACK = ACTION_PREFIX + "FAIL_CALLBACK";
    static final String ACTION_CONNECTED = ACTION_PREFIX + "CONNECTED";

    static final String EXTRA_TOPIC = EXTRA_PREFIX + "TOPIC";
    static final String EXTRA_PAYLOAD = EXTRA_PREFIX + "PAYLOAD";
    static final String EXTRA_ERRCODE = EXTRA_PREFIX + "ERRCODE";
    static final String EXTRA_ERRMSG = EXTRA_PREFIX + "ERRMSG";
    static final String EXTRA_REG_ID = EXTRA_PREFIX + "REG_ID";
    static final String EXTRA_PKG = EXTRA_PREFIX + "PKG";

    /**
     * Category and package are both the target package, matching the filter ServiceDispatcher
     * registers, so only that app's receiver gets the broadcast.
     */
    static void sendConnected(Context context, String pkg, String regId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_CONNECTED);
        broadcastIntent.putExtra(EXTRA_REG_ID, regId);
        broadcastIntent.putExtra(EXTRA_PKG, pkg);
        broadcastIntent.addCategory(pkg);
        broadcastIntent.setPackage(pkg);

        context.sendBroadcast(broadcastIntent);
    }

    static void sendMessageArrived(Context context, String pkg, String topic, String payload) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_MSG_ARRIVED);
        broadcastIntent.putExtra(EXTRA_TOPIC, topic);
        broadcastIntent.putExtra(EXTRA_PAYLOAD, payload);
        broadcastIntent.addCategory(pkg);
        broadcastIntent.setPackage(pkg);

        context.sendBroadcast(broadcastIntent);
    }

    /**
     * topic and payload are those of the publish that failed, so the receiver can recover the cbid
     * from the payload and pick the handler from the topic.
     */
    static void sendFailCallback(
            Context context, String pkg, String topic, String payload, int errcode, String errmsg) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_FAIL_CALLBACK);
        broadcastIntent.putExtra(EXTRA_TOPIC, topic);
        broadcastIntent.putExtra(EXTRA_PAYLOAD, payload);
        broadcastIntent.putExtra(EXTRA_ERRCODE, errcode);
        broadcastIntent.putExtra(EXTRA_ERRMSG, errmsg);
        broadcastIntent.addCategory(pkg);
        broadcastIntent.setPackage(pkg);

        context.sendBroadcast(broadcastIntent);
    }

    private void handleAliasSetAck(String payload) {
        try {
            JSONObject jObj = new JSONObject(payload);

            // If errcode, errmsg or cbid is missing, getInt or getString throws before any request
            // is removed, so the callback stays pending and is never called.
            int errcode = jObj.getInt("errcode");
            String errmsg = jObj.getString("errmsg");
            String cbid = jObj.getString("cbid");
            if (errcode == 0) {
                // optString gives an empty string when the ack has no alias, and
                // handleAliasSuccess then uses the alias from the original request.
                handleAliasSuccess(cbid, jObj.optString("alias"));
            } else {
                handleAliasFail(cbid, errcode, errmsg);
            }

        } catch (JSONException e) {
            AngeliaLogger.logInfo(ServiceEventReceiver.class, "handleMessageArrived setAlias error: " + e.getCause());
        }
    }

    private void handleAliasFail(String cbid, int errcode, String errmsg) {
        AliasRequest request = ServiceDispatcher.takeAliasCallback(cbid);

        if (request != null) {
            AliasCallback callback = request.getCallback();
            if (callback != null) {
                AngeliaLogger.logDebug(
                        ServiceEventReceiver.class, "onAliasFail: errcode: " + errcode + " errmsg: " + errmsg);
                callback.onFail(errcode, errmsg);
            }
        }
    }

    /**
     * Ack topics are the publish topics with /ack appended; any other topic is ignored here.
     */
    private void dispatchAck(String topic, String payload) {
        switch (topic) {
            case "/v1/client/alias/set/ack":
                handleAliasSetAck(payload);
                break;
            case "/v1/user/tag/add/ack":
                handleTagsAddAck(payload);
                break;
            case "/v1/user/tag/remove/ack":
                handleTagsRemoveAck(payload);
                break;
            case "/v1/user/tag/get/ack":
                handleTagsGetAck(payload);
                break;
            default:
                break;
        }
    }

    /**
     * errcode and errmsg come from the intent extras, not the payload; a payload without a cbid is
     * only logged.
     */
    private void handleFailCallback(String topic, String payload, int errcode, String errmsg) {
        try {
            JSONObject jObj = new JSONObject(payload);
            String cbid = jObj.getString("cbid");

            switch (topic) {
                case "/v1/client/alias/set":
                    handleAliasFail(cbid, errcode, errmsg);
                    break;
                case "/v1/user/tag/add":
                    handleTagsFail(cbid, errcode, errmsg);
                    break;
                case "/v1/user/tag/remove":
                    handleTagsFail(cbid, errcode, errmsg);
                    break;
                case "/v1/user/tag/get":
                    handleTagsFail(cbid, errcode, errmsg);
                    break;
                default:
                    break;
            }
        } catch (JSONException ex) {
            AngeliaLogger.logInfo(ServiceEventReceiver.class, ex.getMessage());
        }
    }

    /**
     * Add and remove acks pass null, so the callback receives the tags from the request. Get acks
     * pass the server's list, and an empty list also falls back to the request's tags.
     */
    private void handleTagsSuccess(String cbid, String[] newTags) {
        TagsRequest request = ServiceDispatcher.takeTagsCallback(cbid);

        if (request != null) {
            String[] reqTags = request.getTags();

            if (newTags == null || newTags.length == 0)
                newTags = reqTags;

            TagsCallback callback = request.getCallback();
            if (callback != null) {
                AngeliaLogger.logDebug(
                        ServiceEventReceiver.class, "onTagsSuccess: " + JsonArrayUtils.toJsonArray(newTags));
                callback.onSuccess(newTags);
            }
        }
    }

    private void handleTagsAddAck(String payload) {
        try {
            JSONObject jObj = new JSONObject(payload);

            int errcode = jObj.getInt("errcode");
            String errmsg = jObj.getString("errmsg");
            String cbid = jObj.getString("cbid");
            if (errcode == 0) {
                handleTagsSuccess(cbid, null);
            } else {
                handleTagsFail(cbid, errcode, errmsg);
            }

        } catch (JSONException e) {
            AngeliaLogger.logInfo(ServiceEventReceiver.class, "handleMessageArrived addTags error: " + e.getCause());
        }
    }

    private void handleTagsFail(String cbid, int errcode, String errmsg) {
        TagsRequest request = ServiceDispatcher.takeTagsCallback(cbid);

        if (request != null) {
            TagsCallback callback = request.getCallback();
            if (callback != null) {
                AngeliaLogger.logDebug(
                        ServiceEventReceiver.class, "onTagsFail: errcode: " + errcode + " errmsg: " + errmsg);
                callback.onFail(errcode, errmsg);
            }
        }
    }

    /**
     * The alias is saved to preferences only on success and before the callback runs, so the
     * callback can already read the new value through getAlias.
     */
    private void handleAliasSuccess(String cbid, String ackAlias) {
        AliasRequest request = ServiceDispatcher.takeAliasCallback(cbid);

        if (request != null) {
            String reqAlias = request.getAlias();
            if (TextUtils.isEmpty(ackAlias)) {
                ackAlias = reqAlias;
            }
            AngeliaPrefs.getInstance(context).setAlias(ackAlias);

            AliasCallback callback = request.getCallback();
            if (callback != null) {
                AngeliaLogger.logDebug(
                        ServiceEventReceiver.class, "onAliasSuccess: " + ackAlias);
                callback.onSuccess(ackAlias);
            }
        }
    }

    private void handleTagsRemoveAck(String payload) {
        try {
            JSONObject jObj = new JSONObject(payload);

            int errcode = jObj.getInt("errcode");
            String errmsg = jObj.getString("errmsg");
            String cbid = jObj.getString("cbid");
            if (errcode == 0) {
                handleTagsSuccess(cbid, null);
            } else {
                handleTagsFail(cbid, errcode, errmsg);
            }

        } catch (JSONException e) {
            AngeliaLogger.logInfo(ServiceEventReceiver.class, "handleMessageArrived removeTags error: " + e.getCause());
        }
    }

    /**
     * CONNECTED is rebroadcast on every connection, while the registration id is broadcast only
     * once, by notifyRegId.
     */
    private void handleConnected(String pkg, String regId) {
        sendConnectedBroadcast(pkg);
        notifyRegId(pkg, regId);
    }

    private void handleTagsGetAck(String payload) {
        try {
            JSONObject jObj = new JSONObject(payload);

            int errcode = jObj.getInt("errcode");
            String errmsg = jObj.getString("errmsg");
            String cbid = jObj.getString("cbid");

            if (errcode == 0) {
                JSONArray tagsData = jObj.getJSONArray("tags");
                // Tags are copied in the server's order; a missing tags array on success throws
                // and leaves the request pending.
                String[] tags = new String[tagsData.length()];
                for (int i = 0; i < tagsData.length(); i++) {
                    tags[i] = tagsData.getString(i);
                }
                handleTagsSuccess(cbid, tags);
            } else {
                handleTagsFail(cbid, errcode, errmsg);
            }

        } catch (JSONException e) {
            AngeliaLogger.logInfo(ServiceEventReceiver.class, "handleMessageArrived getTags error: " + e.getCause());
        }
    }

    /**
     * The stored registered flag acts as a one-time gate: once it is set, later regIds are neither
     * stored nor broadcast, even if they differ.
     */
    private void notifyRegId(String pkg, String regId) {

        AngeliaPrefs prefs = AngeliaPrefs.getInstance(context);
        if (!prefs.isRegistered()) {
            prefs.setRegistered(true);
            prefs.setRegId(regId);

            Intent intent = new Intent();
            intent.setAction("com.telnevio.angelia.android.intent.REG_ID");
            intent.putExtra("com.telnevio.angelia.android.extra.REG_ID", regId);
            intent.addCategory(pkg);
            intent.setPackage(pkg);

            context.sendBroadcast(intent);
        }
    }

    private void sendConnectedBroadcast(String pkg) {
        Intent intent = new Intent();
        intent.setAction("com.telnevio.angelia.android.intent.CONNECTED");
        intent.addCategory(pkg);
        intent.setPackage(pkg);

        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context targetContext, Intent intent) {
        context = targetContext;

        String action = intent.getAction();

        if (action != null) {
            if (action.equals(ACTION_MSG_ARRIVED) || action.equals(ACTION_FAIL_CALLBACK)) {
                String topic = intent.getStringExtra(EXTRA_TOPIC);
                String payload = intent.getStringExtra(EXTRA_PAYLOAD);

                // A broadcast missing either extra is dropped without touching any pending
                // callback.
                if (topic != null && payload != null) {
                    if (action.equals(ACTION_MSG_ARRIVED)) dispatchAck(topic, payload);
                    else if (action.equals(ACTION_FAIL_CALLBACK)) handleFailCallback(
                        topic, payload, intent.getIntExtra(EXTRA_ERRCODE, 0), intent.getStringExtra(EXTRA_ERRMSG));
                }
            } else if (action.equals(ACTION_CONNECTED)) {
                String regId = intent.getStringExtra(EXTRA_REG_ID);
                // pkg comes from the extra, not from the receiving context, so the broadcasts to
                // the app go to whatever package the sender named.
                String pkg = intent.getStringExtra(EXTRA_PKG);
                handleConnected(pkg, regId);
            }
        }

    }
}
