/*
 * Submits the holder contact change for processing. It builds the same request as the second step
 * from eighteen form values, the MD5 of the password, and the change_log and polNo=branchNo lists
 * kept statically by MianPolicyMtnHldCustInfoStepOneActivity, then posts it to toDealWithInfos. On
 * success the server's successResult entries are reduced to a list of policy numbers. That list
 * and failedResult are stored back into the result under the same two keys. The result then goes
 * to the activity's onPolicyMtnHldCustInfoStepTwoResponse_22 after the loading dialog closes.
 */
package com.eldevan.ebz.marketing;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.mianlogin.MianPolicyMtnHldCustInfoCodeActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyMtnHldCustInfoStepOneActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户资料修改提交
 *
 */
public class PolicyCustInfoSubmitTask extends AsyncTask<String, Integer, ResponseResult>{

    private MianPolicyMtnHldCustInfoCodeActivity activity;
    private LoadingDialog dialog;
    private String password;//登录密码
    private String mobileVerify;//手机验证码
    private String emailCode;//邮箱验证码
    private String directStep2 ;//第二步是否在线提交
    private String[] changeLog;//修改的类型
    private String extraInfo;//扩展字段
    private String telephone;//固定电话
    private String mobile;//手机号码
    private String email;// 电子邮箱
    private String mobileCode;//支付验证码
    private String address;//地址
    private String postCode;//邮政编码

    public PolicyCustInfoSubmitTask(MianPolicyMtnHldCustInfoCodeActivity activity) {
        this.activity = activity;
        dialog = DialogHelper.createLoadingDialog(activity, null);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        ResponseResult response = null;
        // Values are read by position, indices 0 to 17: password, mobile code, email code, extra
        // info, address, postcode, telephone, mobile, email, payment code, online flag, province,
        // city, county, town, village, house number, branch number.
        password = params[0];
        mobileVerify = params[1];
        emailCode = params[2];
        extraInfo = params[3];
        address = params[4] ;
        postCode = params[5] ;
        telephone = params[6] ;
        mobile = params[7] ;
        email = params[8] ;
        mobileCode = params[9];

        String isOnLine = params[10];
        String province = params[11];
        String city = params[12];
        String county = params[13];
        String town = params[14];
        String village = params[15] ;
        String home = params[16];
        String policyBranchNo = params[17];


        // Only "1" selects online submission; every other value sends "false".
        if(isOnLine.equals("1")){
            directStep2 = "true";
        }else{
            directStep2 = "false";
        }
        Map<String, Object> para = new HashMap<String, Object>();
        Map<String,String> contactInfo = new HashMap<String,String>();
        try {
            // The password is sent only as its MD5 digest; if MD5 is unavailable custPwd is left
            // out and the request is still posted.
            String custPwd=  Md5Util.md5(password);//密码加密
            para.put("custPwd",custPwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        para.put("mobileVerify", mobileVerify);//手机验证码
        para.put("emailCode", emailCode);//邮箱验证码
        para.put("mobileCode", mobileCode);
        para.put("directStep2", directStep2);//第二步是否在线提交
        // Sent as a Boolean that is true when no email code was entered, whether null or empty.
        para.put("emailNoChange", TextUtils.isEmpty(emailCode));//邮箱验证


        contactInfo.put("address",address);//详细地址
        contactInfo.put("postCode",postCode);//邮政编码
        contactInfo.put("telephone",telephone);//固定电话
        contactInfo.put("mobile",mobile);//手机号码
        contactInfo.put("email",email);// 电子邮箱
        contactInfo.put("province",province);//省
        contactInfo.put("city",city);//市
        contactInfo.put("county",county);//县/区
        contactInfo.put("town",town);//乡
        contactInfo.put("village",village);//村
        contactInfo.put("home",home);//家门号
        changeLog = MianPolicyMtnHldCustInfoStepOneActivity.change_log;//修改的类型
        // Five change flags are joined by commas, so change_log must hold at least five entries or
        // this line throws.
        contactInfo.put("changed",changeLog[0] + "," +changeLog[1] + "," +changeLog[2]+ "," +changeLog[3] + "," +changeLog[4]);//修改的类型
        para.put("contactInfo",contactInfo);
        List<Map<String,String>> policies = new ArrayList<Map<String, String>>();
        List<String> polNo_branchNo =MianPolicyMtnHldCustInfoStepOneActivity.polNo_branchNo;
        for(int i=0;i<polNo_branchNo.size();i++){
            // Splitting on '=' turns "P001=2" into polNo P001 and branchNo 2; each entry adds one
            // map to the policies list.
            String[] polNo_branchNo_split = polNo_branchNo.get(i).split("=");
            String polNo = polNo_branchNo_split[0];
            String branchNo = polNo_branchNo_split[1];

            Map<String,String> map = new HashMap<String,String>();
            map.put("polNo",polNo);
            map.put("branchNo",branchNo);
            policies.add(map);
        }
        para.put("policies", policies);
        try {
            response = ApiClient.post("mobile/business/mtnCustInfo.do?method=toDealWithInfos", para);
            System.out.println("mobile/business/mtnCustInfo.do?method=toDealWithInfos");
        } catch (IOException e) {
            // A network failure becomes the error result and skips the parsing below.
            response = ApiClient.errorResult();
        }
        if (response != null && response.isSuccess()) {
            List<String> ipd_lists = new ArrayList<String>();
            List<HashMap<String,String>> lists = new ArrayList<HashMap<String,String>>();
            Map<String, Object> data = response.getData();

            List<HashMap<String,String>> success = (List<HashMap<String,String>>)data.get("successResult");
            // A missing or empty successResult leaves the list empty, so on success successResult
            // is stored as an empty list rather than null.
            if( success != null && success.size()>0){
                for(int i=0;i<success.size();i++){
                    // Only polNo is kept from each success entry, so three success entries give a
                    // list of three policy numbers.
                    String ipd = success.get(i).get("polNo");
                    ipd_lists.add(ipd);
                }
            }
            List<String> field = (List<String>)data.get("failedResult");
            // Stored on the result under the same keys the server used; failedResult is passed on
            // as received and may be null.
            response.put("successResult", ipd_lists);
            response.put("failedResult", field);

        }
        return response;
    }
    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // Runs on the main thread after the dialog closes and receives the success or the error
        // result.
        activity.onPolicyMtnHldCustInfoStepTwoResponse_22(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }
}
