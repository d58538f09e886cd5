/*
 * Sets up the application process. onCreate records the singleton and creates the preference
 * store. It then starts several SDKs: some on a background thread, and the face engine, speech and
 * pedometer on the main thread. Last, it starts filling a list of activity class strings. Static
 * fields hold state shared across the app: the singleton, the current activity, a Cordova callback
 * context, the liveness handle and the face engine. The activity-name list and sdCardPath are
 * filled by background threads, so readers right after startup can see them empty or only partly
 * filled.
 */
package com.eldevan.ebz;

import android.app.Activity;
import android.app.Application;

import cn.org.bjca.anysign.android.api.core.SignActivity;
import cn.org.bjca.anysign.android.api.core.SingleInputView;

import cn.sharesdk.demo.wxapi.WXEntryActivity;
import com.ralvolio.activity.CityListActivity;
import com.ralvolio.activity.GuideActivity;
import com.ralvolio.activity.HandWriteActivity;
import com.ralvolio.activity.HtmlActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.activity.SplashActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewApplicantActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewAuthorizationActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewInsureInsuredActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewProductPromptActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewPromptActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewRecognizeeActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewSalesmanActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewSignedActivity;
import com.ralvolio.airsignature.imgexocr.BankCardActivity;
import com.ralvolio.airsignature.imgexocr.BankCardImgActivity;
import com.ralvolio.airsignature.imgexocr.FaceIDCardActivityImg;
import com.ralvolio.airsignature.imgexocr.IDCardActivity;
import com.ralvolio.airsignature.imgexocr.IDCardActivityImg;
import com.ralvolio.airsignature.imgexocr.OtherCardActivity;
import com.ralvolio.airsignature.utils.AppUtils;
import com.ralvolio.airsignature.utils.ConUtil;
import com.ralvolio.chat.ChatUserStore;
import com.ralvolio.customerservice.ChatWebviewActivity;
import com.ralvolio.customerservice.ExampleServiceActivity;
import com.ralvolio.customerservice.ZhinengServiceActivity;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.fingerprint.FingerprintActivity;
import com.ralvolio.fingerprint.FingerprintLoginActivity;
import com.ralvolio.gestruelock.GestureActivity;
import com.ralvolio.gestruelock.GestureLoginActivity;
import com.ralvolio.gestruelock.GestureSwitchActivity;
import com.ralvolio.map.AdressToMap;
import com.ralvolio.map.CoordinatesToMap;
import com.ralvolio.messageinbox.activity.MessageCenterActivity;
import com.ralvolio.messageinbox.activity.MessageDetailActivity;
import com.ralvolio.messageinbox.activity.MessagesTypeActivity;
import com.ralvolio.pdfview.view.PDFPreviewActivity;
import com.ralvolio.photo.GalleryActivity;
import com.ralvolio.pwd.PwdLoginActivity;
import com.ralvolio.share.sina.WBShareActivity;
import com.ralvolio.utils.AppInitializer;
import com.ralvolio.utils.DeviceInfo;
import com.altavel.imagepicker.MultiImageChooserActivity;
import com.altavel.qrcode.CaptureActivity;
import com.altavel.qrcode.QRcodeResultActivity;
import com.zalneno.sdk.android.pedometer.step.manager.StepManager;
import com.iflytek.aipsdk.common.h;
import com.megvii.facepp.sdk.Facepp;
import com.megvii.kassilentlive.sdk.b.a;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;
import com.tencent.connect.common.AssistActivity;
import com.tencent.tauth.AuthActivity;

