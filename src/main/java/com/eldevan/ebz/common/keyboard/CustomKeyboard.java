/*
 * Provides an in-app keyboard that types into a single EditText in place of the platform soft
 * keyboard. The constructor stores the field and suppresses the system keyboard.
 * createKeyboardView must then be called to inflate the key layout, bind each Button and register
 * the listeners; until then every key field is null. Each key click goes to one shared
 * KeyClickListener, which either inserts text by editing the shadow string digitnum and writing it
 * back to the field, or deletes through deleteCharacter, which edits the field and then re-syncs
 * digitnum. Layout switching is driven by inputMode together with the showEnglish and keyboardMode
 * flags, letter case by shiftOn, key backgrounds are reset by KeyTouchListener on release, and a
 * long press on either delete key empties the field.
 */
package com.eldevan.ebz.common.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.ClearEditText;
import com.eldevan.ebz.common.ui.OnClearListener;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the OnLongClickListener for the two delete keys. The keys themselves sit in the
 * layout that createKeyboardView inflates, and this View has no drawing code of its own.
 */
public class CustomKeyboard extends View implements View.OnLongClickListener {
	/**
	 * Used both to inflate the layout and to reach the window. When it is a LoginActivity, the
	 * hide and enter keys post handler messages to it instead of hiding the keyboard.
	 */
	private Activity activity = null;
	private EditText editText;
	/**
	 * Shadow copy of the field's text. insertText builds the new text from this string rather than
	 * from the field, so the two must stay in step: createKeyboardView seeds it, deleteCharacter
	 * re-reads it after each deletion, and the clear listener empties it.
	 */
	private String digitnum = "";
	/**
	 * Insertion is refused only when digitnum is exactly this long. At 160 characters one more key
	 * is accepted, giving 161, and every later insert is skipped until something is deleted.
	 */
	private int maxLength = 161;
	/**
	 * Selects which layout the charOrDate key shows next. It starts at 3; onClick moves 3 to 1 and
	 * 1 to 3, and createKeyboardView sets 1 when showEnglish is true.
	 */
	private int inputMode = 3;
	List<String> history = new ArrayList<String>();
	private boolean shiftOn = false;// 切换大写键盘
	private boolean numberMode = false;// 密码输入模式
	/**
	 * Boxed, so it must not be null: createKeyboardView and onClick unbox it in their if tests.
	 * While true, the charOrDate key does nothing.
	 */
	private Boolean showEnglish = false;// 是否切换英文键盘
	private int keyboardMode = 0;//0切换，1只有数字键盘
	/**
	 * Root of the inflated keyboard. It is null until createKeyboardView runs, so the listeners
	 * below depend on that call having happened first.
	 */
	private View keyboardView;

	/**
	 * The four layout groups are switched between VISIBLE and GONE by createKeyboardView and by
	 * the dateOrCode and charOrDate cases in onClick.
	 */
	private View codeLayout;

	private View numberLayout;

	private View charLayout;

	private View belowLayout;
	private View belowLayout2;

	/**
	 * The digit and symbolKey buttons insert their own label text. Letter and punctuation keys
	 * insert characters that are fixed in onClick instead.
	 */
	private Button digit1Key;

	private Button digit2Key;

	private Button digit3Key;

	private Button digit4Key;

	private Button digit5Key;

	private Button digit6Key;

	private Button digit7Key;

	private Button digit8Key;

	private Button digit9Key;

	private Button digit0Key;
	
	private Button symbolKey1;
	
	private Button symbolKey2;
	
	private Button symbolKey3;
	
	private Button symbolKey4;
	
	private Button symbolKey5;
	
	private Button symbolKey6;
	
	private Button symbolKey7;
	
	private Button symbolKey8;
	
	private Button symbolKey9;
	
	private Button symbolKey0;

	private Button numEndKey;

	private Button numDotKey;

	private Button andKey;

	private Button semicolonKey;

	private Button underscoreKey;

	private Button colonKey;

	private Button dollarKey;

	private Button atKey;

	private Button quoteKey;

	private Button slashKey;

	private Button rightParenKey;

	private Button leftParenKey;

	private Button keyA;

	private Button keyB;

	private Button keyC;

	private Button keyD;

	private Button keyE;

	private Button keyF;

	private Button keyG;

	private Button keyH;

	private Button keyI;

	private Button keyJ;

	private Button keyK;

	private Button keyL;

	private Button keyM;

	private Button keyN;

	private Button keyO;

	private Button keyP;

	private Button keyQ;

	private Button keyR;

	private Button keyS;

	private Button keyT;

	private Button keyU;

	private Button keyV;

	private Button keyW;

	private Button keyX;

	private Button keyY;

	private Button keyZ;

	/**
	 * Its background drawable is swapped on every tap so that the key's look follows shiftOn.
	 */
	private Button shiftKey;

	private Button charDeleteKey;

	private Button equalsKey;

	private Button leftBracketKey;

	private Button rightBracketKey;

	private Button tildeKey;

	private Button percentKey;

	private Button minusKey;

	private Button caretKey;

	private Button pipeKey;

	private Button lessKey;

	private Button rightBraceKey;

	private Button leftBraceKey;

	private Button euroKey;

	private Button asteriskKey;

	private Button greaterKey;

	private Button poundSterlingKey;

	private Button yuanKey;

	private Button periodKey;

	private Button plusKey;

	private Button backslashKey;

	private Button hashKey;

	/**
	 * Relabelled "123" when charOrDate switches to the code layout.
	 */
	private Button dateOrCodeKey;

	private Button itemEndKey;

	private Button commaKey;

	private Button itemDotKey;

	private Button questionKey;

	private Button exclamationKey;

	private Button apostropheKey;

	private Button ellipsisKey;

	private Button spaceKey;

	/**
	 * Its label is rewritten on each layout change, to either "英文" or "符号".
	 */
	private Button charOrDateKey;

	private Button enterKey;

	private Button keyboardGoneKey;
	
	private static final String keyboardClassName = Keyboard.class.getName();

