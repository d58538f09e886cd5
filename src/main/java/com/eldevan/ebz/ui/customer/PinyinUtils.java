/*
 * Returns the lowercase, toneless first pinyin letter of a string's first character when it is a
 * CJK ideograph in U+4E00 to U+9FA5, and an empty string otherwise.
 */
package com.eldevan.ebz.ui.customer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtils {

	/**
	 * 取第一个汉字拼音的首字母
	 * 
	 * @param ces 字符串
	 * @return 首字母，首字符不是汉字时为空串
	 */
	public static String getFirstLetter(String ces) {
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

		// The input must not be null, since trim runs outside the try. An empty or blank string
		// makes chars[0] throw, and the catch then returns the empty result.
		char[] chars = ces.trim().toCharArray();

		String pinyinStr = "";
		try {
			// 取第一个字符
			char word = chars[0];
			// 判断是否为汉字字符
			if (Character.toString(word).matches("[\\u4E00-\\u9FA5]+")) {
				String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word, defaultFormat);
				// For a character with several readings, only the first reading in the returned
				// array is used.
				pinyinStr = pinyinArray[0].substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pinyinStr;
	}
}
