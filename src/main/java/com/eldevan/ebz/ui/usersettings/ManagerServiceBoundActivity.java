/*
 * Lets the user look up a service manager by a work ID, typed or taken from a scan, and bind to
 * that manager or to one passed in by the launching intent. onCreate reads the intent's "type"
 * and, for "B", the name, work ID and phone, then builds views, wires listeners, installs the
 * static scan handler and a clipboard listener, in that order. A successful query fills infoLayout
 * and keeps managerInfo. A bind runs AddBindingPersonTask, then QueryBindingPersonTask, then
 * navigateHandler opens ManagerServiceActivity two seconds later, with extras taken from whichever
 * source matches the bound ID. Separately, checkBindStatus decides whether the teller-binding row
 * is shown and reacts to taps.
 */
package com.eldevan.ebz.ui.usersettings;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.task2.AddBindingPersonTask;
import com.eldevan.ebz.task2.ManagerInfo;
import com.eldevan.ebz.task2.QueryBindingPersonTask;
import com.eldevan.ebz.task2.QueryPersonInfoTask;
import com.eldevan.ebz.task2.SalePersonTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen state lives in instance fields shared by the async task callbacks and the two handlers,
 * so the order in which callbacks fire decides which values navigation sees.
 */
public class ManagerServiceBoundActivity extends BaseActivity
{
    private Button backButton;
    private Button queryButton;
    private Button updateButton;
    private Button bindButton;
    private EditText inputEditText;
    private LinearLayout infoLayout;
    private LinearLayout hideKeyboardLayout;
    private TextView nameText;
    private TextView workIdText;
    private TextView phoneText;
    private TextView loginTitleText;

    private LinearLayout recommendLayout;
    private TextView boundNameText;
    private TextView boundWorkIdText;
    private TextView boundPhoneText;
    private TextView boundTellerText;
    private LinearLayout boundTellerLayout;

    private Matcher inputMatcher;
    private TextView tipsText;
    private TextView tips2Text;
    /**
     * Read once in onCreate. The code checks it only against "B" (recommended manager passed in,
     * bind status rechecked on restart) and "C" (fixed title, teller row hidden).
     */
    private String bindType;
    /**
     * bindPhoneNum, bindWorkId and bindName are filled only when bindType is "B", and each may
     * still be null if its extra is absent.
     */
    private String bindPhoneNum;
    private String bindWorkId;
    private String bindName;
    private ImageView scanImage;
    /**
     * Last successful query result. It stays set after a later failed query, so navigateHandler
     * also compares its pid against the bound ID before using it.
     */
    private ManagerInfo managerInfo;
    private ClipboardManager clipboardManager;
    private String clipboardText;
    /**
     * Becomes true after the first successful query and is never reset here.
     */
    private boolean managerQueried = false;
    /**
     * Set by checkBindStatus. It gates the teller row's click, so a tap before the status check
     * returns does nothing.
     */
    private boolean boundTellerNeeded = false;
    /**
     * Work ID of the latest bind request. Set before the request runs, so repeated taps leave the
     * last ID here for navigateHandler.
     */
    private String boundWorkId;
    private OnPrimaryClipChangedListener clipChangedListener;

    /**
     * Static so code outside this instance can post to it. It is replaced each time
     * createScanHandler runs, so it always targets the most recently created screen.
     */
    public static Handler scanResultHandler;

