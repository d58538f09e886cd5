/*
 * Runs a face capture flow in portrait, driven by timed messages on a main-thread Handler.
 * onCreate puts a CameraPreview into the layout, plays an audio prompt, and schedules a preview
 * stop after 1 s and a first capture after about 3.5 s. Each handler message sets
 * ScanConfig.faceMode and a startCapture mode, then updates the tip text and round progress bar.
 * CameraPreview reports back through PreviewCallback.onResult: success schedules a second capture,
 * failure retries the shot, and the final outcome is returned as JSON with result code 511 or 513.
 * onDestroy removes pending capture messages, releases the camera and cancels every request on the
 * shared HttpManager client.
 */
package dalravex.mylibrary.ai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import dalravex.mylibrary.util.DensityUtil;
import dalravex.mylibrary.util.HttpManager;
import dalravex.mylibrary.util.ScreenUtil;
import dalravex.mylibrary.camera.CameraPreview;
import dalravex.mylibrary.view.CheckResult;
import dalravex.mylibrary.view.RoundProgressBar;
import dalravex.mylibrary.view.ScanConfig;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckActivity extends Activity {

    private CameraPreview cameraPreview;
    private TextView tipText;
    private ImageView monitorView;
    private ImageView photoView;
    private FrameLayout cameraContainer;
    /**
     * Message codes for the main-thread handler; 30, 31, 40 and 23 are also handled, as literal
     * values.
     */
    private final int MSG_SHOOT = 10;
    private final int MSG_GET_RESULT = 20;
    private final int MSG_MOUTH_CHECK = 21;
    private final int MSG_TIMEOUT = 22;
    private final int MSG_STOP_PREVIEW = 11;
    private long startTime;
    private String cachedInfo = "";
    private RoundProgressBar progressBar;
    private JSONObject resultJson;
    private CheckResult checkResult;
    private boolean enabled = true;
    /**
     * Counts failed captures; starts at 1 and goes back to 1 after an error result or a success,
     * so a new series begins with three retries.
     */
    private int retry = 1;

    /**
     * Bound to the main looper, so messages posted from the background thread in onCreate still
     * run on the UI thread where views may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message msg) {
            // Every capture case writes ScanConfig.faceMode before calling startCapture, so the
            // mode is in place before the capture begins, then sets the progress to 50 while it
            // runs.
            switch (msg.what) {
                case MSG_SHOOT:
                    Log.i("QQQ", "handleMessage: 拍照走了吗");
                    ScanConfig.faceMode = "2";
                    // The catch logs a NullPointerException, for example from a null cameraPreview
                    // or view, instead of crashing the activity.
                    try {
                        //调用拍照的方法
                        cameraPreview.startCapture(1);
                        tipText.setText("正在人脸识别，请稍等");
                        progressBar.setProgress(50);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_PREVIEW:
                    cameraPreview.stopPreview();
                    break;
                case MSG_GET_RESULT:
                    ScanConfig.faceMode = "1";
                    try {
                        cameraPreview.startCapture(2);
                        tipText.setText("正在获取结果，请稍等");
                        progressBar.setProgress(50);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_MOUTH_CHECK://验证张嘴
                    ScanConfig.faceMode = "3";
                    cameraPreview.startCapture(3);
                    tipText.setText("正在张嘴识别，请稍等");
                    progressBar.setProgress(50);
                    break;
                // After finish() this case falls through to the success case, so the tip text and
                // full progress are still set on the way out.
                case 40:
                    finish();
                    // falls through
                case 23://识别成功
                    ScanConfig.faceMode = "1";
                    tipText.setText("跳转到验证界面");
                    progressBar.setProgress(100);
                    Log.i("GGGGG", "handleMessage: 识别成功了");
                    break;
                case 30:
                    ScanConfig.faceMode = "6";
                    cameraPreview.startCapture(4);
                    tipText.setText("正在点头识别，请稍等");
                    progressBar.setProgress(50);
                    break;
                case 31:
                    ScanConfig.faceMode = "5";
                    cameraPreview.startCapture(5);
                    tipText.setText("正在摇头识别，请稍等");
                    progressBar.setProgress(50);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both the failure and success paths store the raw response text in ScanConfig.responseText,
     * clear the static faceBitmap and finish the activity.
     */
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println("网络请求失败" + responseString);
            ScanConfig.responseText = responseString;
            faceBitmap = null;
            finish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("张三" + responseString);
            new Gson();
            try {
                // Reads the integer rtncode; the two branches below then do the same work apart
                // from their logging.
                resultJson = new JSONObject(responseString);
                checkResult = new CheckResult();
                checkResult.code = resultJson.getInt("rtncode");
                resultJson.getString("rtninfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("返回值" + checkResult.code);
            if (checkResult.code == 0) {
                ScanConfig.responseText = null;
                ScanConfig.responseText = responseString;
                faceBitmap = null;
                System.out.println("对比结果：" + responseString);
                finish();
            } else {
                ScanConfig.responseText = null;
                ScanConfig.responseText = responseString;
                System.out.println("对比结果：" + responseString);
                faceBitmap = null;
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //人脸识别一直设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test);

        monitorView = (ImageView) this.findViewById(R.id.face_moni);

        tipText = (TextView) this.findViewById(R.id.face_text);

        tipText.setText(R.string.idcard_face);

        photoView = (ImageView) this.findViewById(R.id.idcheck_photo);

        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        // The progress ring is one quarter of the screen height plus the pixel size of 20 dp, so
        // it frames the photo view below, which is exactly a quarter; on a 1920 px high screen the
        // photo is 480 px square.
        progressBar.getLayoutParams().height=ScreenUtil.getScreenHeight(this) / 4 + DensityUtil.dip2px(this, 20);

        progressBar.getLayoutParams().width= ScreenUtil.getScreenHeight(this) / 4 + DensityUtil.dip2px(this, 20);

        //人脸部分定位位置动态计算
        photoView.getLayoutParams().height = ScreenUtil.getScreenHeight(this) / 4;

        photoView.getLayoutParams().width = ScreenUtil.getScreenHeight(this) / 4;

        cameraPreview = new CameraPreview(this, new PreviewCallback(), 1);
        // Used only in the log line below: screen height minus status bar and 44 dp, halved, with
        // width scaled by the screen's aspect ratio. For a 1920 x 1080 screen, a 60 px status bar
        // and 132 px for 44 dp: (1920 - 60 - 132) / 2 = 864 and 864 * 1080 / 1920 = 486.
        int previewHeight = (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this) - DensityUtil.dip2px(this, 44)) / 2;
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rl);
        cameraContainer = (FrameLayout) this.findViewById(R.id.camera_preview);


        System.out.println("height=" + previewHeight + ", " + "width=" +
                previewHeight * ScreenUtil.getScreenWidth(this) / ScreenUtil.getScreenHeight(this));
        cameraContainer.addView(cameraPreview);
        // Timing runs from here: the preview stop arrives about 1 s later and the first capture
        // about 3.5 s after the thread below starts.
        startTime = System.currentTimeMillis();
        playPrompt("please_head_input.wav");
        handler.sendEmptyMessageDelayed(MSG_STOP_PREVIEW, 1000);
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(MSG_SHOOT, 3500);
            }
        }.start();
    }


    /**
     * Shared static bitmap; the response handler sets it back to null on every reply.
     */
    public static Bitmap faceBitmap;

    /**
     * 摄像头回调接口
     */
    private class PreviewCallback implements CameraPreview.ResultListener {

        @Override
        public void onImageData(byte[] data, int width) {
        }

        @Override
        public void onResult(HashMap<String, String> result) {
            // The "error" key carries the capture outcome, where "yes" means a good capture and
            // "false" a failed one; a map without "error" is checked for the "eyes" result
            // instead.
            if (result.containsKey("error")) {
                String error = result.get("error");
                if (error.equals("yes")) {
                    String fileData = result.get("result");
                    Log.i("QQQ", "getP: 返回正确");
                    progressBar.setProgress(100);
                    // A good first capture queues MSG_GET_RESULT, which runs the next capture in
                    // mode 2 one second later.
                    handler.sendEmptyMessageDelayed(MSG_GET_RESULT, 1000);

                } else if (error.equals("false")) {

                    // With retry starting at 1, failures at 1, 2 and 3 each re-shoot after one
                    // second; the fourth failure takes the else branch.
                    if (retry <= 3) {
                        Log.i("QQQ", "getP: error");
                        Log.i("QQQ", "getP: 返回失败");
                        tipText.setText("光线太暗或者太亮");
                        progressBar.setProgress(0);
                        retry++;
                        handler.sendEmptyMessageDelayed(MSG_SHOOT, 1000);

                    } else {
                        Log.i("QQQ", "getP: 超过3此");
                        retry = 1;
                        Intent intent1 = new Intent();
                        String image = result.get("image");
                        String msg = "";
                        if (result.containsKey("errormsg")) {
                            msg = result.get("errormsg");
                        }
                        // The error JSON carries the captured image and the error message, or an
                        // empty message when the map has no "errormsg", and is returned with
                        // result code 513.
                        intent1.putExtra("faceresult", buildErrorJson(image, msg));
                        setResult(513, intent1);
                        finish();
                    }
                }
            } else if (result.containsKey("eyes") && result.get("eyes").equals("yes")) {
                // A result with "eyes" set to "yes" ends the flow, with the reply and image
                // combined by buildResultJson; that method returns null if either is missing or
                // its JSON does not parse.
                retry = 1;
                String fileData = result.get("result");
                String image = result.get("image");
                String results = buildResultJson(fileData,image);
                Log.i("QQQ", "getP: 人脸对比成功");
                progressBar.setProgress(100);
                finishWithResult(results);
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pending shoot, result and stop messages are removed so none of them reaches a camera
            // that is released below.
            handler.removeMessages(MSG_SHOOT);
            handler.removeMessages(MSG_GET_RESULT);
            handler.removeMessages(MSG_STOP_PREVIEW);
            if (cameraPreview != null) {
                cameraPreview.destroyDrawingCache();
                cameraPreview.releaseCamera();
                cameraPreview = null;
            }
        } catch (Exception e) {
            if (cameraPreview != null) {
                cameraPreview.releaseCamera();
                cameraPreview = null;
            }
        }
        HttpManager.getClient().cancelAllRequests(true);
    }

    /**
     * Plays a sound from the app's assets in a fresh MediaPlayer that frees itself when playback
     * completes.
     */
    public void playPrompt(String file) {

        final MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(file);
            try {
                // The start offset and length are passed with the descriptor because an asset
                // descriptor can point into a larger file; the descriptor is closed in finally
                // once the data source is set, whether or not setting it succeeds.
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            // prepare() blocks until the player is ready, so start() follows directly; any
            // exception releases the player at once, because the completion listener would never
            // run.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
        }
    }

    /**
     * Removes pending capture messages before finishing so no capture fires afterwards, then
     * returns the JSON with result code 511.
     */
    public void finishWithResult(String result) {
        handler.removeMessages(MSG_STOP_PREVIEW);
        handler.removeMessages(MSG_GET_RESULT);
        handler.removeMessages(MSG_SHOOT);
        // Logs the size in whole kilobytes with integer division, so 5000 bytes is logged as 4.
        Log.i("GGGGG", "checkSuccess: 人脸结果的大小：" + (result == null ? 0 : result.getBytes().length / 1024));
        tipText.setText("识别成功跳转验证画面");
        Intent intent = new Intent();
        intent.putExtra("faceresult", result);
        setResult(511, intent);
        Log.i("QQQ", "checkSuccess: finish");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Wraps the reply JSON and the captured image into one JSON string, or returns null when
     * either input is null or empty.
     */
    public String buildResultJson(String rtnjson,String image)
    {
        String json = null;
        Log.i("GGGGG", "processJson: "+rtnjson);
        if (rtnjson != null && !rtnjson.equals("") && image != null && !image.equals("")) {
            Log.i("QQQ", "processJson: 人脸人脸人脸人脸人脸人脸人脸人脸" + image);
            try {
                JSONObject jsonmeg = new JSONObject(rtnjson);

                // optString returns the text of rtninfo whether it is a nested object or a string
                // holding one; a missing rtninfo yields an empty string, whose parsing throws and
                // makes the method return null.
                String rtninfo = jsonmeg.optString("rtninfo");
                String errmsg = jsonmeg.optString("errmsg");
                String rtncode = jsonmeg.optString("rtncode");
                JSONObject jsonobject = new JSONObject(rtninfo);
                jsonobject.put("smileImage", image);

                StringBuilder sb = new StringBuilder();
                // rtninfo is serialized by JSONObject. rtncode is written between quotes exactly as
                // read and errmsg is quoted and escaped by JSONObject.quote, giving
                // {"rtncode":"0","rtninfo":{...,"smileImage":"..."},"errmsg":"..."}.
                sb.append("{").append("\"").append("rtncode").append("\"").append(":").append("\"").append
                        (rtncode).append("\"").append(",").
                        append("\"").append("rtninfo").append("\"").append(":").append(jsonobject.toString()).append
                        (",").append("\"").append("errmsg").append("\"").append(":").
                        append(JSONObject.quote(errmsg)).append("}");
                json =sb.toString();
                Log.i("QQQ", "processJson: " + json);
                return json;
            } catch (Exception e) {
                Log.i("QQQ", "processJson:出错啦");
                e.printStackTrace();
                return json;
            }
        } else {
            return null;
        }
    }


    /**
     * Builds the failure JSON
     * {"rtncode":"1","rtninfo":{"errmsg":msg,"faceverify":"0","smileImage":image},"errmsg":msg},
     * with msg and image appended between quotes as they are; a null value appears as the text
     * null.
     */
    public String buildErrorJson(String image,String msg)
    {

        StringBuilder sb=new StringBuilder();
        sb.append("{").append("\"").append("rtncode").append("\"").append(":").append("\"").append("1").append
                ("\"").append(",").
                append("\"").append("rtninfo").
                append("\"").append(":").append("{").append("\"").append("errmsg").
                append("\"").append(":").append("\"").append(msg).append("\"").append(",").append("\"").append
                ("faceverify").append("\"").append(":").append("\"").append("0").append("\"").append(",").
                append("\"").append("smileImage").append("\"").append(":").append("\"").append(image).append
                ("\"").append("}").append(",")
                .append("\"").append("errmsg").append("\"").append(":").append("\"").
                append(msg).append("\"").append("}");
        String json =sb.toString();
        Log.i("WW", "proerrorJson: "+json);
        return json;
    }

}
