package dalravex.milevex.net;

import android.content.Context;

import milevex.cloud.CloudClient;

/** Uploads one photo to the caller's URL through the cloud OCR client. */
public class UploadClient {
    private static final UploadClient instance = new UploadClient();

    public static UploadClient getInstance() {
        return instance;
    }

    public void upload(Context context, String url, String imageBase64, String type, String bizInfo,
                       UploadCallback callback) {
        CloudClient.getInstance().uploadImage(context, url, imageBase64, type, bizInfo, callback);
    }
}
