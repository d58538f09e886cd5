/*
 * Serves as the SDK's entry point: init builds a single instance in the app's main process,
 * holding a context, the intent dispatcher and one registered broadcast receiver. Each public
 * start method forwards to OcrIntentDispatcher with that stored context, and the launched screen
 * later broadcasts its result. The receiver turns that result into a call on the one
 * ActionListener set through setListener. Callers must run init before getInstance, and should set
 * the listener before a result can arrive, since results with no listener are only logged.
 */
package milevex.ocr;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * OCR SDK的主要逻辑入口。
 * 在Application中做初始化
 * 当需要调用某个接口时，首先调用setListener(ActionListener listener)方法：
 * OcrSdk sdk = OcrSdk.getInstance();
 * sdk.setListener(new ActionListener() {
 *     @Override
 *     public void onTakePhoto(int status, String response) {
 *         // 拍照结果
 *     }
 *
 *     @Override
 *     public void onRecognizeCard(int status, String response) {
 *         // 身份证/名片识别结果
 *     }
 *
 *     @Override
 *     public void onChooseImages(int status, String response) {
 *         // 选取照片结果
 *     }
 *
 *     ...
 * });
 * 然后根据当前调用的方法调用SDK的takePhoto(), recognizeCard(), chooseImages()
 */
public class OcrSdk {

    /**
     * Set only by init, and only in the main process; getInstance throws until then.
     */
    private static OcrSdk instance = null;

    /**
     * Stored at init and reused for every screen launch for the life of the instance.
     */
    private Context context;
    private OcrIntentDispatcher dispatcher;
    /**
     * Only one listener is held; setListener replaces it, and all six result kinds go to it.
     */
    private ActionListener listener;


    /**
     * Private: init is the only caller. It registers the result receiver for all six dispatcher
     * actions, tied to the given context.
     */
    private OcrSdk(Context context) {
        this.context = context;

        dispatcher = OcrIntentDispatcher.getInstance();

        IntentFilter filter = new IntentFilter();
        filter.addAction(OcrIntentDispatcher.TAKE_PHOTO);
        filter.addAction(OcrIntentDispatcher.TAKE_PHOTOS);
        filter.addAction(OcrIntentDispatcher.CHOOSE_IMAGES);
        filter.addAction(OcrIntentDispatcher.RECOGNIZE_CARD);
        filter.addAction(OcrIntentDispatcher.REGISTER_FACE);
        filter.addAction(OcrIntentDispatcher.COMPARE_FACE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the flag argument is available, and RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from this app, matching the dispatcher's package-scoped
            // sends.
            context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, filter);
        }
    }
    /**
     * Field initializers run before the constructor body, so this receiver is already built when
     * the constructor registers it, even though it is declared below.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A result arriving before setListener is logged and lost, not queued.
            if (listener == null) {
                Log.e("OCR SDK", "should call setListener to receive sdk result!");
                return;
            }

            String action = intent.getAction();
            // A missing status reads as 1; a missing response reads as null.
            int status = intent.getIntExtra("status", 1);
            String response = intent.getStringExtra("response");

            // The filter admits only the six dispatcher actions, so every broadcast reaching here
            // matches one case and its action is never null.
            switch (action) {
                case OcrIntentDispatcher.TAKE_PHOTO:
                    listener.onTakePhoto(status, response);
                    break;
                case OcrIntentDispatcher.RECOGNIZE_CARD:
                    listener.onRecognizeCard(status, response);
                    break;
                case OcrIntentDispatcher.CHOOSE_IMAGES:
                    listener.onChooseImages(status, response);
                    break;
                case OcrIntentDispatcher.TAKE_PHOTOS:
                    listener.onTakePhotos(status, response);
                    break;
                case OcrIntentDispatcher.REGISTER_FACE:
                    listener.onRegisterFace(status, response);
                    break;
                case OcrIntentDispatcher.COMPARE_FACE:
                    listener.onCompareFace(status, response);
                    break;
            }
        }
    };

    /**
     * Throws instead of creating lazily, because construction needs a context. It also throws in
     * any non-main process, since init skips those.
     */
    public static OcrSdk getInstance() {
        if (instance == null) {
            throw new RuntimeException("should call init(context) in Application!");
        }

        return instance;
    }

    // 获取进程名字
    private static String getProcessName(Context context, final int pid) {
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; that, or finding no entry with the pid, yields
        // null.
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }

    // 判断当前进程是不是主进程
    private static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        // The main process is named after the package by default, which is why the package name is
        // the comparison value.
        String processName = getProcessName(context, android.os.Process.myPid());

        // 获取不到进程名时，返回true
        return processName == null || processName.equals(mainProcessName);
    }

    // 在Application的onCreate()中调用这个方法，会创建一个单例对象。
    public static void init(Context context) {
        // 在应用初始化的时候，只对主进程做初始化，避免多次执行
        if (isMainProcess(context)) {
            // Each call in the main process builds a new instance with its own registered receiver
            // and replaces the previous one.
            instance = new OcrSdk(context);
        }
    }


    // 在调用SDK拍照等方法之前需要先调用这个方法来设置监听器，接收各种事件的返回结果。
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    // 启动拍照界面
    public void takePhoto(String url, String bizInfo) {
        // Each start method returns once the screen is launched; the outcome comes later through
        // the listener.
        dispatcher.startTakePhoto(context, url, bizInfo);
    }

    // 启动身份证扫描界面
    public void recognizeCard(String url, String bizInfo, int type) {
        dispatcher.startCardRecognition(context, url, bizInfo, type);
    }

    // 启动图片选择界面
    public void chooseImages(String url, String bizInfo, int type, ArrayList<String> imgList) {
        // The type is forwarded as the chooser screen's event_type.
        dispatcher.startChooseImages(context, url, bizInfo, type, imgList);
    }

    // 连续拍照接口
    public void takePhotos(String url, String bizInfo) {
        dispatcher.startTakePhotos(context, url, bizInfo);
    }

    // 人脸注册接口
    public void registerFace(String url, String bizInfo) {
        dispatcher.startRegisterFace(context, url, bizInfo);
    }

    // 人脸比对接口
    public void compareFace(String url, String bizInfo) {
        dispatcher.startCompareFace(context, url, bizInfo);
    }
}
