package com.ralvolio.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把当前界面截成分享图：成功回调 onSuccess(图片路径)，失败回调 onFailure(提示)
 */
public class ShareTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private Bitmap shot;

    public ShareTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (shot == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            onSuccess(path);
        } else {
            onFailure("生成分享图片失败");
        }
    }

    public void onSuccess(String filePath) {
    }

    public void onFailure(String error) {
    }
}
