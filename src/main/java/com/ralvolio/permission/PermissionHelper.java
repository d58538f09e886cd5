/*
 * Asks for runtime permissions from an activity or a fragment and turns the answer into one
 * callback. requestPermissions stores the request in a static map under its code, and the host
 * must forward its permission result to onRequestPermissionsResult, which removes the entry and
 * calls onGranted or onDenied with the permission's display name. The other methods show dialogs
 * after a denial, and one of these dialogs can open this app's settings page.
 */
package com.ralvolio.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：申请、结果回调、被拒后的提示
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        /**
         * @param permission 被拒权限的名称（申请时给出的中文名，没有时为权限串）
         */
        void onDenied(String permission);
    }

    /**
     * Keeps the full requested list rather than only the missing permissions, together with their
     * display names and the callback, until the result arrives.
     */
    private static class Request {
        final String[] permissions;
        final String[] names;
        final PermissionCallback callback;

        Request(String[] permissions, String[] names, PermissionCallback callback) {
            this.permissions = permissions;
            this.names = names;
            this.callback = callback;
        }

        /**
         * Returns the display name at the same index as the permission. It falls back to the raw
         * permission string when names is null, too short, or the permission isn't listed.
         * Example: permissions {CAMERA, RECORD_AUDIO} with names {"相机"} gives "相机" for CAMERA and
         * the raw string for RECORD_AUDIO.
         */
        String nameOf(String permission) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(permission) && names != null && i < names.length) {
                    return names[i];
                }
            }
            return permission;
        }
    }

    /**
     * Keyed by request code and shared across all hosts. A second request with the same code
     * replaces the first before it is answered, so the first callback then never runs.
     */
    private static final Map<Integer, Request> pending = new HashMap<Integer, Request>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, String[] names,
            PermissionCallback callback) {
        // When everything is already granted, onGranted runs at once, on the caller's thread, and
        // nothing is stored.
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            callback.onGranted();
            return;
        }
        pending.put(requestCode, new Request(permissions, names, callback));
        // Only the missing permissions are requested, so the result arrays list just those.
        ActivityCompat.requestPermissions(activity, missing, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, String[] names,
            PermissionCallback callback) {
        // The fragment must be attached, since its activity is needed for the permission check.
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length == 0) {
            callback.onGranted();
            return;
        }
        pending.put(requestCode, new Request(permissions, names, callback));
        fragment.requestPermissions(missing, requestCode);
    }

    /**
     * Keeps the input order. An empty input gives an empty array, which the callers treat as all
     * granted.
     */
    private static String[] missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * 申请结果：全部同意回调 onGranted，否则以第一个被拒的权限回调 onDenied
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry first means each code is answered at most once; an unknown or
        // already-answered code is ignored.
        Request request = pending.remove(requestCode);
        if (request == null) {
            return;
        }
        // The system returns empty result arrays when a request is cancelled; that case counts as
        // a denial of the first requested permission.
        if (grantResults.length == 0) {
            request.callback.onDenied(request.nameOf(request.permissions[0]));
            return;
        }
        // Only the first denied permission is reported, and the loop stops there.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                request.callback.onDenied(request.nameOf(permissions[i]));
                return;
            }
        }
        request.callback.onGranted();
    }

    /**
     * 被拒提示：只有“确定”
     */
    public static void showDeniedTip(Activity activity, String permission) {
        new AlertDialog.Builder(activity)
                .setMessage("您拒绝了" + permission + "权限，该功能无法使用")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 权限提示，可去设置；finishOnCancel 为 true 时取消即关闭界面
     */
    public static void showPermissionTip(final Activity activity, String permission, final boolean finishOnCancel) {
        // A null or empty name gives the generic message.
        String message = TextUtils.isEmpty(permission) ? "缺少必要权限，请在设置中开启"
                : "缺少" + permission + "权限，请在设置中开启";
        // The dialog can't be cancelled, so the user must press a button and the finishOnCancel
        // rule always applies.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishOnCancel also applies after opening settings, so with true the
                        // screen closes whichever button is pressed.
                        openSettings(activity);
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * 必要权限被拒：提示后可去设置，finish 为 true 时关闭界面
     */
    public static void onPermissionDenied(Activity activity, String permission, boolean finish) {
        showPermissionTip(activity, permission, finish);
    }

    public static void handleDenied(Activity activity, String permission) {
        showDeniedTip(activity, permission);
    }

    public static void showSettingsTip(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void openAppSettings(Activity activity, String permission) {
        openAppSettings(activity, permission, false);
    }

    /**
     * Does not open settings directly; it shows the tip dialog, whose "去设置" button does.
     */
    public static void openAppSettings(Activity activity, String permission, boolean finish) {
        showPermissionTip(activity, permission, finish);
    }

    private static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details page at this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
