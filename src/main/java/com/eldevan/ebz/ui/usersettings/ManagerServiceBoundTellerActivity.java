/*
 * Collects an eight-digit referrer code across eight single-character fields and submits it to
 * bind a referrer for the current user. A text watcher on each field keeps one character, moves
 * focus forward when the field is filled and back when it is emptied. The confirm button runs
 * validateCode, which joins the fields into boundTellerCode and checks the format. After the user
 * confirms in a dialog, BindTellerTask sends that stored code. On success a tip is shown and
 * finishHandler closes the page two seconds later.
 */
package com.eldevan.ebz.ui.usersettings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.task2.BindTellerTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定推荐人
 */
public class ManagerServiceBoundTellerActivity extends BaseActivity {

    /**
     * 推荐码输入框
     */
    private EditText codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6, codeInput7, codeInput8;
    /**
     * 绑定推荐人页面"确认"按钮、"返回"按钮
     */
    private Button backButton, confirmButton;
    /**
     * 该推荐码提示
     */
    private TextView tipsView;
    /**
     * Holds the eight inputs in screen order so each watcher can reach its neighbours by index:
     * the watcher of field n (list index n-1) focuses get(n), the next field, when filled and
     * get(n-2), the previous one, when emptied.
     */
    private List<EditText> codeInputs;
    /**
     * 绑定推荐人的推荐码
     */
    private String boundTellerCode = null;

    /**
     * 延迟2秒结束页面
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message closes the page; its what value and contents are ignored. Only the
            // success path posts to it, with a 2000 ms delay so the success tip stays visible
            // before the activity finishes.
            ManagerServiceBoundTellerActivity.this.finish();
        }
    };

    /**
     * Must run after setContentView, since every findViewById here searches that layout. It fills
     * all the view fields and attaches the watchers that initListeners and validateCode rely on.
     */
    private void initViews() {

        codeInput1 = (EditText) findViewById(R.id.et_boundTeller_01);
        codeInput2 = (EditText) findViewById(R.id.et_boundTeller_02);
        codeInput3 = (EditText) findViewById(R.id.et_boundTeller_03);
        codeInput4 = (EditText) findViewById(R.id.et_boundTeller_04);
        codeInput5 = (EditText) findViewById(R.id.et_boundTeller_05);
        codeInput6 = (EditText) findViewById(R.id.et_boundTeller_06);
        codeInput7 = (EditText) findViewById(R.id.et_boundTeller_07);
        codeInput8 = (EditText) findViewById(R.id.et_boundTeller_08);
        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_managerServiceBoundTeller_sure);
        tipsView = (TextView) findViewById(R.id.tv_managerServiceBoundTeller_tips);

        // Insertion order defines indexes 0 to 7 for fields 1 to 8. The watchers below hard-code
        // these indexes, so reordering this list changes where focus jumps.
        codeInputs = new ArrayList<EditText>();
        codeInputs.add(codeInput1);
        codeInputs.add(codeInput2);
        codeInputs.add(codeInput3);
        codeInputs.add(codeInput4);
        codeInputs.add(codeInput5);
        codeInputs.add(codeInput6);
        codeInputs.add(codeInput7);
        codeInputs.add(codeInput8);

        codeInput1.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit, including the setText below, which re-enters this method with
            // the shortened text before the outer call continues.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Puts the caret at the end so a new keystroke is appended after the existing
                // digit, which lets the next step keep the newer one.
                codeInput1.setSelection(codeInput1.getText().length());
                if (codeInput1.getText().toString().length() == 2) {
                    // A second character means the field already held one, and substring(1, 2)
                    // keeps only the newer. For example, "3" plus a typed "7" gives "37", which is
                    // reduced to "7". Longer text, such as a three-character paste, is left as it
                    // is.
                    String replace = codeInput1.getText().toString().substring(1, 2);
                    codeInput1.setText(replace);
                }

