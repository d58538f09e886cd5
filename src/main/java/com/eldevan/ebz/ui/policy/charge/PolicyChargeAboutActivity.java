/*
 * Shows one cached policy's service actions as buttons: advance repayment, renewal payment,
 * maturity, bonus, annuity, survival benefit, loan repayment and loan. onCreate reads the policy
 * at the "index" extra from PolicyCache into fields, then onClickListener wires the buttons and
 * hides the ones that do not apply to the policy's plan. Each click first checks the category code
 * (custType), the user's getCount() level and the policy's kind and level codes. It then shows a
 * refusal dialog, shows the permission-upgrade dialog, or runs a background task with polNo. Most
 * task listeners share one routing: a null response shows a network tip and finishes, success runs
 * a PolicyChargeChecker check and opens the next screen, ERR-IDVALIDEDATE-EXPIRE offers the
 * ID-info screen, and any other failure shows the server message. Renewal payment runs
 * ChargeByPolicyTask instead, and onChargeByPolicyResponse handles its result.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.charge.entity.ChargeByPolicyInfo;
import com.eldevan.ebz.charge.task.ChargeByPolicyTask;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.PolicyChargeChecker;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task2.PolicyAdvanceTask;
import com.eldevan.ebz.policy.task2.PolicyAdvanceTask.AdvanceListener;
import com.eldevan.ebz.policy.task2.PolicyChargeTask;
import com.eldevan.ebz.policy.task2.PolicyChargeTask.HuankuanListener;
import com.eldevan.ebz.policy.task2.PolicyDetailTask;
import com.eldevan.ebz.policy.task2.PolicyDetailTask.MaturityListener;
import com.eldevan.ebz.policy.task2.PolicyHongliTask;
import com.eldevan.ebz.policy.task2.PolicyHongliTask.HongliListener;
import com.eldevan.ebz.policy.task2.PolicyJiekuanTask;
import com.eldevan.ebz.policy.task2.PolicyJiekuanTask.JiekuanListener;
import com.eldevan.ebz.policy.task2.PolicyShengcunTask;
import com.eldevan.ebz.policy.task2.PolicyShengcunTask.ShengcunListener;
import com.eldevan.ebz.policy.task2.TrialInfoTask;
import com.eldevan.ebz.policy.task2.TrialInfoTask.TrialListener;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargeStepOneActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;

import java.util.List;
import java.util.Map;

/**
 * 保单交费相关业务的选择界面
 */
public class PolicyChargeAboutActivity extends BaseActivity{
	
	/**
	 * Session user taken in init; its getCount() level is compared against each button's threshold
	 * of 2, 3 or 4.
	 */
	private UserInfo userInfo;
	
	/**
	 * Policy list read from PolicyCache in onCreate; every later read uses get(index), so it is
	 * only touched after the onCreate guard has passed.
	 */
	private List<PolicyProduct> listPolicy;
	
	/**
	 * Position of the chosen policy in listPolicy, from the "index" extra; the default -1 fails
	 * the onCreate guard. It is also forwarded to later screens, and some tasks receive it as a
	 * decimal string.
	 */
	private int index;
	
	/**
	 * Category code of the chosen policy; each button first refuses some of the values "1", "2"
	 * and "3" before checking the level.
	 */
	private String custType;
	
	/**
	 * Set from the cached policy's isPrimary() in onCreate.
	 */
	private boolean isChargeFlag = false;
	
	/**
	 * Set from the cached policy's isRenewable() in onCreate.
	 */
	private boolean isCanCharge = false;
	
	/**
	 * Taken from the cached policy's getType(); it is the first argument of most tasks and goes to
	 * later screens as the "polNo" or "PolNo" extra.
	 */
	private String polNo;
	
	/**
	 * Taken from getChannel(); it is passed to the advance, charge-by-policy and repayment tasks
	 * and to the later screens.
	 */
	private String branchNo;
	
	/**
	 * Taken from getRegion(); only TrialInfoTask receives it.
	 */
	private String polCode;
	
