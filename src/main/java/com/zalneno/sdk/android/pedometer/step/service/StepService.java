/*
 * Service that tracks today's step total, stores it per date through DbManager, can show it in an
 * ongoing notification and uploads it over HTTP. onCreate shows the notification if enabled, loads
 * today's row, registers a screen and time broadcast receiver, starts a SyncRunnable thread and
 * starts a StepTimer. Readings come through onSensorChanged from the hardware step counter or step
 * detector, or through StepCounter's accelerometer listener when neither exists. The static
 * stepCount is the shared total: loaders, the merge and sensor callbacks write it,
 * updateNotification and syncSteps publish it, and saveStepData stores it with a sensor baseline
 * for the next merge.
 */
package com.zalneno.sdk.android.pedometer.step.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalneno.sdk.android.pedometer.step.bean.StepData;
import com.zalneno.sdk.android.pedometer.step.callback.StepCallback;
import com.zalneno.sdk.android.pedometer.step.detector.StepCounter;
import com.zalneno.sdk.android.pedometer.step.utils.DateUtil;
import com.zalneno.sdk.android.pedometer.step.utils.DbManager;
import com.zalneno.sdk.android.pedometer.step.utils.HttpUtil;
import com.zalneno.sdk.android.pedometer.step.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 计步服务
 */
public class StepService extends Service implements SensorEventListener {
    String tag = "StepService";
    /**
     * False until the first hardware counter event, whose reading becomes the baseline.
     */
    private boolean initialized = false;
    /**
     * Hardware counter reading at the first event after this instance was created.
     */
    private int startSteps = 0;// 开始步数
    /**
     * Rise of the counter above startSteps as of the previous event; it turns cumulative readings
     * into per-event increments.
     */
    private int lastSensorTotal = 0;// 上次相对开始步数的增量
    private int lastDelta = 0;// 上次步数增量
    /**
     * Latest raw counter reading; saveStepData writes it as the row's baseline when updating an
     * existing row.
     */
    private int lastSensorValue = 0;//上次传感器实际值
    /**
     * Static so getStepCount and getCurrentSteps can read it without a service instance.
     */
    static int stepCount;// 步数
    private SensorManager sensorManager;// 传感器管理
    private StepCounter stepCounterHelper;// 低版本刷新步数计算工具
    private BroadcastReceiver screenReceiver;// 屏幕唤醒锁屏广播接收器
    private static String todayDate = "";// 当天日期
    private static String dateKey = "";// 日期
    /**
     * Set in registerStepDetector to pick the branch in onSensorChanged; being static, it keeps
     * its value across service instances in the same process.
     */
    private static int sensorType = -1;
    StepTimer stepTimer;
    private StepBinder binder = new StepBinder(this);
    private String imei = "000000000000000";// IMEI
    private NotificationManager notificationManager;// 通知管理
    private NotificationCompat.Builder notificationBuilder;
    int notificationId = 100;// 通知唯一识别id
    int pendingRequestCode = 200;// 延时意图唯一识别码

    /**
     * 步数变化回调接口
     */
    private StepCallback stepListener;
    public static boolean showNotification = false;// 是否在通知栏显示
    public static String notificationTitle = "";// 通知标题
    /**
     * {a} is replaced with the current count each time the notification text is built.
     */
    public static String notificationText = "今日步数{a}步";// 通知内容
    // 步数更新设置 //
    Handler handler = new Handler();
    int tickInterval = 1000;
    /**
     * Posted on handler, which is created with the service; onDestroy removes any pending post.
     */
    Runnable stepRunnable = new StepRunnable(this);

    /**
     * 获取当前步数
     */
    public static int getStepCount() {
        return stepCount;
    }

    /**
     * 通知栏自定义设置
     *
     * @param isShow
     * @param title
     * @param text
     */
    public static void setNotificationConfig(boolean isShow, String title, String text) {
        // These values are read only when the notification is built or refreshed, so
        // showNotification must be true before onCreate for a foreground notification to exist.
        showNotification = isShow;
        notificationTitle = title;
        notificationText = text;
    }

