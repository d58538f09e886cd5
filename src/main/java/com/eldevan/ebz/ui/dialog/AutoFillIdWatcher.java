/*
 * Fills birth date and gender controls from an identity number after every text change. When the
 * type label reads 身份证, it decodes 18-digit and 15-digit values. Other lengths or types leave the
 * controls untouched.
 */
package com.eldevan.ebz.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class AutoFillIdWatcher implements TextWatcher {
	private EditText idInput;
	private String idText;
	private TextView typeView;
	private TextView birthView;
	private RadioButton maleButton;
	private RadioButton femaleButton;

	public AutoFillIdWatcher(EditText idInput, TextView typeView,TextView birthView, RadioButton maleButton,RadioButton femaleButton) {
		super();
		this.idInput = idInput;
		this.typeView = typeView;
		this.birthView = birthView;
		this.maleButton = maleButton;
		this.femaleButton = femaleButton;
	}
	
	public void fillFromId(){
		String idValue = "";
		// idText is used when it has non-blank content; otherwise the text of idInput is used, and
		// with neither the value stays empty and nothing is filled.
		if(idText != null && idText.trim().length() > 0){
			idValue = idText.trim();
		}else if(idInput != null){
			idValue = idInput.getText().toString().trim();
		}
		String type = "";
		if(typeView !=null)
			type = typeView.getText().toString().trim();
		if (type.equals("身份证")||type.equals("身份证")) {
			// Example: 123456199001021234 gives 1990-01-02 from characters 6 to 13, and its
			// character 16 is 3, which is odd, so male is checked.
			if (idValue.length() == 18) {
				String birth = idValue.substring(6, 14);
				String year = birth.substring(0, 4);
				String month = birth.substring(4, 6);
				String day = birth.substring(6, 8);
				birthView.setText(year + "-" + month + "-" + day);
				String flag = idValue.substring(16, 17);// 取倒数第二位，奇数为男性，偶数为女性
				try {
					int index = Integer.parseInt(flag) % 2;
					if (index > 0) {
						maleButton.setChecked(true);
						femaleButton.setChecked(false);
					} else {
						maleButton.setChecked(false);
						femaleButton.setChecked(true);
					}
				} catch (Exception e) {
					// A non-digit in the gender position, such as X, clears both the birth date
					// already written and the input itself.
					birthView.setText("");
					idInput.setText("");
				}

			} else if (idValue.length() == 15) {
				// 15-digit numbers carry a two-digit year, which always gets 19 prefixed;
				// 123456900102123 gives 1990-01-02, and its last digit 3 checks male.
				String birth = idValue.substring(6, 12);
				String year = birth.substring(0, 2);
				String month = birth.substring(2, 4);
				String day = birth.substring(4, 6);
				birthView.setText("19"+year + "-" + month + "-" + day);
				String flag = idValue.substring(14, 15);// 取最后一位，奇数为男性，偶数为女性
				try {
					int index = Integer.parseInt(flag) % 2;
					if (index > 0) {
						maleButton.setChecked(true);
						femaleButton.setChecked(false);
					} else {
						maleButton.setChecked(false);
						femaleButton.setChecked(true);
					}
				} catch (Exception e) {
					birthView.setText("");
					idInput.setText("");
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		fillFromId();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
