/*
 * Downloads a URL into the app cache directory on whichever thread runs it, then reports the saved
 * path or a failure to the callback on the main thread.
 */
package com.ralvolio.pdfview.download;

import android.os.Handler;
import android.os.Looper;

import com.ralvolio.utils.AppInitializer;
import com.ralvolio.utils.HttpClient;

import java.io.File;

/**
 * 下载 PDF 到缓存目录，结果在主线程回调
 */
public class PdfDownloadTask implements Runnable {

    public interface DownloadCallback {
        void onDownLoadSuccess(String pdfFilePath);

        void onDownLoadFailed();
    }

    private final String url;
    private final DownloadCallback callback;

    public PdfDownloadTask(String url, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both callbacks are posted to the main looper, so they run on the UI thread even when
        // run() executes on a worker.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // The name comes only from the URL's hash, so the same URL always maps to the same
            // file name. Math.abs(Integer.MIN_VALUE) stays negative, which would give a name with
            // a minus sign.
            final File file = new File(AppInitializer.getInstance().getContext().getCacheDir(),
                    "download_" + Math.abs(url.hashCode()) + ".pdf");
            HttpClient.download(url, file);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownLoadSuccess(file.getAbsolutePath());
                }
            });
        } catch (Exception e) {
            // Any exception ends here, whether it comes from getting the context or from the
            // download, and no path is passed on.
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownLoadFailed();
                }
            });
        }
    }
}