	/**
	 * Stores the target field and flags, then suppresses the system keyboard at once. No layout is
	 * inflated here, so createKeyboardView must be called before any key exists. activity and
	 * editText must be non-null because hideSystemKeyboard uses them immediately.
	 */
	public CustomKeyboard(Activity activity, EditText editText, Boolean showEnglish,boolean  clearable,int keyboardMode) {
		super(activity);
		this.activity = activity;
		this.editText = editText;
		this.showEnglish = showEnglish;
		this.keyboardMode =keyboardMode;
		// Only a ClearEditText can report its clear button, and only when clearable is set. The
		// listener empties digitnum so that the next insert does not rebuild the old text.
		if(this.editText instanceof ClearEditText && clearable){
			((ClearEditText)this.editText).setOnClearListener(new OnClearListener(){
				@Override
				public void onClear() {
					digitnum = "";
				}
			});
		}
		hideSystemKeyboard();

	}

	//自定义键盘删除键
	private void deleteCharacter() {
		// Works on the field's own Editable rather than on digitnum. Example: with "abcd" and the
		// cursor at 2, index 1 is deleted, leaving "acd"; a selection 1..3 leaves "ad"; with the
		// cursor at 0 and no selection, nothing is deleted.
		Editable editable = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// 当有选定的文本时，删除之 否则，先将光标向左移一下再删除字符
		int beginPos = Math.min(start, end);
		int endPos = Math.max(start, end);
		// An empty field is left unchanged, and digitnum is still re-synced below.
		if (editable.length() > 0) {
			// A selection is removed as a whole. It can run in either direction, since start may
			// exceed end.
			if (endPos > beginPos) {
				editable.delete(beginPos, endPos);
			} else if (endPos == beginPos && beginPos > 0) {
				// With no selection, the character just left of the cursor is removed, and the
				// Editable moves the cursor back by one.
				editable.delete(endPos - 1, endPos);
			}
		}
		// Re-syncs the shadow string. insertText builds the next text from digitnum, so without
		// this step it would bring deleted characters back.
		digitnum = editable.toString();
	}
	// 密码模式下设置密码输入类型
	private void applyPasswordInputType() {
			// The password variation makes the field mask its characters. With numberMode false the
			// field's input type is left as it is.
			if (numberMode) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
	}