	/**
	 * Taken from getKind(); every button requires "L", except renewal payment, which also accepts
	 * "S".
	 */
	private String polType;
	
	/**
	 * Taken from getLevel(); compared with PolicyProduct.TYPE_K, and maturity also accepts TYPE_T.
	 */
	private String state;
	
	/**
	 * Must run before the guard in onCreate, because the guard reads both userInfo and index.
	 */
	private void init() {
		userInfo = AppSession.getUserInfo();
		// A missing extra gives -1, which the guard then rejects.
		index = getIntent().getIntExtra("index", -1);
	}

	/**
	 * Called only from onCreate after the guard, so listPolicy.get(index) at the end of this
	 * method is in range.
	 */
	private void onClickListener() {
		
		/**
		 * 垫交还款
		 */
		findViewById(R.id.policyDianfu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Category "2" is refused before the user's level is looked at.
				if("2".equals(custType)){
					showDialog("您选定的保单无法申请垫交还款，如有疑问请致电400-000-0000。");
					return;
				}
				
				
				// Only categories "1" and "3" at level 3 or above go on; for example, custType "1"
				// with count 2 gets the upgrade dialog rather than a refusal.
				if(("1".equals(custType) || "3".equals(custType)) && userInfo!=null && userInfo.getCount()>=3){
					
					// Both the kind and the level code must match; otherwise the same refusal text
					// as category "2" is shown.
					if("L".equals(polType) && PolicyProduct.TYPE_K.equals(state)){
						// The task receives polNo and branchNo in that order, and its result comes
						// back through the listener below.
						new PolicyAdvanceTask(PolicyChargeAboutActivity.this, new AdvanceListener() {
							
							@SuppressWarnings("static-access")
							@Override
							public void result(ResponseResult response) {
								// A null response is treated as a network failure, and this screen
								// is also closed.
								if(response == null){
									Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
									finish();
								}else if(response.isSuccess() && response != null){
									//校验返回结果
									if(PolicyChargeChecker.checkLimitReached(PolicyChargeAboutActivity.this)){
										// Reached only when checkLimitReached returns true; a
										// false result leaves this screen open and this code shows
										// nothing more.
										Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyChargeSortActivity.class);
				    					intent.putExtra("index", index);
				    					// PolicyChargeSortActivity serves several businesses, and
				    					// this POLICYTYPE value is the only difference from the
				    					// bonus, annuity, survival and repayment launches.
				    					intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.POLICYMTN92.toString());
				    					startActivity(intent);
				    					
				    					// Called after startActivity so that the transition
				    					// applies to the screen just started.
				    					AnimationUtil.overridePushTransition(PolicyChargeAboutActivity.this);
									}
                                }else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
									
									// For an expired ID, the confirm dialog shows the server
									// message; "去修改" opens the ID-info screen with the policy
									// keys, and "取消" does nothing.
									DialogHelper.showCustomConfirmDialog(PolicyChargeAboutActivity.this, response.getMessage(), new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//证件已过期
											Intent intent_idinfo = new Intent(PolicyChargeAboutActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
											intent_idinfo.putExtra("polNo", polNo);
											intent_idinfo.putExtra("branchNo", branchNo);
											intent_idinfo.putExtra("index", index);
											intent_idinfo.putExtra("custType", custType);
											
											startActivity(intent_idinfo);
										}
										
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
										}
									}, "去修改", "取消");
								}else {
									
									// Any other failure code shows the server message in a
									// single-button dialog.
									successIsFalse(response);
								}
								
							}
						}).execute(polNo,branchNo);

					}else{
						showDialog("您选定的保单无法申请垫交还款，如有疑问请致电400-000-0000。");
					}
					
				}else{
					
					// Reached when the category is not "1" or "3", the user is null, or the level
					// is below 3.
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}
				
			}
		});
		
		/**
		 * 续期交费
		 */
		findViewById(R.id.policyXuqi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Category "2" is refused; any other value, including null, goes on to the level
				// check.
				if("2".equals(custType)){
					showDialog("您选定的保单无法申请续期交费，如有疑问请致电400-000-0000。");
					return;
				}
				
				// Renewal payment has the lowest threshold, level 2, and no category test beyond
				// "2"; for example, custType "3" with count 2 passes.
				if(userInfo!=null && userInfo.getCount()>= 2){
					
					// Unlike the other buttons, kind "S" is accepted here as well as "L".
					if(("L".equals(polType) || "S".equals(polType)) && PolicyProduct.TYPE_K.equals(state)){
					
						// The static chargeByPolicy is replaced with an empty object before the
						// request; onChargeByPolicyResponse overwrites it with the response object
						// on success.
						chargeByPolicy = new ChargeByPolicyInfo();
						// The task gets only this activity and no listener; the response handling
						// for this flow is in onChargeByPolicyResponse below.
						new ChargeByPolicyTask(PolicyChargeAboutActivity.this).execute(polNo,branchNo);
					}else{
						showDialog("您选定的保单无法申请续期交费，如有疑问请致电400-000-0000。");
					}
					
				}else{
					
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}
				
			
	
			}
		});
		
		/**
		 * 满期金领取
		 */
		findViewById(R.id.policyManqi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				// Maturity refuses category "1", the reverse of the advance, renewal and bonus
				// buttons, which refuse "2".
				if("1".equals(custType)){
					Logger.debug("tag", "============12345====================");
					showDialog("您选定的保单无法申请领取满期金，如有疑问请致电400-000-0000。");
					return;
				}
				
				// Categories "2" and "3" need level 4; for example, custType "3" with count 3 gets
				// the upgrade dialog.
				if(("2".equals(custType) || "3".equals(custType)) && userInfo != null && userInfo.getCount() >=4){
					
					// Maturity is the only button that accepts level TYPE_T as well as TYPE_K.
					if("L".equals(polType) && (PolicyProduct.TYPE_T.equals(state) || PolicyProduct.TYPE_K.equals(state))){
						
						Logger.debug("tag", "============123====================");
						// PolicyDetailTask receives polNo and the index as a string, not branchNo.
						new PolicyDetailTask(PolicyChargeAboutActivity.this, new MaturityListener() {
							
							@SuppressWarnings("static-access")
							@Override
							public void result(ResponseResult response) {
								
								// A null response shows the network tip and closes the screen, as
								// in the other listeners.
								if(response == null){
									Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
									finish();
								}else if(response.isSuccess()){
																		
									// This check also receives the user's level count.
									if(PolicyChargeChecker.checkMaturityAmount(PolicyChargeAboutActivity.this, userInfo.getCount())){
										// Maturity opens its own PolicyMtnManQieaActivity rather
										// than the shared sort screen.
										Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyMtnManQieaActivity.class);
										intent.putExtra("index", index);
			    						intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNMANQIEA.toString());
			    						startActivity(intent);
			    						
			    						AnimationUtil.overridePushTransition(PolicyChargeAboutActivity.this);	
									}
									
								}else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
									// The expired-ID path forwards the same four extras as the
									// other buttons.
									DialogHelper.showCustomConfirmDialog(PolicyChargeAboutActivity.this, response.getMessage(), new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//证件已过期
											Intent intent_idinfo = new Intent(PolicyChargeAboutActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
											intent_idinfo.putExtra("polNo", polNo);
											intent_idinfo.putExtra("branchNo", branchNo);
											intent_idinfo.putExtra("index", index);
											intent_idinfo.putExtra("custType", custType);
											
											startActivity(intent_idinfo);
										}
										
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
										}
									}, "去修改", "取消");
								}else {
									
									// Other failures show the server message.
									successIsFalse(response);
								}
							}
						}).execute(polNo,index+"");	
					}else{
						Logger.debug("ebz", "============456====================");
						// Kind or level is not accepted for maturity.
						showDialog("您选定的保单无法申请领取满期金，如有疑问请致电400-000-0000。");
					}
					
				}else{
					Logger.debug("ebz", "============789====================");
					// Reached for a null user or a level below 4.
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}		
			
			}
		});
		
		/**
		 * 红利领取
		 */
		findViewById(R.id.policyHongli).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Category "2" is refused; "1", "3" and any other value go on.
				if("2".equals(custType)){
					showDialog("您选定的保单无法申请领取红利，如有疑问请致电400-000-0000。");
					return;
				}				
				
				// A null user gets the network tip here instead of the upgrade dialog that other
				// buttons show.
				if(userInfo == null){
					Toaster.showTip(PolicyChargeAboutActivity.this, R.string.pub_network_error, TipType.WRONG);	
					return;
				}
					
				// Bonus needs level 4 for any category other than "2"; for example, custType "1"
				// with count 4 passes.
				if(userInfo.getCount()>=4){
						if("L".equals(polType) && PolicyProduct.TYPE_K.equals(state)){					
								// PolicyHongliTask receives polNo and the index as a string.
								new PolicyHongliTask(PolicyChargeAboutActivity.this, new HongliListener() {
									
								
									@SuppressWarnings("static-access")
									@Override
									public void result(ResponseResult response) {
										// A null response shows the network tip and finishes.
										if(response == null){
											Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
											finish();
										}else if(response.isSuccess() && response != null){
												//校验返回结果
												if(PolicyChargeChecker.checkPayoutAmount(PolicyChargeAboutActivity.this, userInfo.getCount())){
													// Reached only when checkPayoutAmount, given the
													// level count, returns true.
													Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyChargeSortActivity.class);
							    					intent.putExtra("index", index);
							    					// MTNBA selects the bonus flow on the shared sort
							    					// screen.
							    					intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNBA.toString());
							    					startActivity(intent);	
							    					
							    					AnimationUtil.overridePushTransition(PolicyChargeAboutActivity.this);
												}
		                                }else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
										// Expired ID: the dialog offers the ID-info screen with
										// the policy keys.
										DialogHelper.showCustomConfirmDialog(PolicyChargeAboutActivity.this, response.getMessage(), new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												//证件已过期
												Intent intent_idinfo = new Intent(PolicyChargeAboutActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
												intent_idinfo.putExtra("polNo", polNo);
												intent_idinfo.putExtra("branchNo", branchNo);
												intent_idinfo.putExtra("index", index);
												intent_idinfo.putExtra("custType", custType);
												
												startActivity(intent_idinfo);
											}
											
										}, new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
											}
										}, "去修改", "取消");
									}else {
										
										// Other failures show the server message.
										successIsFalse(response);
									}
									}
								}).execute(polNo,index+"");
								
							
						}else{
							
							// Kind or level is not accepted for bonus.
							showDialog("您选定的保单无法申请领取红利，如有疑问请致电400-000-0000。");
						}
					
				}else{
					
					// Level is below 4.
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}		
			
			}
		});
		
		/**
		 * 年金领取
		 */
		findViewById(R.id.policyNianjin).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Annuity refuses category "1".
				if("1".equals(custType)){
					showDialog("您选定的保单无法申请领取年金，如有疑问请致电400-000-0000。");
					return;
				}
				
				// Category "2" passes with no user or level check, while "3" needs level 4; for
				// example, custType "2" with count 0 still reaches the kind and level test.
				if("2".equals(custType) ||( "3".equals(custType) &&userInfo != null && userInfo.getCount()>=4)){
					
					if("L".equals(polType) && PolicyProduct.TYPE_K.equals(state)){
						
						// TrialInfoTask takes its arguments in a different order: the index
						// string, polNo, polCode, then branchNo.
						new TrialInfoTask(PolicyChargeAboutActivity.this,new TrialListener() {
							
							@SuppressWarnings("static-access")
							@Override
							public void result(ResponseResult response) {
								// A null response shows the network tip and finishes.
								if(response == null){
									Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
									finish();
								}else if(response.isSuccess() && response != null){
									//校验返回结果
									if(PolicyChargeChecker.checkTotalAmount(PolicyChargeAboutActivity.this)){
										// Reached only when checkTotalAmount returns true; no push
										// transition is applied after this launch.
										Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyChargeSortActivity.class);
				    					intent.putExtra("index", index);
				    					intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNAA.toString());
				    					startActivity(intent);	
									}										
								}else {
									// This listener has no separate expired-ID branch, so every
									// non-success response, whatever its code, shows its message
									// here.
									successIsFalse(response);
								}
							}
						}).execute(index+"",polNo,polCode,branchNo);
					}else{
						
						// Kind or level is not accepted for annuity.
						showDialog("您选定的保单无法申请领取年金，如有疑问请致电400-000-0000。");
					}
					
				}else{
					
					// Reached for categories other than "2" and "3", or for "3" without a user at
					// level 4.
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}		
		
			}
		});
		
		
		/**
		 * 生存金领取
		 */
		findViewById(R.id.policyShengcun).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Survival benefit refuses category "1", as maturity and annuity do.
				if("1".equals(custType)){
					showDialog("您选定的保单无法申请领取生存金，如有疑问请致电400-000-0000。");
					return;
				}
				
				
				// Categories "2" and "3" need a logged-in user at level 4.
				if(("2".equals(custType) || "3".equals(custType)) && userInfo != null && userInfo.getCount()>=4){					
					// Only kind "L" at level TYPE_K is accepted.
					if(PolicyProduct.TYPE_K.equals(state) && ("L".equals(polType))){
						
						// PolicyShengcunTask receives polNo and the index as a string.
						new PolicyShengcunTask(PolicyChargeAboutActivity.this, new ShengcunListener() {
							
							@SuppressWarnings("static-access")
							@Override
							public void result(ResponseResult response) {
								// A null response shows the network tip and finishes.
								if(response == null){
									Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
									finish();
								}else if(response.isSuccess() && response != null){
									//校验返回结果
									if(PolicyChargeChecker.checkSurvivalPayout(PolicyChargeAboutActivity.this, userInfo.getCount())){
										// Reached only when checkSurvivalPayout, given the level
										// count, returns true; MtNEA selects the survival flow.
										Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyChargeSortActivity.class);
				    					intent.putExtra("index", index);
				    					intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MtNEA.toString());
				    					startActivity(intent);	
				    					
				    					AnimationUtil.overridePushTransition(PolicyChargeAboutActivity.this);
									}										
                                }else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
									// Expired ID: the dialog offers the ID-info screen.
									DialogHelper.showCustomConfirmDialog(PolicyChargeAboutActivity.this, response.getMessage(), new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//证件已过期
											Intent intent_idinfo = new Intent(PolicyChargeAboutActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
											intent_idinfo.putExtra("polNo", polNo);
											intent_idinfo.putExtra("branchNo", branchNo);
											intent_idinfo.putExtra("index", index);
											intent_idinfo.putExtra("custType", custType);
											
											startActivity(intent_idinfo);
										}
										
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
										}
									}, "去修改", "取消");
								}else {															
									// Other failures show the server message.
									successIsFalse(response);
								}
							}
						}).execute(polNo,index+"");			
					}else{
						
						// Kind or level is not accepted for survival benefit.
						showDialog("您选定的保单无法申请领取生存金，如有疑问请致电400-000-0000。");
						
					}
					
				}else{
					
					// Upgrade dialog for a missing user or a level below 4.
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}		
			}
		});
		
		/**
		 * 还款
		 */
		findViewById(R.id.policyHuankuan).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Category "2" is refused with a text that names the insured person.
				if("2".equals(custType)){
					showDialog("被保险人无法自助办理保单还款业务。仍有疑问，请咨询400-000-0000。");
					return;
				}
				
				// Same gate as advance repayment: categories "1" or "3" at level 3 or above.
				if(("1".equals(custType) || "3".equals(custType)) && userInfo != null && userInfo.getCount()>=3){
					
					if("L".equals(polType) && PolicyProduct.TYPE_K.equals(state)){
						
						// PolicyChargeTask receives polNo and branchNo.
						new PolicyChargeTask(PolicyChargeAboutActivity.this, new HuankuanListener() {
							
							@SuppressWarnings("static-access")
							@Override
							public void result(ResponseResult response) {
								// A null response shows the network tip and finishes.
								if(response == null){
									Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
									finish();
								}else if(response.isSuccess() && response != null){
									//校验返回结果
									if(PolicyChargeChecker.checkAllowedByType(PolicyChargeAboutActivity.this,polType)){
										// Reached only when checkAllowedByType, given polType,
										// returns true.
										Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyChargeSortActivity.class);
				    					intent.putExtra("index", index);
				    					intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
				    					startActivity(intent);
				    					
				    					AnimationUtil.overridePushTransition(PolicyChargeAboutActivity.this);
									}										
                                }else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
									// Expired ID: the dialog offers the ID-info screen with the
									// policy keys.
									DialogHelper.showCustomConfirmDialog(PolicyChargeAboutActivity.this, response.getMessage(), new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// 证件已过期
											Intent intent_idinfo = new Intent(
													PolicyChargeAboutActivity.this,
													PolicyMtnHldCustInfoStepOneActivity.class);
											intent_idinfo.putExtra("polNo",
													polNo);
											intent_idinfo.putExtra("branchNo",
													branchNo);
											intent_idinfo
													.putExtra("index", index);
											intent_idinfo.putExtra("custType",
													custType);

											startActivity(intent_idinfo);
										}
										
									}, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
										}
									}, "去修改", "取消");
								}else {
									// Other failures show the server message.
									successIsFalse(response);
								}
							}
						}).execute(polNo,branchNo);							
					}else{
						// Kind or level is not accepted for repayment.
						showDialog("您选定的保单无法申请保单还款，如有疑问请致电400-000-0000。");
					}
					
				}else{
					
					// Upgrade dialog for other categories, a missing user or a level below 3.
					DialogHelper.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}				 
			}
		});
		
		/**
		 * 保单借款
		 */
		findViewById(R.id.policyJiekuan).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only categories "3" and "1" go on; any other value, including null, is refused.
				if(!"3".equals(custType)&&!"1".equals(custType)){
					showDialog("投保人与被保险人不是同一人，无法自助办理保单借款业务。仍有疑问，请咨询400-000-0000。");
					return;
				}

				// A loan needs level 4 or more; below that the upgrade dialog is shown.
				if (userInfo.getCount() >= 4) {

					if ("L".equals(polType)
							&& PolicyProduct.TYPE_K.equals(state)) {

						// PolicyJiekuanTask receives polNo and the index as a string.
						new PolicyJiekuanTask(PolicyChargeAboutActivity.this,
								new JiekuanListener() {

									@SuppressWarnings("static-access")
									@Override
									public void result(ResponseResult response) {
										// A null response shows the network tip and finishes.
										if (response == null) {
											Toaster.showTip(
													PolicyChargeAboutActivity.this,
													R.string.pub_network_error,
													TipType.WRONG);
											finish();
										} else if (response.isSuccess()) {
											// 校验返回结果
											if (PolicyChargeChecker
													.checkLoanAvailable(PolicyChargeAboutActivity.this)) {
												// Reached only when checkLoanAvailable returns true;
												// loans open PolicyJieKuanActivity, not the shared
												// sort screen.
												Intent intent = new Intent(
														PolicyChargeAboutActivity.this,
														PolicyJieKuanActivity.class);
												intent.putExtra("index", index);
												intent.putExtra(
														"POLICYTYPE",
														PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN
																.toString());
												startActivity(intent);

												AnimationUtil
														.overridePushTransition(PolicyChargeAboutActivity.this);
											}
                                    } else if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
											// Expired ID: the confirm dialog offers the ID-info
											// screen.
											DialogHelper
													.showCustomConfirmDialog(
															PolicyChargeAboutActivity.this,
															response.getMessage(),
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// 证件已过期
																	Intent intent_idinfo = new Intent(
																			PolicyChargeAboutActivity.this,
																			PolicyMtnHldCustInfoStepOneActivity.class);
																	intent_idinfo
																			.putExtra(
																					"polNo",
																					polNo);
																	intent_idinfo
																			.putExtra(
																					"branchNo",
																					branchNo);
																	intent_idinfo
																			.putExtra(
																					"index",
																					index);
																	intent_idinfo
																			.putExtra(
																					"custType",
																					custType);

																	startActivity(intent_idinfo);
																}

															},
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {

																}
															}, "去修改", "取消");
										} else {
											// Other failures show the server message.
											successIsFalse(response);
										}
									}
								}).execute(polNo, index + "");
					} else {
						// Kind or level is not accepted for a loan.
						showDialog("您选定的保单无法申请借款，如有疑问请致电400-000-0000");
					}
				} else {
					// Level is below 4.
					DialogHelper
							.showPermissionUpgradeDialog(PolicyChargeAboutActivity.this);
				}
			}
		});
		
		
		// Runs after all listeners are attached; hiding a button only removes it from view. The
		// plan comparisons below ignore case.
		String plan = listPolicy.get(index).getPlan();
		//nbps、obps保单不显示生存金、满期金、红利领取
		if("nbps".equalsIgnoreCase(plan) || "obps".equalsIgnoreCase(plan)){
			findViewById(R.id.policyShengcun).setVisibility(View.GONE);
			findViewById(R.id.policyManqi).setVisibility(View.GONE);
			findViewById(R.id.policyHongli).setVisibility(View.GONE);
		}
		
		// Together with the block above, nbps or obps plans show repayment and loan and hide
		// survival, maturity and bonus; any other plan hides repayment and loan, and the other
		// three keep their layout visibility.
		hidePolicyLendMoneyByGroupType();		
	}
	
	/**
	 * 仅nbps、obps保单显示保单借款、保单还款按钮
	 */
	private void hidePolicyLendMoneyByGroupType(){
		// Same cached policy that onCreate read; index is known to be in range because the guard
		// passed.
		PolicyProduct p = listPolicy.get(index);		
		if("nbps".equalsIgnoreCase(p.getPlan()) || "obps".equalsIgnoreCase(p.getPlan())){
			// Visibility is set explicitly in both branches, so the result does not depend on the
			// layout's initial state.
			findViewById(R.id.policyHuankuan).setVisibility(View.VISIBLE);
			findViewById(R.id.policyJiekuan).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.policyHuankuan).setVisibility(View.GONE);
			findViewById(R.id.policyJiekuan).setVisibility(View.GONE);
		}
		
	}
		
	/**
	 * 单按钮对话框显示信息
	 * @param content
	 */
	private void showDialog(String content){
		// The button listener is empty, so tapping it adds no action of its own.
		DialogHelper.showSingleButtonDialog(this, content, new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				
				
			}
		});
	}
	
	/**
	 * 显示失败返回信息
	 * @param response
	 */
	private void successIsFalse(ResponseResult response){
		
		// Shows the server's message; callers reach this only after ruling out a null response.
		DialogHelper.showSingleButtonDialog(this, response.getMessage(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
	}
	
	/**
	 * Public static holder of the latest renewal-payment info; it is reset before each request and
	 * set from the response on success.
	 */
	public static ChargeByPolicyInfo chargeByPolicy;
	 public void onChargeByPolicyResponse(ResponseResult response) {
	        // A null response only shows the tip; unlike the task listeners, this screen stays
	        // open.
	        if (response == null) {
	            Toaster.showTip(this,R.string.pub_network_error, TipType.WRONG);
	        } else if (response.isSuccess()) {
	            // The response object is cast to ChargeByPolicyInfo and kept in the static field
	            // before navigating.
	            chargeByPolicy = (ChargeByPolicyInfo) response.getObject();
	            Map<String,Object> map = response.getDataMap();
	            // The value stored under XQMessage is cast to String.
	            String xqMessage = (String) map.get("XQMessage");
	            // An XQMessage with text is asked first; an absent or empty one goes straight to
	            // the payment screen.
	            if (xqMessage != null && xqMessage.length() > 0) {
	            	   DialogHelper.showCustomConfirmDialog(this, xqMessage,  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This screen gets the keys "PolNo" and "BranchNo" with capital
							// letters, and no index.
							Intent intent = new Intent(PolicyChargeAboutActivity.this, PolicyChargeStepOneActivity.class);
				        	intent.putExtra("PolNo", polNo);
				        	intent.putExtra("BranchNo", branchNo);
				            startActivity(intent);
				            AnimationUtil.overridePushTransition(PolicyChargeAboutActivity.this);	
						}
					}, new View.OnClickListener() {
						// "下次再说" closes nothing and starts nothing, so the user stays on this
						// screen.
						@Override
						public void onClick(View v) {
						
						}
					}, "继续交费", "下次再说");
	            } else {
	            	// Same launch as the confirm path, without asking first.
	            	Intent intent = new Intent(this, PolicyChargeStepOneActivity.class);
		        	intent.putExtra("PolNo", polNo);
		        	intent.putExtra("BranchNo", branchNo);
		            startActivity(intent);
		            AnimationUtil.overridePushTransition(this);
	            }
	        } else {
	        	// An expired ID gets the same offer to fix the ID info as the other buttons.
	        	if ("ERR-IDVALIDEDATE-EXPIRE".equals(response.getCode())) {
					
					DialogHelper.showCustomConfirmDialog(PolicyChargeAboutActivity.this, response.getMessage(), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//证件已过期
							Intent intent_idinfo = new Intent(PolicyChargeAboutActivity.this, PolicyMtnHldCustInfoStepOneActivity.class);
							intent_idinfo.putExtra("polNo", polNo);
							intent_idinfo.putExtra("branchNo", branchNo);
							intent_idinfo.putExtra("index", index);
							intent_idinfo.putExtra("custType", custType);
							
							startActivity(intent_idinfo);
						}
						
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					}, "去修改", "取消");
				}else {
		            // Any other failure shows the server message.
		            showDialog(response.getMessage());
				}
	        }
	        	
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policychangeabout_list);
		super.onCreate(savedInstanceState);
		
		// Must come before the guard, which reads the index and user that init sets.
		init();
		listPolicy = PolicyCache.getPolicyList();
		// Every field below is read from the cached policy at index, and the button listeners are
		// attached only after this guard passes. It needs the cached list, a non-negative index below its size
		// and a logged-in user. Otherwise a network-error tip is shown and the screen closes with
		// no listeners attached.
		if(listPolicy!=null && index>=0 && index<listPolicy.size() && userInfo!=null){
			
			// The getters map to fields as follows: getCategory to custType, getKind to polType,
			// getLevel to state, getType to polNo, getChannel to branchNo and getRegion to
			// polCode.
			PolicyProduct ls = listPolicy.get(index);
			isChargeFlag = ls.isPrimary();
			isCanCharge = ls.isRenewable();
			custType = ls.getCategory();
			System.out.println("**custType========================="+custType);
			Logger.debug("tag", "===========1====================="+custType);
			polType = ls.getKind();
			Logger.debug("tag", "==========1======================"+polType);
			System.out.println("**polType====================="+polType);
			
			state = ls.getLevel();
			Logger.debug("tag", "==========1======================"+state);
			polNo = ls.getType();
			
			branchNo = ls.getChannel();
			polCode = ls.getRegion();
			
			// Buttons are wired only after every field above has been set, because the click
			// handlers read them.
			onClickListener();
		}else {
			// Without a usable policy or user, the screen shows the network tip and closes.
			Toaster.showTip(PolicyChargeAboutActivity.this,R.string.pub_network_error, TipType.WRONG);
			this.finish();
		}	
		
	}
}
