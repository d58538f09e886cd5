/*
 * Zips a list of image files and returns the archive as a Base64 string, or deletes the cache
 * directory, depending on the Cordova action. For zipping, execute stores the callback in a field
 * and zipPics starts a ZipTask. The task copies each file into a new timestamp-named folder under
 * the cache directory, zips that folder and encodes the zip, all on a background thread.
 * onPostExecute then hands the string, or null on failure, to onZipped on the main thread.
 */
package com.altavel.zip;

import android.os.AsyncTask;
import android.util.Base64;

import com.ralvolio.upgrade.util.ZipUtils;
import com.ralvolio.utils.AssetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ZipPlugin extends CordovaPlugin {

    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stored so ZipTask and clearCache can report back; each call to execute overwrites it.
        this.callbackContext = callbackContext;
        if (action.equals("getZipFile")) {
            ArrayList<String> list = new ArrayList<String>();
            // Each JSON argument is read as a file path string, in order.
            for (int i = 0; i < args.length(); i++) {
                list.add(args.getString(i));
            }
            zipPics(list);
        } else if (action.equals("deleteZipFile")) {
            clearCache();
        } else if (action.equals("uploadPics")) {
        }
        // Returns true for every action name, including unknown ones and the empty uploadPics
        // branch.
        return true;
    }

    private void zipPics(ArrayList<String> list) {
        new ZipTask(list) {
            @Override
            public void onZipped(String path) {
                // A null path means copying, zipping or encoding threw; the fixed error message
                // goes back to JavaScript instead.
                if (path != null) {
                    callback.success(path);
                } else {
                    callback.error("打包压缩图片失败");
                }
            }
        }.execute();
    }

    public class ZipTask extends AsyncTask<String, Integer, String> {
        private ArrayList<String> paths;
        /**
         * Field initializers run at construction, so the task keeps the outer callback current
         * when it was created, even if a later execute replaces the field.
         */
        final CallbackContext callback = callbackContext;

        public ZipTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected String doInBackground(String... params) {
            return zipImages(params);
        }

        protected String zipImages(String... params) {
            String path = null;
            // The timestamp names both outputs: ts 12345 gives the folder <cache dir path>12345
            // and the archive <cache dir path>12345.zip next to it.
            String ts = String.valueOf(System.currentTimeMillis());
            String dstPath = AssetUtils.getCacheDirPath() + ts;
            AssetUtils.createDir(dstPath);
            for (int i = 0; i < paths.size(); i++) {
                String img = paths.get(i);
                AssetUtils.copyFile(img,  dstPath);
            }
            String zipFilename = dstPath + ".zip";
            try {
                ZipUtils.zipFolder(dstPath, zipFilename);
                // Any exception from zipping or encoding is printed and leaves path null.
                path = encodeFileToBase64(new File(zipFilename));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            finish(result);
        }

        protected void finish(String result) {
            super.onPostExecute(result);
            onZipped(result);
        }

        public void onZipped(String path) {
        }
    }

    /**
     * Removes the whole cache directory, including every timestamp folder and zip left by earlier
     * calls, then reports success or failure through the callback stored by the latest execute.
     */
    public void clearCache() {
        try {
            AssetUtils.deleteDir(new File(AssetUtils.getCacheDirPath()));
            callbackContext.success("删除成功");
        } catch (IOException e) {
            e.printStackTrace();
            callbackContext.error("删除失败");
        }
    }

    public String encodeFileToBase64(File file) {
        InputStream inputStream = null;
        String encodedString = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read; only the count
            // that read returns is encoded.
            byte[] bytes = new byte[inputStream.available()];
            int length = inputStream.read(bytes);
            encodedString = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file is missing or reading fails.
        return encodedString;
    }
}
