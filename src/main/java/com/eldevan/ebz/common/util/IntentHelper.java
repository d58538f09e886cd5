/*
 * Starts screens and sends the app's internal broadcasts. openModule maps a method name to one
 * screen and passes the name along as an extra. A name it does not recognise makes it broadcast a
 * policy-list refresh and finish the calling activity. The send helpers each build an action-only
 * Intent, sometimes with extras. The receivers these broadcasts are meant for are registered
 * through registerAppReceiver. finishActivities and returnTo are built on the CloseActivity
 * broadcast.
 */
package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.policy.PolicySafeAnalyzeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliHistoryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengActivity;
import com.eldevan.ebz.ui.policy.lendandpay.LendAndPayActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.PolicyLipeibaoanWebActivity;
import com.eldevan.ebz.ui.receipt.PolicyReceiptloginActivity;
import com.eldevan.ebz.ui.usersettings.BackLogWebActivity;
import com.eldevan.ebz.ui.usersettings.BusinessProgressWebActivity;
import com.eldevan.ebz.ui.usersettings.EmailDetailMessageActivity;
import com.eldevan.ebz.ui.usersettings.RefereesSettingActivity;
import com.eldevan.ebz.ui.usersettings.SetUpActivity;
import com.eldevan.ebz.ui.xinaccount.XinAccountMainActivity;

import java.util.ArrayList;

/**
 * 规范 Intent 声明
 * 
 * 
 */
public class IntentHelper {

    /**
     * The method argument is matched against fixed names with equals, so case matters. type is
     * used only for "fengongsi", where it is passed on as the "url" extra. Every branch that opens
     * a screen puts the method under the "method" extra.
     */
    public static void openModule(Activity activity, String method, String type) {
        // A null method fails every null check and ends in the fallback branch at the bottom.
        if (method != null && method.equals("Push")) {
            Intent intent = new Intent(activity, EmailDetailMessageActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && method.equals("XinAccount")) {
            Intent intent = new Intent(activity, XinAccountMainActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "hongli".equals(method)) {
            Intent intent = new Intent(activity, PolicyHongliHistoryActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "fengongsi".equals(method)) {
    	// This is the only branch with extra data: the url taken from type, plus a
    	// "loginActivtySign" marker whose key and value are the same string.
    	Intent intent = new Intent(activity, FengongsiApplicationActivity.class);
    	intent.putExtra("method", method);
    	intent.putExtra("url", type);
    	intent.putExtra("loginActivtySign", "loginActivtySign");
    	activity.startActivity(intent);
        } else if (method != null && "wanneng".equals(method)) {
            Intent intent = new Intent(activity, PolicyWannengActivity.class);
    	intent.putExtra("method", method);
    	activity.startActivity(intent);
        } else if (method != null && "lipeibaoan".equals(method)) {
            Intent intent = new Intent(activity, PolicyLipeibaoanWebActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "receipt".equals(method)) {
            Intent intent = new Intent(activity, PolicyReceiptloginActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        }else if (method != null && "baozhangfenxi".equals(method)) {
            Intent intent = new Intent(activity, PolicySafeAnalyzeActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "yewujindu".equals(method)) {
            Intent intent = new Intent(activity, BusinessProgressWebActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "daibanshixiang".equals(method)) {
            Intent intent = new Intent(activity, BackLogWebActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "tuijianren".equals(method)) {
            // The recommender screen also receives an "intentFlag" extra naming the settings
            // screen it was opened from.
            Intent intent = new Intent(activity, RefereesSettingActivity.class);
            intent.putExtra("intentFlag", "UserSettingUedActivity");
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "setup".equals(method)) {
            Intent intent = new Intent(activity, SetUpActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else if (method != null && "L".equals(method)) {
            // The single letter "L" is matched exactly and opens the lend-and-pay screen.
            Intent intent = new Intent(activity, LendAndPayActivity.class);
            intent.putExtra("method", method);
            activity.startActivity(intent);
        } else {
            //发送刷新保单标记
            Intent intent = new Intent();
            intent.setAction("com.eldevan.ebz.fragment.MyPloicyFragment");
            intent.putExtra("name", "refreshList");
            activity.sendBroadcast(intent);
            activity.finish();
        }

    }

    /**
     * Registers a receiver of this app's own broadcasts. From API 33 a runtime receiver must state
     * whether it is exported: NOT_EXPORTED limits it to broadcasts from this app; below 33 the app's
     * own signature permission (declared in the manifest) does.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 only senders holding this package-scoped permission are delivered to
            // the receiver.
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    /**
     * 发送退出app Broadcast
     */
    public static void sendExitBroadcast(Context context) {
        // These broadcasts carry an action only and set no package or permission, so any receiver
        // registered for the action receives them.
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        context.sendBroadcast(intent);
    }

    /**
     * 发送ModifyDevice Broadcast
     */
    public static void sendModifyDeviceBroadcast(Context context, String mobile) {
        // The mobile number travels as the "mobile" extra, and null is allowed.
        Intent intent = new Intent();
        intent.setAction("ModifyDevice");
        intent.putExtra("mobile", mobile);
        context.sendBroadcast(intent);
    }

    /**
     * 发送transparent Broadcast
     *
     * @param context
     * @param lottery_url
     * @param title
     */
    public static void sendTransparentBroadcast(Context context, String lottery_url, String title) {
        // The receiver reads the URL and title under the keys "lottery_url" and "lottery_title".
        Intent intent = new Intent();
        intent.setAction("transparent");
        intent.putExtra("lottery_url", lottery_url);
        intent.putExtra("lottery_title", title);
        context.sendBroadcast(intent);
    }

    /**
     * 发送关闭页面通知
     */
    public static void sendCloseActivityBroadcast(Context context,
                                                  Class<?>... clsName) {
        Intent intent = new Intent();
        intent.setAction("CloseActivity");
        ArrayList<String> nameList = new ArrayList<String>();
        // Fully qualified class names are sent, not simple names. Calling with no classes sends an
        // empty list.
        for (int i = 0; i < clsName.length; i++) {
            nameList.add(clsName[i].getName());
        }
        intent.putStringArrayListExtra("activity_names", nameList);
        context.sendBroadcast(intent);
    }

    /**
     * 发送打开登录通知
     */
    public static void sendOpenLoginBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("OpenLogin");
        context.sendBroadcast(intent);
    }

    /**
     * Closes the given screens (the CloseActivity broadcast).
     */
    public static void finishActivities(Context context, Class<?>... clsName) {
        // Only the broadcast is sent here; whether each screen closes depends on its receiver.
        sendCloseActivityBroadcast(context, clsName);
    }

    /**
     * Goes back to target, an earlier screen of the task, and closes the given screens above it.
     */
    public static void returnTo(Activity activity, Class<?> target, Class<?>... clsName) {
        Intent intent = new Intent(activity, target);
        // CLEAR_TOP finishes the screens above an existing target, and SINGLE_TOP reuses that
        // target instead of creating a new one. If the target is not in the task, a new instance
        // is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // The broadcast is sent after the start, so screens outside the cleared stack can also be
        // closed by name.
        sendCloseActivityBroadcast(activity, clsName);
    }
}
