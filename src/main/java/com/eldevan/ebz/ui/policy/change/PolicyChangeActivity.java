/*
 * Shows a menu of policy change actions for one policy picked from the cached policy list, and
 * checks each action before opening its screen. onCreate reads the "index" extra, looks the policy
 * up in PolicyCache and copies its fields into this activity's fields, which every click handler
 * then reads. Most handlers check the policy state, the user's getCount level and custType.
 * Several run chains of background tasks (CheckTask, PolicyDetailTask2, TransGrantQueryTask,
 * AddedPoliciesTask, BankInfoLoadTask) whose callbacks start the next step or the target activity.
 * A rejection shows a dialog or a toast; the error code ERR-IDVALIDEDATE-EXPIRE instead gets a
 * confirm dialog that offers the customer info edit screen.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.model.ServiceCenter;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.entity.AddedPolicy2;
import com.eldevan.ebz.policy.entity.ListCache;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.task.AddedPoliciesTask;
import com.eldevan.ebz.policy.task.PolicyDetailTask2;
import com.eldevan.ebz.policy.change.BankInfoLoadTask;
import com.eldevan.ebz.policy.change.OptionAddedPolicyTask;
import com.eldevan.ebz.policy.change.TransGrantQueryTask;
import com.eldevan.ebz.policy.task2.CheckTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.PolicyChangeMtnMafpTypeActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnMdfItrvlStep1Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * All policy data used by the handlers comes from the fields below; the handlers never re-read
 * PolicyCache for them, except the pay frequency read in the btnMdfitrv handler.
 */
public class PolicyChangeActivity extends BaseActivity {
	/**
	 * Shared Intent slot that the short renew, contact, cushion-payment and pay-mode handlers
	 * overwrite on each launch; the other handlers build local Intents instead.
	 */
	private Intent intent = null;
	/** 联系人信息变更 */
	private RelativeLayout btnLinkMan;
	/** 交费账户管理 */
	private RelativeLayout btnMange;
	/** 红利领取方式变更 */
	private RelativeLayout btnChange;
	/** 保单挂失 */
	private RelativeLayout btnLose;
	/** 交费方式变更 */
	private RelativeLayout btnMdfitrv;
	/** 垫交方式变更 */
	private RelativeLayout btnMafptype;
	/** 附加险终止续保 */
	private RelativeLayout btnStop;
	/** 短期险自动续保 */
	private RelativeLayout btnShortRenew;
	/** 保单号 */
	private String polNo;
	/** 客户类型 */
	private String custType;
	/** 保单的种类 **/
	private String polType;
	/**
	 * Copied from policy.getChannel(). It is the second argument to most tasks and is sent as the
	 * "branchNo" extra.
	 */
	private String branchNo;
	/** 保单状态 */
	private String state;
	/** 用户权限信息 */
	private UserInfo userInfo;
	/** intent传递过来的数据所代表 的保单信息的集合下标 */
	private int index;
	/** 所有保单的集合 */
	private List<PolicyProduct> listPolicy;
	/** 当前保单 */
	private PolicyProduct policy;
	/** 保单的来源系统 */
	private String sysName;
	/** 缓存的附加险种保单 */
	private List<AddedPolicy2> listAddedPolicys = new ArrayList<AddedPolicy2>();

	/** 保单业务类型 */
	private String mPolicyBusType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place while
		// BaseActivity.onCreate runs.
		setContentView(R.layout.ebz_policychange_list);
		super.onCreate(savedInstanceState);
		userInfo = AppSession.getUserInfo();

		// Defaults to -1 when the caller puts no "index" extra.
		index = getIntent().getIntExtra("index", -1);
		// Read only by the dividend change handler.
		mPolicyBusType = getIntent().getStringExtra("policyBusType");
		listPolicy = PolicyCache.getPolicyList();
		// A null cached list gets the network error tip and closes the screen. The return skips
		// view binding, so no listeners are attached.
		if (listPolicy == null) {
			Toaster.showTip(this, R.string.pub_network_error,
					Toaster.TipType.WRONG);
			finish();
			return;
		} else if (index >= listPolicy.size()) {
			Toaster.showTip(this, "业务处理失败，请您稍后再试或赴我公司柜面办理该业务。",
					Toaster.TipType.WRONG);
			finish();
			return;
		}
		// Each field below is a one-time snapshot of this PolicyProduct: polNo from getType,
		// custType from getCategory, polType from getKind, state from getLevel, sysName from
		// getPlan and branchNo from getChannel.
		policy = listPolicy.get(index);
		polNo = policy.getType();
		custType = policy.getCategory();
		polType = policy.getKind();
		state = policy.getLevel();
		sysName = policy.getPlan();
		branchNo = policy.getChannel();

