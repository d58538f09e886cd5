/*
 * Serves as a Cordova plugin with three actions. "scan" requests permission and then launches
 * CaptureActivity with "isPlugin" set, so the scanned text comes back through onActivityResult.
 * "create" encodes text into a 200 by 200 QR bitmap, saves it, and returns the saved path.
 * "conversion" loads an image from a path and decodes a QR code from it, opening http or https
 * links in HtmlActivity and returning any other text. The callbackContext from the latest execute
 * call is shared by all of these paths.
 */
package com.altavel.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvolio.activity.HtmlActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.permission.PermissionHelper;
import com.altavel.qrcode.encode.QRcodeEncoder;
import com.altavel.qrcode.utils.BitmapSource;
import com.altavel.qrcode.utils.QRcodeUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QRcodePlugin extends CordovaPlugin {
    private final String scanAction = "scan";
    private final String createAction = "create";
    private final String conversionAction = "conversion";

    /**
     * Overwritten on every execute call; the scan result and the other replies go to whichever
     * context was stored last.
     */
    private CallbackContext callbackContext;

    public QRcodePlugin() {

    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals(scanAction)) {
            startScan();
        } else if (action.equals(createAction)) {
            createQRcode(args.getString(0));
        } else if (action.equals(conversionAction)) {
            parseQRcode(args.getString(0));
        }
        // Unknown actions still return true and never receive a callback.
        return true;
    }

    public void startScan() {
        // The permission outcome arrives through onRequestPermissionResult, which forwards it to
        // PermissionHelper so onGranted or onDenied runs.
        PermissionHelper.requestPermissions(cordova.getActivity(), 17,
                new String[]{}, new String[]{}, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Set before launching so that Cordova routes the activity result to this
                        // plugin's onActivityResult.
                        cordova.setActivityResultCallback(QRcodePlugin.this);
                        Intent it = new Intent();
                        it.setClass(cordova.getActivity(), CaptureActivity.class);
                        it.putExtra("isPlugin", true);
                        MainTabActivity.cordovaPlugin = QRcodePlugin.this;
                        // Request code 1 is not checked in onActivityResult, which branches only
                        // on resultCode and data.
                        cordova.getActivity().startActivityForResult(it, 1);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // A denial shows a tip only, and JavaScript receives no callback.
                        PermissionHelper.showDeniedTip(cordova.getActivity(), permission);
                    }
                });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 with data gives success with "CODECONTENT"; 0 with data gives an error carrying
        // "ERRORMESSAGE"; any other nonzero code gives a generic error; 0 without data, as a back
        // press producing RESULT_CANCELED gives, sends nothing.
        if (resultCode == 100 && data != null) {
            String content = data.getStringExtra("CODECONTENT");
            callbackContext.success(content);
        } else if (resultCode == 0 && data != null) {
            String errorInfo = data.getStringExtra("ERRORMESSAGE");
            callbackContext.error(errorInfo);
        } else if (resultCode != 0) {
            callbackContext.error("");
        }
    }

    /**
     * 生成二维码
     *
     * @param qrContent
     */
    private void createQRcode(String qrContent) {
        try {
            // A null path from saveBitmap counts as failure, just like a WriterException from
            // encoding.
            String qrPath = QRcodeUtils.saveBitmap(QRcodeEncoder.encode(qrContent, 200, 200));
            if (null == qrPath) {
                callbackContext.error("生成二维码失败");
                return;
            }
            callbackContext.success(qrPath);
        } catch (WriterException e) {
            e.printStackTrace();
            callbackContext.error("生成二维码失败");
        }
    }

    /**
     * 解析二维码
     *
     * @param qrPath
     */
    private void parseQRcode(String qrPath) {
        // Null or empty paths are rejected before any bitmap loading.
        if (TextUtils.isEmpty(qrPath)) {
            callbackContext.error("解析参数为空");
            return;
        }
        Bitmap source = QRcodeUtils.loadBitmap(qrPath);
        if (null == source) {
            callbackContext.error("");
            return;
        }
        try {
            final BitmapSource bs = new BitmapSource(source);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(bs));
            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            QRCodeReader reader = new QRCodeReader();
            // A missing or unreadable code throws here and is reported through the catch below.
            Result result = reader.decode(bitmap, hints);
            handleParsedResult(result.getText());
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("");
        }
    }

    private void handleParsedResult(String content) {
        if (content.startsWith("https://") || content.startsWith("http://")) {
            Intent it = new Intent();
            it.setClass(cordova.getActivity(), HtmlActivity.class);
            it.putExtra("Url", content);
            cordova.getActivity().startActivity(it);
        } else {
            callbackContext.success(content);
        }
    }

}
