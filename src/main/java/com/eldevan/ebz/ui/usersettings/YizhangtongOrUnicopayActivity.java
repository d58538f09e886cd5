/*
 * Activity that lets the user choose between two verification routes and lists the banks each
 * route supports. onCreate binds the views, attaches click handlers and starts a background task
 * that fills both description texts from one server response. The unicopay row just opens
 * UnionpayActivity. The yizhangtong row first checks camera and then storage permission. When a
 * request has to be sent, the flow stops and resumes in onRequestPermissionsResult, and
 * permissionState, set during the camera check, decides whether the flow goes on to the
 * confirmation dialog and loadYizhangTongActivity. Confirming that dialog runs the identity task,
 * and its success path closes other screens and returns to the main tab.
 */
package com.eldevan.ebz.ui.usersettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.task2.IntermediateBankTask;
import com.eldevan.ebz.task2.IntermediateBankTask.IntermediateBankCallback;
import com.eldevan.ebz.task2.BankPayChannel;
import com.eldevan.ebz.task2.BankItem;
import com.eldevan.ebz.task2.IdentityAuthTask;
import com.eldevan.ebz.task2.IdentityAuthTask.IdentityVerifyCallback;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.unionpay.UnionpayActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 银联认证与一账通认证
 */

public class YizhangtongOrUnicopayActivity extends BaseActivity {

    /**
     * Both texts are filled by loadSupportedBanks with a joined list of names. They stay null
     * until initViews runs.
     */
    private TextView yizhangtongChoiceView;
    private TextView unicopayChoiceView;

    /**
     * Clickable rows that start the two routes. setListeners dereferences them, so initViews must
     * run before it.
     */
    private RelativeLayout yizhangtongLayout;
    private RelativeLayout unicopayLayout;

    private Button backButton;

    //一账通和银联认证的支持银行
    private List<BankItem> supportedBanks;
    /**
     * Rebuilt as a new list on every successful load from the response's "payList" entry.
     * supportedBanks is taken directly from getResult().
     */
    private List<BankPayChannel> payChannels;

    /**
     * Holds "open" or "close". Every camera check resets it to "open", and it becomes "close" only
     * when camera permission is held but the camera cannot be opened.
     */
    private String permissionState = "open";
    /**
     * Raw results of checkSelfPermission. PERMISSION_GRANTED is 0, which is why openYizhangtong
     * compares these fields against 0.
     */
    private int cameraPermission;
    private int storagePermission;