    /**
     * 绑定服务经理
     * @param workId 工号
     */
    private void bindManager(final String workId) {

        // Chain: add binding, then on success query the binding for the shop URL, then post to
        // navigateHandler. A failed add shows the server message inline in tips2Text. A null
        // result or any exception thrown in the callback shows the generic network tip.
        AddBindingPersonTask addBindingPersonTask = new AddBindingPersonTask(this, new AddBindingPersonTask.AddBindingPersonCallback() {
            @Override
            public void onResult(ResponseResult result) {
                try {
                    if (result == null) {
                        Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                    } else if (result.isSuccess() && result != null) {
                        // 绑定成功后查询绑定信息，再通过handler跳转
                        QueryBindingPersonTask queryBindingPersonTask = new QueryBindingPersonTask(ManagerServiceBoundActivity.this, new QueryBindingPersonTask.QueryBindingPersonCallback() {
                            @Override
                            public void onResult(ResponseResult result) {
                                if (result == null) {
                                    Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                                } else if (result.isSuccess() && result != null) {
                                    // A null object or null URL is tolerated; the URL is simply
                                    // passed on as null.
                                    ManagerInfo managerInfo = (ManagerInfo) result.getObject();// 获取对象
                                    String url = null;
                                    if (managerInfo != null) {
                                        url = managerInfo.getEShopUrl();
                                    }
                                    Message msg = new Message();
                                    // Both branches post the same message and differ only in the
                                    // tip text. "B" shows a first-bind text, and any other type
                                    // shows a change-of-binding text.
                                    if ("B".equals(bindType)) {
                                        Toaster.showTip(ManagerServiceBoundActivity.this, "绑定成功", Toaster.TipType.WRONG);
                                        msg.what = 1;
                                        msg.obj = url;
                                        // The 2000 ms delay leaves the tip on screen before this
                                        // screen is closed in handleMessage.
                                        navigateHandler.sendMessageDelayed(msg, 2000);
                                    } else {
                                        Toaster.showTip(ManagerServiceBoundActivity.this, "变更绑定成功", Toaster.TipType.WRONG);
                                        msg.what = 1;
                                        msg.obj = url;
                                        navigateHandler.sendMessageDelayed(msg, 2000);
                                    }
                                } else {
                                    Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                                }
                            }
                        });
                        queryBindingPersonTask.execute("");
                    } else {
                        tips2Text.setVisibility(View.VISIBLE);
                        tips2Text.setText(result.getMessage());
                    }
                } catch (Exception e) {
                    Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                }
            }
        });
        // Must be set before execute, because navigateHandler reads it only after both requests
        // complete.
        boundWorkId = workId;
        addBindingPersonTask.execute(workId);
    }

