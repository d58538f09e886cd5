/*
 * A plain holder of five public string fields, none validated.
 */
package com.ralvolio.bean;

public class LiPeiBaoAnInfo {
    public String returnInfo;
    public String areaId;
    public String pageNums;
    public String unCpnstNo;
    public String idxvalue;
}
