/*
 * Turns client API calls into intents for AngeliaService. Init and connect carry a device
 * registration JSON, publish carries a topic and a JSON payload, and reconnect is fired later by
 * an AlarmManager alarm. Calls that expect an answer (alias set, tag add, remove and get) first
 * store their callback under a fresh numeric cbid and put that cbid in the payload. They also
 * register ServiceEventReceiver on the application context, so ack or failure broadcasts can be
 * matched back through takeAliasCallback and takeTagsCallback. All state is static and shared by
 * every caller in the process.
 */
package com.telnevio.angelia.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.telnevio.angelia.constants.ActionType;
import com.telnevio.angelia.core.callback.AliasRequest;
import com.telnevio.angelia.core.callback.TagsRequest;
import com.telnevio.angelia.core.callback.AliasCallback;
import com.telnevio.angelia.core.callback.TagsCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDispatcher {

    private static final String ACTION_PREFIX = "com.telnevio.angelia.action.";
    private static final String EXTRA_PREFIX = "com.telnevio.angelia.extra.";

    static final String ACTION_INIT = ACTION_PREFIX + "INIT";
    static final String ACTION_CONNECT = ACTION_PREFIX + "CONNECT";
    static final String ACTION_RECONNECT = ACTION_PREFIX + "RECONNECT";
    static final String ACTION_RESUME = ACTION_PREFIX + "RESUME";
    static final String ACTION_PUBLISH = ACTION_PREFIX + "PUBLISH";
    static final String EXTRA_TOPIC = EXTRA_PREFIX + "TOPIC";
    static final String EXTRA_PAYLOAD = EXTRA_PREFIX + "PAYLOAD";

    /**
     * Pending requests keyed by cbid. An entry is removed only when its ack or failure is handled,
     * so a request whose answer never arrives stays in the map.
     */
    private static ConcurrentHashMap<String, AliasRequest> aliasCallbacks = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, TagsRequest> tagsCallbacks = new ConcurrentHashMap<>();
    /**
     * Seeded with the current time and incremented once per request, so ids are unique within the
     * process.
     */
    private static final AtomicLong lastCallbackId = new AtomicLong(System.currentTimeMillis());

    private static ServiceEventReceiver eventReceiver = new ServiceEventReceiver();
    /**
     * Keeps the single shared receiver from being registered or unregistered twice.
     */
    private static boolean receiverRegistered = false;

    static TagsRequest takeTagsCallback(String cbid) {
        return tagsCallbacks.remove(cbid);
    }

    private static String registerAliasCallback(String alias, AliasCallback callback) {
        String cbid = generateCallbackId();
        AliasRequest request = new AliasRequest();
        request.setAlias(alias);
        request.setCallback(callback);

        aliasCallbacks.put(cbid, request);

        return cbid;
    }

    private static String registerTagsCallback(String[] tags, TagsCallback callback) {
        String cbid = generateCallbackId();
        TagsRequest request = new TagsRequest();
        request.setTags(tags);
        request.setCallback(callback);
        tagsCallbacks.put(cbid, request);

        return cbid;
    }

    /**
     * The receiver is registered before the service starts, so it is already listening when a
     * CONNECTED broadcast comes back. If the package lookup for the registration info fails, no
     * intent is sent.
     */
    static void sendInit(Context context) {
        registerEventReceiver(context.getApplicationContext());
        try {
            JSONObject deviceInfo = DeviceInfo.buildRegistration(context);
            Intent service = new Intent(context, AngeliaService.class);
            service.setAction(ACTION_INIT);
            service.putExtra(EXTRA_PAYLOAD, deviceInfo.toString());
            context.startService(service);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm. The same intent and request code 0 resolve to the same
     * PendingIntent, so a new call replaces the pending alarm rather than adding a second one.
     */
    static void scheduleReconnect(Context context, long nextTime) {
        Intent service = new Intent(context, AngeliaService.class);
        service.setAction(ACTION_RECONNECT);
        PendingIntent pIntent = PendingIntent.getService(context, 0, service, 0);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pIntent);
    }

    static void getTags(Context context, TagsCallback callback) {
        registerEventReceiver(context.getApplicationContext());

        JSONObject payload = new JSONObject();
        try {
            // A get request has no tags of its own, so this placeholder array is what
            // handleTagsSuccess falls back to only if the server returns no tags.
            String cbid = registerTagsCallback(new String[]{""}, callback);
            payload.put("cbid", cbid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        publish(context, "/v1/user/tag/get", payload);
    }

    static void setAlias(Context context, String alias, AliasCallback callback) {
        registerEventReceiver(context.getApplicationContext());

        JSONObject payload = new JSONObject();
        try {
            String cbid = registerAliasCallback(alias, callback);
            payload.put("cbid", cbid);
            payload.put("alias", alias);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        publish(context, "/v1/client/alias/set", payload);

        // The timestamp is recorded when the request is sent, not when the ack arrives, so
        // needsRefresh counts from the send even if the set later fails.
        AngeliaPrefs.getInstance(context).recordTimestamp(
                ActionType.SET_ALIAS, System.currentTimeMillis());
    }

    /**
     * Registers no callback, so no answer is tracked for it; the alias is added only when
     * non-empty.
     */
    static void ackMessages(Context context, String alias, JSONArray mids) {
        JSONObject payload = new JSONObject();
        try {
            if (!TextUtils.isEmpty(alias))
                payload.put("alias", alias);
            payload.put("mids", mids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        publish(context, "/v1/msg/receive", payload);
    }

    /**
     * The payload is turned into a string here, so later changes to the JSONObject are not sent.
     */
    private static void publish(Context context, String topic, JSONObject payload) {
        Intent service = new Intent(context, AngeliaService.class);
        service.setAction(ACTION_PUBLISH);
        service.putExtra(EXTRA_TOPIC, topic);
        service.putExtra(EXTRA_PAYLOAD, payload.toString());

        context.startService(service);
    }

    static void updateLocation(Context context, JSONObject payload) {
        publish(context, "/v1/client/location/set", payload);
    }

    static void addTags(Context context, String[] tags, TagsCallback callback) {
        registerEventReceiver(context.getApplicationContext());

        JSONObject payload = new JSONObject();
        try {
            String cbid = registerTagsCallback(tags, callback);
            payload.put("cbid", cbid);
            payload.put("tags", JsonArrayUtils.toJsonArray(tags));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        publish(context, "/v1/user/tag/add", payload);
    }

    // true when no alias or tags callback is waiting for an answer
    static boolean hasPendingCallbacks() {
        return tagsCallbacks.isEmpty() && aliasCallbacks.isEmpty();
    }

    static AliasRequest takeAliasCallback(String cbid) {
        return aliasCallbacks.remove(cbid);
    }

    private static String generateCallbackId() {
        return String.valueOf(lastCallbackId.incrementAndGet());
    }

    static void connect(Context context) {
        try {
            JSONObject deviceInfo = DeviceInfo.buildRegistration(context);
            Intent service = new Intent(context, AngeliaService.class);
            service.setAction(ACTION_CONNECT);
            service.putExtra(EXTRA_PAYLOAD, deviceInfo.toString());
            context.startService(service);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    static void removeTags(Context context, String[] tags, TagsCallback callback) {
        registerEventReceiver(context.getApplicationContext());

        JSONObject payload = new JSONObject();
        try {
            String cbid = registerTagsCallback(tags, callback);
            payload.put("cbid", cbid);
            payload.put("tags", JsonArrayUtils.toJsonArray(tags));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        publish(context, "/v1/user/tag/remove", payload);
    }

    static void resume(Context context) {
        Intent service = new Intent(context, AngeliaService.class);
        service.setAction(ACTION_RESUME);
        context.startService(service);
    }

    /**
     * Stops the service but leaves the receiver and any pending callbacks in place;
     * unregisterEventReceiver is a separate call.
     */
    static void stop(Context context) {
        Intent service = new Intent(context, AngeliaService.class);
        context.stopService(service);
    }

    static void reportLastActive(Context context) {

        JSONObject payload = new JSONObject();
        try {
            payload.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceDispatcher.publish(context, "/v1/user/last_act/update", payload);
    }

    /**
     * Expects the application context, because registration was done on it.
     */
    static void unregisterEventReceiver(Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(eventReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Matches only the three service actions with a category equal to this package, which is what
     * the ServiceEventReceiver send methods add. On Android 13 and later it is registered as not
     * exported, so other apps cannot deliver to it.
     */
    private static void registerEventReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ServiceEventReceiver.ACTION_MSG_ARRIVED);
            filter.addAction(ServiceEventReceiver.ACTION_FAIL_CALLBACK);
            filter.addAction(ServiceEventReceiver.ACTION_CONNECTED);
            filter.addCategory(context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(eventReceiver, filter);
            }
            receiverRegistered = true;
        }
    }

}