    /**
     * Sends the trimmed input text as the lookup key. It does not validate on its own, so callers
     * decide whether validateWorkId runs first (the query button does, the scan handler does not).
     */
    private void queryManager() {
        QueryPersonInfoTask queryPersonInfoTask = new QueryPersonInfoTask(ManagerServiceBoundActivity.this, new QueryPersonInfoTask.QueryPersonInfoCallback() {
            @Override
            public void onResult(ResponseResult result) {
                if (result == null) {
                    Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                } else if (result.isSuccess() && result != null) {
                    managerQueried = true;
                    infoLayout.setVisibility(View.VISIBLE);
                    tips2Text.setVisibility(View.INVISIBLE);
                    managerInfo = (ManagerInfo) result.getObject();// 获取对象
                    if (managerInfo != null) {
                        nameText.setText(managerInfo.getName());
                        workIdText.setText(managerInfo.getPid());
                        phoneText.setText(managerInfo.getMobile());
                    }
                } else if(!"业务处理失败，请您稍后再试或赴我公司柜面办理该业务".equals(result.getMessage())) {
                    tips2Text.setVisibility(View.VISIBLE);
                    tips2Text.setText("未查到该工号所对应的服务经理，请核对后输入");
                    infoLayout.setVisibility(View.GONE);
                } else {
                    tips2Text.setVisibility(View.GONE);
                    // The button listener is empty; the dialog is just dismissed and nothing is
                    // retried.
                    DialogHelper.showSingleButtonDialog(ManagerServiceBoundActivity.this, "业务处理失败，请您稍后再试或赴我公司柜面办理该业务", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
        // The key is read when the call is made, so the scan handler must set the text before
        // calling this.
        queryPersonInfoTask.execute(inputEditText.getText().toString().trim());
    }

    /**
     * Handles only what == 1, posted after a successful bind. It first broadcasts a close request
     * for any existing ManagerServiceActivity, then starts a new one and finishes this screen.
     */
    Handler navigateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String url = (String) msg.obj;
                IntentHelper.sendCloseActivityBroadcast(ManagerServiceBoundActivity.this, ManagerServiceActivity.class);
                Intent intent = new Intent();
                intent.setClass(ManagerServiceBoundActivity.this, ManagerServiceActivity.class);
                // Data from a lookup on this screen is passed on only when it is the manager that
                // was bound.
                if (managerQueried && managerInfo != null && boundWorkId != null && boundWorkId.equals(managerInfo.getPid())) {
                    intent.putExtra("pid", managerInfo.getPid());
                    intent.putExtra("name", managerInfo.getName());
                    intent.putExtra("phoneNum", managerInfo.getMobile());
                    intent.putExtra("eShopUrl", url);
                } else if (boundWorkId != null && boundWorkId.equals(bindWorkId)) {
                    intent.putExtra("pid", bindWorkId);
                    intent.putExtra("name", bindName);
                    intent.putExtra("phoneNum", bindPhoneNum);
                    intent.putExtra("eShopUrl", url);
                } else {
                    // Fallback, such as binding a typed ID that was never queried successfully:
                    // only the pid and URL are passed.
                    intent.putExtra("pid", boundWorkId);
                    intent.putExtra("eShopUrl", url);
                }
                startActivity(intent);
                ManagerServiceBoundActivity.this.finish();
            }
        }

    };

    /**
     * 创建扫描handler
     */
    private void createScanHandler() {
        // Overrides dispatchMessage, so this logic runs after the base dispatch on every message.
        // msg.obj is compared to a fixed "no valid info" string, and otherwise it is cast to
        // String.
        scanResultHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if ("未检测到有效信息".equals(msg.obj)) {
                    DialogHelper.showTitledDialog(ManagerServiceBoundActivity.this, "未查找到服务经理，请重新扫描或通过输入手机号/工号进行查询", new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }, "确定");
                } else {
                    String resultStr = (String) msg.obj;
                    loginTitleText.setText("我的服务经理");
                    String pet = "[^0-9]";
                    Pattern problemP = Pattern.compile(pet);
                    Matcher problemM = problemP.matcher(resultStr);

                    // Every non-digit is removed. For example, "工号:12345678901234" becomes
                    // "12345678901234", which is then queried without the 14-digit check.
                    resultStr = problemM.replaceAll("").trim();

                    inputEditText.setText(resultStr);
                    queryManager();
                }
            }
        };
    }

    /**
     * Typing any non-empty text hides tipsText. The 11 to 16 digit matcher stored here is replaced
     * by validateWorkId before that method calls matches().
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                tipsText.setVisibility(View.GONE);
                Pattern p = Pattern.compile("^\\d{11,16}$");
                inputMatcher = p.matcher(inputEditText.getText().toString().trim());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * 校验工号
     */
    private boolean validateWorkId() {
        // Returns true only for exactly 14 digits after trimming, so " 12345678901234 " passes and
        // "1234" fails. An empty input shows its own prompt and leaves infoLayout as it was.
        boolean flag = false;
        Pattern p = Pattern.compile("^\\d{14}$");//用工号
        inputMatcher = p.matcher(inputEditText.getText().toString().trim());
        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            tips2Text.setVisibility(View.VISIBLE);
            tips2Text.setText("请输入工号");
        } else {
            if (!inputMatcher.matches()) {
                tips2Text.setVisibility(View.VISIBLE);
                tips2Text.setText("请输入正确格式的工号（14位数字）");
                infoLayout.setVisibility(View.GONE);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_my_sevice_manager);
        Intent intent = getIntent();
        // bindType and the bind values must be read before initViews, which branches on bindType
        // and whose showAuthTip reads the bind values.
        bindType = intent.getStringExtra("type");
        if ("B".equals(bindType)) {
            bindName = intent.getStringExtra("name");
            bindWorkId = intent.getStringExtra("workId");
            bindPhoneNum = intent.getStringExtra("phoneNum");
        }
        initViews();
        // setListeners dereferences the view fields, so it must run after initViews.
        setListeners();
        createScanHandler();
        listenClipboard();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rechecks the teller status on return, for example after leaving to the teller or
        // authentication screen. It runs only for "B", although initViews checks for every type
        // except "C".
        if ("B".equals(bindType)) {
            checkBindStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener kept in clipChangedListener so the clipboard service stops
        // calling into this finished screen.
        if (clipboardManager != null && clipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
        super.onDestroy();
    }

    private void checkBindStatus() {
        // Three outcomes: success hides the teller row and disables its click. Code
        // "ERR-NO-RESULT-FIND" shows and enables it silently. Any other failure does the same but
        // also shows the server message.
        SalePersonTask salePersonTask = new SalePersonTask(this, new SalePersonTask.SalePersonCallback() {
            @Override
            public void result(ResponseResult result) {
                if (result == null) {
                    Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                } else if (result.isSuccess() && result != null) {
                    boundTellerLayout.setVisibility(View.GONE);
                    boundTellerNeeded = false;
                } else if (result != null && result.getCode() != null && result.getCode().equals("ERR-NO-RESULT-FIND")) {
                    boundTellerNeeded = true;
                    boundTellerLayout.setVisibility(View.VISIBLE);
                } else {
                    Toaster.showTip(ManagerServiceBoundActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                    boundTellerNeeded = true;
                    boundTellerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        salePersonTask.execute();
    }

    public void initViews() {
        this.backButton = (Button) findViewById(R.id.btn_back_gesture);
        this.queryButton = (Button) findViewById(R.id.btn_managerService_query);
        this.updateButton = (Button) findViewById(R.id.btn_managerService_upData);
        this.bindButton = (Button) findViewById(R.id.btn_managerService_upData_bound);
        this.inputEditText = (EditText) findViewById(R.id.et_input);
        this.hideKeyboardLayout = (LinearLayout) findViewById(R.id.ll_managerService_hidekeyboard);
        this.infoLayout = (LinearLayout) findViewById(R.id.ll_managerService_info);
        this.recommendLayout = (LinearLayout) findViewById(R.id.ll_managerService_info_recommend);
        this.boundTellerLayout = (LinearLayout) findViewById(R.id.ll_managerService_boundTeller);
        this.nameText = (TextView) findViewById(R.id.tv_managerService_name);
        this.workIdText = (TextView) findViewById(R.id.tv_managerService_workId);
        this.phoneText = (TextView) findViewById(R.id.tv_managerService_phoneNum);
        this.boundNameText = (TextView) findViewById(R.id.tv_managerService_name_bound);
        this.boundWorkIdText = (TextView) findViewById(R.id.tv_managerService_workId_bound);
        this.boundPhoneText = (TextView) findViewById(R.id.tv_managerService_phoneNum_bound);
        this.loginTitleText = (TextView) findViewById(R.id.tv_managerService_login_title);
        this.tipsText = (TextView) findViewById(R.id.tv_managerService_tips);
        this.tips2Text = (TextView) findViewById(R.id.tv_managerService_tips2);
        this.boundTellerText = (TextView) findViewById(R.id.tv_managerService_bound_teller);
        // ORing in UNDERLINE_TEXT_FLAG keeps the flags already set on the text.
        this.boundTellerText.getPaint().setAntiAlias(true);
        this.boundTellerText.setPaintFlags(this.boundTellerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Any type other than "C", including null, checks the teller status right away.
        if ("C".equals(bindType)) {
            this.loginTitleText.setText("我的服务经理");
            this.boundTellerLayout.setVisibility(View.GONE);
        } else {
            checkBindStatus();
        }
        scanImage = (ImageView) findViewById(R.id.iv_user_pic_scan);
        // Kept hidden until a query succeeds.
        this.infoLayout.setVisibility(View.GONE);
        this.inputEditText.addTextChangedListener(inputWatcher);
        showAuthTip();
    }

    public void showAuthTip() {
        // The dialog appears only at auth level 2 or below, and recommendLayout is then filled
        // when "下次再说" is tapped and all three bind values are non-null. Above level 2 it is
        // filled at once when all three are non-null. Otherwise this code never changes its
        // visibility.
        if (AppSession.getInstance().getAuthLevel() <= 2) {
            // The first listener opens identity authentication without finishing this screen, so
            // returning to it goes through onRestart.
            DialogHelper.showCustomConfirmDialog(ManagerServiceBoundActivity.this, "建议您先完成身份认证，以便为您提供更好的专属服务", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ManagerServiceBoundActivity.this, IdentityAuthenticationChoiceActivity.class);
                            startActivity(intent);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bindName == null || bindWorkId == null || bindPhoneNum == null) {
                                recommendLayout.setVisibility(View.GONE);
                            } else {
                                showRecommendedManager();
                            }
                        }
                    },
                    "去认证", "下次再说");
        } else if (bindName != null && bindWorkId != null && bindPhoneNum != null) {
            showRecommendedManager();
        }
    }

    /**
     * Shows the manager passed in by the intent. Callers check first that all three values are
     * non-null.
     */
    private void showRecommendedManager() {
        recommendLayout.setVisibility(View.VISIBLE);
        boundPhoneText.setText(bindPhoneNum);
        boundNameText.setText(bindName);
        boundWorkIdText.setText(bindWorkId);
    }

    public void setListeners() {
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerServiceBoundActivity.this.finish();
            }
        });

        // Only this path validates the 14-digit format before querying.
        this.queryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateWorkId()) {
                    queryManager();
                }
            }
        });

        // 扫码
        scanImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已授予相机权限且相机可用时才进入扫码页面
                if (android.support.v4.content.ContextCompat.checkSelfPermission(ManagerServiceBoundActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkCamera()) {
                    Intent intent = new Intent(ManagerServiceBoundActivity.this, TwoDimensionCode.class);
                    intent.putExtra("managerServer", "managerServer");
                    startActivity(intent);
                } else {
                    DialogHelper.showCustomConfirmDialog(ManagerServiceBoundActivity.this,
                            "e宝需要您开通相机权限才能使用扫码功能", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 去设置
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The two branches cover every API level. Level 9 and up opens the app
                            // details page for this package. Level 8 and below starts the older
                            // InstalledAppDetails component with the package name as an extra.
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(intent);
                        }
                    }, "取消", "去设置");
                }
            }
        });

        // Binds whatever trimmed text is in the input, with no format check and no prior query
        // required.
        this.updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindManager(inputEditText.getText().toString().trim());
            }
        });

        this.bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindWorkId is non-null only when launched with type "B" and a "workId" extra, so
                // otherwise this button does nothing.
                if (bindWorkId != null)
                    bindManager(bindWorkId);
            }
        });
        hideKeyboardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭键盘
                IBinder binder = v.getWindowToken();
                InputMethodManager imm =
                        (InputMethodManager) ManagerServiceBoundActivity.this.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        boundTellerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until checkBindStatus has found that no teller is bound.
                if (!boundTellerNeeded) {
                    return;
                }
                PolicyQueryCallbackTask policyQueryCallbackTask = new PolicyQueryCallbackTask(ManagerServiceBoundActivity.this, 1, "Q", new PolicyQueryCallbackTask.ResultListener() {
                    @Override
                    public void result(ResponseResult result) {
                        if (result == null) {
                            Toaster.showTip(ManagerServiceBoundActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                        } else if (result.isSuccess() && result != null) {
                            // Opens the teller binding screen only after the policy query
                            // succeeds. A failure shows the server message and stays here.
                            Intent intent = new Intent(ManagerServiceBoundActivity.this, ManagerServiceBoundTellerActivity.class);
                            startActivity(intent);
                        } else {
                            Toaster.showTip(ManagerServiceBoundActivity.this, result.getMessage(), Toaster.TipType.WRONG);
                        }
                    }
                });
                policyQueryCallbackTask.execute();
            }
        });

    }

    /**
     * 检测Camera是否可用
     */

    public boolean checkCamera() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            // Writing the parameters back forces real access to the camera, so a device that opens
            // but cannot be configured is reported as unusable.
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        // The camera is released whenever it was opened, even after a configuration failure, so
        // the scan screen can open it next.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    /**
     * 监听剪切板操作
     */
    public void listenClipboard() {
        // Uses the deprecated text API of android.content.ClipboardManager, which returns the clip
        // as a CharSequence or null.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener = new OnPrimaryClipChangedListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onPrimaryClipChanged() {
                // clipboardText keeps the raw text of the latest clip before stripping.
                if (clipboardManager != null && clipboardManager.getText() != null) {
                    clipboardText = clipboardManager.getText().toString();
                    String pet = "[^0-9]";
                    Pattern problemP = Pattern.compile(pet);
                    Matcher problemM = problemP.matcher(clipboardText);

                    // Setting the text changes the primary clip again and re-enters this listener,
                    // so the text is set only when stripping changed it.
                    String digits = problemM.replaceAll("").trim();
                    // Example: copying "TEL 138-0000-0000" sets the clip to "13800000000". The
                    // re-entered call then finds no difference and stops.
                    if (!digits.equals(clipboardText)) {
                        clipboardManager.setText(digits);
                    }
                }
            }
        });
    }
}
