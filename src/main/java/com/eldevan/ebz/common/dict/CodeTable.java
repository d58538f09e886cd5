/*
 * Holds fixed code-to-label dictionaries, one list of CodeEntry per CodeType, built once by the
 * static block when the class is initialized, and translates in either direction by linear search.
 * getLabel and getCode pick a list through entriesOf and scan it, while findLabel, getName and
 * findCode are public aliases that route to those two. Each lookup returns the first match in
 * insertion order, or an empty string when nothing matches, so a caller cannot tell an unknown
 * code from an empty table. No shown method adds to the map after initialization.
 */
package com.eldevan.ebz.common.dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeTable {
    /**
     * Keyed by enum constant; each of the sixteen CodeType values receives exactly one put in the
     * static block, so any non-null type finds a list here.
     */
    private static Map<CodeType, List<CodeEntry>> codeTables = new HashMap<CodeTable.CodeType, List<CodeEntry>>();

    static {
        // l is reused for every section, and each section assigns a fresh ArrayList before filling
        // it; reusing one list object would make two types share and mix their entries.
        List<CodeEntry> l;
        // 性别
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("M", "男"));
        l.add(new CodeEntry("F", "女"));
        l.add(new CodeEntry("U", "未知"));
        l.add(new CodeEntry("O", "其他"));
        
        codeTables.put(CodeType.GENDER, l);
        
        //性别2
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("1", "男"));
        l.add(new CodeEntry("2", "女"));
        
        codeTables.put(CodeType.JTGENDER, l);
        
        // 证件类型
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("I", "身份证"));
        l.add(new CodeEntry("S", "军人证"));
        l.add(new CodeEntry("P", "护照"));
        l.add(new CodeEntry("R", "在华居住证"));
        l.add(new CodeEntry("O", "其他"));
        l.add(new CodeEntry("G", "港澳居民来往内地通行证"));
        l.add(new CodeEntry("W", "台湾居民来往大陆通行证"));
        l.add(new CodeEntry("T", "税务登记证"));
        l.add(new CodeEntry("B", "工商登记证"));
        l.add(new CodeEntry("N", "无"));
        // "O" and "Z" both carry the label 其他, so getCode(IDTYPE, "其他") returns "O", the earlier
        // entry, and never "Z"; getLabel still resolves either code to 其他.
        l.add(new CodeEntry("Z", "其他"));
        
        codeTables.put(CodeType.IDTYPE, l);
        
        //证件类型2
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("01", "身份证"));
        l.add(new CodeEntry("02", "居民户口薄"));
        l.add(new CodeEntry("03", "驾驶证"));
        l.add(new CodeEntry("04", "军官证"));
        l.add(new CodeEntry("05", "士兵证"));
        l.add(new CodeEntry("06", "军官离退休证"));
        l.add(new CodeEntry("07", "中国因公护照"));
        l.add(new CodeEntry("08", "中国因私护照"));
        l.add(new CodeEntry("09", "签证"));
        l.add(new CodeEntry("10", "港澳通行证"));
        l.add(new CodeEntry("11", "外国护照"));
        l.add(new CodeEntry("12", "旅行证"));
        l.add(new CodeEntry("13", "回乡证"));
        l.add(new CodeEntry("14", "在华居住证"));
        l.add(new CodeEntry("15", "其他个人证件"));
        l.add(new CodeEntry("30", "工商登记证"));
        l.add(new CodeEntry("31", "税务登记证"));
        l.add(new CodeEntry("32", "营业执照"));
        l.add(new CodeEntry("33", "其他团体证件"));
        l.add(new CodeEntry("99", "其他"));
        // 16 and 17 sit after 99; because the codes in this list are unique, the order only
        // changes how far the scan runs, not which label is found.
        l.add(new CodeEntry("16", "台湾居民来往大陆通行证"));
        l.add(new CodeEntry("17", "香港身份证"));
        
        codeTables.put(CodeType.JTIDTYPE, l);
        
        // 关系
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("1", "配偶"));
        l.add(new CodeEntry("2", "父母"));
        l.add(new CodeEntry("3", "子女"));
        l.add(new CodeEntry("4", "亲属"));
        l.add(new CodeEntry("5", "本人"));
        l.add(new CodeEntry("6", "被监护人"));

        codeTables.put(CodeType.RELATIONSHIP, l);
        
        //关系（扩展）
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("M", "本人"));
        l.add(new CodeEntry("S", "配偶"));
        l.add(new CodeEntry("P", "父母"));
        l.add(new CodeEntry("C", "子女"));
        l.add(new CodeEntry("B", "雇主"));
        l.add(new CodeEntry("E", "雇员"));
        l.add(new CodeEntry("A", "祖父母"));
        l.add(new CodeEntry("G", "孙子女"));
        l.add(new CodeEntry("R", "亲属"));
        l.add(new CodeEntry("F", "朋友"));
        l.add(new CodeEntry("K", "监护人"));
        l.add(new CodeEntry("L", "被监护人"));
        l.add(new CodeEntry("O", "其它"));
        l.add(new CodeEntry("X", "未知"));

        codeTables.put(CodeType.ACCIDENTRELATION, l);
        
        //出险原因
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("1", "意外"));
        l.add(new CodeEntry("2", "疾病"));
        l.add(new CodeEntry("3", "自杀"));
        l.add(new CodeEntry("4", "其他"));
        // Holds the same pairs as YUANYIN below, but as a separate list object, so editing one
        // table leaves the other unchanged.
        codeTables.put(CodeType.ACCIDENTREASION, l);
        
        //出险结果
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("L", "身故"));
        l.add(new CodeEntry("H", "高残"));
        l.add(new CodeEntry("D", "伤残"));
        l.add(new CodeEntry("M1", "重大疾病"));
        l.add(new CodeEntry("DF", "失能"));
        l.add(new CodeEntry("DS", "护理"));
        l.add(new CodeEntry("M0", "医疗费用-门诊"));
        l.add(new CodeEntry("M2", "医疗费用-住院"));
        l.add(new CodeEntry("M3", "定额给付"));
        l.add(new CodeEntry("MS", "医疗费用-生育"));
        l.add(new CodeEntry("MT", "医疗费用-体检"));
        l.add(new CodeEntry("MO", "医疗费用-其他"));
        l.add(new CodeEntry("MD", "特定疾病（非重疾）"));
        l.add(new CodeEntry("F", "豁免保费"));
        l.add(new CodeEntry("O", "其他"));
        // Holds the same entries as JIEGUO; within this list every code and every label is
        // distinct, so lookups in both directions are unambiguous.
        codeTables.put(CodeType.ACCIDENTRESULT, l);
        
        //联系方式
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("M", "短信"));
        l.add(new CodeEntry("E", "电邮"));
        l.add(new CodeEntry("L", "信函"));
        codeTables.put(CodeType.RELATIONMETHOD, l);
        
        //文件类型
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("3099", "其他资料"));
        l.add(new CodeEntry("9005", "调查资料"));
        l.add(new CodeEntry("3001", "业务单证及审批资料"));
        l.add(new CodeEntry("3002", "身份、关系证明及存折首页复印件"));
        l.add(new CodeEntry("3003", "保险事故证明"));
        l.add(new CodeEntry("3004", "医疗费用收据"));
        l.add(new CodeEntry("3050", "批次理赔资料"));
        
        codeTables.put(CodeType.CLAIM_FILE_UPLOAD_TYPE, l);
        
        //逾期保费处理方式（理赔）
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("F", "自动垫交"));
        l.add(new CodeEntry("N", "非自动垫交"));
        codeTables.put(CodeType.MTNMAFPTYPE, l);
    
        //理赔付款方式
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("T", "银行转账"));
        l.add(new CodeEntry("N", "其他"));
        codeTables.put(CodeType.ACCFLAG, l);
        
        //受理/拒保方式
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("R", "报案"));
        l.add(new CodeEntry("A", "网络上传资料"));
        l.add(new CodeEntry("B", "网上补充资料"));
        l.add(new CodeEntry("C", "柜面递交资料"));
        l.add(new CodeEntry("P", "案件受理(受理提交)"));
        l.add(new CodeEntry("E", "已结案"));
        l.add(new CodeEntry("W", "不予受理"));
        codeTables.put(CodeType.CLAIMPATH, l);
        
        //出险原因
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("1", "意外"));
        l.add(new CodeEntry("2", "疾病"));
        l.add(new CodeEntry("3", "自杀"));
        l.add(new CodeEntry("4", "其他"));
        codeTables.put(CodeType.YUANYIN, l);
        
        //出险结果
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("L", "身故"));
        l.add(new CodeEntry("H", "高残"));
        l.add(new CodeEntry("D", "伤残"));
        l.add(new CodeEntry("M1", "重大疾病"));
        l.add(new CodeEntry("DF", "失能"));
        l.add(new CodeEntry("DS", "护理"));
        l.add(new CodeEntry("M0", "医疗费用-门诊"));
        l.add(new CodeEntry("M2", "医疗费用-住院"));
        l.add(new CodeEntry("M3", "定额给付"));
        l.add(new CodeEntry("MS", "医疗费用-生育"));
        l.add(new CodeEntry("MT", "医疗费用-体检"));
        l.add(new CodeEntry("MO", "医疗费用-其他"));
        l.add(new CodeEntry("MD", "特定疾病（非重疾）"));
        l.add(new CodeEntry("F", "豁免保费"));
        l.add(new CodeEntry("O", "其他"));
        codeTables.put(CodeType.JIEGUO, l);
        
        //受理结论
        l = new ArrayList<CodeEntry>();
        l.add(new CodeEntry("N", "接案受理中"));
        l.add(new CodeEntry("O", "接案受理完成"));
        l.add(new CodeEntry("R", "不予受理"));
        l.add(new CodeEntry("E", "结案完成"));
        l.add(new CodeEntry("C", "审批完成"));
        l.add(new CodeEntry("W", "撤销"));
        codeTables.put(CodeType.CLAIMSTART, l);
        
        
    }

    /**
     * Each constant selects one table in codeTables; a constant added without a matching put in
     * the static block would make every lookup for it return "" via entriesOf.
     */
    public static enum CodeType {
        GENDER, // 性别
        JTGENDER, //性别2
        IDTYPE, // 证件类型
        JTIDTYPE, // 证件类型2
        RELATIONSHIP, // 关系
    	ACCIDENTRELATION, //关系（扩展）
    	ACCIDENTREASION, //出险原因
    	ACCIDENTRESULT, //出险结果
    	RELATIONMETHOD,//联系方式
        CLAIM_FILE_UPLOAD_TYPE, //文件类型映射
    	MTNMAFPTYPE,//逾期保费处理方式（理赔）
    	ACCFLAG,//理赔付款方式
    	CLAIMPATH,//受理/拒保方式
    	YUANYIN,//出险原因
    	JIEGUO,//出险结果
    	CLAIMSTART//受理结论
    }

    /**
     * 根据代码取中文名称
     */
    public static String getLabel(CodeType type, String code) {
        // Example: getLabel(GENDER, "F") scans "M", then "F", and returns 女; getLabel(GENDER, "X")
        // scans all four entries and returns "".
        return findLabel(code, entriesOf(type));
    }

    // The callers reach getLabel and getCode under these names too.

    public static String findLabel(CodeType type, String code) {
        // This public findLabel has the same name as the private findLabel below, and Java picks
        // between them by argument types, (CodeType, String) versus (String, List).
        return getLabel(type, code);
    }

    public static String getName(CodeType type, String code) {
        return getLabel(type, code);
    }

    public static String findCode(CodeType type, String label) {
        return getCode(type, label);
    }

    /**
     * Matching is exact and case-sensitive through String.equals; a null code throws
     * NullPointerException because equals is called on it.
     */
    private static String findLabel(String code, List<CodeEntry> l) {
        for (CodeEntry ce : l) {
            if (code.equals(ce.getCode())) {
                return ce.getLabel();
            }
        }
        // An empty string, not null, signals no match, so callers can print the result directly
        // but must compare against "" to detect a miss.
        return "";
    }

    /**
     * A null type is not a key in the map, so get returns null and a new empty list is
     * substituted; the public lookups then return "" instead of throwing.
     */
    private static List<CodeEntry> entriesOf(CodeType type) {
        List<CodeEntry> l = codeTables.get(type);
        return l == null ? new ArrayList<CodeEntry>() : l;
    }

    /**
     * 根据中文取代码
     */
    public static String getCode(CodeType type, String label) {
        // Example: getCode(JTGENDER, "女") checks "1" → 男, then "2" → 女, and returns "2".
        return findCode(label, entriesOf(type));
    }

    /**
     * Labels are compared exactly, so the full-width brackets in entries such as 特定疾病（非重疾） must
     * match character for character; a null label throws NullPointerException.
     */
    private static String findCode(String label, List<CodeEntry> l) {
        for (CodeEntry ce : l) {
            if (label.equals(ce.getLabel())) {
                return ce.getCode();
            }
        }
        // Reached when no entry in the list has the label, including the empty list that entriesOf
        // supplies for a null type.
        return "";
    }

}