	/**
	 * 键盘构造方法
	 */
	public View createKeyboardView(boolean numberMode) {
		// Seeds the shadow string from whatever the field already holds, so the first insert keeps
		// the existing text.
		digitnum = editText.getText().toString();
		// numberMode is assigned before applyPasswordInputType is called, because that method
		// reads it.
		this.numberMode = numberMode;
		// Each new view starts in lower case. Typing a letter does not reset shiftOn.
		shiftOn = false;
		applyPasswordInputType();
		// Inflated with no parent, so the caller must attach the returned view. Calling this
		// method again replaces every key field with buttons from the new inflation.
		keyboardView = LayoutInflater.from(activity).inflate(
				R.layout.ebz_custom_keyboard_layout, null);
		// 字母按钮部分布局
		codeLayout = keyboardView.findViewById(R.id.linearlaout_code);
		// 数字按钮部分布局
		numberLayout = keyboardView.findViewById(R.id.linearlaout_number);
		// 字符按钮部分布局
		charLayout = keyboardView.findViewById(R.id.linearlaout_char);
		// 底部布局
		belowLayout = keyboardView.findViewById(R.id.linearlaout_below);
		// 底部布局2
		belowLayout2 = keyboardView.findViewById(R.id.linearlaout_below2);
		// Each cast assumes the id exists in the layout and is a Button. A missing id leaves the
		// field null, and the listener wiring below would then throw.
		keyA = (Button) keyboardView.findViewById(R.id.digitkeypad_a);
		keyB = (Button) keyboardView.findViewById(R.id.digitkeypad_b);
		keyC = (Button) keyboardView.findViewById(R.id.digitkeypad_c);
		keyD = (Button) keyboardView.findViewById(R.id.digitkeypad_d);
		keyE = (Button) keyboardView.findViewById(R.id.digitkeypad_e);
		keyF = (Button) keyboardView.findViewById(R.id.digitkeypad_f);
		keyG = (Button) keyboardView.findViewById(R.id.digitkeypad_g);
		keyH = (Button) keyboardView.findViewById(R.id.digitkeypad_h);
		keyI = (Button) keyboardView.findViewById(R.id.digitkeypad_i);
		keyJ = (Button) keyboardView.findViewById(R.id.digitkeypad_j);
		keyK = (Button) keyboardView.findViewById(R.id.digitkeypad_k);
		keyL = (Button) keyboardView.findViewById(R.id.digitkeypad_l);
		keyM = (Button) keyboardView.findViewById(R.id.digitkeypad_m);
		keyN = (Button) keyboardView.findViewById(R.id.digitkeypad_n);
		keyO = (Button) keyboardView.findViewById(R.id.digitkeypad_o);
		keyP = (Button) keyboardView.findViewById(R.id.digitkeypad_p);
		keyQ = (Button) keyboardView.findViewById(R.id.digitkeypad_q);
		keyR = (Button) keyboardView.findViewById(R.id.digitkeypad_r);
		keyS = (Button) keyboardView.findViewById(R.id.digitkeypad_s);
		keyT = (Button) keyboardView.findViewById(R.id.digitkeypad_t);
		keyU = (Button) keyboardView.findViewById(R.id.digitkeypad_u);
		keyV = (Button) keyboardView.findViewById(R.id.digitkeypad_v);
		keyW = (Button) keyboardView.findViewById(R.id.digitkeypad_w);
		keyX = (Button) keyboardView.findViewById(R.id.digitkeypad_x);
		keyY = (Button) keyboardView.findViewById(R.id.digitkeypad_y);
		keyZ = (Button) keyboardView.findViewById(R.id.digitkeypad_z);
		shiftKey = (Button) keyboardView.findViewById(R.id.uppercase);
		charDeleteKey = (Button) keyboardView.findViewById(R.id.char_end);
		digit1Key = (Button) keyboardView.findViewById(R.id.digitkeypad_1);
		digit2Key = (Button) keyboardView.findViewById(R.id.digitkeypad_2);
		digit3Key = (Button) keyboardView.findViewById(R.id.digitkeypad_3);
		digit4Key = (Button) keyboardView.findViewById(R.id.digitkeypad_4);
		digit5Key = (Button) keyboardView.findViewById(R.id.digitkeypad_5);
		digit6Key = (Button) keyboardView.findViewById(R.id.digitkeypad_6);
		digit7Key = (Button) keyboardView.findViewById(R.id.digitkeypad_7);
		digit8Key = (Button) keyboardView.findViewById(R.id.digitkeypad_8);
		digit9Key = (Button) keyboardView.findViewById(R.id.digitkeypad_9);
		digit0Key = (Button) keyboardView.findViewById(R.id.digitkeypad_0);
		symbolKey0 = (Button) keyboardView.findViewById(R.id.digitkeypad_0_else);
		symbolKey1 = (Button) keyboardView.findViewById(R.id.digitkeypad_1_else);
		symbolKey2 = (Button) keyboardView.findViewById(R.id.digitkeypad_2_else);
		symbolKey3 = (Button) keyboardView.findViewById(R.id.digitkeypad_3_else);
		symbolKey4 = (Button) keyboardView.findViewById(R.id.digitkeypad_4_else);
		symbolKey5 = (Button) keyboardView.findViewById(R.id.digitkeypad_5_else);
		symbolKey6 = (Button) keyboardView.findViewById(R.id.digitkeypad_6_else);
		symbolKey7 = (Button) keyboardView.findViewById(R.id.digitkeypad_7_else);
		symbolKey8 = (Button) keyboardView.findViewById(R.id.digitkeypad_8_else);
		symbolKey9 = (Button) keyboardView.findViewById(R.id.digitkeypad_9_else);
		numEndKey = (Button) keyboardView.findViewById(R.id.num_item_end);
		numDotKey = (Button) keyboardView.findViewById(R.id.num_item_dian);
		andKey = (Button) keyboardView.findViewById(R.id.date_and);
		semicolonKey = (Button) keyboardView.findViewById(R.id.date_fenhao);
		underscoreKey = (Button) keyboardView.findViewById(R.id.date_hengdao);
		colonKey = (Button) keyboardView.findViewById(R.id.date_maohao);
		dollarKey = (Button) keyboardView.findViewById(R.id.date_meiyuanfuhao);
		atKey = (Button) keyboardView.findViewById(R.id.date_shuominghao);
		quoteKey = (Button) keyboardView.findViewById(R.id.date_quana);
		slashKey = (Button) keyboardView.findViewById(R.id.date_xiedao_zuo);
		rightParenKey = (Button) keyboardView
				.findViewById(R.id.date_xiaoguohao_you);
		leftParenKey = (Button) keyboardView
				.findViewById(R.id.date_xiaoguohao_zuo);
		minusKey = (Button) keyboardView.findViewById(R.id.te_hengdao);
		percentKey = (Button) keyboardView.findViewById(R.id.te_baifenhao);
		tildeKey = (Button) keyboardView.findViewById(R.id.te_bolanghao);
		rightBracketKey = (Button) keyboardView
				.findViewById(R.id.te_dahuohao_you);
		leftBracketKey = (Button) keyboardView
				.findViewById(R.id.te_dahuohao_zuo);
		greaterKey = (Button) keyboardView.findViewById(R.id.te_dayuhao);
		equalsKey = (Button) keyboardView.findViewById(R.id.te_dengyuhao);
		periodKey = (Button) keyboardView.findViewById(R.id.te_dian);
		plusKey = (Button) keyboardView.findViewById(R.id.te_jiahao);
		caretKey = (Button) keyboardView.findViewById(R.id.te_jian);
		poundSterlingKey = (Button) keyboardView.findViewById(R.id.te_oyuan);
		yuanKey = (Button) keyboardView.findViewById(R.id.te_renminbin);
		pipeKey = (Button) keyboardView.findViewById(R.id.te_shudao);
		lessKey = (Button) keyboardView.findViewById(R.id.te_xiaoyuhao);
		rightBraceKey = (Button) keyboardView
				.findViewById(R.id.te_zhongghuohao_you);
		leftBraceKey = (Button) keyboardView
				.findViewById(R.id.te_zhongghuohao_zuo);
		euroKey = (Button) keyboardView.findViewById(R.id.te_yingbang);
		asteriskKey = (Button) keyboardView.findViewById(R.id.te_xinghao);
		backslashKey = (Button) keyboardView.findViewById(R.id.te_xiedao_you);
		hashKey = (Button) keyboardView.findViewById(R.id.te_jinghao);
		dateOrCodeKey = (Button) keyboardView.findViewById(R.id.dateOrCode);
		itemEndKey = (Button) keyboardView.findViewById(R.id.item_end);
		commaKey = (Button) keyboardView.findViewById(R.id.item_douhao);
		exclamationKey = (Button) keyboardView.findViewById(R.id.item_tanhao);
		questionKey = (Button) keyboardView.findViewById(R.id.item_wenhao);
		apostropheKey = (Button) keyboardView
				.findViewById(R.id.item_danyinhao);
		itemDotKey = (Button) keyboardView.findViewById(R.id.item_dian);
		ellipsisKey = (Button) keyboardView.findViewById(R.id.item_shenglue);
		spaceKey = (Button) keyboardView.findViewById(R.id.space);
		charOrDateKey = (Button) keyboardView.findViewById(R.id.charOrDate);
		enterKey = (Button) keyboardView.findViewById(R.id.enter);
		keyboardGoneKey = (Button) keyboardView.findViewById(R.id.keyboard_gone);
		// Without showEnglish, the layouts keep the visibilities from the XML and inputMode keeps
		// its current value.
		if(showEnglish){
			charLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.GONE);
			numberLayout.setVisibility(View.GONE);
			belowLayout.setVisibility(View.GONE);
			charOrDateKey.setText("英文");
			inputMode = 1;
			// keyboardMode 1 overrides the choice just made and leaves only the number layout
			// visible. It is checked only inside the showEnglish branch.
			if(keyboardMode == 1){
				charLayout.setVisibility(View.GONE);
				codeLayout.setVisibility(View.GONE);
				numberLayout.setVisibility(View.VISIBLE);
				belowLayout.setVisibility(View.GONE);
			}
		}

