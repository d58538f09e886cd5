/*
 * Plain holder for the upload result that the image page receives as JSON. Gson fills its fields
 * by name in uploadDataSuccess, and of its five fields only idxvalue and pageNums are read there.
 */
package com.eldevan.ebz.ui.policy.lipeibaoan;

public class MylipeibaoanInfo {
    /**
     * Values stay as the strings that were parsed; any key missing from the JSON leaves its field
     * null.
     */
    private String idxvalue;
    private String pageNums;
    private String areaId;
    private String unCpnstNo;
    private String returnInfo;

    public String getAreaId() {
        return areaId;
    }

    public String getIdxvalue() {
        return idxvalue;
    }

    public String getPageNums() {
        return pageNums;
    }

    public String getReturnInfo() {
        return returnInfo;
    }

    public String getUnCpnstNo() {
        return unCpnstNo;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setIdxvalue(String idxvalue) {
        this.idxvalue = idxvalue;
    }

    public void setPageNums(String pageNums) {
        this.pageNums = pageNums;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }

    public void setUnCpnstNo(String unCpnstNo) {
        this.unCpnstNo = unCpnstNo;
    }
}
