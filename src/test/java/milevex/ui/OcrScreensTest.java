package milevex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.graphics.PixelFormat;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dalravex.dalravex.GainPicture;
import com.dalravex.dalravex.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;

import milevex.media.CameraController;
import milevex.ocr.ActionListener;
import milevex.ocr.OcrSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The main version's OCR screens, opened through OcrSdk as the app's pages do; each answer reaches the SDK's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OcrScreensTest {
    private static final String DEAD_URL = "http://127.0.0.1:9/ocr";
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] answer = new String[2];

    @Before
    public void listen() {
        OcrSdk.init(app);
        OcrSdk.getInstance().setListener(new ActionListener() {
            public void onTakePhoto(int s, String r) { answer[0] = "photo " + s; answer[1] = r; }
            public void onRecognizeCard(int s, String r) { answer[0] = "card " + s; answer[1] = r; }
            public void onChooseImages(int s, String r) { answer[0] = "choose " + s; answer[1] = r; }
            public void onTakePhotos(int s, String r) { answer[0] = "photos " + s; answer[1] = r; }
            public void onRegisterFace(int s, String r) { answer[0] = "register " + s; answer[1] = r; }
            public void onCompareFace(int s, String r) { answer[0] = "compare " + s; answer[1] = r; }
        });
    }

    private <T extends Activity> T open(Class<T> screen) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T s = Robolectric.buildActivity(screen, started).setup().get();
        ShadowLooper.idleMainLooper();
        return s;
    }

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The camera is opened on a thread of the screen's own: idles until the view shows what it waits for. */
    private void awaitView(Activity a, int id, String text) throws InterruptedException {
        TextView v = a.findViewById(id);
        for (int i = 0; i < 100 && !text.equals(v.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, v.getText().toString());
    }

    /** Photos are taken, handed to the image list, and their upload to a server that can't be reached is reported as failed. */
    @Test
    public void takenPhotosGoToTheImageListAndAFailedUploadIsReported() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        OcrSdk.getInstance().takePhotos(DEAD_URL, "biz");
        TakePhotosActivity take = open(TakePhotosActivity.class);
        take.findViewById(R.id.button_take_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已拍 1 张", ((TextView) take.findViewById(R.id.photo_amount)).getText().toString());
        take.findViewById(R.id.button_confirm).performClick();

        ChooseImagesActivity list = open(ChooseImagesActivity.class);
        list.findViewById(R.id.btn_confirm).performClick();
        awaitAnswer();
        assertEquals("photos 1", answer[0]);
        assertTrue(list.isFinishing());
    }

    /** One photo (a page's takePhoto) is previewed alone; its upload, to a server that can't be reached, is reported as failed with a tip. */
    @Test
    public void singlePhotoIsPreviewedAndAFailedUploadIsReported() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        OcrSdk.getInstance().takePhoto(DEAD_URL, "biz");
        TakePhotosActivity take = open(TakePhotosActivity.class);
        assertEquals(View.INVISIBLE, take.findViewById(R.id.button_confirm).getVisibility());
        take.findViewById(R.id.button_take_photo).performClick();
        ShadowLooper.idleMainLooper();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PhotoPreviewDialog);
        preview.findViewById(R.id.btn_confirm).performClick();
        awaitAnswer();
        assertEquals("photo 1", answer[0]);
        assertEquals(take.getString(R.string.upload_photo_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(take.isFinishing());
    }

    /** The page's chooseImages: nothing chosen is refused with a tip; a picture picked from the gallery is uploaded, and a failed upload reported. */
    @Test
    public void pictureFromTheGalleryIsUploadedAndEmptyChoiceRefused() throws Exception {
        OcrSdk.getInstance().chooseImages(DEAD_URL, "biz", 3, null);
        ChooseImagesActivity choose = open(ChooseImagesActivity.class);
        choose.findViewById(R.id.btn_confirm).performClick();
        assertEquals(choose.getString(R.string.selected_image_empty), ShadowToast.getTextOfLatestToast());
        pickFromTheGallery(choose);
        choose.findViewById(R.id.btn_confirm).performClick();
        awaitAnswer();
        assertEquals("choose 1", answer[0]);
        assertTrue(choose.isFinishing());
    }

    /** A picture unticked in its preview shows unticked in the list too, and is not uploaded. */
    @Test
    public void pictureUntickedInItsPreviewIsUntickedInTheList() throws Exception {
        OcrSdk.getInstance().chooseImages(DEAD_URL, "biz", 3, null);
        ChooseImagesActivity choose = open(ChooseImagesActivity.class);
        pickFromTheGallery(choose);
        ShadowLooper.idleMainLooper();
        GridView grid = choose.findViewById(R.id.grid_view);
        grid.getChildAt(1).findViewById(R.id.image_view).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.check_box).performClick();
        preview.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        choose.findViewById(R.id.btn_confirm).performClick();
        assertEquals(choose.getString(R.string.selected_image_empty), ShadowToast.getTextOfLatestToast());
    }

    /** Adds a 40 x 30 picture through the screen's gallery pick. */
    private void pickFromTheGallery(ChooseImagesActivity choose) throws Exception {
        GridView grid = choose.findViewById(R.id.grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_button_container).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** A picture uploaded to the OCR server is kept there: the page gets its file id, by which the download server hands it back. */
    @Test
    public void uploadedPictureIsKeptAndDownloadedByItsFileId() throws Exception {
        StandInServer s = StandInServer.startForApp();
        try {
            OcrSdk.getInstance().chooseImages(s.getBaseUrl() + "/cims-viewcapture-e/upload.do", "biz", 3, null);
            ChooseImagesActivity choose = open(ChooseImagesActivity.class);
            pickFromTheGallery(choose);
            choose.findViewById(R.id.btn_confirm).performClick();
            awaitAnswer();
            assertEquals("choose 0", answer[0]);
            String fileId = new JSONObject(answer[1]).getJSONObject("rtninfo").getJSONArray("fileids").getString(0);
            String[] got = new String[1];
            GainPicture.getPicture(app, fileId, null, b -> got[0] = b);
            TestSupport.await(() -> got[0] != null);
            byte[] jpeg = Base64.decode(got[0], Base64.NO_WRAP);
            Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertEquals(40, back.getWidth());
            assertEquals(30, back.getHeight());
        } finally {
            s.stop();
        }
    }

    /** The card screen tips for the card type asked once the camera is open; leaving it without a result reports a cancel. */
    @Test
    public void cardScreenTipsForItsCardAndReportsACancel() throws Exception {
        OcrSdk.getInstance().recognizeCard(DEAD_URL, "biz", 2);
        org.robolectric.android.controller.ActivityController<CardRecActivity> card = Robolectric.buildActivity(
                CardRecActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        awaitView(card.get(), R.id.card_rec_tip, card.get().getString(R.string.tip_bank_card));
        awaitView(card.get(), R.id.button_recognize, card.get().getString(R.string.recognize));
        card.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals("card 2", answer[0]);
        assertEquals("user cancel card recognize!", answer[1]);
    }

    /** The card screen sent to the background and back previews again: the camera closed with its surface is opened for the new one. */
    @Test
    public void cardScreenPreviewsAgainAfterTheBackground() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        OcrSdk.getInstance().recognizeCard(DEAD_URL, "biz", 2);
        org.robolectric.android.controller.ActivityController<CardRecActivity> card = Robolectric.buildActivity(
                CardRecActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        awaitView(card.get(), R.id.button_recognize, card.get().getString(R.string.recognize));
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) card.get().findViewById(R.id.camera_view)).getFakeSurfaceHolder();
        card.pause().stop();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceDestroyed(surface);
        card.restart().start().resume();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
        surface.emitSurfaceChanged(PixelFormat.TRANSPARENT, 480, 640);
        Camera camera = ReflectionHelpers.getField(CameraController.getInstance(), "camera");
        assertTrue(camera != null && shadowOf(camera).isPreviewing());
    }

    /** Opens the screen that start asks for (a camera, its prompts' sounds) and presses its button once the camera is open. */
    private <T extends Activity> T press(Class<T> screen, Runnable start) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        for (int raw : new int[] {R.raw.hold, R.raw.compare, R.raw.blink, R.raw.open_mouse}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/" + raw)),
                    new ShadowMediaPlayer.MediaInfo(10, 0));
        }
        start.run();
        T s = Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup().get();
        Button go = s.findViewById(R.id.button_recognize);
        TestSupport.await(go::isEnabled);
        go.performClick();
        assertEquals(s.getString(R.string.recognizing), go.getText().toString());
        return s;
    }

    /** Hands the screen the preview frame it asks for (one shot each time), as the time goes by, until done holds. */
    private void feedFramesUntil(Callable<Boolean> done) throws Exception {
        final Camera camera = ReflectionHelpers.getField(CameraController.getInstance(), "camera");
        final byte[] frame = new byte[640 * 480 * 3 / 2];
        TestSupport.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            shadowOf(camera).invokePreviewCallback(frame);
            camera.setOneShotPreviewCallback(null);
            return done.call();
        });
    }

    /**
     * The face compare plays its prompt, sends camera frames to the face server it is handed, and
     * when the stand-in answers it cannot verify, says the check failed and offers another try.
     */
    @Test
    public void faceCompareRefusedByTheServerOffersAnotherTry() throws Exception {
        StandInServer s = StandInServer.startForApp();
        try {
            FaceRecActivity face = press(FaceRecActivity.class, () -> OcrSdk.getInstance().compareFace(s.getHybridUrl() + "/mobile/face/verify", "biz"));
            feedFramesUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(face.getString(R.string.tip_face_check_fail), shadowOf(tip).getMessage().toString());
            assertTrue(((Button) face.findViewById(R.id.button_recognize)).isEnabled());
            assertEquals(null, answer[0]);
        } finally {
            s.stop();
        }
    }

    /** A face upload the server can't be reached for asks what to do; cancel hands the page a user-cancelled registration. */
    @Test
    public void failedFaceUploadAsksAndCancelIsHandedBack() throws Exception {
        FaceRecActivity face = press(FaceRecActivity.class, () -> OcrSdk.getInstance().registerFace(DEAD_URL, "biz"));
        feedFramesUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(face.getString(R.string.tip_face_check_fail), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("register 2", answer[0]);
        assertTrue(face.isFinishing());
    }

    /** A face upload the stand-in refuses (no face engine) asks what to do; "roger" hands the page the refusal as failed. */
    @Test
    public void faceUploadRefusedByTheServerIsHandedBackAsFailed() throws Exception {
        StandInServer s = StandInServer.startForApp();
        try {
            FaceRecActivity face = press(FaceRecActivity.class, () -> OcrSdk.getInstance().registerFace(s.getHybridUrl() + "/mobile/face/verify", "biz"));
            rogerTheFailure(face, R.string.tip_face_check_fail, "register 1");
            assertTrue(answer[1], answer[1].contains("\"rtncode\":1"));
        } finally {
            s.stop();
        }
    }

    /** A card the stand-in's cloud OCR refuses (no recognition engine): the screen says the recognition failed, and "roger" hands the page the refusal as failed. */
    @Test
    public void cardRefusedByTheCloudOcrIsHandedBackAsFailed() throws Exception {
        StandInServer s = StandInServer.startForApp();
        try {
            CardRecActivity card = press(CardRecActivity.class,
                    () -> OcrSdk.getInstance().recognizeCard(s.getBaseUrl() + "/cims-viewcapture-e/recognize.do", "biz", 2));
            rogerTheFailure(card, R.string.tip_recognize_fail, "card 1");
            assertTrue(answer[1], answer[1].contains("\"rtncode\":1"));
        } finally {
            s.stop();
        }
    }

    /** A card the cloud OCR can't be reached for: after its four tries the screen says so, and "roger" hands the failure to the page. */
    @Test
    public void cardRecognitionFailureIsHandedBack() throws Exception {
        CardRecActivity card = press(CardRecActivity.class, () -> OcrSdk.getInstance().recognizeCard(DEAD_URL, "biz", 1));
        rogerTheFailure(card, R.string.tip_recognize_fail, "card 1");
    }

    /** Once the screen's failure tip shows, "roger" closes it and hands the page the failure. */
    private void rogerTheFailure(Activity screen, int tip, String handed) throws Exception {
        feedFramesUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(tip), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(handed, answer[0]);
        assertTrue(screen.isFinishing());
    }
}
