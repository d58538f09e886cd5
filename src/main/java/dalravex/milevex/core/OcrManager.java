package dalravex.milevex.core;

import android.content.Context;

import milevex.ocr.OcrSdk;

import java.util.ArrayList;

/** The hybrid version's entry to the OCR SDK: hands on to milevex.ocr.OcrSdk. */
public class OcrManager {
    private static final OcrManager instance = new OcrManager();

    public static void init(Context context) {
        OcrSdk.init(context);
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

    /** Same as submit: the bridge's older call of the image chooser. */
    public void chooseImages(String url, String bizInfo, int eventType, ArrayList<String> photoPaths) {
        submit(url, bizInfo, eventType, photoPaths);
    }

    /** Takes one photo and uploads it. */
    public void takePhoto(String url, String bizInfo) {
        OcrSdk.getInstance().takePhoto(url, bizInfo);
    }

    /** Takes several photos in a row and uploads them. */
    public void takePhotos(String url, String bizInfo) {
        OcrSdk.getInstance().takePhotos(url, bizInfo);
    }

    /** Recognises a card of the given image type (EBaoBridge.CardType). */
    public void recognizeCard(String url, String bizInfo, int imageType) {
        OcrSdk.getInstance().recognizeCard(url, bizInfo, imageType);
    }

    /** Registers the user's face. */
    public void registerFace(String url, String bizInfo) {
        OcrSdk.getInstance().registerFace(url, bizInfo);
    }

    /** Compares a face with the registered one. */
    public void compareFace(String url, String bizInfo) {
        OcrSdk.getInstance().compareFace(url, bizInfo);
    }
}
