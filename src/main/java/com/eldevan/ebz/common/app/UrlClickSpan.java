package com.eldevan.ebz.common.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.CryptoUtil;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.gesture.lock.fund.GestureEditActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.task2.CheckPwdTask;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.loginandregister.NewFindUserPwdOneActivity;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyVerificationActivity;
import com.eldevan.ebz.ui.mianlogin.MianSafeAnalyzePolicyWebActivity;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;
import com.eldevan.ebz.ui.mianlogin.MianlinkmanActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.policy.PolicySafeAnalyzeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliHistoryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.MyLipeibaoanWebActivity;
import com.eldevan.ebz.ui.receipt.PolicyReceiptloginActivity;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.eldevan.ebz.ui.unionpay.UnionpayRequestActivity;
import com.eldevan.ebz.ui.usersettings.BackLogWebActivity;
import com.eldevan.ebz.ui.usersettings.BusinessProgressWebActivity;
import com.eldevan.ebz.ui.usersettings.EmailMessageActivity;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;
import com.eldevan.ebz.ui.usersettings.SetUpActivity;
import com.eldevan.ebz.ui.usersettings.UserInfoActivity;
import com.eldevan.ebz.ui.usersettings.ValidateHasCustomerPwdActivity;
import com.eldevan.ebz.ui.welcome.AboutUsActivity2;
import com.eldevan.ebz.zhinengservice.ChatWebviewActivity;
import com.eldevan.ebz.zhinengservice.chat.GreetingHelper;
import com.eldevan.ebz.zhinengservice.chat.ToastHelper;

/**
 * 自定义ClickSpan捕获url点击事件
 */
public final class UrlClickSpan extends ClickableSpan {

    /**
     * The link text as given; onClick matches on it and startActivityForUrl forwards it as the URL
     * extra.
     */
    private String url;
    /**
     * Used to start screens and read preferences, and, after a cast to Activity, to show toasts
     * and dialogs and to finish the current screen.
     */
    private Context context;
    /**
     * policyType and policyCode are fixed arguments for every PolicyQueryCallbackTask started
     * here; nothing in this class changes them.
     */
    private int policyType = 1;
    private String policyCode = "Q";

    /**
     * Neither argument is checked. Every block in onClick tests url != null first, so a span built
     * with a null url does nothing when tapped.
     */
    public UrlClickSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * 跳转URL界面
     */
    private void startActivityForUrl(Class<?> target) {
        // Passes the span's own url under the URL key that ConmmonWebAcitivity reads, plus the
        // ball extra that several direct launches below also add.
        Intent intent = new Intent(context, target);
        intent.putExtra("URL", url);
        intent.putExtra("ball","ball");
        context.startActivity(intent);
    }
    /**
     * 跳转Activity界面
     */
    private void startActivityWithExtra(Class<?> target, String key, String value) {
        // Same as startActivityForUrl, but sends one caller-chosen key and value in place of the
        // url; the url itself is not passed on.
        Intent intent = new Intent(context, target);
        intent.putExtra(key, value);
        intent.putExtra("ball","ball");
        context.startActivity(intent);
    }

    private void showMessage(String msg) {
        // The cast throws ClassCastException when the span was built with a Context that is not an
        // Activity.
        ToastHelper.showToast((Activity) context, msg);
    }

    private void showMessageWithFlag(String msg, boolean info) {
        // The flag goes straight to the icon toast helper; both calls in this class pass true.
        ToastHelper.showIconToast((Activity) context, msg, info);
    }

    /**
     * 是否已登录
     */
    private boolean isLoggedIn() {
        // Login state depends only on whether AppSession holds a UserInfo object at the moment of
        // the tap.
        return AppSession.getUserInfo() != null;
    }