		// Must run before OnClickListener(), which attaches listeners to the row fields that
		// initComponents fills.
		initComponents();
		OnClickListener();

		// Rows for dividend change and short-term renewal are hidden for source system "nbps" or
		// "obps", matched without case. Calling equalsIgnoreCase on the literal lets a null
		// sysName pass through without an exception.
		if ("nbps".equalsIgnoreCase(this.sysName)
				|| "obps".equalsIgnoreCase(this.sysName)) {
			btnChange.setVisibility(View.GONE);
			btnShortRenew.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the PolicyDetail2 cached in PolicyCache when this screen goes away; the dividend
		// handler reads that cache after PolicyDetailTask2 succeeds.
		PolicyCache.setPolicyDetail((PolicyDetail2) null);
	}

	/**
	 * Handles an added-policy response. A null result is ignored without any message. A failed
	 * result shows a one-button dialog. A success replaces the cached list, stores it in ListCache
	 * under polNo and opens PolicyAddedStopActivity. An empty or null list shows a toast instead.
	 */
	public void onOptionAddedPolicyResponse(ResponseResult result) {
		if (result != null) {
			if (!result.isSuccess()) {
				DialogHelper.showSingleButtonDialog(
						PolicyChangeActivity.this,
						"您选定的保单无法申请附加险终止续保，如有疑问请致电400-000-0000。",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				return;
			}
			// clear() empties the list object the field held before; the next line then points the
			// field at the list returned in the result.
			listAddedPolicys.clear();
			listAddedPolicys = (List<AddedPolicy2>) result.getList();
			if (listAddedPolicys != null && listAddedPolicys.size() > 0) {
				// The cache key is polNo, which holds policy.getType().
				ListCache.putList(polNo, listAddedPolicys);// 将数据缓存
				Intent intent = new Intent(PolicyChangeActivity.this,
						PolicyAddedStopActivity.class);
				intent.putExtra("index", index);
				startActivity(intent);
				AnimationUtil.overridePushTransition(PolicyChangeActivity.this);
			} else {
				Toaster.showTip(this, "您选定的保单无法申请附加险终止续保，如有疑问请致电400-000-0000。",
						Toaster.TipType.WRONG);
			}
		}
	}

	/**
	 * Binds eight of the rows; the contract recover row is not kept in a field and is looked up
	 * directly when its listener is set.
	 */
	private void initComponents() {
		btnLinkMan = (RelativeLayout) findViewById(R.id.change_linkman);
		btnMdfitrv = (RelativeLayout) findViewById(R.id.change_mdfitrv);
		btnMafptype = (RelativeLayout) findViewById(R.id.change_mafptype);
		btnStop = (RelativeLayout) findViewById(R.id.policystop);
		btnMange = (RelativeLayout) findViewById(R.id.accountmange_layout);
		btnChange = (RelativeLayout) findViewById(R.id.hongliChange);
		btnLose = (RelativeLayout) findViewById(R.id.policylose);
		btnShortRenew = (RelativeLayout) findViewById(R.id.short_insurance_renew);
	}

	/**
	 * Attaches one click handler per row. Every handler reads the snapshot fields set in onCreate,
	 * so those fields must be filled before any click.
	 */
	private void OnClickListener() {
		btnShortRenew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and the first failure shows its own dialog: custType "1"
				// or "3", then getCount of at least 3, then state TYPE_K, then polType "S". For
				// example, custType "2" stops at the first check even when every other condition
				// holds.
				if (!"1".equals(custType) && !"3".equals(custType)) {
					showDialog("您不是保单的投保人，无权办理短期险自动续保业务。");
					return;
				}
				if (userInfo == null || userInfo.getCount() < 3) {
					showDialog("您尚未达到三级权限，请先完成身份认证。");
					return;
				}
				if (!PolicyProduct.TYPE_K.equals(state)) {
					showDialog("该张保单不是有效保单，无法办理短期险自动续保。");
					return;
				}
				if (!"S".equals(polType)) {
					showDialog("该张保单不是短期险保单，无法办理短期险自动续保。");
					return;
				}
				// The index goes under the key "policyIndex" here, while the other target screens
				// receive it as "index".
				intent = new Intent(PolicyChangeActivity.this,
						PolicyShortRenewActivity.class);
				intent.putExtra("polNo", polNo);
				intent.putExtra("policyIndex", index);
				startActivity(intent);
			}
		});

		btnLinkMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a TYPE_K policy reaches the checks below. A getCount below 3, or a custType
				// other than "1", "2" or "3", both lead to the permission upgrade dialog.
				if (PolicyProduct.TYPE_K.equals(state)) {
					if (userInfo == null || userInfo.getCount() < 3) { // 权限
						DialogHelper
								.showPermissionUpgradeDialog(PolicyChangeActivity.this);
						return;
					}

					if (!"1".equals(custType) && !"2".equals(custType)
							&& !"3".equals(custType)) {
						DialogHelper
								.showPermissionUpgradeDialog(PolicyChangeActivity.this);
						return;
					}

					// Fetches policy detail for polNo and branchNo before opening the edit screen.
					// A null result shows the network tip and finishes this menu; a failed result
					// shows the server message.
					new PolicyDetailTask2(PolicyChangeActivity.this,
							new PolicyDetailTask2.ResultCallback() {

								@Override
								public void result(ResponseResult result) {
									if (result == null) {
										Toaster.showTip(
												PolicyChangeActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
										finish();
										return;
									}

									if (!result.isSuccess() || result == null) {
										successIsFalse(result); // 失败处理
										return;
									}

									// 成功后执行
									intent = new Intent(
											PolicyChangeActivity.this,
											PolicyMtnHldCustInfoStepOneActivity.class);
									intent.putExtra("polNo", polNo);
									intent.putExtra("branchNo", branchNo);
									intent.putExtra("index", index);
									intent.putExtra("custType", custType);
									startActivity(intent);
									AnimationUtil
											.overridePushTransition(PolicyChangeActivity.this);
								}
							}).execute(new String[] {polNo, branchNo});
				} else {
					showDialog("您选定的保单无法申请保单信息修改，如有疑问请致电400-000-0000。");
				}
			}
		});

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CheckTask runs first with polNo and branchNo. A null result only shows the
				// network tip here and does not finish the screen, unlike the nested task
				// callbacks.
				new CheckTask(PolicyChangeActivity.this,
						new CheckTask.CheckCallback() {
							@Override
							public void result(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(PolicyChangeActivity.this,
											R.string.pub_network_error,
											Toaster.TipType.WRONG);
								} else if (result.isSuccess()) {
									// mPolicyBusType comes from the optional "policyBusType" extra
									// and must be non-null here, since equals is called on it.
									// When the business type is not KIND_PARTICIPATING, an in-force
									// (TYPE_K) policy is turned away at this point.
									if (!(mPolicyBusType
											.equals(PolicyProduct.KIND_PARTICIPATING))) {
										if (PolicyProduct.TYPE_K
												.equals(state)) {
											showDialog("您选定的保单无法申请红利领取方式变更，如有疑问请致电400-000-0000。");
											return;
										}
									}

									// The level check runs after the business type check. A
									// non-participating business type on a TYPE_K policy is
									// rejected before the user level is looked at.
									if (userInfo == null
											|| userInfo.getCount() < 3) { // 权限
										// 权限不够
										DialogHelper
												.showPermissionUpgradeDialog(PolicyChangeActivity.this);
										return;
									}

									// Only custType "1" or "3" may change the dividend mode.
									if (!"1".equals(custType)
											&& !"3".equals(custType)) {
										showDialog("您不是当前保单的投保人，不能变更红利领取方式");
										return;
									}

									// The detail fetch has to succeed before the next step,
									// because that step reads the pay mode from
									// PolicyCache.getPolicyDetail().
									new PolicyDetailTask2(
											PolicyChangeActivity.this,
											new PolicyDetailTask2.ResultCallback() {

												@Override
												public void result(
														ResponseResult response) {
													if (response == null) {
														Toaster.showTip(
																PolicyChangeActivity.this,
																R.string.pub_network_error,
																Toaster.TipType.WRONG);
														finish();
														return;
													}

													if (!response.isSuccess()) {
														successIsFalse(response);
														return;
													}

													// 成功后执行
													String payMode = PolicyCache
															.getPolicyDetail().getHeader().getDivType();
													// Continues only when polType is "L" and the
													// header's divType equals the literal "现金领取"; either
													// mismatch shows the cannot-apply dialog.
													if (!"L"
															.equals(polType)
															|| !(payMode
																	.equals("现金领取"))) {
														showDialog("您选定的保单无法申请红利领取方式变更，如有疑问请致电400-000-0000。");
														return;
													}

													// TransGrantQueryTask takes the callback, then the
													// activity, and runs with polNo, custType and
													// branchNo in that order.
													new TransGrantQueryTask(
															new TransGrantQueryTask.TransGrantCallback() {
																@Override
																public void result(
																		ResponseResult taskResult) {
																	if (taskResult == null) {
																		Toaster.showTip(
																				PolicyChangeActivity.this,
																				R.string.pub_network_error,
																				Toaster.TipType.WRONG);
																		finish();
																		return;
																	}

																	// A failed grant query shows the server's own
																	// message rather than the generic network tip.
																	if (!taskResult
																			.isSuccess()
																			|| response == null) {
																		Toaster.showTip(
																				PolicyChangeActivity.this,
																				taskResult.getMessage(),
																				Toaster.TipType.WRONG);
																		return;
																	}

																	Intent intent = new Intent(
																			PolicyChangeActivity.this,
																			PolicyHongliActivity.class);
																	intent.putExtra(
																			"index",
																			index);
																	startActivity(intent);
																	AnimationUtil
																			.overridePushTransition(PolicyChangeActivity.this);
																}
															},
															PolicyChangeActivity.this)
															.execute(polNo,
																	custType,
																	branchNo);

												}
											}).execute(new String[] {polNo, branchNo});
								} else {
									// Only the ERR-IDVALIDEDATE-EXPIRE error code gets the confirm
									// dialog. Its "去修改" button opens the customer info step one
									// screen with polNo, branchNo, index and custType, and "取消"
									// does nothing. Any other error code shows the generic network
									// tip.
									if ("ERR-IDVALIDEDATE-EXPIRE"
											.equals(result.getErrorCode())) {
										DialogHelper
												.showCustomConfirmDialog(
														PolicyChangeActivity.this,
														result.getMessage(),
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		PolicyChangeActivity.this,
																		PolicyMtnHldCustInfoStepOneActivity.class);
																intent.putExtra(
																		"polNo",
																		polNo);
																intent.putExtra(
																		"branchNo",
																		branchNo);
																intent.putExtra(
																		"index",
																		index);
																intent.putExtra(
																		"custType",
																		custType);
																startActivity(intent);
															}
														},
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
															}
														}, "去修改", "取消");
									} else {
										Toaster.showTip(
												PolicyChangeActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
									}
								}
							}
						}).execute(polNo, branchNo);
			}
		});

		btnMafptype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckTask(PolicyChangeActivity.this,
						new CheckTask.CheckCallback() {
							@Override
							public void result(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(PolicyChangeActivity.this,
											R.string.pub_network_error,
											Toaster.TipType.WRONG);
								} else if (result.isSuccess()) {

									// CheckTask must succeed first; then the policy must be
									// TYPE_K.
									if (!PolicyProduct.TYPE_K.equals(state)) {
										showDialog("您选定的保单无法申请垫交方式变更，如有疑问请致电400-000-0000。");
										return;
									}

									// Unlike the other handlers, this one reads the user fresh
									// from AppSession instead of the userInfo snapshot taken in
									// onCreate.
									UserInfo uInfo = AppSession.getUserInfo();
									if (uInfo == null || uInfo.getCount() < 3) { // 没有权限
										DialogHelper
												.showPermissionUpgradeDialog(PolicyChangeActivity.this);
										return;
									}

									// Only custType "2" is rejected here. Any other value, "1",
									// "3" or another code, goes on to the detail fetch.
									if ("2".equals(custType)) { // 特殊判断
										showDialog("您不是当前保单的投保人，不能变更保费垫交方式");
										return;
									}

									// On success it opens the cushion payment type screen with
									// polNo and index; it sends no branchNo extra.
									new PolicyDetailTask2(
											PolicyChangeActivity.this,
											new PolicyDetailTask2.ResultCallback() {
												@Override
												public void result(
														ResponseResult result) {
													if (result == null) {
														Toaster.showTip(
																PolicyChangeActivity.this,
																R.string.pub_network_error,
																Toaster.TipType.WRONG);
														finish();
														return;

													}

													if (!result.isSuccess()
															|| result == null) {
														successIsFalse(result); // 失败处理
														return;
													}

													// 成功执行
													intent = new Intent(
															PolicyChangeActivity.this,
															PolicyChangeMtnMafpTypeActivity.class);
													intent.putExtra("polNo",
															polNo);
													intent.putExtra("index",
															index);
													startActivity(intent);
													AnimationUtil
															.overridePushTransition(PolicyChangeActivity.this);
												}
											}).execute(new String[] {polNo, branchNo});
								} else {
									if ("ERR-IDVALIDEDATE-EXPIRE"
											.equals(result.getErrorCode())) {
										DialogHelper
												.showCustomConfirmDialog(
														PolicyChangeActivity.this,
														result.getMessage(),
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		PolicyChangeActivity.this,
																		PolicyMtnHldCustInfoStepOneActivity.class);
																intent.putExtra(
																		"polNo",
																		polNo);
																intent.putExtra(
																		"branchNo",
																		branchNo);
																intent.putExtra(
																		"index",
																		index);
																intent.putExtra(
																		"custType",
																		custType);
																startActivity(intent);
															}
														},
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
															}
														}, "去修改", "取消");
									} else {
										Toaster.showTip(
												PolicyChangeActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
									}
								}
							}
						}).execute(polNo, branchNo);
			}
		});

		btnMdfitrv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CheckTask(PolicyChangeActivity.this,
						new CheckTask.CheckCallback() {
							@Override
							public void result(ResponseResult result) {
								if (result == null) {
									Toaster.showTip(PolicyChangeActivity.this,
											R.string.pub_network_error,
											Toaster.TipType.WRONG);
								} else if (result.isSuccess()) {
									// After CheckTask succeeds, this handler checks state TYPE_K,
									// then the user level, then custType "1" or "3". It runs no
									// detail fetch before opening the screen.
									if (!PolicyProduct.TYPE_K.equals(state)) {
										showDialog("您选定的保单无法申请交费方式变更，如有疑问请致电400-000-0000。");
										return;
									}

									if (userInfo == null
											|| userInfo.getCount() < 3) {
										DialogHelper
												.showPermissionUpgradeDialog(PolicyChangeActivity.this);
										return;

									}

									if (!"1".equals(custType)
											&& !"3".equals(custType)) {
										showDialog("您不是当前保单的投保人，不能变更交费方式");
										return;
									}

									// 只有月交、季交、半年交的保单可以变更
									String payFreq = listPolicy.get(index)
											.getStatus();
									if (!payFreq.equals("M")
											&& !payFreq.equals("Q")
											&& !payFreq.equals("H")) {
										showDialog("保单的交费方式只能从月交、季交、半年交变更为年交，您的保单已经是年交交费形式，不需要再进行变更");
										return;
									}

									// 跳转交费方式变更页面
									intent = new Intent(
											PolicyChangeActivity.this,
											PolicyMtnMdfItrvlStep1Activity.class);
									intent.putExtra("polNo", polNo);
									intent.putExtra("index", index);
									startActivity(intent);
									AnimationUtil
											.overridePushTransition(PolicyChangeActivity.this);
								} else {
									if ("ERR-IDVALIDEDATE-EXPIRE"
											.equals(result.getErrorCode())) {
										DialogHelper
												.showCustomConfirmDialog(
														PolicyChangeActivity.this,
														result.getMessage(),
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		PolicyChangeActivity.this,
																		PolicyMtnHldCustInfoStepOneActivity.class);
																intent.putExtra(
																		"polNo",
																		polNo);
																intent.putExtra(
																		"branchNo",
																		branchNo);
																intent.putExtra(
																		"index",
																		index);
																intent.putExtra(
																		"custType",
																		custType);
																startActivity(intent);
															}
														},
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
															}
														}, "去修改", "取消");
									} else {
										Toaster.showTip(
												PolicyChangeActivity.this,
												R.string.pub_network_error,
												Toaster.TipType.WRONG);
									}
								}
							}
						}).execute(polNo, branchNo);
			}
		});

		// 附加险终止续保
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checked in order: getCount of at least 3, custType "1" or "3", then polType "L"
				// together with state TYPE_K.
				if (userInfo == null || userInfo.getCount() < 3) {
					DialogHelper
							.showPermissionUpgradeDialog(PolicyChangeActivity.this);
					return;
				}

				if (!"1".equals(custType) && !"3".equals(custType)) {
					showDialog("您不是当前保单的投保人，不能申请附加险终止续保");
					return;
				}

				if (!"L".equals(polType) || !PolicyProduct.TYPE_K.equals(state)) {
					showDialog("您选定的保单无法申请附加险终止续保，如有疑问请致电400-000-0000。");
					return;
				}

				// AddedPoliciesTask runs with polNo and branchNo. A null response finishes this
				// screen, and a failed one shows the server message.
				new AddedPoliciesTask(PolicyChangeActivity.this,
						new AddedPoliciesTask.AddedStopCallback() {
							@Override
							public void result(ResponseResult response) {
								if (response == null) {
									Toaster.showTip(PolicyChangeActivity.this,
											R.string.pub_network_error,
											Toaster.TipType.WRONG);
									finish();
									return;
								}
								// 判断查询结果
								if (!response.isSuccess() || response == null) {
									successIsFalse(response);
									return;
								}
								// 成功后执行 请求附加险当前状态
								new OptionAddedPolicyTask(
										PolicyChangeActivity.this)
										.execute(index);
							}
						}).execute(polNo, branchNo);

			}
		});

		btnMange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a TYPE_K policy and getCount of at least 3. No custType check is made for
				// account management.
				if (PolicyProduct.TYPE_K.equals(state)) {
					// 只有有效单才走这一段
					if (userInfo == null || userInfo.getCount() < 3) {
						DialogHelper
								.showPermissionUpgradeDialog(PolicyChangeActivity.this);
						return;
					}

					if (PolicyProduct.TYPE_K.equals(state)) {
						new TransGrantQueryTask(new TransGrantQueryTask.TransGrantCallback() {
							@Override
							public void result(ResponseResult response) {
								if (response == null) {
									Toaster.showTip(PolicyChangeActivity.this,
											R.string.pub_network_error,
											Toaster.TipType.WRONG);
									finish();
									return;
								}

								// An expired ID document gets the confirm dialog with the same
								// edit-screen route as the other handlers. Other failures show the
								// server message and ask IntentHelper to broadcast a close request
								// that names PolicyAccountManageActivity and this class.
								if (!response.isSuccess() || response == null) {

									// 证件有效期已过期
									if ("ERR-IDVALIDEDATE-EXPIRE"
											.equals(response.getErrorCode())) {
										DialogHelper
												.showCustomConfirmDialog(
														PolicyChangeActivity.this,
														response.getMessage(),
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		PolicyChangeActivity.this,
																		PolicyMtnHldCustInfoStepOneActivity.class);
																intent.putExtra(
																		"polNo",
																		polNo);
																intent.putExtra(
																		"branchNo",
																		branchNo);
																intent.putExtra(
																		"index",
																		index);
																intent.putExtra(
																		"custType",
																		custType);
																startActivity(intent);
															}
														},
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
															}
														}, "去修改", "取消");
									} else {
										Toaster.showTip(
												PolicyChangeActivity.this,
												response.getMessage(),
												Toaster.TipType.WRONG);
										IntentHelper
												.sendCloseActivityBroadcast(
														PolicyChangeActivity.this,
														PolicyAccountManageActivity.class,
														PolicyChangeActivity.class);
									}
									return;
								}

								// 成功后执行
								Intent intent = new Intent(
										PolicyChangeActivity.this,
										PolicyAccountManageActivity.class);
								intent.putExtra("index", index);

								startActivity(intent);
								AnimationUtil
										.overridePushTransition(PolicyChangeActivity.this);

							}
						}, PolicyChangeActivity.this).execute(polNo, custType,
								branchNo);
					} else {
						showDialog("您选定的保单无法办理交费/领款账户管理，如有疑问请致电400-000-0000。");
					}
				} else {
					showDialog("您选定的保单无法办理交费/领款账户管理，如有疑问请致电400-000-0000。");
				}
			}
		});

		btnLose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every condition is checked in one test: state TYPE_K, polType "L", custType "1"
				// or "3", and a non-null user with getCount of at least 3. Any miss shows the
				// cannot-apply dialog.
				if (PolicyProduct.TYPE_K.equals(state)) {
					// 只有有效单才走这一段
					if ("L".equals(polType)
							&& ("1".equals(custType) || "3".equals(custType))
							&& userInfo != null && userInfo.getCount() >= 3) {
						if ("L".equals(polType)) {
							// 重置 ServiceCenter 的缓存
							ServiceCenter.setCurrent(null);

							// 跳转保单挂失页面
							new BankInfoLoadTask(PolicyChangeActivity.this,
									new BankInfoLoadTask.BankInfoCallback() {
										@Override
										public void result(
												ResponseResult response) {
											if (response == null) {
												Toaster.showTip(
														PolicyChangeActivity.this,
														R.string.pub_network_error,
														Toaster.TipType.WRONG);
												finish();
												return;
											}
											// 判断查询结果
											if (!response.isSuccess()
													|| response == null) {
												// A failed bank info load shows the server message
												// and stays on this screen.
												Toaster.showTip(
														PolicyChangeActivity.this,
														response.getMessage(),
														Toaster.TipType.WRONG);
												return;
											}
											// 成功后执行
											Intent intent = new Intent(
													PolicyChangeActivity.this,
													PolicyLoseActivity.class);
											intent.putExtra("index", index);
											startActivity(intent);
											AnimationUtil
													.overridePushTransition(PolicyChangeActivity.this);
										}
									}).execute(polNo, branchNo);
						} else {
							DialogHelper
									.showPermissionUpgradeDialog(PolicyChangeActivity.this);
							return;
						}
					} else {
						showDialog("您选定的保单无法申请保单挂失，如有疑问，请咨询400-000-0000。");
					}
				} else {
					showDialog("您选定的保单无法申请保单挂失，如有疑问，请咨询400-000-0000。");
				}
			}
		});

		findViewById(R.id.policyContractRecover).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// custType "1" passes without any level check, while "3" also needs
						// getCount of at least 3. For example, custType "3" with getCount 2 falls
						// to the outer else branch.
						if ("1".equals(custType)
								|| ("3".equals(custType) && userInfo != null && userInfo
										.getCount() >= 3)) {
							// Unlike the other rows, this action needs state TYPE_T rather than
							// TYPE_K, together with polType "L".
							if ("L".equals(polType)
									&& PolicyProduct.TYPE_T.equals(state)) {
								Intent intent = new Intent(PolicyChangeActivity.this,
										PolicyContractRecoverActivity.class);
								intent.putExtra("index", index);
								startActivity(intent);
							} else {
								showDialog("");
							}
						} else {
							showDialog("");
						}
					}
				});
	}

	/**
	 * Shows the message in a one-button dialog. The button listener adds no action of its own.
	 */
	private void showDialog(String exceptionMessage) {
		DialogHelper.showSingleButtonDialog(this, exceptionMessage,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Shows the server message from a failed response as an error toast. Each caller has already
	 * returned on a null result before calling this.
	 */
	private void successIsFalse(ResponseResult result) {
		Toaster.showTip(PolicyChangeActivity.this, result.getMessage(),
				Toaster.TipType.WRONG);
	}

}