		// One listener instance serves every key and dispatches on the view id. A new key
		// therefore needs both a registration here and a case in onClick.
		KeyClickListener kl = new KeyClickListener(editText);
		digit1Key.setOnClickListener(kl);
		digit2Key.setOnClickListener(kl);
		digit3Key.setOnClickListener(kl);
		digit4Key.setOnClickListener(kl);
		digit5Key.setOnClickListener(kl);
		digit6Key.setOnClickListener(kl);
		digit7Key.setOnClickListener(kl);
		digit8Key.setOnClickListener(kl);
		digit9Key.setOnClickListener(kl);
		digit0Key.setOnClickListener(kl);
		// The symbol keys get a click listener but no touch listener below.
		symbolKey1.setOnClickListener(kl);
		symbolKey2.setOnClickListener(kl);
		symbolKey3.setOnClickListener(kl);
		symbolKey4.setOnClickListener(kl);
		symbolKey5.setOnClickListener(kl);
		symbolKey6.setOnClickListener(kl);
		symbolKey7.setOnClickListener(kl);
		symbolKey8.setOnClickListener(kl);
		symbolKey9.setOnClickListener(kl);
		symbolKey0.setOnClickListener(kl);
		numEndKey.setOnClickListener(kl);
		numDotKey.setOnClickListener(kl);
		andKey.setOnClickListener(kl);
		semicolonKey.setOnClickListener(kl);
		underscoreKey.setOnClickListener(kl);
		colonKey.setOnClickListener(kl);
		dollarKey.setOnClickListener(kl);
		atKey.setOnClickListener(kl);
		quoteKey.setOnClickListener(kl);
		slashKey.setOnClickListener(kl);
		rightParenKey.setOnClickListener(kl);
		leftParenKey.setOnClickListener(kl);
		keyA.setOnClickListener(kl);
		keyB.setOnClickListener(kl);
		keyC.setOnClickListener(kl);
		keyD.setOnClickListener(kl);
		keyE.setOnClickListener(kl);
		keyF.setOnClickListener(kl);
		keyG.setOnClickListener(kl);
		keyH.setOnClickListener(kl);
		keyI.setOnClickListener(kl);
		keyJ.setOnClickListener(kl);
		keyK.setOnClickListener(kl);
		keyL.setOnClickListener(kl);
		keyM.setOnClickListener(kl);
		keyN.setOnClickListener(kl);
		keyO.setOnClickListener(kl);
		keyP.setOnClickListener(kl);
		keyQ.setOnClickListener(kl);
		keyR.setOnClickListener(kl);
		keyS.setOnClickListener(kl);
		keyT.setOnClickListener(kl);
		keyU.setOnClickListener(kl);
		keyV.setOnClickListener(kl);
		keyW.setOnClickListener(kl);
		keyX.setOnClickListener(kl);
		keyY.setOnClickListener(kl);
		keyZ.setOnClickListener(kl);
		shiftKey.setOnClickListener(kl);
		charDeleteKey.setOnClickListener(kl);
		minusKey.setOnClickListener(kl);
		percentKey.setOnClickListener(kl);
		tildeKey.setOnClickListener(kl);
		rightBracketKey.setOnClickListener(kl);
		leftBracketKey.setOnClickListener(kl);
		greaterKey.setOnClickListener(kl);
		equalsKey.setOnClickListener(kl);
		periodKey.setOnClickListener(kl);
		plusKey.setOnClickListener(kl);
		caretKey.setOnClickListener(kl);
		poundSterlingKey.setOnClickListener(kl);
		yuanKey.setOnClickListener(kl);
		pipeKey.setOnClickListener(kl);
		lessKey.setOnClickListener(kl);
		rightBraceKey.setOnClickListener(kl);
		leftBraceKey.setOnClickListener(kl);
		euroKey.setOnClickListener(kl);
		asteriskKey.setOnClickListener(kl);
		backslashKey.setOnClickListener(kl);
		hashKey.setOnClickListener(kl);
		dateOrCodeKey.setOnClickListener(kl);
		itemEndKey.setOnClickListener(kl);
		commaKey.setOnClickListener(kl);
		exclamationKey.setOnClickListener(kl);
		questionKey.setOnClickListener(kl);
		apostropheKey.setOnClickListener(kl);
		itemDotKey.setOnClickListener(kl);
		ellipsisKey.setOnClickListener(kl);
		spaceKey.setOnClickListener(kl);
		charOrDateKey.setOnClickListener(kl);
		enterKey.setOnClickListener(kl);
		keyboardGoneKey.setOnClickListener(kl);
		// Only these two delete keys clear the field on a long press; num_item_end deletes on
		// click only.
		charDeleteKey.setOnLongClickListener(this);
		itemEndKey.setOnLongClickListener(this);
		