                // Field 1 only moves forward; there is no earlier field to return to when it is
                // emptied.
                if (!TextUtils.isEmpty(codeInput1.getText().toString())) {
                    // Making the target focusable in both modes before requestFocus lets the jump
                    // succeed even if focus was turned off on it.
                    codeInputs.get(1).setFocusable(true);
                    codeInputs.get(1).setFocusableInTouchMode(true);
                    codeInputs.get(1).requestFocus();
                    codeInputs.get(1).findFocus();
                }
            }
        });
        codeInput2.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same rules as field 1, plus a backward step: when this field is emptied, focus goes
            // to index 0.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput2.setSelection(codeInput2.getText().length());
                if (codeInput2.getText().toString().length() == 2) {
                    String replace = codeInput2.getText().toString().substring(1, 2);
                    codeInput2.setText(replace);
                }

                if (!TextUtils.isEmpty(codeInput2.getText().toString())) {
                    codeInputs.get(2).setFocusable(true);
                    codeInputs.get(2).setFocusableInTouchMode(true);
                    codeInputs.get(2).requestFocus();
                    codeInputs.get(2).findFocus();
                } else {
                    codeInputs.get(0).setFocusable(true);
                    codeInputs.get(0).setFocusableInTouchMode(true);
                    codeInputs.get(0).requestFocus();
                    codeInputs.get(0).findFocus();
                }
            }
        });
        // Fields 3 to 7 repeat field 2's logic with every index shifted by one per field. Only the
        // get() indexes differ, so a change to the shared rules has to be made in all eight
        // watchers.
        codeInput3.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput3.setSelection(codeInput3.getText().length());

                if (codeInput3.getText().toString().length() == 2) {
                    String replace = codeInput3.getText().toString().substring(1, 2);
                    codeInput3.setText(replace);
                }

                // Field 3 moves forward to index 3, or back to index 1 when emptied.
                if (!TextUtils.isEmpty(codeInput3.getText().toString())) {
                    codeInputs.get(3).setFocusable(true);
                    codeInputs.get(3).setFocusableInTouchMode(true);
                    codeInputs.get(3).requestFocus();
                    codeInputs.get(3).findFocus();
                } else {
                    codeInputs.get(1).setFocusable(true);
                    codeInputs.get(1).setFocusableInTouchMode(true);
                    codeInputs.get(1).requestFocus();
                    codeInputs.get(1).findFocus();
                }
            }
        });
        codeInput4.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput4.setSelection(codeInput4.getText().length());

                if (codeInput4.getText().toString().length() == 2) {
                    String replace = codeInput4.getText().toString().substring(1, 2);
                    codeInput4.setText(replace);
                }

                // Field 4 moves forward to index 4, or back to index 2 when emptied.
                if (!TextUtils.isEmpty(codeInput4.getText().toString())) {
                    codeInputs.get(4).setFocusable(true);
                    codeInputs.get(4).setFocusableInTouchMode(true);
                    codeInputs.get(4).requestFocus();
                    codeInputs.get(4).findFocus();
                } else {
                    codeInputs.get(2).setFocusable(true);
                    codeInputs.get(2).setFocusableInTouchMode(true);
                    codeInputs.get(2).requestFocus();
                    codeInputs.get(2).findFocus();
                }
            }
        });
        codeInput5.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput5.setSelection(codeInput5.getText().length());
                if (codeInput5.getText().toString().length() == 2) {
                    String replace = codeInput5.getText().toString().substring(1, 2);
                    codeInput5.setText(replace);
                }

                // Field 5 moves forward to index 5, or back to index 3 when emptied.
                if (!TextUtils.isEmpty(codeInput5.getText().toString())) {
                    codeInputs.get(5).setFocusable(true);
                    codeInputs.get(5).setFocusableInTouchMode(true);
                    codeInputs.get(5).requestFocus();
                    codeInputs.get(5).findFocus();
                } else {
                    codeInputs.get(3).setFocusable(true);
                    codeInputs.get(3).setFocusableInTouchMode(true);
                    codeInputs.get(3).requestFocus();
                    codeInputs.get(3).findFocus();
                }
            }
        });
        codeInput6.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput6.setSelection(codeInput6.getText().length());
                if (codeInput6.getText().toString().length() == 2) {
                    String replace = codeInput6.getText().toString().substring(1, 2);
                    codeInput6.setText(replace);
                }

                // Field 6 moves forward to index 6, or back to index 4 when emptied.
                if (!TextUtils.isEmpty(codeInput6.getText().toString())) {
                    codeInputs.get(6).setFocusable(true);
                    codeInputs.get(6).setFocusableInTouchMode(true);
                    codeInputs.get(6).requestFocus();
                    codeInputs.get(6).findFocus();
                } else {
                    codeInputs.get(4).setFocusable(true);
                    codeInputs.get(4).setFocusableInTouchMode(true);
                    codeInputs.get(4).requestFocus();
                    codeInputs.get(4).findFocus();
                }
            }
        });
        codeInput7.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput7.setSelection(codeInput7.getText().length());
                if (codeInput7.getText().toString().length() == 2) {
                    String replace = codeInput7.getText().toString().substring(1, 2);
                    codeInput7.setText(replace);
                }

                // Field 7 moves forward to index 7, the last field, or back to index 5 when
                // emptied.
                if (!TextUtils.isEmpty(codeInput7.getText().toString())) {
                    codeInputs.get(7).setFocusable(true);
                    codeInputs.get(7).setFocusableInTouchMode(true);
                    codeInputs.get(7).requestFocus();
                    codeInputs.get(7).findFocus();
                } else {
                    codeInputs.get(5).setFocusable(true);
                    codeInputs.get(5).setFocusableInTouchMode(true);
                    codeInputs.get(5).requestFocus();
                    codeInputs.get(5).findFocus();
                }
            }
        });
        codeInput8.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput8.setSelection(codeInput8.getText().length());
                if (codeInput8.getText().toString().length() == 2) {
                    String replace = codeInput8.getText().toString().substring(1, 2);
                    codeInput8.setText(replace);
                }
                // The last field has no forward target. Filling it leaves focus here, and emptying
                // it returns focus to index 6.
                if (TextUtils.isEmpty(codeInput8.getText().toString())) {
                    codeInputs.get(6).setFocusable(true);
                    codeInputs.get(6).setFocusableInTouchMode(true);
                    codeInputs.get(6).requestFocus();
                    codeInputs.get(6).findFocus();
                }

            }
        });
    }

    /**
     * Uses backButton and confirmButton from initViews, so onCreate calls it second; called first,
     * it would dereference null buttons.
     */
    private void initListeners() {
        /**
         * 返回按钮
         */
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes the page at once; nothing typed is kept.
                ManagerServiceBoundTellerActivity.this.finish();
            }
        });

        /**
         * 绑定推荐人，填写推荐码，确认按钮
         */
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // validateCode both decides and stores boundTellerCode. The dialog and task run
                // only when it returns true; otherwise it has already shown tipsView.
                if (validateCode() == true) {
                    // The task is started only from the second listener, so the code is sent only
                    // after the user confirms in this dialog.
                    DialogHelper.showCustomConfirmDialog(ManagerServiceBoundTellerActivity.this,
                            "请您仔细核对推荐码信息是否正确！", new View.OnClickListener() {

                                // This listener has no body, so choosing it starts nothing.
                                @Override
                                public void onClick(View arg0) {

                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Sends the fixed "02", the current user's id from AppSession
                                    // and the code saved by the most recent validateCode call.
                                    new BindTellerTask(ManagerServiceBoundTellerActivity.this,
                                            new BindTellerTask.BindTellerCallback() {
                                                @Override
                                                public void onResult(ResponseResult response) {
                                                    // A null response is reported as a network error.
                                                    if (null == response) {
                                                        Toaster.showTip(ManagerServiceBoundTellerActivity.this,
                                                                R.string.pub_network_error, TipType.WRONG);
                                                    } else if (response.isSuccess() == true && response != null) {
                                                        Toaster.showTip(ManagerServiceBoundTellerActivity.this, "推荐码填写成功",
                                                                TipType.WRONG);
                                                        // The page stays open for the 2000 ms delay, then
                                                        // finishHandler closes it.
                                                        finishHandler.sendEmptyMessageDelayed(1, 2000);
                                                    } else {
                                                        // Any other response shows the message it carries.
                                                        Toaster.showTip(ManagerServiceBoundTellerActivity.this, response.getMessage(),
                                                                TipType.WRONG);
                                                    }
                                                }
                                            }).execute("02", AppSession.getUserInfo().getUserId(), boundTellerCode);
                                }
                            }, "取消", "确认");
                }
            }
        });

    }

    /**
     * 验证推荐码是否正确
     */
    private boolean validateCode() {
        // Stays false unless the joined code passes both checks below.
        boolean msg = false;

        // Joins the fields in screen order and stores the result for the task. Empty fields add
        // nothing, so one blank field yields seven characters, such as "1234567", which then fails
        // the pattern.
        boundTellerCode = codeInput1.getText().toString()
                + codeInput2.getText().toString()
                + codeInput3.getText().toString()
                + codeInput4.getText().toString()
                + codeInput5.getText().toString()
                + codeInput6.getText().toString()
                + codeInput7.getText().toString()
                + codeInput8.getText().toString();

        // Requires exactly eight digits 0-9 with nothing else: "12345678" passes, while "1234567a"
        // and "123456789" do not.
        Pattern pattern = Pattern.compile("^\\d{8}$");
        Matcher matcher = pattern.matcher(boundTellerCode);

        // An empty join and a non-matching one both reveal tipsView. Only a match hides it again,
        // so the tip always reflects the latest attempt.
        if (TextUtils.isEmpty(boundTellerCode)) {
            tipsView.setVisibility(View.VISIBLE);
        } else if (!matcher.matches()) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.INVISIBLE);
            msg = true;
        }
        return msg;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only delegates to the base class, so key handling is unchanged.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.ebz_activity_manager_service_bound_teller);
        initViews();
        initListeners();
    }

}
