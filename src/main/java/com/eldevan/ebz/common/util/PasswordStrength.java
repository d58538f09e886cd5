package com.eldevan.ebz.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码的强弱
 */
public class PasswordStrength {
	/**   
	 * 得到密码的强度值. 基于点的规则.
	 * 先按字符数量和重复字符计分, 再按字符组合加减分, 总分限定在[0-100]之间,
	 * 最后换算为强度等级。密码少于7个字符时强度为0。
	 *   
	 * @param password 需要校验的密码
	 * @return 0 弱, 1 中, 2 强
	 */ 
	public static int passwordStrength(String password) {
		// 结果变量
		int result = 0; 
		
		// Passwords shorter than 7 characters skip scoring and return 0. A null password throws
		// here.
		if(password.length() >= 7){ // 不大于6的密码没什么意思                 
			// 数位      
			result += password.length() * 4;              
			
			// 字符长度       
			// 注意： 一个字符如果出现了n次，那么它将会出现n-1次重复。
			//        通过以长度减去重复的数量我们能够得到字符长度对密码价值的贡献
			// N 1次
			result += (removeRepeats(1, password).length() - password.length()) * 1;  
			// N 2次
			result += (removeRepeats(2, password).length() - password.length()) * 1;  
			// N 3次
			result += (removeRepeats(3, password).length() - password.length()) * 1;  
			// N 4次
			result += (removeRepeats(4, password).length() - password.length()) * 1;
			
			// 至少3个数字加5分
			if(password.matches(".*[0-9].*[0-9].*[0-9].*")){
				result += 5;
			}
			// 至少2个符号加5分
			if(password.matches(".*[!,@,#,$,%,^,&,*,?,_,~].*[!,@,#,$,%,^,&,*,?,_,~].*")){
				result += 5;
			}
			// 大小写字母混用不加分     
			// Both upper and lower case 
			if(password.matches(".*([a-z].*[A-Z]|[A-Z].*[a-z]).*")){
				result += 0;
			}
			// 字母和数字混用加15分 
			// Both letters and numbers 
			if(password.matches(".*[a-zA-Z].*") && password.matches(".*[0-9].*")){
				result += 15;
			}
			
			// 符号和数字混用加15分       
			// Symbols and numbers 
			if(password.matches(".*[!,@,#,$,%,^,&,*,?,_,~].*") && password.matches(".*[0-9].*")){
				result += 15;
			}
			// 符号和字母混用加15分        
			// Symbols and letters 
			if (password.matches(".*[!,@,#,$,%,^,&,*,?,_,~].*") && password.matches(".*[a-zA-Z].*")) {
				result += 15;
			}
			
			// 只有单词字符或者只有数字减10分        
			// Contains only word characters or only digits 
			if (password.matches("\\w+") || password.matches("\\d+")) {
				result -= 10;
			}

			// 密码强度评分总和不能小于0 
			if(result < 0){
				result = 0;
			}
			// 密码强度评分总和不能大于100 
			if(result > 100){
				result = 100;
			}
			// Bands the clamped score: 0-24 weak, 25-49 medium, 50+ strong. For example, 10
			// distinct characters with no other points give 10*4=40, which is medium (1).
			if (result < 25) {
				// 强度 - 弱
				result = 0;
			} else if (result < 50) {
				// 强度 - 中
				result = 1;
			} else {
				// 强度 - 强
				result = 2;
			}
		}
		return result;
	}
	
	/**   
	 * 移除重复字符: 若从某位置开始的repeats个字符与紧随其后的repeats个字符相同,
	 * 则跳过这repeats个字符, 否则保留当前字符。
	 * 
	 * ex: 
	 * removeRepeats(1, "abba") == "aba" 
	 * removeRepeats(3, "abba") == "abba"  
	 *   
	 * @param repeats 重复片段的长度
	 * @param password 需要处理的字符串
	 * @return 移除重复后的字符串
	 */ 
	public static String removeRepeats(int repeats, String password) { 
		String output ="";
		for(int i = 0 ; i<password.length() ; i++){
			int result = 0;
			boolean rpt = true;
			// Stops comparing once the second window would pass the end of the string.
			while(result < repeats  && result+i+repeats < password.length() ){
				rpt = rpt && 
				(password.charAt(result+i) == password.charAt(result + i + repeats));
				result++;
			}
			// A window cut short by the end of the string counts as not repeated, so the trailing
			// characters are always kept.
			if(result<repeats) rpt = false;
			if(rpt){
				// Together with the loop's i++, this skips the whole repeated block. repeats is
				// expected to be at least 1.
				i += repeats-1; 
			}else{
				output += password.charAt(i);
			}
		}
		return output;
	}

	// 验证字符串是否只包含数字
	public static boolean isNumeric(String str) {
		// The * lets an empty string match. Only ASCII 0-9 count as digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}
	
}
