/*
 * Runs the launch sequence. It checks the device, starts the defense service once per process,
 * shows the start image and sets the user agent. With bundled assets it waits 2 s and then opens
 * the next screen. Otherwise it asks for permissions, and on grant it preloads X5, initialises
 * Angelia and hands uiHandler to AppUpgrader. Messages to uiHandler drive resource setup and the
 * upgrade check, and install results arrive on updateHandler. Both paths end in openNextScreen,
 * which opens the guide or the main tabs.
 */
package com.ralvolio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.config.AppConfig;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.config.FilePaths;
import com.ralvolio.dialog.ChoiceDialog;
import com.ralvolio.dialog.DialogHelper;
import com.ralvolio.dialog.LoadingDialog;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.defense.DefenseService;
import com.ralvolio.defense.SecurityChecker;
import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.report.ErrorReportTask;
import com.ralvolio.upgrade.AppUpgrader;
import com.ralvolio.upgrade.UpgradeInstaller;
import com.ralvolio.upgrade.UpgradeTask;
import com.ralvolio.utils.AssetUtils;
import com.telnevio.angelia.core.AngeliaManager;

import java.io.File;
import java.io.InputStream;

import org.apache.cordova.x5engine.PreLoadX5Service;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Created lazily on message 106, then dismissed and set to null on 103 or 104, so a later 106
     * builds a fresh dialog.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        EBaoApplication.setCurrentActivity(this);

        //安全检查
        if (!SecurityChecker.isSafe(this)) {
            // Returning here skips the image, the services and all navigation, so the activity
            // stays on the bare splash layout.
            return; //不安全，直接返回
        }

        //启动安全防护服务
        if (!defenseServiceStarted) {
            // The flag is static, so it lives for the whole process and a recreated activity does
            // not start the service a second time.
            defenseServiceStarted = true;
            startService(new Intent(this, DefenseService.class));
        }

        //加载启动图片
        loadSplashImage();

        //初始化用户代理字符串
        initUserAgent();


        //如果使用assets包
        if (AppConfig.useBundledAssets) {
            scheduleDelayedStart(2000);

        } else {
            requestPermissions();
        }
    }

    //初始化用户代理字符串
    public void initUserAgent() {
        // Takes the default string from a throwaway WebView, appends a fixed suffix and stores the
        // result statically in AppConfig2 for other code to read.
        AppConfig2.userAgent = new WebView(this).getSettings().getUserAgentString() + " ECSSMOBILE";
    }


    /**
     * Created during activity construction on the main thread, so its messages run on the UI
     * thread. It receives codes from AppUpgrader and code 1 from scheduleDelayedStart.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 106:
                    //显示解压缩框
                    if (progressDialog == null) {
                        progressDialog = DialogHelper.showLoading(SplashActivity.this, "解压资源文件...");
                    }
                    progressDialog.show();
                    break;
                case 103:
                    //关闭解压缩框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    //初始化资源文件路径
                    AppConfig.initResources();

                    //检查升级文件
                    checkForUpgrade();
                    break;
                case 104:
                    //关闭解压缩框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // The error path only shows a toast and starts no next screen, so launch stops
                    // on the splash page.
                    Toast.makeText(SplashActivity.this, "解压资源文件错误", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    //继续往下启动
                    openNextScreen();
                    break;
            }
        }
    };

    //处理升级安装结果
    private Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                case 105:
                    //初始化资源文件路径
                    AppConfig.initResources();
                    //继续往下启动
                    scheduleDelayedStart(1000);
                    break;
                case 101:
                    showUpdateFailure(msg.getData());
                    break;
            }

            // Returning false leaves the message unhandled by the callback, so Handler's own
            // handleMessage also runs.
            return false;
        }
    });

    private static boolean defenseServiceStarted = false;

    /**
     * Bundled mode decodes the image from assets, and other modes decode it from the configured
     * file only if that file exists. A null bitmap leaves the layout's default image in place.
     */
    private void loadSplashImage() {
        Bitmap startPageBitmap = null;

        if (AppConfig.useBundledAssets) {
            InputStream is = AssetUtils.openAsset("www/config/startUpPage/startPage.png");
            startPageBitmap = BitmapFactory.decodeStream(is);
        } else {
            File file = new File(FilePaths.startPagePath);
            if (file.exists()) {
                startPageBitmap = BitmapFactory.decodeFile(FilePaths.startPagePath);
            }
        }
        if (startPageBitmap != null) {
            ImageView ivSplash = (ImageView) findViewById(R.id.splash);
            ivSplash.setImageBitmap(startPageBitmap);

        }
    }

    public void requestPermissions() {
        // Both permission arrays are empty here. X5 preload, Angelia initialisation and the
        // upgrade run only after onGranted fires.
        PermissionHelper.requestPermissions(this, 34, new String[]{}, new String[]{}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                //预启动X5服务
                startX5Service();

                //初始化安全框架
                AngeliaManager.init(EBaoApplication.getInstance());

                //启动升级
                AppUpgrader.start(SplashActivity.this, uiHandler);
            }

            @Override
            public void onDenied(String permission) {
                //app需要必要权限
                PermissionHelper.onPermissionDenied(SplashActivity.this, permission, true);
            }
        });
    }

    /**
     * 预先启动X5的服务
     */
    private void startX5Service() {
        Intent it = new Intent(this, PreLoadX5Service.class);
        startService(it);
    }

    /**
     * Posts code 1 to uiHandler after delay ms, so openNextScreen runs on the UI thread. The delay
     * is 2000 in bundled mode and 1000 after an install result.
     */
    private void scheduleDelayedStart(int delay) {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        };
        handler.postDelayed(runnable, delay);
    }

    private void openNextScreen() {
        // The delayed message can arrive after the activity has begun finishing, and this guard
        // stops a second screen from being launched.
        if (isFinishing()) {
            return;
        }
        // Example: on first launch the flag was never stored, so getBoolean returns false and the
        // guide opens.
        if (!isGuideShown()) {
            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
            // Clearing the task makes the main tab screen the root, so Back cannot return to the
            // splash.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads a stored flag and returns false when it was never written.
     */
    public boolean isGuideShown() {
        PreferenceStore pref = new PreferenceStore(this);
        return pref.getBoolean("GUIDE_SHOWED_20180308", false);
    }

    /********************************************* APP升级 ********************************************************************/
    protected void checkForUpgrade() {
        // onProgress passes its string straight to the installer, which reports back on
        // updateHandler. onResult shows its string in a blocking dialog.
        UpgradeTask task = new UpgradeTask(this) {
            @Override
            public void onProgress(String s) {
                super.onProgress(s);
                //开始安装新的版本
                UpgradeInstaller.install(SplashActivity.this, s, updateHandler);
            }

            @Override
            public void onResult(String s) {
                //弹出信息
                super.onResult(s);
                showUpdateDialog(s);
            }
        };
        task.execute(new String[0]);
    }

    private void showUpdateFailure(Bundle data) {
        String message = data.getString("error");
        String zipUrl = data.getString("zipUrl");
        String version = data.getString("version");
        String flag = data.getString("flag");

        //上传升级失败错误信息
        new ErrorReportTask(this).execute(new String[]{"版本更新失败;" + "error:"
                + message + ";zipUrl:" + zipUrl + ";version:" + version
                + ";flag:" + flag});

        // Uses a default message when the error string is null or empty.
        if (TextUtils.isEmpty(message)) {
            message = "版本更新失败";
        }

        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        String[] btnText = new String[]{""};
        // Only choice 0 is handled, and it closes the activity.
        dialog.setButtons(btnText, new ChoiceDialog.ChoiceDialogListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 0:
                        SplashActivity.this.finish();
                        break;
                }
            }
        });
        dialog.show();
    }


    /**
     * The dialog cannot be cancelled. Choice 0 reruns checkForUpgrade, and choice 1 closes the
     * activity.
     */
    private void showUpdateDialog(final String newFeatures) {
        ChoiceDialog dialog = new ChoiceDialog(this);
        dialog.setMessage(newFeatures);
        dialog.setCancelable(false);

        String[] btnText = new String[]{"", ""};
        dialog.setButtons(btnText, new ChoiceDialog.ChoiceDialogListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 0:
                        SplashActivity.this.checkForUpgrade();
                        break;

                    case 1:
                        SplashActivity.this.finish();
                        break;
                }
            }
        });

        dialog.show();
    }
}
