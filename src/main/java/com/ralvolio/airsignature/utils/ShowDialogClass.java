/*
 * Builds and shows modal dialogs from inflated layouts, always through the single static Dialog
 * field. getInstance stores the Context that every builder later uses to create and inflate, so it
 * has to be called before any builder. Each builder replaces the static dialog, fills its text
 * views, hides the ones given empty text, sizes the window to a share of the screen width, and
 * shows it. The short convenience methods fill in button and title text from string resources and
 * pass it to baseDialog or baseDialogWithoutTitle. Button handlers close the dialog through
 * dismissDialog and run the caller's callback.
 */
package com.ralvolio.airsignature.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;

/**
 * Dialog helper shared through getInstance. Only one dialog is tracked at a time, in the static
 * field; every builder shows into it and every button closes it through dismissDialog().
 */
public class ShowDialogClass {

    /**
     * A builder overwrites this field without closing what it held. Two builder calls with no
     * getInstance or dismissDialog between them leave the first dialog on screen and no longer
     * reachable from here.
     */
    public static Dialog dialog;
    /**
     * getInstance rewrites this on every call, so a builder always inflates with the Context
     * passed to the latest getInstance.
     */
    public static Context mContext;
    /**
     * Created lazily on the first getInstance call and shared by every later caller.
     */
    static ShowDialogClass showDialogClass;
    /**
     * Only setonItemClick writes these two fields; the shown builders take their callbacks as
     * arguments instead.
     */
    public PositiveOnClick poClick;
    public NegativeOnClick noClick;


