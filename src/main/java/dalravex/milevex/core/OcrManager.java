package dalravex.milevex.core;

import android.content.Context;

import milevex.ocr.OcrSdk;

import java.util.ArrayList;

/** The hybrid version's entry to the OCR SDK: hands on to milevex.ocr.OcrSdk. */
public class OcrManager {
    private static final OcrManager instance = new OcrManager();

    public static void init(Context context) {
        OcrSdk.init2(context);
    }

    public static OcrManager getInstance() {
        return instance;
    }

    public void setCallback(OcrCallback callback) {
        OcrSdk.getInstance().setListener(callback);
    }

    /** Opens the image list screen with the photos taken, for choosing and uploading. */
    public void submit(String url, String bizInfo, int eventType, ArrayList<String> photoPaths) {
        OcrSdk.getInstance().chooseImages(url, bizInfo, eventType, photoPaths);
    }
}