import dalravex.MainActivity;
import com.dalravex.dalravex.WebActivity;
import com.dalravex.dalravex.YunWebView;
import dalravex.bankcard.BankPhotoResultActivity;
import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.DataEntryActivity;
import dalravex.milevex.core.OcrManager;
import milevex.ui.CardRecActivity;
import milevex.ui.ChooseImagesActivity;
import milevex.ui.FaceRecActivity;
import dalravex.milevex.ui.TakePhotosActivity;
import dalravex.facecheck.FaceChecktwoActivity;
import dalravex.idcard.IDCardEditActivity;
import dalravex.idcard.IDPhotoResultActivity;
import dalravex.mylibrary.ai.FaceCheckActivity;
import dalravex.mylibrary.ai.FaceDentyActivity;
import dalravex.singlecamera.SingleCapture;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;

public class EBaoApplication extends Application {

    /**
     * Set as the first step of onCreate and null before that, so getInstance only returns the
     * application once onCreate has started.
     */
    private static EBaoApplication instance;

    /**
     * Written only by setLivenessSdk and null until then. While it is null, detectLiveness falls
     * back to a.a() instead.
     */
    private static a livenessSdk;
    private PreferenceStore dataStore;
    /**
     * Written by the startup worker thread after two other inits, so it stays null for a while
     * after onCreate returns.
     */
    public static String sdCardPath;
    private static Facepp faceppEngine;
    /**
     * Holds whatever was last passed to setCurrentActivity. Nothing in this class ever clears it.
     */
    private static Activity currentActivity;
    /**
     * One slot shared by the whole process. Each setCallbackContext call replaces the previous
     * context.
     */
    private static CallbackContext callbackContext;
    /**
     * The field is volatile, so a list assigned here is seen by the registering thread and by
     * other readers. CopyOnWriteArrayList lets callers iterate while the background thread is
     * still adding entries.
     */
    private static volatile List<String> activityNames;
    private Map<String, String> parameters = new HashMap<String, String>();

    private String channelId;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static EBaoApplication
    getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because every init step below, including the background
        // thread, reads instance or getInstance().
        instance = this;


        dataStore = new PreferenceStore(instance);

        // Returns at once. The worker's work overlaps with the steps that follow, so code after
        // this line cannot assume the OCR manager, the chat store or sdCardPath are ready.
        initBackgroundSdks();

        initFaceEngine();

        initSpeech();

        initPedometer();

