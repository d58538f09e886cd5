/*
 * Fetches the user's full policy list, updates the session's user profile from it, and stores the
 * parsed policies and insured persons in PolicyCache. It then gives the result to
 * MyClaimServeActivity.handleQueryResult. queryPolicies does all parsing and cache writes on the
 * worker thread, and handleResult runs on the UI thread afterwards. The mode argument controls
 * feedback: only mode 1 creates, shows and dismisses a loading dialog, so other modes load without
 * one. Session and cache updates happen only when the response reports success.
 */
package com.eldevan.ebz.policy.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.claim.MyClaimServeActivity;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保单列表查询——》加载到缓存中
 */
public class PolicyQueryTask3 extends AsyncTask<Void , Integer, ResponseResult>{
	private MyClaimServeActivity activity;
	/**
	 * Only the value 1 enables the dialog. Every use of loadingDialog is guarded by mode == 1
	 * because the field stays null otherwise.
	 */
	private int mode;
	private LoadingDialog loadingDialog;

	public PolicyQueryTask3(MyClaimServeActivity activity, int mode){
		this.activity=activity;
		this.mode = mode;
		if (mode == 1) {
			loadingDialog = DialogHelper.createLoadingDialog(activity, null);
		}
		
	}
	
	protected ResponseResult queryPolicies(Void... params) {
		// The list query sends an empty parameter map.
		HashMap<String, Object> param = new HashMap<String, Object>();
		ResponseResult result;
		try {
			result = ApiClient.request("mobile/business/policyQuery.do?method=queryList", param);
		} catch (IOException e) {
			result = ApiClient.networkErrorResponse();
		}
		
		// On failure nothing is parsed, and neither the session nor PolicyCache is touched.
		if (result.isSuccess()) {
			
			Map<String, Object> data = result.getData();
			List<PolicyProduct> productList = new ArrayList<PolicyProduct>();
			List<InsuredPerson> insuredPersonList = new ArrayList<InsuredPerson>();
			
			// Each session field is overwritten only when the server sent a non-empty value, so
			// absent fields keep their earlier session state.
			String custMobile = (String) data.get("custMobile");   //手机号
			if(!TextUtils.isEmpty(custMobile)){
				AppSession.getUserInfo().setNickname(custMobile);
			}
			
			String userLevel = (String) data.get("userLevel");   //用户级别
			if(!TextUtils.isEmpty(userLevel)){
				// userLevel must be an integer string, e.g. "3" sets count to 3; any other text
				// throws NumberFormatException.
				AppSession.getUserInfo().setCount(Integer.parseInt(userLevel));
			}

			
			String bindFlag = (String) data.get("bindFlag");   //绑定类型
			if(!TextUtils.isEmpty(bindFlag)){
				AppSession.getUserInfo().setType(bindFlag);
			}
			
			String identityAuth = (String) data.get("identityAuth");   //身份认证标识
			if(!TextUtils.isEmpty(identityAuth)){
				AppSession.getUserInfo().setState(identityAuth);
			}
			
			 // 五要素信息
            Map<String, Object> fiveElement = (Map<String, Object>) data.get("fiveElements");
            if (fiveElement != null) {
                FiveElements fiveElements = new FiveElements();
                String birthday = (String) fiveElement.get("birthday");
                String gender = (String) fiveElement.get("gender");
                String idNo = (String) fiveElement.get("idNo");
                String idType = (String) fiveElement.get("idType");
                String name = (String) fiveElement.get("name");
                // Null and empty values both become an empty string, so none of these five
                // FiveElements fields is set to null.
                fiveElements.setBirthday((birthday == null || "".equals(birthday)) ? "" : birthday);
                fiveElements.setGender((gender == null || "".equals(gender)) ? "" : gender);
                fiveElements.setIdNo((idNo == null || "".equals(idNo)) ? "" : idNo);
                fiveElements.setIdType((idType == null || "".equals(idType)) ? "" : idType);
                fiveElements.setName((name == null || "".equals(name)) ? "" : name);

                // The changed UserInfo is set back into AppSession after the five elements are
                // attached.
                UserInfo userInfo = AppSession.getUserInfo();
                userInfo.setFiveElements(fiveElements);
                AppSession.setUserInfo(userInfo);
            }
			
			// The top-level insured list covers the user's policies as a whole and goes to
			// PolicyCache.setInsuredList, apart from each policy's own list read below.
			List<Map<String, Object>> ipsnInfoList = (List<Map<String, Object>>) data.get("ipsnInfos");
			if (ipsnInfoList != null && ipsnInfoList.size() > 0) {
				for (int i = 0; i < ipsnInfoList.size(); i++) {
					Map<String, Object> insured = ipsnInfoList.get(i);
					
					// Keeps only the text before the first space, dropping any time part; a
					// missing birthday throws NullPointerException.
					String birthday = ((String) insured.get("birthday")).split(" ")[0];
					String custNo = (String) insured.get("custNo");
					String gender = (String) insured.get("gender");
					String idNo = (String) insured.get("idNo");
					String idType = (String) insured.get("idType");
					String ipsnOrder = (String) insured.get("ipsnOrder");
					String mobile = (String) insured.get("mobile");
					String name = (String) insured.get("name");
					
					InsuredPerson ipsn = new InsuredPerson(birthday, custNo, gender, idNo, idType, ipsnOrder, mobile, name);
					insuredPersonList.add(ipsn);
				}
			}
			
			//单个产品数据
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
			if(list != null && list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> product = list.get(i);
					
					// Boolean.valueOf gives true only for "true" in any letter case; null or other
					// text gives false, as do chargeFlag and canCharge below.
					boolean bingFlag = Boolean.valueOf((String) product.get("bingFlag"));					//是否绑定
					boolean chargeFlag = Boolean.valueOf((String) product.get("chargeFlag"));				//是否缴费
					String effDate = (String) product.get("effDate");										//保单生效日
					String polName = (String) product.get("polName");										//保单名称
					String polNo = (String) product.get("polNo");											//保单号
					String polType = (String) product.get("polType");										//保单类型
					String state = (String) product.get("state");											//产品状态代码
					String stateName = (String) product.get("stateName");									//状态名称
					String custType = (String) product.get("custType");										//客户类型
					String mdfItrvl = (String) product.get("mdfItrvl");
					String salesClerkNo = (String) product.get("salesClerkNo");								//业务员编号
					boolean canCharge = Boolean.valueOf((String) product.get("canCharge"));			//是否可以缴费
					String polCode = (String) product.get("polCode");										//险种代码
					String branchNo = (String) product.get("branchNo");
					String sysName = (String) product.get("sysName");
					String wannengFlag = (String) product.get("wannengFlag");								//万能标识
					String fenhongFlag = (String) product.get("fenhongFlag");								//分红标识
					String toulianFlag = (String) product.get("toulianFlag");								//投连标识
					String cntrEFlag = (String) product.get("cntrEFlag");

					Log.e(cntrEFlag, "cntrEFlag = " + cntrEFlag);

					
					List<InsuredPerson> ipsnInfos = new ArrayList<InsuredPerson>();
					// Each policy carries its own insured list. A policy without ipsnInfos throws
					// NullPointerException at size(), and birthdays here are kept whole, not cut
					// at the space.
					List<HashMap<String, String>> ipsnInfoList2 = ((List<HashMap<String, String>>) list.get(i).get("ipsnInfos"));

					for (int j = 0; j < ipsnInfoList2.size(); j++) {

						HashMap<String, String> insured = ipsnInfoList2.get(j);

						String birthday = insured.get("birthday");
						String custNo = insured.get("custNo");
						String gender = insured.get("gender");
						String idNo = insured.get("idNo");
						String idType = insured.get("idType");
						String ipsnOrder = insured.get("ipsnOrder");
						String mobile = insured.get("mobile");
						String name = insured.get("name");

						InsuredPerson ipsn = new InsuredPerson(birthday, custNo, gender, idNo, idType, ipsnOrder, mobile, name);
						ipsnInfos.add(ipsn);

						
					}
					
					// holderInfo must be present. HolderInfo is built from seven of its fields,
					// with empty strings in the other seven constructor positions; the holder's
					// mobile fills the phone slot.
					Map<String, String> holderMap = (Map<String, String>) list.get(i).get("holderInfo");
					String idType = holderMap.get("idType");
					String name = holderMap.get("name");
					String gender = holderMap.get("gender");
					String phone = holderMap.get("mobile");
					String birthday = holderMap.get("birthday");
					String idNo = holderMap.get("idNo");
					String custNo = holderMap.get("custNo");
					
					HolderInfo holder = new HolderInfo("",birthday,"","",gender,"",idNo,idType,phone,name,"","","",custNo);
					
					
					PolicyProduct policyProducts = new PolicyProduct(bingFlag, chargeFlag, effDate, polName, polNo,
							polType, state, stateName, canCharge, custType,
							mdfItrvl, salesClerkNo, polCode, branchNo, sysName,
							ipsnInfos, holder,  wannengFlag, toulianFlag, fenhongFlag, cntrEFlag);

					productList.add(policyProducts);
				}
			}
			
			// Both cache setters are called on every successful response, with empty lists when
			// the server returned no entries.
			PolicyCache.setPolicyList(productList);//存信息到缓存
			PolicyCache.setInsuredList(insuredPersonList);				
			// The product list is also attached to the result so the activity can use it without
			// reading the cache.
			result.setObject(productList);
			
		}
		return result;
	}
	
	/**
	 * 返回结果交由主UI线程处理
	 * @param result
	 */
	protected void handleResult(ResponseResult result) {
		// In mode 1 the dialog shown by onPreExecute is dismissed before the activity handles the
		// result.
		super.onPostExecute(result);
		if (mode == 1) {
			loadingDialog.dismiss();
		}
		activity.handleQueryResult(result);
		
	}
		
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mode == 1) {
			loadingDialog.show();
		}
	}
	
	@Override
	protected ResponseResult doInBackground(Void... params) {
		
		return queryPolicies(params);
	}
	
	@Override
	protected void onPostExecute(ResponseResult result) {
		handleResult(result);
	}

}
