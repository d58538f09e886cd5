/*
 * Runs a timed liveness capture over a portrait camera preview and reports the outcome to the
 * calling activity. onCreate plays a spoken prompt and queues handler messages that start capture
 * and then switch the CameraPreview into numbered stages. Each stage also writes a code into the
 * shared FaceSession.flag and updates the status text and ring progress. Results come back through
 * FaceCameraCallback.onResult, which retries failed captures, moves to the next stage, or ends the
 * activity with result 511 or 513 carrying a JSON string under "faceresult". send and
 * responseHandler post an image with FaceSession.flag and bizInfo and store the server reply in
 * FaceSession.result.
 */
package mylibrary.ai;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dalravex.dalravex.R;

import java.util.HashMap;
import java.util.Iterator;

import mylibrary.camera.CameraPreview;
import dalravex.mylibrary.util.ImageUtil;
import dalravex.mylibrary.util.DensityUtil;
import mylibrary.util.HttpPoster;
import dalravex.mylibrary.util.ScreenUtil;
import dalravex.mylibrary.view.CheckResult;
import mylibrary.view.FaceSession;
import dalravex.mylibrary.view.RoundProgressBar;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckActivity extends Activity {

    public static final String TAG = "GGGGG";
    private TextView face_text;
    /**
     * Handled as the success state: flag "1", status text changed and the ring set to full.
     */
    private static final int FACE_TEST = 23;
    private CameraPreview mPreview;
    private FrameLayout preview;
    private ImageView idcheck_photo;
    private ImageView face_moni;
    /**
     * Message codes for handler. ONE_TAKE_PHOTO, FACE_EYE, FACE_MOUTH, FACE_DIANTOU and
     * FACE_YAOTOU each move the preview to a stage, AUTOFOCUS starts capture, and FACE_ERROR is
     * received but does nothing.
     */
    private final int ONE_TAKE_PHOTO = 10;
    private final int FACE_EYE = 20;
    private final int FACE_MOUTH = 21;
    private final int FACE_ERROR = 22;
    private final int AUTOFOCUS = 11;
    private static final int FACE_DIANTOU = 30;
    private static final int FACE_YAOTOU = 31;
    /**
     * Parsed server reply, set in responseHandler.onSuccess.
     */
    private JSONObject resultJson;
    private String pathStringggg = "";
    private CheckResult checkResult;
    /**
     * Static image slot shared with other classes; both response callbacks set it to null before
     * finishing.
     */
    public static Bitmap bitmap;
    private AnimationDrawable animationDrawable;
    private static final int TOTHREE = 40;
    private RoundProgressBar roundProgressBar;
    /**
     * Created during construction on the main thread, so every view update in these cases runs on
     * the UI thread. Message to (flag, stage): ONE_TAKE_PHOTO gives "2", 1; FACE_EYE gives "1", 2;
     * FACE_MOUTH gives "3", 3; FACE_DIANTOU gives "6", 4; FACE_YAOTOU gives "5", 5. The flag is
     * what send later posts as "flag".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOTHREE:
                    finish();
                case FACE_TEST:
                    /**
                     * 识别成功
                     */
                    FaceSession.flag = "1";
                    face_text.setText("跳转到验证界面");
                    roundProgressBar.setProgress(100);
                    Log.i(TAG, "handleMessage: 识别成功了");
                    break;
                case ONE_TAKE_PHOTO:
                    Log.i("QQQ", "handleMessage: 拍照走了吗");

                    FaceSession.flag = "2";
                    // A null preview or view here is caught and printed instead of ending the
                    // process.
                    try {
                        mPreview.setStage(1);
                        face_text.setText("正在人脸识别，请稍等");
                        roundProgressBar.setProgress(50);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    break;
                case FACE_EYE:
                    /**
                     * 人脸识别阶段
                     */
                    FaceSession.flag = "1";
                    try {
                        mPreview.setStage(2);
                        face_text.setText("正在获取结果，请稍等");
                        roundProgressBar.setProgress(50);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case FACE_MOUTH:
                    /**
                     * 张嘴阶段
                     */
                    FaceSession.flag = "3";
                    // Unlike the first two stages, this case and the ones below have no
                    // null-pointer catch, so mPreview must still be set. onDestroy removes these
                    // messages before nulling it.
                    mPreview.setStage(3);
                    face_text.setText("正在张嘴识别，请稍等");
                    roundProgressBar.setProgress(50);
                    break;
                case FACE_ERROR:
                    break;
                case FACE_DIANTOU:
                    FaceSession.flag = "6";
                    mPreview.setStage(4);
                    face_text.setText("正在点头识别，请稍等");
                    roundProgressBar.setProgress(50);
                    break;
                case FACE_YAOTOU:
                    FaceSession.flag = "5";
                    mPreview.setStage(5);
                    face_text.setText("正在摇头识别，请稍等");
                    roundProgressBar.setProgress(50);
                    break;
                case AUTOFOCUS:
                    mPreview.startCapture();
                    break;

            }
        }
    };
    private byte[] photoBytes;
    private byte[] secondImageBytes;
    private int normal;
    private int vibrate;
    private int silent;
    private boolean isFirst = true;
    /**
     * Failed-capture counter starting at 1. onResult retries while it is 3 or less and resets it
     * to 1 on success or when it gives up.
     */
    private int faceCount = 1;
    private TextView title;
    private RelativeLayout back;
    public static Bitmap frontFace;
    private long start;
    /**
     * Receives the reply to send. Both paths store the body (on failure it may be null) in
     * FaceSession.result, clear the static bitmap and finish. They call no setResult, so unless
     * one ran earlier the caller gets RESULT_CANCELED and must read FaceSession.result instead.
     */
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
            System.out.println("网络请求失败" + responseString);
            FaceSession.result = responseString;
            bitmap = null;

            finish();

        }

        @Override
        public void onSuccess(int code, Header[] headers, String json) {
            System.out.println("李志强" + json);

            new Gson();
            try {
                // rtncode must be present and convertible to int. Otherwise a JSONException is
                // caught and printed, and checkResult keeps whatever it held before.
                resultJson = new JSONObject(json);
                checkResult = new CheckResult();

                checkResult.code = resultJson.getInt("rtncode");
                String rtnInfo = resultJson.getString("rtninfo");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("返回值" + checkResult.code);


            // Code 0 and any other code take the same steps: the raw json is kept, the bitmap is
            // cleared and the activity finishes.
            if (checkResult.code == 0) {
                FaceSession.result = null;

                FaceSession.result = json;
                bitmap = null;

                System.out.println("对比结果：" + json);
                finish();


            } else {
                FaceSession.result = null;
                FaceSession.result = json;
                System.out.println("对比结果：" + json);

                bitmap = null;

                finish();
            }


        }
    };


    /**
     * The back control finishes without setResult, which Android reports to the caller as
     * RESULT_CANCELED with no data.
     */
    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Serialises ob as a flat object whose values are all strings: each value passes through
     * getString and quote, so {"flag":2} becomes {"flag":"2"} and a nested object becomes a quoted
     * copy of its text. The closing brace is written after the last key, when it.hasNext() turns
     * false.
     */
    private String jsonToString(JSONObject ob) throws JSONException {
        String json = "{";
        Iterator<String> it = ob.keys();
        while (it.hasNext()) {
            String key = it.next();
            json += JSONObject.quote(key) + ":";
            String value = ob.getString(key);
            json += JSONObject.quote(value);
            json += it.hasNext() ? "," : "}";
        }
        return json;

    }

    /**
     * Posts img_face (the bitmap as ImageUtil.bitmapToString renders it), the current
     * FaceSession.flag and bizInfo as a JSON body, and the reply arrives in responseHandler.
     * org.json's put removes a key whose value is null, so a null flag or bizInfo is simply absent
     * from the body. An exception before the post is printed and no request goes out.
     */
    private void send(Bitmap bitmap) {
        try {
            System.out.println("send方法执行了");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("img_face", ImageUtil.bitmapToString(bitmap));
            jsonObject.put("flag", FaceSession.flag);
            jsonObject.put("biz_info", FaceSession.bizInfo);
            String json = jsonToString(jsonObject);
            StringEntity entity = new StringEntity(json);
            HttpPoster.post(FaceCheckActivity.this, json, entity, "application/json", responseHandler);
            System.out.println("send请求网络后方法执行了");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 人脸命令成功
     */
    public void checkSuccess(String info) {
        // Pending stage messages are removed first, so none can restart capture or change stage
        // while the activity is finishing.
        handler.removeMessages(AUTOFOCUS);
        handler.removeMessages(FACE_EYE);
        handler.removeMessages(ONE_TAKE_PHOTO);
        // Size is logged in whole kilobytes by integer division: a 3,000-byte result logs 2, and a
        // null info logs 0.
        Log.i(TAG, "checkSuccess: 人脸结果的大小：" + (info == null ? 0 : info.getBytes().length / 1024));
        face_text.setText("识别成功跳转验证画面");

        Intent intent = new Intent();
        intent.putExtra("faceresult", info);
        // 511 with the JSON under "faceresult" is the success result. The give-up path in onResult
        // uses 513.
        setResult(511, intent);
        Log.i("QQQ", "checkSuccess: finish");
        finish();
    }

    /**
     * 点头识别
     */
    public void diantou() {
        playMusic("pleasehuanmandiantou.wav");
        idcheck_photo.setImageResource(R.drawable.anim_diantou);
        // The cast needs anim_diantou to be an animation-list drawable. Any other drawable type
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        // The stage switches 1500 ms after the prompt and animation start. yaotou, zhangzui and
        // zhayan follow the same pattern with their own message.
        handler.sendEmptyMessageDelayed(FACE_DIANTOU, 1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which Android enforces by throwing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.test);
        face_moni = (ImageView) findViewById(R.id.face_moni);
        face_text = (TextView) findViewById(R.id.face_text);
        face_text.setText(R.string.idcard_face);
        idcheck_photo = (ImageView) findViewById(R.id.idcheck_photo);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        // The ring is a quarter of the screen height plus 20 dp, and the photo below is exactly a
        // quarter. For example, on a 1920-px-high screen the photo is 480 px square and the ring
        // is 480 px plus 20 dp in pixels, so it surrounds the photo.
        roundProgressBar.getLayoutParams().height = ScreenUtil.getScreenHeight(this) / 4 + DensityUtil.dpToPx(this, 20);
        roundProgressBar.getLayoutParams().width = ScreenUtil.getScreenHeight(this) / 4 + DensityUtil.dpToPx(this, 20);
        idcheck_photo.getLayoutParams().height = ScreenUtil.getScreenHeight(this) / 4;
        idcheck_photo.getLayoutParams().width = ScreenUtil.getScreenHeight(this) / 4;

        // 创建Camera实例
        mPreview = new CameraPreview(this, new FaceCameraCallback(), 1);
        // Half of the screen height left after the status bar and a 44 dp bar. If the status bar
        // is 60 px and 44 dp is 132 px on a 1920-px screen, this gives (1920 - 60 - 132) / 2 =
        // 864. The print below scales it by screen width over height.
        int height = (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this) - DensityUtil.dpToPx(this, 44)) / 2;
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);

        preview = (FrameLayout) findViewById(R.id.camera_preview);
        System.out.println("height=" + height + ", width=" + height * ScreenUtil.getScreenWidth(this) / ScreenUtil.getScreenHeight(this));
        // The preview lives in the camera_preview frame until onDestroy releases it.
        preview.addView(mPreview);
        start = System.currentTimeMillis();
        playMusic("please_head_input.wav");
        // Timeline from here: prompt at 0 ms, AUTOFOCUS at 1000 ms, first photo at about 3500 ms.
        // The thread only posts, so its delay counts from when it runs.
        handler.sendEmptyMessageDelayed(AUTOFOCUS, 1000);
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(ONE_TAKE_PHOTO, 3500);
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed before the preview is released and nulled, because the
        // FACE_MOUTH, FACE_DIANTOU, FACE_YAOTOU and AUTOFOCUS cases call mPreview with no null
        // check.
        super.onDestroy();
        try {
            handler.removeMessages(ONE_TAKE_PHOTO);
            handler.removeMessages(FACE_EYE);
            handler.removeMessages(AUTOFOCUS);
            handler.removeMessages(FACE_MOUTH);
            handler.removeMessages(FACE_DIANTOU);
            handler.removeMessages(FACE_YAOTOU);
            if (mPreview != null) {
                mPreview.destroyDrawingCache();
                mPreview.release();
                mPreview = null;
            }

        } catch (Exception e) {
            // If a removal or release throws, the preview is released here again and still cleared
            // to null.
            if (mPreview != null) {
                mPreview.release();
                mPreview = null;
            }
        }

        HttpPoster.getInstance().setCancelled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Plays one asset through a new MediaPlayer on each call, so prompts can overlap. Each player
     * releases itself on completion, or right away if the asset is missing or cannot be prepared.
     */
    public void playMusic(String param) {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        try {
            AssetFileDescriptor afd = getAssets().openFd(param);
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor may be closed once setDataSource returns; the player keeps its
                // own reference.
                afd.close();
            }
            // prepare is synchronous, so it blocks the calling thread, here the UI thread, while
            // the clip loads.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
        }


    }

    /**
     * Rewraps a server result so that rtninfo also carries the captured image as smileImage. It
     * returns null if either argument is null or empty, if rtninfo, rtncode or errmsg is missing,
     * or if rtninfo is not JSON text. rtninfo is read with getString and parsed again, so it may
     * arrive as a nested object or as a string that holds one. Example:
     * {"rtncode":0,"rtninfo":"{\"faceverify\":\"1\"}","errmsg":""} with image "x" gives
     * {"rtncode":"0","rtninfo":{"faceverify":"1","smileImage":"x"},"errmsg":""}.
     */
    public String processJson(String json, String image) {
        Log.i(TAG, "processJson: " + json);
        if (json == null || json.equals("")) {
            return null;
        }
        if (image == null || image.equals("")) {
            return null;
        }
        Log.i("QQQ", "processJson: 人脸人脸人脸人脸人脸人脸人脸" + image);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String rtninfo = jsonObject.getString("rtninfo");
            String rtncode = jsonObject.getString("rtncode");
            String errmsg = jsonObject.getString("errmsg");
            JSONObject rtninfoJson = new JSONObject(rtninfo);
            rtninfoJson.put("smileImage", image);
            String result = "{\"rtncode\":" + JSONObject.quote(rtncode) + ",\"rtninfo\":" + rtninfoJson.toString() + ",\"errmsg\":" + JSONObject.quote(errmsg) + "}";
            Log.i("QQQ", "processJson: " + result);
            return result;
        } catch (Exception e) {
            Log.i("QQQ", "processJson:出错啦");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the fixed failure body with rtncode "1", faceverify "0" and an empty errmsg, and
     * inserts the image text as-is between quotes. For example, image abc gives
     * {"rtncode":"1","rtninfo":{"faceverify":"0","smileImage":"abc"},"errmsg":""}.
     */
    public String buildErrorJson(String image) {
        String json = "{\"rtncode\":\"1\",\"rtninfo\":{\"faceverify\":\"0\",\"smileImage\":\"" + image + "\"},\"errmsg\":\"\"}";
        Log.i("WW", "proerrorJson: " + json);
        return json;
    }

    /**
     * 摇头识别
     */
    public void yaotou() {
        playMusic("pleasehuanmanyaotou.wav");
        idcheck_photo.setImageResource(R.drawable.anim_yaotou);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        handler.sendEmptyMessageDelayed(FACE_YAOTOU, 1500);
    }

    /**
     * 张嘴识别
     */
    public void zhangzui() {
        playMusic("pleaseopenmouse.wav");
        idcheck_photo.setImageResource(R.drawable.anim_zhangzui);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        handler.sendEmptyMessageDelayed(FACE_MOUTH, 1500);
    }

    /**
     * 眨眼识别
     */
    public void zhayan() {
        playMusic("pleasezhayan.wav");
        idcheck_photo.setImageResource(R.drawable.anim_zhayan);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        handler.sendEmptyMessageDelayed(FACE_EYE, 1500);
    }

    /**
     * Receives CameraPreview results. Only onResult reacts; getByte does nothing.
     */
    private class FaceCameraCallback implements CameraPreview.PreviewListener {
        @Override
        public void getByte(final byte[] photoData, final int orientation) {


        }

        @Override
        public void onResult(HashMap<String, String> map) {
            // An "error" key reports the outcome of a capture stage, and an "eyes" key reports the
            // final comparison. A map with neither key, or with other values, changes nothing.
            if (map.containsKey("error")) {
                String error = map.get("error");
                // Here "yes" means the capture passed: the ring fills, and 1000 ms later FACE_EYE
                // moves the preview to stage 2.
                if (error.equals("yes")) {
                    String result = map.get("result");
                    /**
                     * 返回正确，进行验证
                     */
                    Log.i("QQQ", "getP: 返回正确");
                    roundProgressBar.setProgress(100);
                    handler.sendEmptyMessageDelayed(FACE_EYE, 1000);

                } else if (error.equals("false")) {
                    // Failures one, two and three raise faceCount to 2, 3 and 4, and each retakes
                    // the photo after 1000 ms. The fourth failure sees 4, resets the count to 1
                    // and gives up.
                    if (faceCount <= 3) {
                        Log.i("QQQ", "getP: error");
                        Log.i("QQQ", "getP: 返回失败");
                        face_text.setText("光线太暗或者太亮");
                        roundProgressBar.setProgress(0);
                        faceCount++;
                        handler.sendEmptyMessageDelayed(ONE_TAKE_PHOTO, 1000);
                    } else {
                        Log.i("QQQ", "getP: 超过3此");
                        faceCount = 1;
                        /**
                         * 为了走errorJson，在返回的结果中，rtncode=1
                         */
                        String image = map.get("image");
                        Intent intent = new Intent();
                        // The last captured image from the map is still returned with result 513.
                        intent.putExtra("faceresult", buildErrorJson(image));
                        setResult(513, intent);
                        finish();
                    }
                }
            } else if (map.containsKey("eyes")) {
                String eyes = map.get("eyes");
                if (eyes.equals("yes")) {
                    faceCount = 1;
                    String result = map.get("result");
                    String image = map.get("image");
                    // processJson returns null if result or image is empty or malformed, and
                    // checkSuccess then hands back a null "faceresult" extra.
                    String json = processJson(result, image);
                    /**
                     * 人脸对比成功
                     */
                    Log.i("QQQ", "getP: 人脸对比成功");
                    roundProgressBar.setProgress(100);
                    checkSuccess(json);

                }

            }

        }


    }
}