    //开启一账通认证
    private void openYizhangtong() {

        // Camera is checked before storage. If either check sends a permission request, the method
        // returns here and the flow continues from onRequestPermissionsResult once the user
        // answers.
        checkCameraPermission();
        if (cameraPermission != 0) return;

        checkStoragePermission();
        if (storagePermission != 0) return;

        // Reached only with both permissions granted. If the camera check left "close", the method
        // returns without starting anything, and the user sees only the settings dialog shown by
        // that check.
        if ("open".equals(permissionState)) {
            DialogHelper.showSingleButtonDialog(this, "操作完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyIdentity();
                }
            });
        } else {
            return;
        }
        // This runs as soon as the dialog call returns, without waiting for its button.
        // verifyIdentity is reached only through that button's click.
        Intent intent = new Intent(this, loadYizhangTongActivity.class);
        startActivity(intent);
    }

    //开启银联认证
    private void openUnionpay() {
        // This route performs no permission checks.
        Intent intent = new Intent(this, UnionpayActivity.class);
        startActivity(intent);
    }

    /**
     * 认证身份
     */
    private void verifyIdentity() {
        // The task is executed with one empty-string argument. The callback treats a null result
        // as a failed request.
        new IdentityAuthTask(this, new IdentityVerifyCallback() {
            @Override
            public void onResult(ResponseResult responseResult) {
                // A null result means no usable response, so a generic network error tip is shown
                // instead of a server message.
                if (responseResult == null) {
                    Toaster.showTipRes(YizhangtongOrUnicopayActivity.this, R.string.pub_network_error, TipType.WRONG);
                } else {
                    if (responseResult.isSuccess() && responseResult != null) {
                        DialogHelper.showSingleButtonDialog(YizhangtongOrUnicopayActivity.this, "您已完成身份认证，并具有中级权限.", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, PolicyActivity and UserInfoActivity are closed
                                // first. Then message 0 is sent to the static handler if one is
                                // registered, and the main tab opens while this activity finishes.
                                IntentHelper.finishActivities(YizhangtongOrUnicopayActivity.this, PolicyActivity.class, UserInfoActivity.class);

                                if (PolicyListFragment.messageHandler != null) {
                                    PolicyListFragment.messageHandler.sendEmptyMessage(0);
                                }
                                Intent intent = new Intent(YizhangtongOrUnicopayActivity.this, MainTabFragmentActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        // The server answered with a failure, so its own message is shown.
                        Toaster.showTip(YizhangtongOrUnicopayActivity.this, responseResult.getMessage(), TipType.WRONG);
                    }
                }
            }
        }).execute(new String[]{""});
    }

    /**
     * 是否有相机权限和配置相机权限
     */
    private void checkCameraPermission() {

        // The flag is reset on each call so that an earlier "close" does not persist once the
        // camera opens again.
        permissionState = "open";
        //是否有相机权限
        cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // 未开启相机拍照权限
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            //申请相机权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA
            }, 200);
        } else {
            // 已开启相机拍照权限
            boolean a = isCameraAvailable();
            // Permission is granted but Camera.open or the parameter round trip failed. The flag
            // is set to "close", which later makes openYizhangtong stop after the storage check.
            if (!a) {
                permissionState = "close";
                // The confirm button opens the system app-details screen for this package through
                // a "package:" URI. Passing null leaves the other button without a handler.
                DialogHelper.showConfirmDialog(this, "示例应用需要您开启权限：设置->权限管理->示例应用->相机权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }, null);
            }
        }
    }

    /**
     * 是否有存储权限和配置存储权限
     */
    private void checkStoragePermission() {
        // Request code 300 pairs with case 300 in onRequestPermissionsResult. Only
        // READ_EXTERNAL_STORAGE is checked.
        storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            //申请读取存储卡权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 300);
        } else {
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                DialogHelper.showConfirmDialog(this, "示例应用需要您开启权限：设置->权限管理->示例应用->存储权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }, null);
            }
        }
    }

    /**
     * Must run after setContentView, as onCreate orders it, or findViewById has no layout to
     * search.
     */
    public void initViews() {
        backButton = (Button) findViewById(R.id.btn_yizhangtongOrUnicopay_back);
        unicopayChoiceView = (TextView) findViewById(R.id.tv_unicopay_choice_annotation);
        yizhangtongChoiceView = (TextView) findViewById(R.id.tv_yizhangtong_choice_annotation);
        yizhangtongLayout = (RelativeLayout) findViewById(R.id.rl_yizhangtongOrUnicopay_yzt);
        unicopayLayout = (RelativeLayout) findViewById(R.id.rl_yizhangtongOrUnicopay_uni);

    }

    /**
     * Each row click starts one route, and the back button only finishes this activity.
     */
    public void setListeners() {
        unicopayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUnionpay();
            }
        });
        yizhangtongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYizhangtong();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载支持的银行卡
     */
    public void loadSupportedBanks() {
        // Runs asynchronously after onCreate, so both texts keep their layout defaults until the
        // response arrives. Tapping a row does not wait for this load.
        new IntermediateBankTask(this, new IntermediateBankCallback() {
            @Override
            public void onResult(ResponseResult responseResult) {
                if (responseResult == null) {
                    Toaster.showTipRes(YizhangtongOrUnicopayActivity.this, R.string.pub_network_error, TipType.WRONG);
                } else {
                    if (responseResult.isSuccess() && responseResult != null) {
                        supportedBanks = (List<BankItem>) responseResult.getResult();
                        StringBuffer bankStrCache = new StringBuffer();
                        // The loop stops one short of the end, so every bank except the last gets
                        // "、" and the last gets "。". For example, banks A, B, C give "A、B、C。".
                        // With an empty list, size()-1 is -1, so neither the loop nor the
                        // last-item branch runs, and the text ends right after the prefix.
                        for (int i = 0; i < supportedBanks.size() - 1; i++) {
                            bankStrCache.append(supportedBanks.get(i).getBankName() + "、");
                        }
                        if (!supportedBanks.isEmpty()) {
                            bankStrCache.append(supportedBanks.get(supportedBanks.size() - 1).getBankName() + "。");
                        }
                        unicopayChoiceView.setText("目前银联认证仅支持: " + bankStrCache.toString());

                        // The channel list comes from the "payList" key of the data map rather
                        // than from getResult(). Each entry is a map of string fields.
                        List<Map<String, String>> payList = (List<Map<String, String>>) responseResult.getDataMap().get("payList");
                        payChannels = new ArrayList<>();
                        for (Map<String, String> payMap : payList) {
                            // Copies the flag, name, type and bankDesc strings of one entry. Only
                            // bankDesc is used for the text below.
                            BankPayChannel payChannel = new BankPayChannel();
                            payChannel.setFlag(payMap.get("flag"));
                            payChannel.setName(payMap.get("name"));
                            payChannel.setType(payMap.get("type"));
                            payChannel.setBankDesc(payMap.get("bankDesc"));
                            payChannels.add(payChannel);
                        }
                        // The same joining rule as the bank names, applied to bankDesc. One
                        // channel gives "X。", and none gives an empty suffix.
                        StringBuffer payStrCache = new StringBuffer();
                        for (int i = 0; i < payChannels.size() - 1; i++) {
                            payStrCache.append(payChannels.get(i).getBankDesc() + "、");
                        }
                        if (!payChannels.isEmpty()) {
                            payStrCache.append(payChannels.get(payChannels.size() - 1).getBankDesc() + "。");
                        }
                        yizhangtongChoiceView.setText("目前一账通认证仅支持: " + payStrCache.toString());

                    } else {
                        Toaster.showTip(YizhangtongOrUnicopayActivity.this, responseResult.getMessage(), TipType.WRONG);
                    }
                }
            }
        }).execute(new String[]{""});
    }

    /**
     * 判断相机是否可用
     */
    public boolean isCameraAvailable() {
        // Opens the default camera and writes back its own parameters to confirm it can be
        // configured. Any exception during that step leaves available false.
        Camera localCamera = null;
        boolean available = false;
        try {
            localCamera = Camera.open();
            localCamera.setParameters(localCamera.getParameters());
            available = true;
        } catch (Exception localException) {
            // 相机无法打开或配置，视为不可用
        }
        // The camera is released whenever it was opened, including after a failed configuration,
        // so the device is not held. A failing release is logged and does not change the result.
        if (localCamera != null)
            try {
                localCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return available;
    }

    /**
     * Order matters: the layout is set, views are bound, listeners are attached, and only then is
     * the bank load started, since its callback writes to the bound text views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_yizhangtong_or_unicopay);
        initViews();
        setListeners();
        loadSupportedBanks();
    }


    /**
     * Request code 200 is the camera request and 300 is the storage request, both sent by the
     * check methods above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: // 相机权限申请返回
                // An empty grantResults array (the request was interrupted) gets a retry tip
                // rather than the settings dialog.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Camera granted, so the flow restarts from openYizhangtong, which checks
                        // the camera and then storage; a storage request's result arrives as
                        // case 300.
                        openYizhangtong();
                    } else {
                        // Camera permission denied. The dialog directs the user to the app-details
                        // settings screen, and its text mentions both permissions.
                        DialogHelper.showConfirmDialog(this, "示例应用需要您开启权限：设置->权限管理->示例应用->相机权限和存储权限", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }, null);
                    }
                } else {
                    Toaster.showTip(this, "开启权限失败，请重新开启", TipType.WRONG);
                }
                break;
            case 300: // 存储卡权限申请返回
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // This repeats the tail of openYizhangtong. With "open", it shows the
                        // confirmation dialog and starts loadYizhangTongActivity; with "close",
                        // left by the camera check, it returns and starts nothing.
                        if ("open".equals(permissionState)) {
                            DialogHelper.showSingleButtonDialog(this, "操作完成", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    verifyIdentity();
                                }
                            });
                        } else {
                            return;
                        }
                        Intent intent = new Intent(this, loadYizhangTongActivity.class);
                        startActivity(intent);
                    } else {
                        // Storage permission denied. The confirm button opens the app-details
                        // settings screen, and nothing else is started.
                        DialogHelper.showConfirmDialog(this, "示例应用需要您开启权限：设置->权限管理->示例应用->存储权限", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }, null);
                    }
                } else {
                    // An empty result array for the storage request gets the same retry tip as for
                    // the camera.
                    Toaster.showTip(this, "开启权限失败，请重新开启", TipType.WRONG);
                }
        }
    }

}
