package com.ralvolio.upgrade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvolio.upgrade.local.LocalResource;
import com.ralvolio.upgrade.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 安装资源更新包：解压到资源目录。通知 handler：102 装好，105 无包可装，101 失败（data 带 error）
 */
public class UpgradeInstaller {

    public static void install(Activity activity, final String zipPath, final Handler handler) {
        if (zipPath == null) {
            handler.sendEmptyMessage(105);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipUtils.unzip(new FileInputStream(zipPath), LocalResource.getWwwPath());
                    new File(zipPath).delete();
                    handler.sendEmptyMessage(102);
                } catch (Exception e) {
                    Message msg = handler.obtainMessage(101);
                    Bundle data = new Bundle();
                    data.putString("error", e.getMessage());
                    data.putString("zipUrl", zipPath);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