    /**
     * 提醒弹窗
     */
    public void showReminderDialog(String reminderTxt, String reasonTxt, String btnTxt, final PositiveOnClick click) {
        // Like baseDialog, this replaces the static dialog with a new one built on mContext.
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        // Inflated with no parent, so any size set on the layout root does not apply. The size is
        // set on the window attributes further down.
        View view = LayoutInflater.from(mContext).inflate(R.layout.air_signature_reminder_dialog, null);
        TextView txt_reminder = (TextView) view.findViewById(R.id.txt_reminder);
        TextView txt_reason = (TextView) view.findViewById(R.id.txt_reason);
        LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        TextView txt_btn = (TextView) view.findViewById(R.id.txt_btn);


        txt_btn.setText(btnTxt);
        // TextUtils.isEmpty is true for both null and "", so either value hides the line instead
        // of showing it blank.
        if (TextUtils.isEmpty(reminderTxt)) {
            txt_reminder.setVisibility(View.GONE);
        } else {
            txt_reminder.setText(reminderTxt);
        }

        if (TextUtils.isEmpty(reasonTxt)) {
            txt_reason.setVisibility(View.GONE);
        } else {
            txt_reason.setText(reasonTxt);
        }

        //屏蔽除搜索键以外的按键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the key, so the back key cannot close this dialog. Only
                // the button or a dismissDialog call closes it; search is the one key left to
                // normal handling.
                return keyCode != KeyEvent.KEYCODE_SEARCH;
            }
        });

        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback, so one the callback opens stays. A null
                // callback just closes the dialog.
                dismissDialog();
                if (click != null) {
                    click.onPositiveClick();
                }
            }
        });

        dialog.setContentView(view);
        // The attributes are changed after setContentView and written back with setAttributes. The
        // int cast truncates the width, e.g. 1080 px gives 864 px.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 获得手机的宽度
        params.width = (int) (AppUtils.getScreenWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.mystyle);
        dialog.show();

    }

    /**
     * 提醒弹窗（默认确定按钮）
     *
     * @param reminderTxt
     * @param reasonTxt
     * @param click
     */
    public void showReminderDialog(String reminderTxt, String reasonTxt, final PositiveOnClick click) {
        // The button text comes from resources, so the label follows the app's current language.
        showReminderDialog(reminderTxt, reasonTxt, getStringData(R.string.dialog_button_confirm), click);
    }

    private String getStringData(int id) {
        // The string is read from the application's resources, not from mContext.
        return EBaoApplication.getInstance().getResources().getString(id);
    }

    /**
     * Stored on the shared instance, so the next call replaces both callbacks for every holder of
     * the instance.
     */
    public void setonItemClick(PositiveOnClick poClick, ShowDialogClass.NegativeOnClick noClick) {
        this.poClick = poClick;
        this.noClick = noClick;
    }

    /**
     * 基础弹窗
     *
     * @param title      标题
     * @param content    弹框内容
     * @param cancelStr  取消提示文字
     * @param ensureStr  确定提示文字
     * @param nOnClick   取消监听器
     * @param pOnclick   确定监听器
     */
    public void baseDialog(String title, String content, String cancelStr, String ensureStr, NegativeOnClick nOnClick, PositiveOnClick pOnclick) {
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.air_signature_delete_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(title);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(content);
        // The title was already set above; an empty or null title hides it instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.GONE);
        } else {
            txt_title.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            txt_content.setVisibility(View.GONE);
        } else {
            txt_content.setText(content);
        }
        LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        LinearLayout ll_affirm = (LinearLayout) view.findViewById(R.id.ll_affirm);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_ensure = (TextView) view.findViewById(R.id.txt_ensure);
        txt_cancel.setText(cancelStr);
        txt_ensure.setText(ensureStr);

        // The negative callback runs before dismissDialog. If the callback opens another dialog,
        // that new dialog now fills the static field and is closed straight away, while this one
        // stays open.
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nOnClick != null) {
                    nOnClick.onNegativeClick();
                }
                dismissDialog();
            }
        });

        // The order here is the reverse of cancel: dismiss first, then the callback, so a dialog
        // opened from the positive callback stays on screen.
        ll_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (pOnclick != null) {
                    pOnclick.onPositiveClick();
                }
            }
        });

        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 获得手机的宽度
        params.width = (int) (AppUtils.getScreenWidth() * 0.7);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * 无标题的弹窗
     *
     * @param content    弹框内容
     * @param cancelStr  取消提示文字
     * @param ensureStr  确定提示文字
     * @param nOnClick   取消监听器
     * @param pOnclick   确定监听器
     */
    public void baseDialogWithoutTitle(String content, String cancelStr, String ensureStr, NegativeOnClick nOnClick, PositiveOnClick pOnclick) {
        // No key listener is set here, unlike the reminder builders, so the default back-key
        // cancel can close this dialog without calling either callback.
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.air_signature_delete_message_dialog, null);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(content);
        if (TextUtils.isEmpty(content)) {
            txt_content.setVisibility(View.GONE);
        } else {
            txt_content.setText(content);
        }
        LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        LinearLayout ll_affirm = (LinearLayout) view.findViewById(R.id.ll_affirm);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_ensure = (TextView) view.findViewById(R.id.txt_ensure);
        txt_cancel.setText(cancelStr);
        txt_ensure.setText(ensureStr);

        // Same ordering as in baseDialog: the negative callback runs before the dismissal, and the
        // positive callback after it.
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nOnClick != null) {
                    nOnClick.onNegativeClick();
                }
                dismissDialog();
            }
        });

        ll_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (pOnclick != null) {
                    pOnclick.onPositiveClick();
                }
            }
        });

        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 获得手机的宽度
        params.width = (int) (AppUtils.getScreenWidth() * 0.7);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * 提醒弹窗（无标题）
     *
     * @param reasonTxt
     * @param nOnclick
     * @param pOnclick
     */
    public void showReminderWithoutTitleDialog(String reasonTxt, String nButton, String pButton,NegativeOnClick nOnclick, PositiveOnClick pOnclick) {
        // Like showReminderDialog, this replaces the static dialog with a new one.
        // The left button is negative and the right is positive.
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.air_signature_reminder_without_title_dialog, null);
        TextView txt_reason = (TextView) view.findViewById(R.id.txt_reason);
        LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        TextView txt_left = (TextView) view.findViewById(R.id.txt_left_btn);
        TextView txt_right = (TextView) view.findViewById(R.id.txt_right_btn);

        txt_left.setText(nButton);
        txt_right.setText(pButton);

        if (TextUtils.isEmpty(reasonTxt)) {
            txt_reason.setVisibility(View.GONE);
        } else {
            txt_reason.setText(reasonTxt);
        }

        //屏蔽除搜索键以外的按键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode != KeyEvent.KEYCODE_SEARCH;
            }
        });

        // The negative callback runs before the dismissal, so a dialog opened from it is closed by
        // the dismissDialog that follows.
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nOnclick != null) {
                    nOnclick.onNegativeClick();
                }
                dismissDialog();
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (pOnclick != null) {
                    pOnclick.onPositiveClick();
                }
            }
        });


        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 获得手机的宽度
        params.width = (int) (AppUtils.getScreenWidth() * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.mystyle);
        dialog.show();

    }

    /**
     * 等待框
     */
    public void showProgressDialog(String title, String content) {
        dialog = new Dialog(mContext, R.style.reminder_dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.air_signature_progress_dialog, null);
        // The dialog has no key listener, so the back key can still cancel it.
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 获得手机的宽度
        params.width = (int) (AppUtils.getScreenWidth() * 0.7);
        // Fixed height of 20% of screen height, e.g. 1920 px gives 384 px. There are no buttons,
        // so callers close it with dismissDialog().
        params.height = (int) (AppUtils.getScreenHeight() * 0.2);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    public void baseDialog(String title, String content, String cancelStr, String ensureStr, final PositiveOnClick click) {
        // A null negative callback makes the cancel button only close the dialog.
        baseDialog(title, content, cancelStr, ensureStr, null, click);
    }

    //默认取消按钮
    public void baseDialog(String title, String content, String ensureStr, final PositiveOnClick click) {
        // This overload chains down through the five-argument form to the six-argument baseDialog,
        // adding the default cancel text on the way.
        baseDialog(title, content, getStringData(R.string.dialog_button_cancel), ensureStr, click);
    }

    //默认确定按钮
    public void baseDialog(String title, String content, final PositiveOnClick click) {
        // This overload adds the default confirm text and continues through the four-argument
        // form, so both button labels come from resources.
        baseDialog(title, content, getStringData(R.string.dialog_button_confirm), click);
    }

    public void versionTip(String content, final PositiveOnClick click){
        // The cancel button shows dialog_button_next and only closes the dialog. The ensure button
        // shows dialog_button_rightnow and runs click after closing.
        baseDialog(getStringData(R.string.dialog_title_version), content, getStringData(R.string.dialog_button_next),
                getStringData(R.string.dialog_button_rightnow), null,click);

    }

    /**
     * 拨打电话
     * @param content
     * @param click
     */
    public void callDialog(String content, final PositiveOnClick click){
        // Titled two-button dialog with resource labels; only the confirm button runs click.
        baseDialog(getStringData(R.string.dialog_title_prompt), content, getStringData(R.string.dialog_button_cancel),
                getStringData(R.string.dialog_button_confirm), null,click);
    }

    /**
     * 删除提示
     */
    public void deleteDialog(String content, final PositiveOnClick click){
        // Uses the layout without a title, with the default cancel and confirm labels; cancel only
        // closes.
        baseDialogWithoutTitle(content, getStringData(R.string.dialog_button_cancel), getStringData(R.string.dialog_button_confirm),null,click);
    }

    /**
     * 退出登录
     */
    public void exitDialog(String content, final PositiveOnClick click){
        // Same titles and labels as callDialog; the two methods differ only in name.
        baseDialog(getStringData(R.string.dialog_title_prompt), content, getStringData(R.string.dialog_button_cancel),
                getStringData(R.string.dialog_button_confirm),null,click);
    }

    /**
     * 重新寄送
     */
    public void resendDialog(String content, final PositiveOnClick click){
        // Same call as deleteDialog, with the same labels and layout.
        baseDialogWithoutTitle(content, getStringData(R.string.dialog_button_cancel), getStringData(R.string.dialog_button_confirm),null,click);
    }

    /**
     * Every call replaces mContext. Any call after the first also closes the dialog held in the
     * static field, so getInstance(ctx).someDialog(...) leaves only the new dialog showing.
     */
    public static ShowDialogClass getInstance(Context context) {
        mContext = context;
        if (showDialogClass == null) {
            showDialogClass = new ShowDialogClass();
        } else {
            dismissDialog();
        }
        return showDialogClass;
    }

    public static void dismissDialog() {
        // The null check covers the state before any builder has run. After a dismissal the field
        // still holds the closed dialog, and dismissing it again is harmless.
        if (dialog != null && !"".equals(dialog)) {
            dialog.dismiss();
        }
    }

    public void customerDialog(String content, final PositiveOnClick click) {
        // Same two-button layout as callDialog, but the title and button labels come from the
        // dialog_customer_* resources.
        baseDialog(getStringData(R.string.dialog_customer_title), content, getStringData(R.string.dialog_customer_cancle),
                getStringData(R.string.dialog_customer_sure), null, click);
    }

    /**
     * Invoked after the dialog has been dismissed.
     */
    public interface PositiveOnClick {
        public void onPositiveClick();
    }

    /**
     * Invoked while the dialog is still showing, just before dismissDialog runs.
     */
    public interface NegativeOnClick {
        public void onNegativeClick();
    }

}
