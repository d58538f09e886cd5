/*
 * Entry points that copy the caller's parameters into static fields of Contacts and HttpPoster,
 * then start an activity for result. facecheck opens FaceChecktwoActivity with request code 70.
 * idScan asks for camera and storage permissions, reads appname and sysid from the JSON, and
 * builds a URL on the given host. It then opens WebActivity with a request code chosen by sdkmode,
 * from 10 to 60. Both methods cast context to Activity, so the caller must pass one, and results
 * come back through that activity's onActivityResult keyed by these codes.
 */
package com.dalravex.dalravex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import facecheck.FaceChecktwoActivity;

import java.util.ArrayList;
import java.util.List;

import mylibrary.util.HttpPoster;

import org.json.JSONObject;

public class Scan {
    private static final String TAG = "BBB";

    public Scan() {

    }

    /**
     * The values are stored statically before launch, so they pass to the next screen through
     * shared fields rather than intent extras.
     */
    public void facecheck(Context context, String userid, String url, String key) {
        Contacts.userid = userid;
        HttpPoster.url = url;
        Contacts.key = key;

        Intent intent = new Intent(context, FaceChecktwoActivity.class); // 跳转界面
        ((Activity) context).startActivityForResult(intent, 70);
    }

    public void idScan(final Context context, String json, String sdkmode, String host) {
        Log.i(TAG, "idScan: "+context.getPackageName());
        final Activity activity = (Activity) context;

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // idScan goes on after requestPermisson returns, whatever the user decides, because
        // granted() is empty and denied() only shows a toast.
        BaseActivity.requestPermisson(permissionList, activity, new PermissonLinsner() {
            @Override
            public void granted() {

            }

            @Override
            public void denied() {
                Toast.makeText(activity, "请授权拍照", Toast.LENGTH_SHORT).show();
            }
        });

        String appname = null;
        String sysid = null;
        // getString throws if a key is missing, so a JSON without appname or sysid stops here with
        // a toast and nothing is launched.
        try {
            JSONObject jsonObject = new JSONObject(json);
            appname = jsonObject.getString("appname");
            sysid = jsonObject.getString("sysid");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请传入sysid", Toast.LENGTH_SHORT).show();
            return;
        }

        // Host is stored before sdkmode is checked, so it is updated even when sdkmode matches no
        // branch and nothing is launched.
        Contacts.host = host;
        String url1 = "http://" + host + "/cims-viewcapture-e/toEtbBankCard.do?appname=" + appname + "&sysid=" + sysid;
        String url2 = "http://" + host + "/cims-viewcapture-e/toEtbCard.do?appname=" + appname + "&sysid=" + sysid;
        String url3 = "http://" + host + "/cims-viewcapture-e/toEtbIdentity.do?appname=" + appname + "&sysid=" + sysid;
        String url4 = "http://" + host + "/cims-viewcapture-e/toEtbFileUpload.do?appname=" + appname + "&sysid=" + sysid;
        String url5 = "http://" + host + "/cims-viewcapture-e/toNativeBank.do?appname=" + appname + "&sysid=" + sysid;
        Log.i(TAG, "idScan: "+host);
        Intent intent = new Intent(activity, WebActivity.class); // 跳转界面
        // sdkmode must be non-null because equals is called on it; a value other than "1" to "6"
        // launches nothing.
        if (sdkmode.equals("1")) {
            Contacts.sdkmode = "1";
            Log.i(TAG, "idScan: "+url1);
            // The URL is attached before the JSON checks, but a failed check returns before the
            // launch, so it is dropped.
            intent.putExtra("url", url1);

            try {
                JSONObject jsonObject = new JSONObject(json);
                String doctoken = jsonObject.getString("doctoken");
                String documentid = jsonObject.getString("documentid");
                String deptid = jsonObject.getString("deptid");
                String mngdeptid = jsonObject.getString("mngdeptid");
                // Only mode 1 stores imagetype as bankimagetype; modes 2 and 3 use imagetype and
                // mode 4 uses singleimagetype.
                Contacts.bankimagetype = jsonObject.getString("imagetype");
                String appid = jsonObject.getString("appid");
                String sysid1 = jsonObject.getString("sysid");
                Contacts.appid = appid;
                Contacts.sysid = sysid1;
                Contacts.doctocken = doctoken;
                Contacts.documentid = documentid;
                Contacts.deptid = deptid;
                Contacts.mngdeptid = mngdeptid;
                // Every Contacts field above is already assigned when this check runs, so a
                // rejected call still leaves the new values in place.
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.startActivityForResult(intent, 10); // 设置请求码
        } else if (sdkmode.equals("2")) {
            Contacts.sdkmode = "2";
            try {
                JSONObject jsonObject = new JSONObject(json);
                String doctoken = jsonObject.getString("doctoken");
                String documentid = jsonObject.getString("documentid");
                String deptid = jsonObject.getString("deptid");
                String mngdeptid = jsonObject.getString("mngdeptid");
                String imagetype = jsonObject.getString("imagetype");
                String appid = jsonObject.getString("appid");
                String sysid1 = jsonObject.getString("sysid");
                Contacts.appid = appid;
                Contacts.sysid = sysid1;
                Contacts.doctocken = doctoken;
                Contacts.documentid = documentid;
                Contacts.deptid = deptid;
                Contacts.mngdeptid = mngdeptid;
                Contacts.imagetype = imagetype;
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("url", url2);
            activity.startActivityForResult(intent, 20); // 设置请求码
        } else if (sdkmode.equals("3")) {
            Contacts.sdkmode = "3";
            try {
                JSONObject jsonObject = new JSONObject(json);
                String doctoken = jsonObject.getString("doctoken");
                String documentid = jsonObject.getString("documentid");
                String deptid = jsonObject.getString("deptid");
                String mngdeptid = jsonObject.getString("mngdeptid");
                String imagetype = jsonObject.getString("imagetype");
                String appid = jsonObject.getString("appid");
                String sysid1 = jsonObject.getString("sysid");
                Log.i("SSSSS", "idScan1: "+appid);
                Contacts.appid = appid;
                Log.i("SSSSS", "idScan2: "+Contacts.appid);

                Contacts.sysid = sysid1;
                Contacts.doctocken = doctoken;
                Contacts.deptid = deptid;
                Contacts.documentid = documentid;
                Contacts.mngdeptid = mngdeptid;
                Contacts.imagetype = imagetype;
                Contacts.sdkmode = sdkmode;
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("url", url3);
            activity.startActivityForResult(intent, 30); // 设置请求码
        } else if (sdkmode.equals("4")) {
            Contacts.sdkmode = "4";
            try {
                JSONObject jsonObject = new JSONObject(json);
                String doctoken = jsonObject.getString("doctoken");
                String documentid = jsonObject.getString("documentid");
                String deptid = jsonObject.getString("deptid");
                String mngdeptid = jsonObject.getString("mngdeptid");
                String imagetype = jsonObject.getString("imagetype");
                String appid = jsonObject.getString("appid");
                String sysid1 = jsonObject.getString("sysid");
                String times = jsonObject.getString("times");
                /*
                 * 拍照个数
                 */
                Contacts.appid = appid;
                Contacts.sysid = sysid1;
                Contacts.doctocken = doctoken;
                Contacts.documentid = documentid;
                Contacts.deptid = deptid;
                Contacts.mngdeptid = mngdeptid;
                Contacts.singleimagetype = imagetype;
                Contacts.times = times;
                if (deptid == null || mngdeptid == null || deptid.equals("") || mngdeptid.equals("")) {
                    Toast.makeText(activity, "deptid和mngdetid不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析异常", Toast.LENGTH_SHORT).show();
                return;
            }
            // A separate intent carries url4, so the shared intent built above goes unused on this
            // path.
            Intent intentfile = new Intent(activity, WebActivity.class); // 跳转界面
            intentfile.putExtra("url", url4);
            activity.startActivityForResult(intentfile, 40); // 设置请求码
        } else if (sdkmode.equals("5")) {
            Contacts.sdkmode = "5";
            intent.putExtra("url", url2);
            activity.startActivityForResult(intent, 50); // 设置请求码
        } else if (sdkmode.equals("6")) {
            Contacts.sdkmode = "6";
            intent.putExtra("url", url5);
            activity.startActivityForResult(intent, 60); // 设置请求码
        }
    }
}