    public static int getCurrentSteps() {
        return stepCount;
    }

    public static int getDefaultSteps() {
        return 0;
    }

    /**
     * 声明 && 显示前台服务
     */
    private void showForegroundNotification() {
        // notificationBuilder and notificationManager are assigned only here, so
        // updateNotification refreshes nothing unless this branch ran.
        if (showNotification) {
            notificationBuilder = new NotificationCompat.Builder(this);
            //设置PendingIntent
            notificationBuilder.setContentTitle(notificationTitle)
                    .setContentText(notificationText.replace("{a}", stepCount + "")).setContentIntent(buildPendingIntent(2))
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            // 大图标显示
            int largeIcon = getResources().getIdentifier("icon_step_large", "mipmap", getPackageName());
            // getIdentifier returns 0 when the app has no such mipmap, so each icon is optional.
            if (largeIcon != 0) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), largeIcon));
            }
            // 小图标
            int smallIcon = getResources().getIdentifier("icon_step_small", "mipmap", getPackageName());
            if (smallIcon != 0) {
                notificationBuilder.setSmallIcon(smallIcon);
            }
            Notification notification = notificationBuilder.build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            startForeground(notificationId, notification);
        }
    }

    /**
     * 获取当天步数
     */
    private void loadTodayStep() {
        // Recording the date here lets checkDateChange, saveStepData and mergeStepData address the
        // same row.
        todayDate = DateUtil.getTodayDate();// 当前日期
        DbManager.init(this, "DylanStepCount");
        DbManager.getInstance().setDebug(false);
        List<StepData> stepDatas = DbManager.queryByWhere(StepData.class, "today", new String[]{todayDate});
        // No row for today starts the day at zero; more than one row is only logged and leaves
        // stepCount as it was.
        if (stepDatas.size() == 0 || stepDatas.isEmpty()) {
            stepCount = 0;
        } else if (stepDatas.size() == 1) {
            Log.v(tag, "StepData=" + stepDatas.get(0).toString());
            // Steps are stored as strings; parseInt throws if the stored value is not numeric.
            stepCount = Integer.parseInt(stepDatas.get(0).getSteps());// 当天步数
        } else {
            Log.v(tag, "出错了！");
        }
        // When the accelerometer fallback is active, its counter is reseeded with the loaded
        // total.
        if (stepCounterHelper != null) {
            stepCounterHelper.setSteps(stepCount);
        }
        updateNotification();
    }

    /**
     * 合并今日步数
     */
    private void mergeStepData() {
        // Runs once per instance, on the first counter event, to reconcile today's stored row with
        // the fresh baseline.
        List<StepData> stepDatas = DbManager.queryByWhere(StepData.class, "today", new String[]{todayDate});
        if (stepDatas.size() == 0 || stepDatas.isEmpty()) {
            stepCount = 0;
        } else if (stepDatas.size() == 1) {
            stepCount = Integer.parseInt(stepDatas.get(0).getSteps());// 当天步数
            // A stored baseline below the new one, and not "0", means the counter rose while no
            // instance was recording, so that rise is added: stored baseline 800 with 300 steps
            // and new baseline 1000 gives 200 + 300 = 500.
            if ((Integer.parseInt(stepDatas.get(0).getStartSteps()) < this.startSteps)
                    && !"0".equals(stepDatas.get(0).getStartSteps())) {// 虚拟手机数据
                int offsetSteps = startSteps - Integer.parseInt(stepDatas.get(0).getStartSteps());// 差值
                stepCount = offsetSteps + Integer.parseInt(stepDatas.get(0).getSteps());// 今日新步数
                saveStepData();
            } else if (startSteps != 0 && Integer.parseInt(stepDatas.get(0).getStartSteps()) > startSteps) {// 当日数据有残留
                stepCount = startSteps + Integer.parseInt(stepDatas.get(0).getSteps());
                saveStepData();
            }
        }
        if (stepCounterHelper != null) {
            stepCounterHelper.setSteps(stepCount);
        }
        updateNotification();
    }

    /**
     * 注册锁屏广播接收器
     */
    private void registerScreenReceiver() {
        // Screen, shutdown, system-dialog, date, time-set and minute-tick broadcasts all go to one
        // ScreenReceiver built around this service; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        screenReceiver = new ScreenReceiver(this);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * 日期是否改变
     */
    final void checkDateChange() {
        //到点了
        if ("00:00".equals(new SimpleDateFormat("HH:mm").format(new Date()))) {
            // Throughout the 00:00 minute, each call reloads today's row, not only the first.
            loadTodayStep();//获取最新数据
        } else {//没到点，但是日期变了
            // Outside that minute, a date different from todayDate, for example after the clock is
            // changed, also reloads; loadTodayStep updates todayDate, so later calls stop
            // reloading.
            if (!todayDate.equals(DateUtil.getTodayDate())) {
                loadTodayStep();//获取最新数据
            }
        }
    }

    /**
     * 启动定时器
     */
    final void startTimer() {
        // Timer length comes from the stored "duration" preference, defaulting to 60000 ms, with a
        // 1000 ms tick.
        Integer duration = (Integer) SpUtil.getInstance(this).get("duration", 60000);// 单位：毫秒
        // The timer is built once per instance and only restarted later, so a changed duration
        // applies to a new instance.
        if (stepTimer == null) {
            stepTimer = new StepTimer(this, duration.intValue(), 1000L);
        }
        stepTimer.start();
    }

    /**
     * 更新通知
     */
    final void updateNotification() {
        // The listener is notified whether or not a notification is shown.
        if (showNotification && notificationBuilder != null && notificationManager != null) {
            Notification notification = notificationBuilder.setContentTitle(notificationTitle)
                    .setContentText(notificationText.replace("{a}", stepCount + ""))
                    .setWhen(System.currentTimeMillis())
                    .build();
            notificationManager.notify(notificationId, notification);// id用于区分通知栏消息
        }
        if (stepListener != null) {
            stepListener.onStepChanged(stepCount);
        }
    }

    /**
     * 初始化传感器
     */
    final void registerSensor() {
        if (sensorManager != null) {
            sensorManager = null;
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // API19及以上使用新API
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the hardware counter is preferred, then the step detector, and
            // the accelerometer fallback only when neither exists; below 19 the fallback is used
            // directly.
            registerStepDetector();
        } else {// 低版本使用加速度传感器计步
            registerStepCounterFallback();
        }
    }

    /**
     * API19及以上步数传感器注册
     */
    private void registerStepDetector() {
        Sensor stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // TYPE_STEP_COUNTER reports a cumulative total since boot, so onSensorChanged works from
        // differences against a baseline; TYPE_STEP_DETECTOR reports one event per step.
        if (stepCounterSensor != null) {// 计步传感器,使用 TYPE_STEP_COUNTER
            sensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener(this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (stepDetectorSensor != null) {// 步数检测器,使用 TYPE_STEP_DETECTOR
            sensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener(this, stepDetectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {// 使用 低版本稳定方案
            registerStepCounterFallback();
        }
    }

    /**
     * 低版本步数支持
     */
    private void registerStepCounterFallback() {
        // StepCounter is seeded with the current total before it counts, and its callback is
        // attached after its listener is registered.
        stepCounterHelper = new StepCounter();
        stepCounterHelper.setSteps(stepCount);
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
        sensorManager.registerListener(stepCounterHelper.getSensorListener(), countSensor, SensorManager.SENSOR_DELAY_UI);
        stepCounterHelper.setCallback(new StepCounterCallback(this));
    }

    /**
     * 保存步数
     */
    final void saveStepData() {
        // A local copy keeps the inserted or updated row on one value of stepCount.
        int tempStep = stepCount;// 缓存当前步数
        List<StepData> list = DbManager.queryByWhere(StepData.class, "today", new String[]{todayDate});
        // A new row records startSteps as its baseline; an existing row gets the latest raw
        // reading instead, which mergeStepData compares after a restart. When more than one row
        // matches, nothing is written.
        if (list.size() == 0 || list.isEmpty()) {
            StepData stepData = new StepData();
            stepData.setToday(todayDate);// 当日日期
            stepData.setStartSteps("" + startSteps);// 初始状态步数
            stepData.setSteps(tempStep + "");// 当前步数
            stepData.setImei(imei);
            DbManager.insert(stepData);
        } else if (list.size() == 1) {
            StepData data = list.get(0);
            data.setSteps("" + tempStep);// 步数
            data.setStartSteps("" + lastSensorValue);
            DbManager.update(data);
        }
    }

    /**
     * 创建通知点击意图
     */
    public PendingIntent buildPendingIntent(int FLAG) {
        Intent nfIntent = new Intent();
        // Uses request code 1 and an empty Intent; the flag is passed through unchanged.
        return PendingIntent.getActivity(this, 1, nfIntent, FLAG);
    }

    public void setStepListener(final StepCallback listener) {
        stepListener = listener;
    }

    /**
     * 上传步数
     */
    public void uploadSteps() {
        // The stored username is sent as both userId and imei; the base URL comes from the
        // "ebz.steps.url" system property, with a fixed default.
        String userId = SpUtil.getInstance(this).get("username", "").toString();
        DateUtil.getServerTime();
        HttpUtil.get(this, System.getProperty("ebz.steps.url", "http://steps.example") + "/nginxnew/djk/sportc/step/saveTodayStep?" +
                        "userId=" + userId + "&imei=" + userId + "&stepCount=" + stepCount +
                        "&clientTime=" + Uri.encode(DateUtil.getCurrentTime()),
                new UploadCallback(this));
    }

    /**
     * 同步步数
     */
    public int syncSteps() {
        // Notifies the listener, starts an upload and returns the current total.
        if (stepListener != null) {
            stepListener.onStepChanged(stepCount);
        }
        uploadSteps();
        return stepCount;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same StepBinder built around this instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 显示前台通知
        showForegroundNotification();
        // Loading follows the notification setup so the refresh inside loadTodayStep has a builder
        // to update.
        loadTodayStep();// 获取今日步数
        registerScreenReceiver();// 注册屏幕唤醒锁屏广播
        new Thread(new SyncRunnable(this)).start();
        // 启动定时器
        startTimer();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;// 被系统杀死后重新启动
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown releases what onCreate and registerSensor set up: the foreground notification,
        // database, receiver, timer, pending stepRunnable posts and either sensor listener.
        stopForeground(true);// 停止前台服务
        DbManager.close();// 关闭数据库
        unregisterReceiver(screenReceiver);// 取消注册的锁屏和屏幕唤醒的广播
        if (stepTimer != null) {
            stepTimer.cancel();
        }
        handler.removeCallbacks(stepRunnable);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            if (stepCounterHelper != null) {
                sensorManager.unregisterListener(stepCounterHelper.getSensorListener());
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorType == Sensor.TYPE_STEP_COUNTER) {
            int sensorState = (int) sensorEvent.values[0];
            lastSensorValue = sensorState;
            // The first reading only sets the baseline and merges with the stored row; it adds no
            // steps.
            if (!initialized) {
                initialized = true;
                startSteps = sensorState;// 初始步数
                mergeStepData();// 更新步数数据
            } else {
                //原始增量
                int delta = sensorState - startSteps;
                // Trace: baseline 1000 and readings 1005 then 1012 give delta 5 then 12, so
                // increments 5 and 7 are added and lastSensorTotal ends at 12.
                stepCount = (lastDelta = delta - lastSensorTotal) + stepCount;
                lastSensorTotal = delta;
            }
        } else if (sensorType == Sensor.TYPE_STEP_DETECTOR) {
            // Detector events carry 1.0 per step; other values add nothing.
            if (sensorEvent.values[0] == 1.0) {//single step
                stepCount++;
            }
        }
        // Every event refreshes the notification and the listener, even when the count did not
        // change.
        updateNotification();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
