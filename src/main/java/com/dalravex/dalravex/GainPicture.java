/*
 * Fetches a picture by file id as Base64 JPEG text, trying the ACache string cache first and
 * downloading through HttpUtils on a miss; also saves bitmaps as JPEG files. On a miss, handlerFor
 * wraps the shared responseHandler and first puts that request's own callback back into the static
 * piccallback, so overlapping requests each reach their own callback. Downloaded bytes are
 * decoded, re-encoded with BitmapUtil and handed to the callback; the shown code does not write
 * them to the cache.
 */
package com.dalravex.dalravex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class GainPicture {
    static private String downloadPath;
    /**
     * Callback of the response being handled; getPicture sets it on each call and handlerFor sets
     * it again just before delegating.
     */
    private static PicCallback piccallback;

    public static void getPicture(Context context, String file_id, String downloadpath,PicCallback picCallback){
        downloadPath = downloadpath;
        piccallback = picCallback;
        ACache aCache=ACache.get(context);
        try {
            String picstr=aCache.getAsString(file_id);
            // A cache hit calls back at once on the caller's thread; a miss calls back later, when
            // the download finishes.
            if (picstr==null){
                HttpUtils.get(file_id, handlerFor(picCallback));
            }else {
                picCallback.onSuccess(picstr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }




    }
    private static AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.i("VMN", "onSuccess: "+responseBody.length);
            // decodeByteArray gives null for bytes that are no image, and bitmapToBase64 maps null
            // to null, so the callback then receives null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
            try {
                String base64 = BitmapUtil.bitmapToBase64(bitmap);

                piccallback.onSuccess(base64);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.i("VMN", "onSuccess: "+"fail"+responseBody+ error.toString());

            // Response failure: the caller gets no picture, as for a body that is no image.
            piccallback.onSuccess(null);
        }
    };

    private static AsyncHttpResponseHandler handlerFor(final PicCallback cb) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Restores this request's callback, because a later getPicture call may have
                // overwritten the static field meanwhile.
                piccallback = cb;
                responseHandler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                piccallback = cb;
                responseHandler.onFailure(statusCode, headers, responseBody, error);
            }
        };
    }

    public static void saveBitmap(Bitmap b) {

        // Saves into the DCIM folder on external storage, named by the current time in
        // milliseconds plus ".jpg"; two saves in the same millisecond share one file.
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
        long dataTake = System.currentTimeMillis();
        String jpegName = dataTake  + ".jpg";
        File file = new File(path + jpegName);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            int quality = 80;
            boolean compressed = b.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            // The finally block closes the stream in every case, including when compression fails;
            // closing a FileOutputStream twice has no effect.
            if (compressed) {
                fout.flush();
                fout.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