        //注册Activityname
        activityNames = new CopyOnWriteArrayList<String>();
        // activityNames is assigned just above because the registering thread starts adding to it
        // straight away. It also means getActivityNames never takes its lazy branch after
        // onCreate.
        registerActivityNames();

    }

    /**
     * 在后台第一时间初始化所有的SDK
     */
    private void initBackgroundSdks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These run in order on a single worker thread, so sdCardPath is set only after
                // both the initializer and OcrManager.init have returned.
                AppInitializer.getInstance().init(instance);
                OcrManager.init(instance);
                sdCardPath = AppUtils.getSDCardPath();
                ChatUserStore.init();
            }
        }).start();
    }

    /**
     * 初始化计步器
     */
    private void initPedometer() {
        // Read once per process and kept in the field as well as handed to the pedometer.
        channelId = DeviceInfo.getChannelId(instance);
        StepManager pedometer = StepManager.getInstance();
        pedometer.init(instance);
        // The notification and the channel are configured before start(), so the counter runs with
        // these settings from its first step.
        pedometer.setNotification(false, "今日步数", "{a} 步");
        pedometer.setChannelId(channelId);
        pedometer.start();
    }

    /**
     * 初始化讯飞 aipsdk
     */
    private void initSpeech() {
        h.a(this, null);
    }

    /**
     * 初始化人脸识别
     */

    private void initFaceEngine() {
        faceppEngine = new Facepp();
        // The engine is given its model, read from a raw resource, before the config is touched.
        // The config is then read back from the engine, edited, and written back by
        // a(faceppConfig).
        faceppEngine.a(getInstance(), ConUtil.getFileContent(getInstance(), R.raw.megviifacepp_0_4_7_model));
        // 调整检测参数后写回引擎
        Facepp.a faceppConfig = faceppEngine.a();
        // Only these three fields change. Every other field keeps the value the engine returned,
        // and none of the edits apply until the write-back below.
        faceppConfig.a = 100;
        faceppConfig.i = 0;
        faceppConfig.d = 0;
        faceppEngine.a(faceppConfig);
    }

    /**
     * Returns only what setLivenessSdk stored. The fallback used by detectLiveness is never
     * cached, so this can return null even after detectLiveness has run.
     */
    public static a getLivenessSdk() {
        return livenessSdk;
    }

    /**
     * Liveness of one camera frame, through the SDK set by setLivenessSdk (or the SDK's own
     * instance before that).
     */
    public a.b detectLiveness(android.graphics.Bitmap frame) {
        // The fallback is fetched on every call while livenessSdk is null and is never stored back
        // into the field.
        return (livenessSdk != null ? livenessSdk : a.a()).a(frame);
    }

    /**
     * An instance method writing a static field, so the value is shared across the process.
     * Passing null brings back the fallback in detectLiveness.
     */
    public void setLivenessSdk(a livenessSdk) {
        EBaoApplication.livenessSdk = livenessSdk;
    }

    /**
     * synchronized guards only the lazy creation. If this is called before onCreate, it builds a
     * new list and starts filling it. onCreate later replaces that list and registers again. The
     * list returned may still be filling, so a contains() check right after startup can miss an
     * entry that is added moments later.
     */
    public static synchronized List<String> getActivityNames() {
        if (activityNames == null) {
            activityNames = new CopyOnWriteArrayList<String>();
            //注册Activityname
            registerActivityNames();
        }
        return activityNames;

    }

    /**
     * Returns the context from the static slot, whichever object's setter filled it.
     */
    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    /**
     * An instance setter on static state. The last caller wins for every later getCallbackContext.
     */
    public void setCallbackContext(CallbackContext callbackContext) {
        EBaoApplication.callbackContext = callbackContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }


    /**
     * Static and unsynchronized. Readers get whichever activity was set most recently.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        EBaoApplication.currentActivity = currentActivity;
    }

    /**
     * 异步加入activity名称
     */
    private static void registerActivityNames() {

        // Entries are Class.toString() strings, not bare class names. GuideActivity is stored as
        // "class com.ralvolio.activity.GuideActivity", so any lookup must build its key the same
        // way rather than with getName(). Some classes are added more than once. The list
        // keeps every copy, which leaves contains() results unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each add reads the static field again. If activityNames is reassigned while this
                // thread runs, the remaining entries go into the new list.
                activityNames.add(GuideActivity.class.toString());
                activityNames.add(SplashActivity.class.toString());
                activityNames.add(MainTabActivity.class.toString());
                activityNames.add(HtmlActivity.class.toString());
                activityNames.add(CaptureActivity.class.toString());
                activityNames.add(QRcodeResultActivity.class.toString());
                activityNames.add(MultiImageChooserActivity.class.toString());
                activityNames.add(CityListActivity.class.toString());
                activityNames.add(FingerprintActivity.class.toString());
                activityNames.add(FingerprintLoginActivity.class.toString());
                activityNames.add(GestureLoginActivity.class.toString());
                activityNames.add(GestureActivity.class.toString());
                activityNames.add(GestureSwitchActivity.class.toString());
                activityNames.add(AdressToMap.class.toString());
                activityNames.add(CoordinatesToMap.class.toString());
                activityNames.add(GalleryActivity.class.toString());
                activityNames.add(ZhinengServiceActivity.class.toString());
                activityNames.add(ExampleServiceActivity.class.toString());
                activityNames.add(ChatWebviewActivity.class.toString());
                activityNames.add(PwdLoginActivity.class.toString());
                activityNames.add(MessageCenterActivity.class.toString());
                activityNames.add(MessagesTypeActivity.class.toString());
                activityNames.add(MessageDetailActivity.class.toString());
                activityNames.add(HandWriteActivity.class.toString());
                activityNames.add(FaceChecktwoActivity.class.toString());
                activityNames.add(IDPhotoResultActivity.class.toString());
                activityNames.add(SingleCapture.class.toString());

                activityNames.add(FaceCheckActivity.class.toString());
                activityNames.add(FaceDentyActivity.class.toString());

                //BANKCARD
                activityNames.add(DataEntryActivity.class.toString());
                activityNames.add(BankPhotoResultActivity.class.toString());
                activityNames.add(CardRecoActivity.class.toString());
                activityNames.add(WebActivity.class.toString());

                activityNames.add(IDCardEditActivity.class.toString());
                activityNames.add(MainActivity.class.toString());

                //share
                activityNames.add(WXEntryActivity.class.toString());
                activityNames.add(WBShareActivity.class.toString());
                activityNames.add(WeiboSdkBrowser.class.toString());
                activityNames.add(AuthActivity.class.toString());
                activityNames.add(AssistActivity.class.toString());

                activityNames.add(ChooseImagesActivity.class.toString());
                // Written fully qualified because the simple name CaptureActivity already refers
                // to the imported com.altavel.qrcode class above.
                activityNames.add(dalravex.idcard.CaptureActivity.class.toString());
                activityNames.add(TakePhotosActivity.class.toString());
                activityNames.add(HandWriteActivity.class.toString());
                activityNames.add(BankCardActivity.class.toString());

                activityNames.add(BankCardImgActivity.class.toString());
                activityNames.add(IDCardActivity.class.toString());
                activityNames.add(IDCardActivityImg.class.toString());
                activityNames.add(OtherCardActivity.class.toString());
                activityNames.add(FaceIDCardActivityImg.class.toString());

                activityNames.add(FaceChecktwoActivity.class.toString());
                activityNames.add(IDPhotoResultActivity.class.toString());
                activityNames.add(SingleCapture.class.toString());

                //electronic signature
                activityNames.add(PDFPreviewPromptActivity.class.toString());
                activityNames.add(PDFPreviewInsureInsuredActivity.class.toString());
                activityNames.add(PDFPreviewAuthorizationActivity.class.toString());
                activityNames.add(PDFPreviewApplicantActivity.class.toString());
                activityNames.add(PDFPreviewRecognizeeActivity.class.toString());
                activityNames.add(PDFPreviewSignedActivity.class.toString());
                activityNames.add(PDFPreviewSalesmanActivity.class.toString());
                // Added like the others, so it is matched by its Class.toString() string whether
                // or not it is an activity.
                activityNames.add(SingleInputView.class.toString());
                activityNames.add(SignActivity.class.toString());
                activityNames.add(YunWebView.class.toString());
                activityNames.add(CardRecActivity.class.toString());
                activityNames.add(FaceRecActivity.class.toString());
                activityNames.add(PDFPreviewProductPromptActivity.class.toString());
                activityNames.add(FaceCheckActivity.class.toString());
                activityNames.add(FaceDentyActivity.class.toString());
                activityNames.add(DataEntryActivity.class.toString());
                activityNames.add(BankPhotoResultActivity.class.toString());
                activityNames.add(CardRecoActivity.class.toString());
                activityNames.add(WebActivity.class.toString());
                activityNames.add(IDCardEditActivity.class.toString());
                activityNames.add(MainActivity.class.toString());
                activityNames.add(WXEntryActivity.class.toString());
                activityNames.add(WBShareActivity.class.toString());
                activityNames.add(WeiboSdkBrowser.class.toString());
                activityNames.add(AuthActivity.class.toString());
                activityNames.add(AssistActivity.class.toString());
                // Final entry. A lookup made before the thread gets this far will not find
                // PDFPreviewActivity.
                activityNames.add(PDFPreviewActivity.class.toString());
            }
        }).start();
    }
}
