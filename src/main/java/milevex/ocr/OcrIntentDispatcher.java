/*
 * Launches the SDK's screens and returns their results as broadcasts. The start methods build an
 * Intent for a screen, tag it with an event_type code plus url and biz_info extras, and start it
 * as a new task. The send methods broadcast a status and response under one of six action strings,
 * scoped to the app's own package, and OcrSdk's receiver maps each action to a listener method.
 * The action strings link the two sides and must stay in step with OcrSdk's filter.
 */
package milevex.ocr;

import android.content.Context;
import android.content.Intent;

import milevex.ui.CardRecActivity;
import milevex.ui.ChooseImagesActivity;
import milevex.ui.FaceRecActivity;
import milevex.ui.TakePhotosActivity;

import java.util.ArrayList;

public class OcrIntentDispatcher {

    /**
     * Action names for result broadcasts; each is added to OcrSdk's IntentFilter and switched on
     * in its receiver.
     */
    public static final String TAKE_PHOTO = "ocr_take_photo";
    public static final String RECOGNIZE_CARD = "ocr_recognize_card";
    public static final String CHOOSE_IMAGES = "ocr_choose_images";
    public static final String TAKE_PHOTOS = "ocr_take_photos";
    public static final String REGISTER_FACE = "ocr_register_face";
    public static final String COMPARE_FACE = "ocr_compare_face";

    /**
     * Created lazily on the first getInstance call.
     */
    private static OcrIntentDispatcher instance = null;


    private OcrIntentDispatcher() {

    }

    public static OcrIntentDispatcher getInstance() {
        if (instance == null) {
            instance = new OcrIntentDispatcher();
        }

        return instance;
    }

    /**
     * Opens the same screen as startTakePhotos and differs only in event_type, 1 here against 2
     * there.
     */
    void startTakePhoto(Context context, String url, String bizInfo) {
        Intent intent = TakePhotosActivity.createIntent(context);
        intent.putExtra("event_type", 1);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        // Needed because OcrSdk passes the context it was initialised with, which may not be an
        // Activity, and starting an activity from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void startCardRecognition(Context context, String url, String bizInfo, int type) {
        Intent intent = CardRecActivity.createIntent(context);
        // Event type 4 marks card recognition; the card kind travels separately in the type extra.
        intent.putExtra("event_type", 4);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void startChooseImages(Context context, String url, String bizInfo, int type, ArrayList<String> imgList) {
        Intent intent = ChooseImagesActivity.createIntent(context);
        // Unlike the others, the caller's type becomes event_type directly, and the image paths go
        // in image_list.
        intent.putExtra("event_type", type);
        intent.putExtra("image_list", imgList);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void startTakePhotos(Context context, String url, String bizInfo) {
        Intent intent = TakePhotosActivity.createIntent(context);
        intent.putExtra("event_type", 2);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void startRegisterFace(Context context, String url, String bizInfo) {
        Intent intent = FaceRecActivity.createIntent(context);
        // Register and compare share FaceRecActivity and are told apart only by event_type 5 and
        // 6.
        intent.putExtra("event_type", 5);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void startCompareFace(Context context, String url, String bizInfo) {
        Intent intent = FaceRecActivity.createIntent(context);
        intent.putExtra("event_type", 6);
        intent.putExtra("url", url);
        intent.putExtra("biz_info", bizInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void sendTakePhotoResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction(TAKE_PHOTO);
        // Limiting the broadcast to this package keeps other apps from receiving the result.
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        // The response is passed as given, so a null response arrives at the listener as null.
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendCardRecognizeResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction(RECOGNIZE_CARD);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendChooseImagesResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction(CHOOSE_IMAGES);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendTakePhotosResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction(TAKE_PHOTOS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendRegisterFaceResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction(REGISTER_FACE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }

    public void sendCompareFaceResult(Context context, int status, String response) {
        Intent intent = new Intent();
        intent.setAction(COMPARE_FACE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("response", response);
        context.sendBroadcast(intent);
    }
}
