package com.ralvolio.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralvolio.upgrade.local.LocalResource;
import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.HttpClient;

import java.io.File;
import java.util.ArrayList;

/**
 * 检查升级：应用有新版本时回调 onResult(升级说明)；否则下载资源更新包，
 * 回调 onProgress(包路径)，没有可装的包时路径为 null
 */
public class UpgradeTask extends AsyncTask<String, Void, Object[]> {
    private final Context context;

    public UpgradeTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object[] doInBackground(String... params) {
        try {
            String body = HttpClient.get(HttpClient.serverUrl() + "/app/upgrade/check?version="
                    + DeviceInfo.getVersionName() + "&resVersion=" + LocalResource.getInstalledVersion());
            CheckResult result = new Gson().fromJson(body, CheckResult.class);
            if (result != null && result.appInfo != null && result.appInfo.upgradeType != CheckResult.APK_IS_NEWEST) {
                return new Object[]{Boolean.TRUE, result.appInfo.upgradeMsg};
            }
            ArrayList<CheckResult.UpgradeInfo> list = result == null ? new ArrayList<CheckResult.UpgradeInfo>()
                    : result.getUpgradeList();
            for (CheckResult.UpgradeInfo info : list) {
                if (info.upgradeType != CheckResult.APK_IS_NEWEST && info.upgradeUrl != null) {
                    File zip = new File(context.getCacheDir(), "upgrade_" + info.upgradeVersion + ".zip");
                    HttpClient.download(info.upgradeUrl, zip);
                    return new Object[]{Boolean.FALSE, zip.getAbsolutePath()};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Object[]{Boolean.FALSE, null};
    }

    @Override
    protected void onPostExecute(Object[] result) {
        if (Boolean.TRUE.equals(result[0])) {
            onResult((String) result[1]);
        } else {
            onProgress((String) result[1]);
        }
    }

    /**
     * 资源包已下载（或无包，为 null）
     */
    public void onProgress(String zipPath) {
    }

    /**
     * 应用有新版本，参数为升级说明
     */
    public void onResult(String message) {
    }
}