    @Override
    public void onClick(View widget) {

        // Codes are matched with equals, so a link that differs in case or has a trailing slash
        // matches no block and the tap does nothing.
        if (url != null && url.equals("ebcode://W-002-001-001-001")) {
            Intent intent = new Intent(context, UnionpayRequestActivity.class);
            context.startActivity(intent);
        }

        //已出单的保单红利
        if (url != null && url.equals("ebcode://W-002-006") ) {
            // Logged in, the dividend history opens with method=hongli; otherwise login opens with
            // this url as its URL extra.
            if (isLoggedIn()) {
                Intent intent = new Intent(context, PolicyHongliHistoryActivity.class);
                intent.putExtra("method", "hongli");
                intent.putExtra("ball","ball");
                context.startActivity(intent);
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //URL跳转
        if (url != null && url.contains("https://")){
            startActivityForUrl(ConmmonWebAcitivity.class);
        }
        if (url != null && url.contains("http://")){
            startActivityForUrl(ChatWebviewActivity.class);
        }

        if (url != null && url.equals("ebcode://95519")) {
            // No login check applies; the context is cast to Activity for the helper.
            GreetingHelper.promptServiceCall((Activity)context);
        }

        //N-001-001
        if (url != null && url.equals("ebcode://N-001-001")) {
            if (isLoggedIn()) {
                // The login, register and password-recovery codes are refused with a toast while a
                // user is in the session, and open their screen otherwise.
                showMessage("您已登录");
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-001-002
        if (url != null && url.equals("ebcode://N-001-002")) {
            if (isLoggedIn()) {
                showMessage("您已登录");
            } else {
                startActivityForUrl(RegisterStepOneActivity.class);
            }
        }

        //N-001-003
        if (url != null && url.equals("ebcode://N-001-003")) {
            if (isLoggedIn()) {
                showMessage("您已登录");
            } else {
                startActivityForUrl(NewFindUserPwdOneActivity.class);
            }
        }

        //N-002-001-004-001
        if (url != null && url.equals("ebcode://N-002-001-004-001")) {
            if (isLoggedIn()) {
                // Opens user info only after the policy query reports success; a null response is
                // shown as a network error, and a failed one shows the server's message.
                new PolicyQueryCallbackTask((Activity) context, policyType, policyCode, new PolicyQueryCallbackTask.ResultListener() {

                    @Override
                    public void result(ResponseResult response) {
                        if (null == response) {
                            Toaster.showTip((Activity) context, R.string.pub_network_error, Toaster.TipType.WRONG);
                            return;
                        }

                        if (response.isSuccess()) {
                            startActivityForUrl(UserInfoActivity.class);
                        } else {
                            Toaster.showTip((Activity) context, response.getMessage(), Toaster.TipType.WRONG);
                        }
                    }
                }).execute();
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-002-001-004-002
        if (url != null && url.equals("ebcode://N-002-001-004-002")) {
            if (isLoggedIn()) {
                // Runs the same policy query; on success, the service-password path also needs the
                // session user to be verified.
                new PolicyQueryCallbackTask((Activity) context, policyType, policyCode, new PolicyQueryCallbackTask.ResultListener() {

                    @Override
                    public void result(ResponseResult response) {
                        if (null == response) {
                            Toaster.showTip((Activity) context, R.string.pub_network_error, Toaster.TipType.WRONG);
                            return;
                        }

                        if (response.isSuccess()) {
                            // The session user is read again when the callback runs; if it is null
                            // by then, nothing is shown.
                            UserInfo userInfo = AppSession.getUserInfo();
                            if (userInfo != null) {
                                String state = userInfo.getState();
                                // Only the exact value Y counts as verified; null, empty or any
                                // other state gets the tip below.
                                if (!TextUtils.isEmpty(state) && "Y".equals(state)) {
                                    // 已验证身份
                                    new CheckPwdTask(new CheckPwdTask.CheckPwdCallback() {
                                        @Override
                                        public void result(ResponseResult response) {
                                            // The check-password task's response supplies
                                            // hasCustPwd, cast to String and forwarded under the
                                            // same key to the next screen.
                                            Intent forgetPwd = new Intent(context, ValidateHasCustomerPwdActivity.class);
                                            forgetPwd.putExtra("hasCustPwd", (String) response.getValue("hasCustPwd"));
                                            forgetPwd.putExtra("ball", "ball");
                                            context.startActivity(forgetPwd);

                                        }
                                    }, context).execute("");

                                } else {
                                    // 未验证用户
                                    Toaster.showTip((Activity)context,
                                            "您尚未进行身份认证，无法进行服务密码操作", Toaster.TipType.WRONG);
                                }
                            }
                        } else {
                            Toaster.showTip((Activity)context, response.getMessage(), Toaster.TipType.WRONG);
                        }
                    }
                }).execute();
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-002-001-004-003
        if (url != null && url.equals("ebcode://N-002-001-004-003")) {
            // This branch only shows an info toast, whatever the login state.
            showMessageWithFlag("对不起, 暂不支持指纹登录功能",true);
        }

        //N-002-001-004-004

        if (url != null && url.equals("ebcode://N-002-001-004-004")) {
            if (isLoggedIn()) {

                // These empty defaults remain when there is no session user or decryption throws;
                // for example, if decryption fails, cacheEcNo stays empty.
                String cacheEcNo = "";
                String loginEcNo = "";

                // The private inputCode preferences hold the saved gesture under inputCode_spf
                // and, under ecNo_verfify, an encrypted value that is compared with the session
                // user's ecNo.
                final SharedPreferences spf = context.getSharedPreferences("inputCode", Context.MODE_PRIVATE);
                if(AppSession.getUserInfo() != null) {
                    loginEcNo = AppSession.getUserInfo().getEcNo();
                }
                String inputCode = context.getSharedPreferences("inputCode", Context.MODE_PRIVATE).getString("inputCode_spf","");
                String ecNoCache = context.getSharedPreferences("inputCode", Context.MODE_PRIVATE).getString("ecNo_verfify", "");
                try {
                    // Decrypts with a fixed key; an exception is only printed, which leaves
                    // cacheEcNo empty.
                    cacheEcNo= CryptoUtil.decrypt(ecNoCache, "GESTURE_CRYPTO_KEY_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Three outcomes: with no saved gesture the editor opens; a gesture whose
                // decrypted value matches this user's ecNo offers unbind, reset or cancel; a
                // gesture bound to another value asks to unbind it and set a new one.
                if(inputCode == "" || inputCode == null || loginEcNo.equals(cacheEcNo)) {
                    if(inputCode == "" || inputCode == null ){
                        Logger.info("test","进入了用户手势密码编辑界面");
                        Intent intent = new Intent(context, GestureEditActivity.class);
                        intent.putExtra("ball","ball");
                        context.startActivity(intent);
                    }else if (inputCode == "" || inputCode == null || loginEcNo.equals(cacheEcNo)){
                        // Options come from the select_type array resource, and the listener
                        // compares the chosen text with the literal labels below, so those labels
                        // must match the array entries exactly or a choice does nothing.
                        OptionsDialog dialog = new OptionsDialog((Activity) context, widget, "您已经设置手势密码", R.array.select_type, new OptionsDialog.StringSelectListener() {
                            @Override
                            public void onSelected(String option) {
                                if (option.equals("解绑")) {
                                    DialogHelper.showCustomConfirmDialog((Activity)context,"是否将手势密码解绑？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //清除sp中存的手势密码
                                            if(spf.getString("inputCode_spf","") != null) {
                                                // Removes only inputCode_spf; ecNo_verfify stays in
                                                // the preferences.
                                                SharedPreferences.Editor editor = context.getSharedPreferences("inputCode", Context.MODE_PRIVATE).edit();
                                                editor.remove("inputCode_spf").apply();
                                            }
                                            // inputCode is the value read before the dialog
                                            // opened, so this message depends on that earlier
                                            // read, not on the removal above.
                                            if (inputCode != "" && inputCode != null) {
                                                DialogHelper.showSingleButtonDialog((Activity) context, "您的手势密码已解绑成功", null);
                                            }
                                        }
                                    },null,"是", "否");
                                }
                                if (option.equals("重置")) {
                                    // Reset opens the gesture editor without removing the saved
                                    // entry first.
                                    Intent resetGestureIntent = new Intent(context, GestureEditActivity.class);
                                    resetGestureIntent.putExtra("ball","ball");
                                    context.startActivity(resetGestureIntent);
                                }
                                if (option.equals("取消")) {
                                }
                            }
                        });
                        dialog.show();
                    }
                }else if (inputCode != "" && inputCode != null && loginEcNo != cacheEcNo) {
                    // The saved gesture belongs to a different ecNo; choosing yes removes it and
                    // opens the editor for the current user, and no leaves it in place.
                    DialogHelper.showCustomConfirmDialog((Activity)context, "该设备已与其他账户手势密码绑定  是否解绑重新设置",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新设置手势密码
                            //清除sp存的原手势密码
                            if(spf.getString("inputCode_spf","") != null) {
                                SharedPreferences.Editor editor = context.getSharedPreferences("inputCode", Context.MODE_PRIVATE).edit();
                                editor.remove("inputCode_spf").apply();
                            }
                            Intent intent = new Intent(context, GestureEditActivity.class);
                            intent.putExtra("ball", "ball");
                            context.startActivity(intent);
                        }
                    },null, "是","否");
                }
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }


        //N-002-001-004
        if (url != null && url.equals("ebcode://N-002-001-004")) {
            if (isLoggedIn()) {
                // Unlike the neighbouring codes, a missing login shows only a toast here rather
                // than opening the login screen.
                startActivityWithExtra(SetUpActivity.class, "method", "setup");
            } else {
                showMessageWithFlag("您尚未登录",true);
            }
        }

        //N-002-001-005
        if (url != null && url.equals("ebcode://N-002-001-005")) {
            // About-us opens only with storage read permission. The permission is checked but
            // never requested here; without it, the dialog offers to open this app's system
            // settings page.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivityForUrl(AboutUsActivity2.class);
            } else {
                DialogHelper.showConfirmDialog((Activity) context, "安康通需要您开权限：设置->权限管理->安康通->存储权限",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // NEW_TASK is added before starting settings; the details action
                                // and the package URI are set only when the SDK is GINGERBREAD or
                                // later.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                }
                                intent.putExtra("ball","ball");
                                context.startActivity(intent);
                            }
                        }, (View.OnClickListener) null);
            }
        }

        //N-002-001-005-001
        if (url != null && url.equals("ebcode://N-002-001-005-001")) {
            // The user agreement opens with no login check.
            startActivityForUrl(NewEclientTreatyActivity.class);
        }

        //N-002-001-005-002
        if (url != null && url.equals("ebcode://N-002-001-005-002")) {
            if (isLoggedIn()) {
                startActivityForUrl(FeedBackActivity.class);
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-002-003
        if (url != null && url.equals("ebcode://N-002-003")) {
            if (isLoggedIn()) {
                startActivityForUrl(EmailMessageActivity.class);
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-002-004
        if (url != null && url.equals("ebcode://N-002-004")) {
        }

        //N-003
        if (url != null && url.equals("ebcode://N-003")) {
            // The code scanner needs camera permission, which is checked but not requested;
            // without it, the same settings dialog as for storage is offered.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivityForUrl(TwoDimensionCode.class);
            } else {
                DialogHelper.showConfirmDialog((Activity) context,"安康通需要您开权限：设置->权限管理->安康通->相机权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        }
                        intent.putExtra("ball","ball");
                        context.startActivity(intent);
                    }
                }, (View.OnClickListener) null);
            }
        }

        //N-002-005
        if (url != null && url.equals("ebcode://N-002-005")) {
            if (isLoggedIn()) {
                // Logged-in users get the analysis with method=baozhangfenxi. Others must first
                // accept the disclosure dialog, and only the agree button opens the web version.
                startActivityWithExtra(PolicySafeAnalyzeActivity.class, "method", "baozhangfenxi");
            } else {
                DialogHelper.showCustomConfirmDialog((Activity) context,
                        "您填写的信息将仅用于测算用户寿险保障情况。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent in = new Intent(context,MianSafeAnalyzePolicyWebActivity.class);
                                context.startActivity(in);
                            }
                        }, null, "同意", "不同意");
            }
        }

        //N-002-009
        if (url != null && url.equals("ebcode://N-002-009")) {
            // Opens with no login check.
            startActivityForUrl(CardStepOneActivity.class);
        }

        //N-002-010
        if (url != null && url.equals("ebcode://N-002-010")) {
            if (isLoggedIn()) {
                // The policy list opens only when configLoaded is exactly 1; any other value,
                // including the initial -1, shows the load-failure tip.
                if(AppConfig.configLoaded == 1){
                    startActivityWithExtra(PolicyActivity.class, "method", "L");
                }else {
                    Toaster.showTip((Activity) context, "加载配置数据失败", Toaster.TipType.WRONG);
                }
            } else {
                // Here login receives method=L, not the url.
                startActivityWithExtra(LoginActivity.class, "method", "L");
            }
        }

        //N-003_0001
        if (url != null && url.equals("ebcode://N-003_0001")) {
            if (isLoggedIn()) {
                startActivityForUrl(IdentityAuthenticationChoiceActivity.class);
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-003_0002
        if (url != null && url.equals("ebcode://N-003_0002")) {
            if (isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(context,MainTabFragmentActivity.class);
                // CLEAR_TOP brings an existing main tab screen forward and drops the screens above
                // it; the MY_POLICY_FRAGMENT extra goes with it, and the current screen is then
                // finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MY_POLICY_FRAGMENT", "MY_POLICY_FRAGMENT");
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //W-003
        if (url != null && url.equals("ebcode://W-003")) {
            // For W-003 and N-004, a logged-in tap only closes the current screen, so the context
            // must be an Activity.
            if (isLoggedIn()) {
                ((Activity) context).finish();
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-004
        if (url != null && url.equals("ebcode://N-004")) {
            if (isLoggedIn()) {
                ((Activity) context).finish();
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //N-005-001
        if (url != null && url.equals("ebcode://N-005-001")) {
            // The N-005 codes open their screens with no login check.
            startActivityForUrl(MiancheckpolicyActivity.class);
        }

        //N-005-002
        if (url != null && url.equals("ebcode://N-005-002")) {
            startActivityForUrl(MianlinkmanActivity.class);
        }

        //N-005
        if (url != null && url.equals("ebcode://N-005")) {
            startActivityForUrl(CustomerCenterActivity.class);
        }

        //N-005-003
        if (url != null && url.equals("ebcode://N-005-003")) {
            startActivityForUrl(MianPolicyVerificationActivity.class);
        }

        //已出单的保单保单待办事项
        if (url != null && url.equals("ebcode://W-002-011") ) {
            if (isLoggedIn()) {
                // The pending-items, claims and receipt pages each pass a method extra naming
                // their mode; a logged-out tap opens login with this url.
                startActivityWithExtra(BackLogWebActivity.class, "method", "daibanshixiang");
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //已出单的保单理赔保安
        if (url != null && url.equals("ebcode://W-002-007") ) {
            if (isLoggedIn()) {
                startActivityWithExtra(MyLipeibaoanWebActivity.class, "method", "lipeibaoan");
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //已出单的保单发票查询
        if (url != null && url.equals("ebcode://W-002-013") ) {
            if (isLoggedIn()) {
                startActivityWithExtra(PolicyReceiptloginActivity.class, "method", "receipt");
            } else {
                startActivityForUrl(LoginActivity.class);
            }
        }

        //保单业务进度H5
       if (url != null && url.equals("ebcode://W-002-001-011") ) {
           if (isLoggedIn()) {
               new PolicyQueryCallbackTask((Activity) context, policyType, policyCode, new PolicyQueryCallbackTask.ResultListener() {

                   @Override
                   public void result(ResponseResult response) {
                       if (null == response) {
                           Toaster.showTip((Activity) context, R.string.pub_network_error, Toaster.TipType.WRONG);
                           return;
                       }
                       // Success opens business progress with method=yewujindu and no ball extra;
                       // the blacklist code is checked before the generic error tip.
                       if (response.isSuccess()==true && response!=null ) {
                           Intent intent = new Intent(context, BusinessProgressWebActivity.class);
                           intent.putExtra("method", "yewujindu");
                           context.startActivity(intent);
                       }
                       else if ("ERR-BLACKLIST".equals(response.getCode())) {
                           // 黑名单用户
                           DialogHelper.showSingleButtonDialog((Activity) context,response.getMessage(), new View.OnClickListener() {
                               // Dismissing the blacklist dialog clears the session user, so
                               // isLoggedIn is false from then on, and opens the main tab screen.
                               @Override
                               public void onClick(View v) {
                                   // 清除用户信息
                                   AppSession.setUserInfo((UserInfo) null);
                                   // 跳转到首页
                                   Intent intent = new Intent();
                                   intent.setClass(context,MainTabFragmentActivity.class);
                                   context.startActivity(intent);
                               }
                           });

                       } else {
                           Toaster.showTip((Activity) context, response.getMessage(), Toaster.TipType.WRONG);
                       }

                   }
               }).execute();
           } else {
               startActivityForUrl(LoginActivity.class);
           }
       }

        //N-002-008
        if (url != null && url.equals("ebcode://N-002-008") ) {
            if (isLoggedIn()) {
                // Opens the universal-life page with method=wanneng; a logged-out tap opens login
                // instead.
                startActivityWithExtra(PolicyWannengActivity.class, "method", "wanneng");
            } else {
                startActivityForUrl(LoginActivity.class);
            }

        }

    }
}