		// The touch listener only restores key backgrounds on release. It returns false, so clicks
		// still reach KeyClickListener.
		KeyTouchListener kt = new KeyTouchListener();
		digit1Key.setOnTouchListener(kt);
		digit2Key.setOnTouchListener(kt);
		digit3Key.setOnTouchListener(kt);
		digit4Key.setOnTouchListener(kt);
		digit5Key.setOnTouchListener(kt);
		digit6Key.setOnTouchListener(kt);
		digit7Key.setOnTouchListener(kt);
		digit8Key.setOnTouchListener(kt);
		digit9Key.setOnTouchListener(kt);
		digit0Key.setOnTouchListener(kt);
		numEndKey.setOnTouchListener(kt);
		numDotKey.setOnTouchListener(kt);
		andKey.setOnTouchListener(kt);
		semicolonKey.setOnTouchListener(kt);
		underscoreKey.setOnTouchListener(kt);
		colonKey.setOnTouchListener(kt);
		dollarKey.setOnTouchListener(kt);
		atKey.setOnTouchListener(kt);
		quoteKey.setOnTouchListener(kt);
		slashKey.setOnTouchListener(kt);
		rightParenKey.setOnTouchListener(kt);
		leftParenKey.setOnTouchListener(kt);
		keyA.setOnTouchListener(kt);
		keyB.setOnTouchListener(kt);
		keyC.setOnTouchListener(kt);
		keyD.setOnTouchListener(kt);
		keyE.setOnTouchListener(kt);
		keyF.setOnTouchListener(kt);
		keyG.setOnTouchListener(kt);
		keyH.setOnTouchListener(kt);
		keyI.setOnTouchListener(kt);
		keyJ.setOnTouchListener(kt);
		keyK.setOnTouchListener(kt);
		keyL.setOnTouchListener(kt);
		keyM.setOnTouchListener(kt);
		keyN.setOnTouchListener(kt);
		keyO.setOnTouchListener(kt);
		keyP.setOnTouchListener(kt);
		keyQ.setOnTouchListener(kt);
		keyR.setOnTouchListener(kt);
		keyS.setOnTouchListener(kt);
		keyT.setOnTouchListener(kt);
		keyU.setOnTouchListener(kt);
		keyV.setOnTouchListener(kt);
		keyW.setOnTouchListener(kt);
		keyX.setOnTouchListener(kt);
		keyY.setOnTouchListener(kt);
		keyZ.setOnTouchListener(kt);
		shiftKey.setOnTouchListener(kt);
		charDeleteKey.setOnTouchListener(kt);
		minusKey.setOnTouchListener(kt);
		percentKey.setOnTouchListener(kt);
		tildeKey.setOnTouchListener(kt);
		rightBracketKey.setOnTouchListener(kt);
		leftBracketKey.setOnTouchListener(kt);
		greaterKey.setOnTouchListener(kt);
		equalsKey.setOnTouchListener(kt);
		periodKey.setOnTouchListener(kt);
		plusKey.setOnTouchListener(kt);
		caretKey.setOnTouchListener(kt);
		poundSterlingKey.setOnTouchListener(kt);
		yuanKey.setOnTouchListener(kt);
		pipeKey.setOnTouchListener(kt);
		lessKey.setOnTouchListener(kt);
		rightBraceKey.setOnTouchListener(kt);
		leftBraceKey.setOnTouchListener(kt);
		euroKey.setOnTouchListener(kt);
		asteriskKey.setOnTouchListener(kt);
		backslashKey.setOnTouchListener(kt);
		hashKey.setOnTouchListener(kt);
		dateOrCodeKey.setOnTouchListener(kt);
		itemEndKey.setOnTouchListener(kt);
		commaKey.setOnTouchListener(kt);
		exclamationKey.setOnTouchListener(kt);
		questionKey.setOnTouchListener(kt);
		apostropheKey.setOnTouchListener(kt);
		itemDotKey.setOnTouchListener(kt);
		ellipsisKey.setOnTouchListener(kt);
		spaceKey.setOnTouchListener(kt);
		charOrDateKey.setOnTouchListener(kt);
		enterKey.setOnTouchListener(kt);
		keyboardGoneKey.setOnTouchListener(kt);
		// The caller adds this view to its own hierarchy. The keyboard_gone and enter keys may
		// later hide it.
		return keyboardView;
	}

	/**
	 * Stops the platform keyboard from opening for editText. The constructor calls it.
	 */
	public void hideSystemKeyboard() {
		// 停用系统键盘
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// On these older releases the field is given no input type at all.
			// applyPasswordInputType can later replace this type when numberMode is true.
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			// On newer releases the window's soft-input mode is changed and the field's
			// show-on-focus behaviour is switched off instead, so the field's input type is left
			// intact.
			activity.getWindow().setSoftInputMode(3);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				// The method is looked up by name at run time through the public EditText API. If
				// it is absent or the call fails, the exception is only printed, and the system
				// keyboard may still appear on focus.
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 自定义键盘 监听器
	 */
	private class KeyClickListener implements OnClickListener {
		/**
		 * Set to the same editText the outer class holds, so insertText and deleteCharacter act on
		 * one field.
		 */
		private final EditText inputField;

		public KeyClickListener(EditText inputField) {
			this.inputField = inputField;
		}
		
		/**
		 * Delegates to the outer deleteCharacter, which also re-syncs digitnum.
		 */
		protected void deleteText(){
			deleteCharacter();
		}

		// 在指定的光标位置插入字符，如果选中了一部分文本，则替换之。
		protected void insertText(String val) {
			// Cursor indices come from the field but are applied to digitnum, so the two must
			// match. Example: digitnum "abc", cursor at 1 and val "x" give "axbc" with the cursor
			// at 2. A selection 1..3 gives "axc", with the cursor also at 2.
			try {
				// See maxLength: only an exact-length match blocks the insert, including when a
				// selection would be replaced.
				if (digitnum.length() != maxLength) {
					int start = inputField.getSelectionStart();
					int end = inputField.getSelectionEnd();
					int beginPos = Math.min(start, end);
					int endPos = Math.max(start, end);
					StringBuffer mySBuffer = new StringBuffer(digitnum);
					if (endPos > beginPos) {
						digitnum = mySBuffer.replace(beginPos, endPos, val)
								.toString();
						// setText rewrites the whole field from the shadow string, so any text in
						// the field that digitnum lacks is lost here.
						inputField.setText(digitnum);
						// 将光标(Selection)放在被替换的字符后面
						inputField.setSelection(beginPos + 1);
					} 
					else if(endPos == beginPos){
						digitnum = mySBuffer.insert(endPos, val).toString();
						inputField.setText(digitnum);
						// The cursor moves one past endPos, which matches one inserted character.
						inputField.setSelection(endPos + 1);
					}
					
				} 
			} catch (StringIndexOutOfBoundsException e) {
				// When replace or insert throws because an index lies beyond digitnum, neither
				// digitnum nor the field has been changed yet. The key press is dropped with only
				// a log entry.
				Log.e("ebz", "function exception:insertOrReplace():insert="
						+ val, e);
			}
		}
		/**
		 * 点击事件
		 */
		@Override
		public void onClick(View itemView) {
			// Dispatches on the clicked view's id. Ids with no case fall to default and do
			// nothing.
			switch (itemView.getId()) {
			// 隐藏键盘
			case R.id.keyboard_gone:
				// For a LoginActivity the keyboard is not hidden here; the activity's handler
				// receives message 1. Any other host just has keyboardView hidden.
				if(activity instanceof LoginActivity){
					((LoginActivity) activity).getHandler().sendEmptyMessage(1);
					break;
				}else{
					keyboardView.setVisibility(View.GONE);
					break;
				}
			// Shows the char layout and sets inputMode to 3 without touching numberLayout. A
			// following charOrDate tap therefore returns to the code layout.
			case R.id.dateOrCode:
				charLayout.setVisibility(View.VISIBLE);
				codeLayout.setVisibility(View.GONE);
				belowLayout .setVisibility(View.GONE);
				charOrDateKey.setText("符号");
				inputMode = 3;
				break;
			case R.id.char_end:
				deleteText();
				break;
			// Ignored while showEnglish is true. Otherwise it cycles on inputMode. From 3 it shows
			// the code and below layouts, labels the keys "英文" and "123", and sets 1. From 1 it
			// shows the char layout and sets 3. From 2 it shows the number layout and sets 3.
			case R.id.charOrDate:
				if(!showEnglish){
					switch (inputMode) {
					case 1:
						charLayout.setVisibility(View.VISIBLE);
						numberLayout.setVisibility(View.GONE);
						codeLayout.setVisibility(View.GONE);
						belowLayout.setVisibility(View.GONE);
						charOrDateKey.setText("符号");
						inputMode = 3;
						break;
					case 2:
						charLayout.setVisibility(View.GONE);
						codeLayout.setVisibility(View.GONE);
						numberLayout.setVisibility(View.VISIBLE);
						belowLayout.setVisibility(View.GONE);
						charOrDateKey.setText("符号");
						inputMode = 3;
						break;
					case 3:
						charLayout.setVisibility(View.GONE);
						numberLayout.setVisibility(View.GONE);
						codeLayout.setVisibility(View.VISIBLE);
						belowLayout.setVisibility(View.VISIBLE);
						charOrDateKey.setText("英文");
						dateOrCodeKey.setText("123");
						inputMode = 1;
						break;
					default:
						break;
					}
				}
				break;
			case R.id.space:
				insertText(" ");
				break;
			// Same split as keyboard_gone: a LoginActivity receives message 2, and any other host
			// has the keyboard hidden. No newline is inserted.
			case R.id.enter:
				if(activity instanceof LoginActivity){
					((LoginActivity) activity).getHandler().sendEmptyMessage(2);
				}else{
					keyboardView.setVisibility(View.GONE);
				}
				break;
			// This key and item_end both delete exactly as char_end does.
			case R.id.num_item_end:
				deleteText();
				break;
			case R.id.num_item_dian:
				insertText(".");
				break;
			// 数字和特殊常用字符部分键盘监听事件
			case R.id.digitkeypad_1:
				// Digit keys insert their button label, so changing a label in the layout changes
				// what is typed.
				insertText(digit1Key.getText().toString());
				break;
			case R.id.digitkeypad_2:
				insertText(digit2Key.getText().toString());
				break;
			case R.id.digitkeypad_3:
				insertText(digit3Key.getText().toString());
				break;
			case R.id.digitkeypad_4:
				insertText(digit4Key.getText().toString());
				break;
			case R.id.digitkeypad_5:
				insertText(digit5Key.getText().toString());
				break;
			case R.id.digitkeypad_6:
				insertText(digit6Key.getText().toString());
				break;
			case R.id.digitkeypad_7:
				insertText(digit7Key.getText().toString());
				break;
			case R.id.digitkeypad_8:
				insertText(digit8Key.getText().toString());
				break;
			case R.id.digitkeypad_9:
				insertText(digit9Key.getText().toString());
				break;
			case R.id.digitkeypad_c:
				// Letter keys insert the upper-case letter while shiftOn is set. shiftOn stays on
				// until the uppercase key is tapped again or a new view is created.
				if (shiftOn) {
					insertText("C");
				} else {
					insertText("c");
				}
				break;
			case R.id.digitkeypad_0:
				insertText(digit0Key.getText().toString());
				break;
			case R.id.digitkeypad_1_else:
				// Like the digit keys, the symbol keys type their current label text.
				insertText(symbolKey1.getText().toString());
				break;
			case R.id.digitkeypad_2_else:
				insertText(symbolKey2.getText().toString());
				break;
			case R.id.digitkeypad_3_else:
				insertText(symbolKey3.getText().toString());
				break;
			case R.id.digitkeypad_4_else:
				insertText(symbolKey4.getText().toString());
				break;
			case R.id.digitkeypad_5_else:
				insertText(symbolKey5.getText().toString());
				break;
			case R.id.digitkeypad_6_else:
				insertText(symbolKey6.getText().toString());
				break;
			case R.id.digitkeypad_7_else:
				insertText(symbolKey7.getText().toString());
				break;
			case R.id.digitkeypad_8_else:
				insertText(symbolKey8.getText().toString());
				break;
			case R.id.digitkeypad_9_else:
				insertText(symbolKey9.getText().toString());
				break;
			case R.id.digitkeypad_0_else:
				insertText(symbolKey0.getText().toString());
				break;
			// 针对以下字母部分键盘的监听
			case R.id.digitkeypad_q:
				if (shiftOn) {
					insertText("Q");
				} else {
					insertText("q");
				}
				break;
			case R.id.digitkeypad_w:
				if (shiftOn) {
					insertText("W");
				} else {
					insertText("w");
				}
				break;
			case R.id.digitkeypad_e:
				if (shiftOn) {
					insertText("E");
				} else {
					insertText("e");
				}
				break;
			case R.id.digitkeypad_r:
				if (shiftOn) {
					insertText("R");
				} else {
					insertText("r");
				}
				break;
			case R.id.digitkeypad_t:
				if (shiftOn) {
					insertText("T");
				} else {
					insertText("t");
				}
				break;
			case R.id.digitkeypad_y:
				if (shiftOn) {
					insertText("Y");
				} else {
					insertText("y");
				}
				break;
			case R.id.digitkeypad_u:
				if (shiftOn) {
					insertText("U");
				} else {
					insertText("u");
				}
				break;
			case R.id.digitkeypad_i:
				if (shiftOn) {
					insertText("I");
				} else {
					insertText("i");
				}
				break;
			case R.id.digitkeypad_o:
				if (shiftOn) {
					insertText("O");
				} else {
					insertText("o");
				}
				break;
			case R.id.digitkeypad_p:
				if (shiftOn) {
					insertText("P");
				} else {
					insertText("p");
				}
				break;
			case R.id.digitkeypad_a:
				if (shiftOn) {
					insertText("A");
				} else {
					insertText("a");
				}
				break;
			case R.id.digitkeypad_s:
				if (shiftOn) {
					insertText("S");
				} else {
					insertText("s");
				}
				break;
			case R.id.digitkeypad_d:
				if (shiftOn) {
					insertText("D");
				} else {
					insertText("d");
				}
				break;
			case R.id.digitkeypad_f:
				if (shiftOn) {
					insertText("F");
				} else {
					insertText("f");
				}
				break;
			case R.id.digitkeypad_g:
				if (shiftOn) {
					insertText("G");
				} else {
					insertText("g");
				}
				break;
			case R.id.digitkeypad_h:
				if (shiftOn) {
					insertText("H");
				} else {
					insertText("h");
				}
				break;
			case R.id.digitkeypad_j:
				if (shiftOn) {
					insertText("J");
				} else {
					insertText("j");
				}
				break;
			case R.id.digitkeypad_k:
				if (shiftOn) {
					insertText("K");
				} else {
					insertText("k");
				}
				break;
			case R.id.digitkeypad_l:
				if (shiftOn) {
					insertText("L");
				} else {
					insertText("l");
				}
				break;
			// 大小写切换
			case R.id.uppercase:
				// Toggles shiftOn and swaps the key's drawable in the same step, so the look and
				// the state cannot drift apart.
				if (shiftOn) {
					shiftOn = false;
					shiftKey.setBackgroundResource(R.drawable.key_shift_1);
				} else {
					shiftOn = true;
					shiftKey.setBackgroundResource(R.drawable.key_shift_2);
				}
				break;
			case R.id.digitkeypad_z:
				if (shiftOn) {
					insertText("Z");
				} else {
					insertText("z");
				}
				break;
			case R.id.digitkeypad_x:
				if (shiftOn) {
					insertText("X");
				} else {
					insertText("x");
				}
				break;
			case R.id.digitkeypad_v:
				if (shiftOn) {
					insertText("V");
				} else {
					insertText("v");
				}
				break;
			case R.id.digitkeypad_b:
				if (shiftOn) {
					insertText("B");
				} else {
					insertText("b");
				}
				break;
			case R.id.digitkeypad_n:
				if (shiftOn) {
					insertText("N");
				} else {
					insertText("n");
				}
				break;
			case R.id.digitkeypad_m:
				if (shiftOn) {
					insertText("M");
				} else {
					insertText("m");
				}
				break;
			// 字符部分键盘监听事件
			case R.id.date_hengdao:
				// From here on, the character each key inserts is fixed in code and does not
				// depend on the button label.
				insertText("_");
				break;
			case R.id.date_xiedao_zuo:
				insertText("/");
				break;
			case R.id.date_shuominghao:
				insertText(":");
				break;
			case R.id.date_fenhao:
				insertText(";");
				break;
			case R.id.date_xiaoguohao_zuo:
				insertText("(");
				break;
			case R.id.date_xiaoguohao_you:
				insertText(")");
				break;
			case R.id.date_meiyuanfuhao:
				insertText("$");
				break;
			case R.id.date_and:
				insertText("&");
				break;
			case R.id.date_quana:
				insertText("@");
				break;
			case R.id.date_maohao:
				insertText("\"");
				break;

			case R.id.te_dahuohao_zuo:
				insertText("[");
				break;
			case R.id.te_dahuohao_you:
				insertText("]");
				break;
			case R.id.te_zhongghuohao_zuo:
				insertText("{");
				break;
			case R.id.te_zhongghuohao_you:
				insertText("}");
				break;
			case R.id.te_jinghao:
				insertText("#");
				break;
			case R.id.te_baifenhao:
				insertText("%");
				break;
			case R.id.te_jian:
				insertText("^");
				break;
			case R.id.te_xinghao:
				insertText("*");
				break;
			case R.id.te_jiahao:
				insertText("+");
				break;
			case R.id.te_dengyuhao:
				insertText("=");
				break;
			case R.id.te_hengdao:
				insertText("-");
				break;
			case R.id.te_xiedao_you:
				insertText("\\");
				break;
			case R.id.te_shudao:
				insertText("|");
				break;
			case R.id.te_bolanghao:
				insertText("~");
				break;
			case R.id.te_xiaoyuhao:
				insertText("<");
				break;
			case R.id.te_dayuhao:
				insertText(">");
				break;
			case R.id.te_renminbin:
				insertText("¥");
				break;
			case R.id.te_oyuan:
				insertText("£");
				break;
			case R.id.te_yingbang:
				insertText("€");
				break;
			case R.id.te_dian:
				insertText(".");
				break;
			case R.id.item_dian:
				insertText(".");
				break;
			case R.id.item_douhao:
				insertText(",");
				break;
			case R.id.item_wenhao:
				insertText("?");
				break;
			case R.id.item_tanhao:
				insertText("!");
				break;
			case R.id.item_danyinhao:
				insertText("'");
				break;
			case R.id.item_shenglue:
				// Three separate inserts, each with its own length check and cursor move. Near
				// maxLength fewer than three dots may be added: at 159 characters only two fit. A
				// selection is replaced by the first dot only.
				insertText(".");
				insertText(".");
				insertText(".");
				break;
			case R.id.item_end:
				deleteText();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Restores a key's idle background drawable when the finger lifts from it.
	 */
	private class KeyTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View itemView, MotionEvent motionEvent) {
			// Only ACTION_UP is handled; down, move and cancel events pass through untouched.
			switch (motionEvent.getAction()){  
				case MotionEvent.ACTION_UP:  
					// Delete keys return to key_del_1, the hide key to key_down_1, and the other
					// listed keys to key_white. Ids with no case here, such as num_item_end,
					// num_item_dian, uppercase and item_shenglue, keep their background.
					switch (itemView.getId()){  
						case R.id.dateOrCode: 
							dateOrCodeKey.setBackgroundResource(R.drawable.key_white);
							break;   
						case R.id.char_end: 
							charDeleteKey.setBackgroundResource(R.drawable.key_del_1);
							break; 
						case R.id.charOrDate: 
							charOrDateKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.space: 
							spaceKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.enter: 
							enterKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.keyboard_gone: 
							keyboardGoneKey.setBackgroundResource(R.drawable.key_down_1);
							break; 
						case R.id.digitkeypad_1:
							digit1Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_2:
							digit2Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_3:
							digit3Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_4:
							digit4Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_5:
							digit5Key.setBackgroundResource(R.drawable.key_white);
							break;		
						case R.id.digitkeypad_6:
							digit6Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_7:
							digit7Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_8:
							digit8Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_9:
							digit9Key.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_c:
							keyC.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_0:
							digit0Key.setBackgroundResource(R.drawable.key_white);
							break;	
						case R.id.digitkeypad_q:  
							keyQ.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_w:
							keyW.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_e:  
							keyE.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_r:  
							keyR.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_t:  
							keyT.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_y:
							keyY.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_u: 
							keyU.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_i: 
							keyI.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_o: 
							keyO.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_p: 
							keyP.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_a:
							keyA.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_s:
							keyS.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_d:  
							keyD.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_f:  
							keyF.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.digitkeypad_g:
							keyG.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_h:
							keyH.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_j:
							keyJ.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_k:
							keyK.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_l:
							keyL.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_z:   
							keyZ.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_x:   
							keyX.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_v:   
							keyV.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_b:  
							keyB.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_n: 
							keyN.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.digitkeypad_m:  
							keyM.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.date_hengdao:
							underscoreKey.setBackgroundResource(R.drawable.key_white);
							break;                            
						case R.id.date_xiedao_zuo:   
							slashKey.setBackgroundResource(R.drawable.key_white);
							break;                            
						case R.id.date_shuominghao:  
							atKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_fenhao: 
							semicolonKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_xiaoguohao_zuo: 
							leftParenKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_xiaoguohao_you:  
							rightParenKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_meiyuanfuhao:   
							dollarKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_and:  
							andKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_quana:   
							quoteKey.setBackgroundResource(R.drawable.key_white); 
							break;                            
						case R.id.date_maohao:
							colonKey.setBackgroundResource(R.drawable.key_white);    
							break;                    
						case R.id.te_dahuohao_zuo:
							leftBracketKey.setBackgroundResource(R.drawable.key_white);    
							break;                    
						case R.id.te_dahuohao_you:   
							rightBracketKey.setBackgroundResource(R.drawable.key_white);    
							break;                  
						case R.id.te_zhongghuohao_zuo:   
							leftBraceKey.setBackgroundResource(R.drawable.key_white);    
							break;               
						case R.id.te_zhongghuohao_you:  
							rightBraceKey.setBackgroundResource(R.drawable.key_white);    
							break;                
						case R.id.te_jinghao:    
							hashKey.setBackgroundResource(R.drawable.key_white);    
							break;                        
						case R.id.te_baifenhao: 
							percentKey.setBackgroundResource(R.drawable.key_white);    
							break;                         
						case R.id.te_jian:    
							caretKey.setBackgroundResource(R.drawable.key_white);    
							break;                            
						case R.id.te_xinghao:  
							asteriskKey.setBackgroundResource(R.drawable.key_white);    
							break;              
						case R.id.te_jiahao:   
							plusKey.setBackgroundResource(R.drawable.key_white);    
							break;                     
						case R.id.te_dengyuhao:  
							equalsKey.setBackgroundResource(R.drawable.key_white);    
							break;                  
						case R.id.te_hengdao:  
							minusKey.setBackgroundResource(R.drawable.key_white);    
							break;                 
						case R.id.te_xiedao_you: 
							backslashKey.setBackgroundResource(R.drawable.key_white);    
							break;               
						case R.id.te_shudao: 
							pipeKey.setBackgroundResource(R.drawable.key_white);    
							break;                 
						case R.id.te_bolanghao:
							tildeKey.setBackgroundResource(R.drawable.key_white);     
							break;                 
						case R.id.te_xiaoyuhao: 
							lessKey.setBackgroundResource(R.drawable.key_white);    
							break;                 
						case R.id.te_dayuhao:    
							greaterKey.setBackgroundResource(R.drawable.key_white);    
							break;                        
						case R.id.te_renminbin: 
							yuanKey.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.te_oyuan:
							poundSterlingKey.setBackgroundResource(R.drawable.key_white);   
							break;
						case R.id.te_yingbang:
							euroKey.setBackgroundResource(R.drawable.key_white);    
							break;
						case R.id.te_dian:
							periodKey.setBackgroundResource(R.drawable.key_white);
							break;
						case R.id.item_end: 
							itemEndKey.setBackgroundResource(R.drawable.key_del_1);
							break; 
						case R.id.item_douhao: 
							commaKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.item_tanhao: 
							exclamationKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.item_wenhao: 
							questionKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.item_danyinhao: 
							apostropheKey.setBackgroundResource(R.drawable.key_white);
							break; 
						case R.id.item_dian: 
							itemDotKey.setBackgroundResource(R.drawable.key_white);
							break; 
						default:
					} 
				break;  
			}
			// Returning false leaves the event unconsumed, so the Button's own touch handling
			// still runs and its click reaches KeyClickListener.
			return false;
		}
		
	}
	/**
	 * Returns the shadow string. It matches the field after each keyboard edit, but not after
	 * edits that other code makes to the field directly.
	 */
	public String getDigitnum() {
		return digitnum;
	}
	/**
	 * Changes only the shadow string; the field keeps its text until the next insert rebuilds the
	 * field from this value.
	 */
	public void setDigitnum(String digitnum) {
		this.digitnum = digitnum;
	}

	/**
	 * 长按监听
	 */
	@Override
	public boolean onLongClick(View longitemView) {
		// Both delete keys clear the whole field one character at a time through deleteCharacter,
		// so digitnum ends empty as well.
		switch (longitemView.getId()) {
		// 删除键长按清空输入
		case R.id.char_end:
			// Moving the cursor to the end first is what lets the loop finish. With the cursor at
			// 0 and no selection, deleteCharacter removes nothing, and the length would never
			// reach 0.
			editText.setSelection(editText.getText().length());
			while(editText.getText().toString().length()>0){
				deleteCharacter();
			}
			break;
		case R.id.item_end:
			editText.setSelection(editText.getText().length());
			while(editText.getText().toString().length()>0){
				deleteCharacter();
			}
			break;
		}
		// Returning false leaves the long press unconsumed, so the button can still deliver a
		// click on release. That click runs deleteText on an already empty field, which changes
		// nothing.
		return false;
	}
}
