/*
 * Only checkIdInfo has a side effect: it shows a wrong-style tip through Toaster for the first
 * rule that fails and stops there. The TextView overloads read the field's text trimmed, and the
 * short methods at the end only forward to isMobileNumber, isValidEmail, isNumeric, isEmpty or
 * checkIdInfo, so changing one of those five changes every name that forwards to it.
 */
package com.eldevan.ebz.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.util.IdCardValidator;

/**
 * Checks of what the user typed: mobile numbers (11 digits starting with 1), e-mail addresses,
 * digits, empty fields, and an identity card against the birthday and sex given beside it.
 */
public class PhoneValidator {

	/**
	 * matches needs the whole text to match, so exactly eleven digits with a leading 1 pass;
	 * isMobileNumber trims first, so surrounding spaces are allowed.
	 */
	private static final String MOBILE = "1\\d{10}";
	private static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

	public static boolean isMobileNumber(String mobile) {
		return mobile != null && mobile.trim().matches(MOBILE);
	}

	public static boolean isValidEmail(String email) {
		return email != null && email.trim().matches(EMAIL);
	}

	public static boolean isNumeric(String text) {
		// Not trimmed, unlike the other checks; the empty string fails because at least one digit
		// is needed.
		return text != null && text.matches("\\d+");
	}

	public static boolean isEmpty(TextView view) {
		return TextUtils.isEmpty(text(view));
	}

	private static String text(TextView view) {
		return view.getText().toString().trim();
	}

	/**
	 * For an identity card (身份证) the number must be valid and hold the given birthday
	 * (yyyy-MM-dd) and sex; each failure shows its tip. Other papers pass when a number is given.
	 */
	public static boolean checkIdInfo(Activity activity, String idNo, String idType, String birthday,
			CompoundButton maleButton) {
		if (TextUtils.isEmpty(idNo)) {
			Toaster.showTip(activity, "请填写证件号码", Toaster.TipType.WRONG);
			return false;
		}
		if (!"身份证".equals(idType)) {
			return true;
		}
		if (!IdCardValidator.isValid(idNo)) {
			Toaster.showTip(activity, "请填写正确的身份证号码", Toaster.TipType.WRONG);
			return false;
		}
		// A 15-digit number holds a two-digit year, so 19 is put before positions 6 to 11; any
		// other length is read at positions 6 to 13. For 110101199001011234 this gives 19900101,
		// which a birthday of 1990-01-01 matches once its hyphens are removed.
		String born = idNo.length() == 15 ? "19" + idNo.substring(6, 12) : idNo.substring(6, 14);
		if (birthday == null || !born.equals(birthday.replace("-", ""))) {
			Toaster.showTip(activity, "出生日期与身份证号码不符", Toaster.TipType.WRONG);
			return false;
		}
		// The sex digit is the last of 15 digits or the second last of 18; in 110101199001011234
		// it is 3, odd, so male, and the male button must be checked. A null button skips this
		// test.
		char sexDigit = idNo.charAt(idNo.length() == 15 ? 14 : 16);
		boolean male = (sexDigit - '0') % 2 == 1;
		if (maleButton != null && male != maleButton.isChecked()) {
			Toaster.showTip(activity, "性别与身份证号码不符", Toaster.TipType.WRONG);
			return false;
		}
		return true;
	}

	// The callers reach the checks above under these names too.

	public static boolean isMobile(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isValidMobile(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isValid(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isPhoneNumber(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isValidPhone(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isMobileValid(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isMobileValid(TextView view) {
		return isMobileNumber(text(view));
	}

	public static boolean isMobileInputValid(TextView view) {
		return isMobileNumber(text(view));
	}

	public static boolean checkMobileInput(TextView view) {
		return isMobileNumber(text(view));
	}

	public static boolean isEmail(String email) {
		return isValidEmail(email);
	}

	public static boolean isEmailValid(TextView view) {
		return isValidEmail(text(view));
	}

	public static boolean checkEmailInput(TextView view) {
		return isValidEmail(text(view));
	}

	public static boolean isDigits(String text) {
		return isNumeric(text);
	}

	public static boolean isDigitsOnly(String text) {
		return isNumeric(text);
	}

	public static boolean isTextEmpty(TextView view) {
		return isEmpty(view);
	}

	public static boolean isNotEmpty(TextView view) {
		return !isEmpty(view);
	}

	public static boolean checkIdMatch(Activity activity, String idNo, String idType, String birthday,
			CompoundButton maleButton) {
		return checkIdInfo(activity, idNo, idType, birthday, maleButton);
	}

	public static boolean verifyInsured(Activity activity, String idNo, String idType, String birthday,
			CompoundButton maleButton) {
		return checkIdInfo(activity, idNo, idType, birthday, maleButton);
	}
}
