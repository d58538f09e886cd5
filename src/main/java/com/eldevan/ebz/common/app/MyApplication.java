/*
 * Sets up process-wide state when the app process starts, since Android calls an Application's
 * onCreate before it creates any activity, service or receiver. onCreate stores the application
 * context in a static field and fills activityNames with the toString() form of each listed class.
 * It then resets startupStep and initializes TimeUtil and OcrSdk. Next it installs a default
 * uncaught-exception handler that logs the exception and its cause chain as one error entry and
 * ends the process. Last, it starts a CityDataImportTask when either city-table preference flag is
 * false, and calls CityDataImportTask.loadAreas on every start.
 */
package com.eldevan.ebz.common.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import milevex.ui.CardRecActivity;
import milevex.ui.ChooseImagesActivity;
import milevex.ui.FaceRecActivity;
import milevex.ui.TakePhotosActivity;

import milevex.ocr.OcrSdk;

import cn.sharesdk.demo.wxapi.WXEntryActivity;

import com.eldevan.ebz.task.CityDataImportTask;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.gesture.lock.fund.GestureEditActivity;
import com.eldevan.ebz.gesture.lock.fund.GestureVerifyActivity;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiChannelActivity;
import com.eldevan.ebz.ui.call.PhoneCallActivity;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargFailActivity;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargSucessActivity;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargeStepOneActivity;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargeStepTwoActivity;
import com.eldevan.ebz.ui.claim.ClaimAccidentInfoActivity;
import com.eldevan.ebz.ui.claim.ClaimAccidentPersonInfoActivity;
import com.eldevan.ebz.ui.claim.ClaimActivityGroup;
import com.eldevan.ebz.ui.claim.ClaimAfterLoginByOpsnActviity;
import com.eldevan.ebz.ui.claim.ClaimDisposePathActivity;
import com.eldevan.ebz.ui.claim.ClaimFileUploadActivity;
import com.eldevan.ebz.ui.claim.ClaimInfoConfirmActivity;
import com.eldevan.ebz.ui.claim.ClaimInforQueryActivity;
import com.eldevan.ebz.ui.claim.ClaimMainActivity;
import com.eldevan.ebz.ui.claim.ClaimReportActivity;
import com.eldevan.ebz.ui.claim.ClaimReportDetailActivity;
import com.eldevan.ebz.ui.claim.ClaimReportFinishActivity;
import com.eldevan.ebz.ui.claim.ClaimReporterInfoActivity;
import com.eldevan.ebz.ui.claim.ClaimResultActiivty;
import com.eldevan.ebz.ui.claim.ClaimSearchAfterLoginActivity;
import com.eldevan.ebz.ui.claim.ClaimSearchBeforeLoginActivity;
import com.eldevan.ebz.ui.claim.ClaimServeActivity;
import com.eldevan.ebz.ui.claim.ClaimServeQueryActivity;
import com.eldevan.ebz.ui.claim.ClaimUpLoadActivity;
import com.eldevan.ebz.ui.claim.ClaimUploadBookActivity;
import com.eldevan.ebz.ui.claim.MyClaimServeActivity;
import com.eldevan.ebz.ui.claim.MyClaimServeListActivity;
import com.eldevan.ebz.ui.customer.BaiduMapViewActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterCityActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterDetailActivity;
import com.eldevan.ebz.ui.customer.CustomerCenterMapActivity;
import com.eldevan.ebz.ui.gevey.AddBeneActivity;
import com.eldevan.ebz.ui.gevey.AddHolderActivity;
import com.eldevan.ebz.ui.gevey.AddInsuredActivity;
import com.eldevan.ebz.ui.gevey.CardClauseActivity;
import com.eldevan.ebz.ui.gevey.CardStepOneActivity;
import com.eldevan.ebz.ui.gevey.CardStepThreeActivity;
import com.eldevan.ebz.ui.gevey.CardStepTwoActivity;
import com.eldevan.ebz.ui.knowledge.InsureKnowLedageAnsweraActivity;
import com.eldevan.ebz.ui.knowledge.InsureKnowLedgeActivity;
import com.eldevan.ebz.ui.loginandregister.EclientTreatyActivity;
import com.eldevan.ebz.ui.loginandregister.FindPwdByPolicyActivity;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.LoginByMsgActivity;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationThreeActivity;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationTwoActivity;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.loginandregister.NewFindUserPwdOneActivity;
import com.eldevan.ebz.ui.loginandregister.NewFindUserPwdThreeActivity;
import com.eldevan.ebz.ui.loginandregister.NewFindUserPwdTwoActivity;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;
import com.eldevan.ebz.ui.mianlogin.HonglitipAcitvity;
import com.eldevan.ebz.ui.mianlogin.MarketingOfficerActivity;
import com.eldevan.ebz.ui.mianlogin.MarketingOfficerShop;
import com.eldevan.ebz.ui.mianlogin.MianHuankuanStepOneActivity;
import com.eldevan.ebz.ui.mianlogin.MianLoginActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyDetail;
import com.eldevan.ebz.ui.mianlogin.MianPolicyDetailCodeActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyDetailMessageActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyMtnHldCustInfoCodeActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyMtnHldCustInfoStepOneActivity;
import com.eldevan.ebz.ui.mianlogin.MianPolicyVerificationActivity;
import com.eldevan.ebz.ui.mianlogin.MianSafeAnalyzePolicyWebActivity;
import com.eldevan.ebz.ui.mianlogin.MiancheckpolicyActivity;
import com.eldevan.ebz.ui.mianlogin.MianlinkmanActivity;
import com.eldevan.ebz.ui.mianlogin.MianlinkmaninfoActivity;
import com.eldevan.ebz.ui.mianlogin.MianlinkmaninfoCodeActivity;
import com.eldevan.ebz.ui.mianlogin.MianpolicybaseinfoActivity;
import com.eldevan.ebz.ui.mianlogin.ModifyDeviceIdMobileCodeActivity;
import com.eldevan.ebz.ui.mianlogin.PolicyReceiptActivity;
import com.eldevan.ebz.ui.news.CompanyNewsActivity;
import com.eldevan.ebz.ui.news.CompanyReadNewsActivity;
import com.eldevan.ebz.ui.photo.activity.AlbumActivity;
import com.eldevan.ebz.ui.photo.activity.GalleryActivity;
import com.eldevan.ebz.ui.photo.activity.ImageFile;
import com.eldevan.ebz.ui.photo.activity.ShowAllPhoto;
import com.eldevan.ebz.ui.policy.PolicyAccountInfoActivity;
import com.eldevan.ebz.ui.policy.PolicyAccountInfomationActivity;
import com.eldevan.ebz.ui.policy.PolicyAcctTableActivity;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.policy.PolicyAddActivity;
import com.eldevan.ebz.ui.policy.PolicyAddStepTwoActivity;
import com.eldevan.ebz.ui.policy.PolicyAddedPolicys;
import com.eldevan.ebz.ui.policy.PolicyApplyInfoActivity;
import com.eldevan.ebz.ui.policy.PolicyBeneficiarysActivity;
import com.eldevan.ebz.ui.policy.PolicyBindingActivity;
import com.eldevan.ebz.ui.policy.PolicyChangeMtnMafpTypeActivity;
import com.eldevan.ebz.ui.policy.PolicyDealInfoActivity;
import com.eldevan.ebz.ui.policy.PolicyDetail;
import com.eldevan.ebz.ui.policy.PolicyDetailEInfoActivity;
import com.eldevan.ebz.ui.policy.PolicyDetailMessageActivity;
import com.eldevan.ebz.ui.policy.PolicyDetailTypeBonusActivity;
import com.eldevan.ebz.ui.policy.PolicyFlowInfoActivity;
import com.eldevan.ebz.ui.policy.PolicyHistoryActivity;
import com.eldevan.ebz.ui.policy.PolicyInsuredsActivity;
import com.eldevan.ebz.ui.policy.PolicyJiaoFeiPinCiCodeActivity;
import com.eldevan.ebz.ui.policy.PolicyLinkmanChangeActivity;
import com.eldevan.ebz.ui.policy.PolicyLinkmanChange_YiZhangTongActivity;
import com.eldevan.ebz.ui.policy.PolicyLipeiHistoryActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoCodeActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepThreeActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnMdfItrvlStep1Activity;
import com.eldevan.ebz.ui.policy.PolicyPaymentHistoryActivity;
import com.eldevan.ebz.ui.policy.PolicyQueryMioLogActivity;
import com.eldevan.ebz.ui.policy.PolicySafeAnalyzeActivity;
import com.eldevan.ebz.ui.policy.PolicySafeAnalyzeOtherWebActivity;
import com.eldevan.ebz.ui.policy.PolicySafeAnalyzeSelfWebActivity;
import com.eldevan.ebz.ui.policy.PolicyToulianActivity;
import com.eldevan.ebz.ui.policy.PolicyToulianStatementActivity;
import com.eldevan.ebz.ui.policy.PolicyWanNengActivity;
import com.eldevan.ebz.ui.policy.PolicyWannengAccountActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyAllBindingActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyOperationActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyTabBindingActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyTabDelActivity;
import com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity;
import com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity2;
import com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity;
import com.eldevan.ebz.ui.policy.change.NoticeImpowerActivity;
import com.eldevan.ebz.ui.policy.change.NoticeQuestionnaireActivity;
import com.eldevan.ebz.ui.policy.change.PolicyAccountManageActivity;
import com.eldevan.ebz.ui.policy.change.PolicyAccountManageChangeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyAddedStopActivity;
import com.eldevan.ebz.ui.policy.change.PolicyAdvertiseDisplayActivity;
import com.eldevan.ebz.ui.policy.change.PolicyBaoFeiDianjiaoCodeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;
import com.eldevan.ebz.ui.policy.change.PolicyContractRecoverActivity;
import com.eldevan.ebz.ui.policy.change.PolicyContractRecoverOptionActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliHistoryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliQueryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyHongliTongzhishuActivity;
import com.eldevan.ebz.ui.policy.change.PolicyLoseActivity;
import com.eldevan.ebz.ui.policy.change.PolicyNewWannengQueryListActivity;
import com.eldevan.ebz.ui.policy.change.PolicyPersonalHongliActivity;
import com.eldevan.ebz.ui.policy.change.PolicyShortRenewActivity;
import com.eldevan.ebz.ui.policy.change.PolicySucceedActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengBufenLingquActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengBufenLingquListActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengQueryActivity;
import com.eldevan.ebz.ui.policy.change.PolicyWannengQueryListActivity;
import com.eldevan.ebz.ui.policy.change.TestCodeChangeActivity;
import com.eldevan.ebz.ui.policy.change.TestCodeMangeActivity;
import com.eldevan.ebz.ui.policy.charge.FanxiqianCheckActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyBankAuthorizationBookActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyBorrowTrialActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeSortActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyEditBankInfoActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyMtnManQieaActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyMtnSucceedActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyNoticeActivity;
import com.eldevan.ebz.ui.policy.charge.TestCodeChargeActivity;
import com.eldevan.ebz.ui.policy.lendandpay.LendAndPayActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.MyLipeibaoanWebActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.MyLipeibaoanWebActivity_end;
import com.eldevan.ebz.ui.policy.lipeibaoan.MyLipeibaoanWebActivity_xuzhi;
import com.eldevan.ebz.ui.policy.lipeibaoan.MyLipeibaoanWebActivity_yingxiang;
import com.eldevan.ebz.ui.policy.lipeibaoan.PolicyLipeibaoanWebActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.HandWriteActivity;
import com.eldevan.ebz.ui.policy.lipeibaoan.signature.LandscapeActivity;
import com.eldevan.ebz.ui.receipt.PolicyReceiptloginActivity;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionView;
import com.eldevan.ebz.ui.unionpay.UnionpayActivity;
import com.eldevan.ebz.ui.unionpay.UnionpayRequestActivity;
import com.eldevan.ebz.ui.usersettings.BackLogWebActivity;
import com.eldevan.ebz.ui.usersettings.BankAccountActivity;
import com.eldevan.ebz.ui.usersettings.BusinessProgressWebActivity;
import com.eldevan.ebz.ui.usersettings.EmailDetailMessageActivity;
import com.eldevan.ebz.ui.usersettings.EmailMessageActivity;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationActivity;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;
import com.eldevan.ebz.ui.usersettings.ManagerServiceActivity;
import com.eldevan.ebz.ui.usersettings.ManagerServiceBoundActivity;
import com.eldevan.ebz.ui.usersettings.ManagerServiceBoundTellerActivity;
import com.eldevan.ebz.ui.usersettings.ManagerServiceEshopActivity;
import com.eldevan.ebz.ui.usersettings.ModifyUserNameActivity;
import com.eldevan.ebz.ui.usersettings.ModifyUserPwdActivity;
import com.eldevan.ebz.ui.usersettings.RefereesSettingActivity;
import com.eldevan.ebz.ui.usersettings.RefereesWebActivity;
import com.eldevan.ebz.ui.usersettings.SetUpActivity;
import com.eldevan.ebz.ui.usersettings.TestCodeIdentityActivity;
import com.eldevan.ebz.ui.usersettings.UserInfoActivity;
import com.eldevan.ebz.ui.usersettings.UserMobileAmendActivity;
import com.eldevan.ebz.ui.usersettings.UserSettingsUedActivity;
import com.eldevan.ebz.ui.usersettings.ValidateHasCustomerPwdActivity;
import com.eldevan.ebz.ui.usersettings.YizhangtongOrUnicopayActivity;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerActivity;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerDetail_001;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerDetail_002;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerDetail_003;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerDetail_004;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerDetail_005;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerDetail_00X_others;
import com.eldevan.ebz.ui.usersettings.help.HelpCustomerMoreAcitvity;
import com.eldevan.ebz.ui.welcome.AboutUsActivity2;
import com.eldevan.ebz.ui.welcome.FlowActivity;
import com.eldevan.ebz.ui.welcome.MoreAcitvity;
import com.eldevan.ebz.ui.welcome.StartingActivity;
import com.eldevan.ebz.ui.welcome.StartingGuideActivity;
import com.eldevan.ebz.ui.xinaccount.XinAccountMainActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongActivity;
import com.eldevan.ebz.ui.yizhangtong.loadYizhangTongXuqiActivity;
import com.eldevan.ebz.zhinengservice.ChatWebviewActivity;
import com.eldevan.ebz.zhinengservice.ExampleServiceActivity;
import com.eldevan.ebz.zhinengservice.ZhinengServiceActivity;
import com.dalravex.dalravex.WebActivity;
import com.mob.MobApplication;
import com.mob.tools.MobUIShell;

import dalravex.bankcard.BankPhotoResultActivity;
import dalravex.bankcard.CardRecoActivity;
import dalravex.bankcard.DataEntryActivity;
import dalravex.idcard.CaptureActivity;
import dalravex.idcard.IDCardEditActivity;
import dalravex.idcard.IDPhotoResultActivity;

import java.util.ArrayList;
import java.util.List;

import mylibrary.ai.FaceCheckActivity;
import mylibrary.ai.FaceDentyActivity;

import dalravex.singlecamera.SingleCapture;

/**
 * As a MobApplication subclass, it lets the base class run its own setup through super.onCreate()
 * before anything below. Android uses this class, and so runs onCreate, only when the manifest
 * names it as the application class. Every field is public static, so all classes in the process
 * share it. The values last only as long as the process, and a restarted process begins again from
 * the initializers written here.
 */
public class MyApplication extends MobApplication { // Application
	/**
	 * initFlagA, initFlagB and initFlagD each start at 0. This class never reads or writes them
	 * after that, so any other value they take is set outside this class.
	 */
	public static int initFlagA = 0;
	public static int initFlagB = 0;
	public static int initFlagD = 0;
	/**
	 * Starts at 0, and onCreate sets it to 0 again. Because onCreate runs once per process, the
	 * count begins at 0 with every new process rather than carrying over from an earlier run.
	 */
	public static int startupStep = 0;
	/**
	 * Stays null until onCreate assigns a new list, so any read before onCreate gets null. Each
	 * entry is the Class.toString() form, not getName(). For example, StartingActivity is stored
	 * as "class com.eldevan.ebz.ui.welcome.StartingActivity", with the "class " prefix. A string
	 * compared against these entries must use the same form to match.
	 */
	public static List<String> activityNames = null;
	/**
	 * Parses Build.VERSION.SDK, which holds the API level as a decimal string, into an int. On a
	 * device at API level 28, the string "28" becomes 28. The value is computed once, when this
	 * class is first initialized.
	 */
	public static int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
	/**
	 * Keeps the value -1 until some other class assigns it, since nothing in this class ever
	 * writes it.
	 */
	public static int appVersionCode = -1;
	/** Set to 1 when the server reports that the session has timed out. */
	public static int sessionTimeoutFlag = 0;
	/** The module the menu screen last opened; 0 for none. */
	public static int MODULAR = 0;
	/** Set to 1 once the claim service has seen a logged-in user. */
	public static int loginFlag = 0;
	/**
	 * Null until onCreate assigns it. The application context lives as long as the process, so
	 * keeping it in a static field does not hold any activity in memory. Code that has no Context
	 * passed to it can read this one once onCreate has run.
	 */
	public static Context appContext; // 获取到用用程序的 context

	/**
	 * Wraps the application context in a new CityDataImportTask and calls execute() on it.
	 * onCreate calls this method at most once per process start, and only when a city-table flag
	 * is false.
	 */
	private void startBackgroundTask() {
		new CityDataImportTask(getApplicationContext()).execute();
	}

	/**
	 * Appends to activityNames, so onCreate must assign the list first; while the list is still
	 * null, the first add throws NullPointerException. Entries go in the order written here, so
	 * list position follows this order. Naming a class literal such as StartingActivity.class
	 * loads the class without running its static initializers, so filling the list does not start
	 * any of these screens.
	 */
	private void registerActivityNames() {
		// Each entry is built at run time from the class object. Renaming or moving a class
		// changes its entry with no edit here, and code that compares against hard-coded strings
		// would then stop matching.
		activityNames.add(StartingActivity.class.toString());
		activityNames.add(StartingGuideActivity.class.toString());
		activityNames.add(FlowActivity.class.toString());
		activityNames.add(LoginActivity.class.toString());
		activityNames.add(InsureKnowLedageAnsweraActivity.class.toString());
		activityNames.add(InsureKnowLedgeActivity.class.toString());
		// Classes from com.eldevan.ebz.ui.customer appear here and again a few entries on, from
		// CustomerCenterCityActivity, so one package's classes are not kept together.
		activityNames.add(CustomerCenterDetailActivity.class.toString());
		activityNames.add(CompanyNewsActivity.class.toString());
		activityNames.add(CompanyReadNewsActivity.class.toString());
		activityNames.add(PhoneCallActivity.class.toString());
		activityNames.add(TwoDimensionCode.class.toString());
		activityNames.add(CustomerCenterCityActivity.class.toString());
		activityNames.add(CustomerCenterActivity.class.toString());
		activityNames.add(CustomerCenterMapActivity.class.toString());
		activityNames.add(AddInsuredActivity.class.toString());
		activityNames.add(CardStepThreeActivity.class.toString());
		activityNames.add(AddHolderActivity.class.toString());
		activityNames.add(AddBeneActivity.class.toString());
		activityNames.add(CardStepOneActivity.class.toString());
		activityNames.add(CardStepTwoActivity.class.toString());
		// Entries from com.eldevan.ebz.ui.policy start here, but the list is not sorted by
		// package. Later entries mix policy, gevey, usersettings, claim and other packages, so a
		// lookup has to search the whole list rather than rely on any grouping.
		activityNames.add(PolicyActivity.class.toString());
		activityNames.add(PolicyAddActivity.class.toString());
		activityNames.add(PolicyAddStepTwoActivity.class.toString());
		activityNames.add(PolicyInsuredsActivity.class.toString());
		activityNames.add(PolicyDetailMessageActivity.class.toString());
		activityNames.add(PolicyDetail.class.toString());
		activityNames.add(CardClauseActivity.class.toString());
		activityNames.add(PolicyBeneficiarysActivity.class.toString());
		activityNames.add(PolicyAddedPolicys.class.toString());
		activityNames.add(PolicyQueryMioLogActivity.class.toString());
		activityNames.add(FeedBackActivity.class.toString());
		activityNames.add(ModifyUserNameActivity.class.toString());
		activityNames.add(ModifyUserPwdActivity.class.toString());
		activityNames.add(PolicyDetailTypeBonusActivity.class.toString());
		activityNames.add(PolicyToulianActivity.class.toString());
		activityNames.add(PolicyAccountInfoActivity.class.toString());
		activityNames.add(FindPwdByPolicyActivity.class.toString());
		activityNames.add(PolicyApplyInfoActivity.class.toString());
		activityNames.add(PolicyToulianStatementActivity.class.toString());
		activityNames.add(PolicyDealInfoActivity.class.toString());
		activityNames.add(PolicyFlowInfoActivity.class.toString());
		activityNames.add(PolicyChargeStepOneActivity.class.toString());
		activityNames.add(PolicyChargeStepTwoActivity.class.toString());
		activityNames.add(PolicyWanNengActivity.class.toString());
		activityNames.add(PolicyAcctTableActivity.class.toString());
		// ClaimMainActivity comes from com.eldevan.ebz.ui.claim, so its entry reads "class
		// com.eldevan.ebz.ui.claim.ClaimMainActivity".
		activityNames.add(ClaimMainActivity.class.toString());
		activityNames.add(ClaimReportActivity.class.toString());
		activityNames.add(ClaimSearchBeforeLoginActivity.class.toString());
		activityNames.add(ClaimSearchAfterLoginActivity.class.toString());
		activityNames.add(PolicyMtnHldCustInfoStepOneActivity.class.toString());
		activityNames.add(ClaimInforQueryActivity.class.toString());
		activityNames.add(ClaimAfterLoginByOpsnActviity.class.toString());
		activityNames.add(ClaimReporterInfoActivity.class.toString());
		activityNames.add(ClaimAccidentPersonInfoActivity.class.toString());
		activityNames.add(ClaimAccidentInfoActivity.class.toString());
		activityNames.add(ClaimInfoConfirmActivity.class.toString());
		activityNames.add(ClaimReportFinishActivity.class.toString());
		activityNames.add(ClaimFileUploadActivity.class.toString());
		activityNames.add(PolicyMtnHldCustInfoStepThreeActivity.class.toString());
		activityNames.add(PolicyChangeMtnMafpTypeActivity.class.toString());
		activityNames.add(PolicyMtnMdfItrvlStep1Activity.class.toString());
		activityNames.add(UserMobileAmendActivity.class.toString());
		activityNames.add(TwoDimensionView.class.toString());
		activityNames.add(PolicyChargeAboutActivity.class.toString());
		activityNames.add(PolicyChargeSortActivity.class.toString());
		activityNames.add(PolicyMtnSucceedActivity.class.toString());
		activityNames.add(UserInfoActivity.class.toString());
		activityNames.add(IdentityAuthenticationActivity.class.toString());
		activityNames.add(ClaimServeQueryActivity.class.toString());
		activityNames.add(ClaimReportDetailActivity.class.toString());
		activityNames.add(ClaimServeActivity.class.toString());
		activityNames.add(ClaimResultActiivty.class.toString());
		activityNames.add(ClaimDisposePathActivity.class.toString());
		activityNames.add(BankAccountActivity.class.toString());
		activityNames.add(PolicyAccountManageChangeActivity.class.toString());
		activityNames.add(PolicyAccountManageActivity.class.toString());
		activityNames.add(PolicyLoseActivity.class.toString());
		activityNames.add(PolicyAddedStopActivity.class.toString());
		activityNames.add(PolicyHongliActivity.class.toString());
		activityNames.add(PolicyPersonalHongliActivity.class.toString());
		activityNames.add(PolicyHongliTongzhishuActivity.class.toString());
		activityNames.add(PolicyHongliHistoryActivity.class.toString());
		activityNames.add(PolicyHongliQueryActivity.class.toString());
		activityNames.add(PolicyContractRecoverActivity.class.toString());
		activityNames.add(TestCodeChangeActivity.class.toString());
		activityNames.add(NoticeQuestionnaireActivity.class.toString());
		activityNames.add(NoticeImpowerActivity.class.toString());
		activityNames.add(ClaimUploadBookActivity.class.toString());
		activityNames.add(ClaimUpLoadActivity.class.toString());
		activityNames.add(PolicyBankAuthorizationBookActivity.class.toString());
		activityNames.add(RegisterStepOneActivity.class.toString());
		activityNames.add(PolicyNoticeActivity.class.toString());
		activityNames.add(PolicyBindingActivity.class.toString());
		activityNames.add(TestCodePolicyActivity.class.toString());
		activityNames.add(PolicyMtnHldCustInfoCodeActivity.class.toString());
		activityNames.add(EclientTreatyActivity.class.toString());
		activityNames.add(NewEclientTreatyActivity.class.toString());
		activityNames.add(TestCodeRemoveActivity.class.toString());
		activityNames.add(TestCodeIdentityActivity.class.toString());
		activityNames.add(ValidateHasCustomerPwdActivity.class.toString());
		activityNames.add(PolicyMtnManQieaActivity.class.toString());
		activityNames.add(PolicyJiaoFeiPinCiCodeActivity.class.toString());
		activityNames.add(PolicyBaoFeiDianjiaoCodeActivity.class.toString());
		activityNames.add(PolicyOperationActivity.class.toString());
		activityNames.add(PolicyTabBindingActivity.class.toString());
		activityNames.add(PolicyTabDelActivity.class.toString());
		activityNames.add(PolicyJieKuanActivity.class.toString());
		activityNames.add(TestCodeMangeActivity.class.toString());
		activityNames.add(PolicyAllBindingActivity.class.toString());
		activityNames.add(PolicyDetailEInfoActivity.class.toString());
		activityNames.add(PolicyChangeActivity.class.toString());
		activityNames.add(TestCodeChargeActivity.class.toString());
		activityNames.add(PolicyEditBankInfoActivity.class.toString());
		activityNames.add(PolicySucceedActivity.class.toString());
		activityNames.add(PolicyContractRecoverOptionActivity.class.toString());
		activityNames.add(PolicyChargSucessActivity.class.toString());
		activityNames.add(PolicyChargFailActivity.class.toString());
		activityNames.add(PolicyLinkmanChangeActivity.class.toString());
		activityNames.add(ClaimActivityGroup.class.toString());
		activityNames.add(MyClaimServeActivity.class.toString());
		activityNames.add(MyClaimServeListActivity.class.toString());
		activityNames.add(MianLoginActivity.class.toString());
		activityNames.add(MianlinkmanActivity.class.toString());
		activityNames.add(MiancheckpolicyActivity.class.toString());
		activityNames.add(MianlinkmaninfoActivity.class.toString());
		activityNames.add(MianlinkmaninfoCodeActivity.class.toString());
		activityNames.add(MianpolicybaseinfoActivity.class.toString());
		activityNames.add(MianPolicyDetailCodeActivity.class.toString());
		activityNames.add(MianPolicyDetail.class.toString());
		activityNames.add(MianPolicyDetailMessageActivity.class.toString());
		activityNames.add(MianPolicyMtnHldCustInfoStepOneActivity.class.toString());
		activityNames.add(MianPolicyMtnHldCustInfoCodeActivity.class.toString());
		activityNames.add(NewFindUserPwdTwoActivity.class.toString());
		activityNames.add(NewFindUserPwdOneActivity.class.toString());
		activityNames.add(NewFindUserPwdThreeActivity.class.toString());
		activityNames.add(NewFindUserPwdThreeActivity.class.toString());
		activityNames.add(TestCodePolicyActivity2.class.toString());
		activityNames.add(RefereesSettingActivity.class.toString());
		activityNames.add(PolicyHistoryActivity.class.toString());
		activityNames.add(PolicyPaymentHistoryActivity.class.toString());
		activityNames.add(PolicyWannengAccountActivity.class.toString());
		activityNames.add(AlbumActivity.class.toString());
		// ImageFile and ShowAllPhoto are added the same way as the rest. The list accepts any
		// class object, and nothing here checks that a class is an Activity subclass.
		activityNames.add(ImageFile.class.toString());
		activityNames.add(ShowAllPhoto.class.toString());
		activityNames.add(GalleryActivity.class.toString());
		activityNames.add(BaiduMapViewActivity.class.toString());
		activityNames.add(EmailMessageActivity.class.toString());
		activityNames.add(EmailDetailMessageActivity.class.toString());
		activityNames.add(MianHuankuanStepOneActivity.class.toString());
		activityNames.add(AboutUsActivity2.class.toString());
		activityNames.add(MoreAcitvity.class.toString());
		activityNames.add(HelpCustomerActivity.class.toString());
		activityNames.add(HelpCustomerMoreAcitvity.class.toString());
		activityNames.add(HelpCustomerDetail_001.class.toString());
		activityNames.add(HelpCustomerDetail_002.class.toString());
		activityNames.add(HelpCustomerDetail_003.class.toString());
		activityNames.add(HelpCustomerDetail_004.class.toString());
		activityNames.add(HelpCustomerDetail_005.class.toString());
		activityNames.add(HelpCustomerDetail_00X_others.class.toString());
		activityNames.add(HonglitipAcitvity.class.toString());
		// WXEntryActivity and MobUIShell come from the library packages cn.sharesdk.demo.wxapi and
		// com.mob.tools. The list is therefore not limited to classes under com.eldevan.ebz, and
		// these entries carry the library package names.
		activityNames.add(WXEntryActivity.class.toString());
		activityNames.add(MobUIShell.class.toString());
		activityNames.add(XinAccountMainActivity.class.toString());
		activityNames.add(PolicyLipeiHistoryActivity.class.toString());
		activityNames.add(loadYizhangTongActivity.class.toString());
		activityNames.add(PolicyLinkmanChange_YiZhangTongActivity.class.toString());
		activityNames.add(loadYizhangTongXuqiActivity.class.toString());
		activityNames.add(FanxiqianCheckActivity.class.toString());
		activityNames.add(FengongsiChannelActivity.class.toString());
		activityNames.add(FengongsiApplicationActivity.class.toString());
		activityNames.add(PolicyShortRenewActivity.class.toString());
		activityNames.add(PolicyWannengActivity.class.toString());
		activityNames.add(PolicyWannengBufenLingquListActivity.class.toString());
		activityNames.add(PolicyWannengBufenLingquActivity.class.toString());
		activityNames.add(PolicyWannengQueryListActivity.class.toString());
		activityNames.add(PolicyWannengQueryActivity.class.toString());
		activityNames.add(PolicyLipeibaoanWebActivity.class.toString());
		activityNames.add(ModifyDeviceIdMobileCodeActivity.class.toString());
		activityNames.add(PolicyBorrowTrialActivity.class.toString());
		activityNames.add(IdentityAuthenticationChoiceActivity.class.toString());
		activityNames.add(LoginByMsgActivity.class.toString());
		activityNames.add(PolicyReceiptActivity.class.toString());
		activityNames.add(PolicyReceiptloginActivity.class.toString());
		activityNames.add(PolicyAdvertiseDisplayActivity.class.toString());
		activityNames.add(PolicySafeAnalyzeActivity.class.toString());
		activityNames.add(PolicySafeAnalyzeOtherWebActivity.class.toString());
		activityNames.add(PolicySafeAnalyzeSelfWebActivity.class.toString());
		activityNames.add(MianSafeAnalyzePolicyWebActivity.class.toString());
		activityNames.add(BackLogWebActivity.class.toString());
		activityNames.add(BusinessProgressWebActivity.class.toString());
		activityNames.add(PolicyNewWannengQueryListActivity.class.toString());
		activityNames.add(PolicyAccountInfomationActivity.class.toString());
		activityNames.add(UserSettingsUedActivity.class.toString());
		activityNames.add(SetUpActivity.class.toString());
		activityNames.add(MainTabFragmentActivity.class.toString());
		activityNames.add(RefereesWebActivity.class.toString());
		// FaceCheckActivity and FaceDentyActivity come from mylibrary.ai. The entries that follow
		// come from dalravex.bankcard, com.dalravex.dalravex, dalravex.idcard and
		// dalravex.singlecamera.
		activityNames.add(FaceCheckActivity.class.toString());
		activityNames.add(FaceDentyActivity.class.toString());
		activityNames.add(DataEntryActivity.class.toString());
		activityNames.add(BankPhotoResultActivity.class.toString());
		activityNames.add(CardRecoActivity.class.toString());
		// Uses the full name even though WebActivity is imported and names the same class. The
		// entry is "class com.dalravex.dalravex.WebActivity" either way.
		activityNames.add(com.dalravex.dalravex.WebActivity.class.toString());
		activityNames.add(IDCardEditActivity.class.toString());
		activityNames.add(IDPhotoResultActivity.class.toString());
		activityNames.add(SingleCapture.class.toString());
		activityNames.add(CaptureActivity.class.toString());
		activityNames.add(MarketingOfficerActivity.class.toString());
		activityNames.add(MarketingOfficerShop.class.toString());
		activityNames.add(GestureEditActivity.class.toString());
		activityNames.add(GestureVerifyActivity.class.toString());
		activityNames.add(LoginNumberRelationOneActivity.class.toString());
		activityNames.add(LoginNumberRelationTwoActivity.class.toString());
		activityNames.add(LoginNumberRelationThreeActivity.class.toString());
		activityNames.add(UnionpayActivity.class.toString());
		activityNames.add(YizhangtongOrUnicopayActivity.class.toString());
		activityNames.add(UnionpayActivity.class.toString());
		activityNames.add(YizhangtongOrUnicopayActivity.class.toString());
		activityNames.add(UnionpayRequestActivity.class.toString());
		// ConmmonWebAcitivity has no import, so the name resolves to a class in this file's own
		// package, and its entry reads "class com.eldevan.ebz.common.app.ConmmonWebAcitivity".
		activityNames.add(ConmmonWebAcitivity.class.toString());
		activityNames.add(MianPolicyVerificationActivity.class.toString());
		activityNames.add(ManagerServiceActivity.class.toString());
		activityNames.add(ManagerServiceEshopActivity.class.toString());
		activityNames.add(ManagerServiceBoundActivity.class.toString());
		activityNames.add(ManagerServiceBoundTellerActivity.class.toString());
		activityNames.add(MyLipeibaoanWebActivity.class.toString());
		activityNames.add(MyLipeibaoanWebActivity_yingxiang.class.toString());
		activityNames.add(MyLipeibaoanWebActivity_end.class.toString());
		activityNames.add(MyLipeibaoanWebActivity_xuzhi.class.toString());
		// TakePhotosActivity, CardRecActivity, ChooseImagesActivity and FaceRecActivity come from
		// milevex.ui, the same package that provides the OcrSdk import's sibling classes.
		activityNames.add(TakePhotosActivity.class.toString());
		activityNames.add(CardRecActivity.class.toString());
		activityNames.add(ChooseImagesActivity.class.toString());
		activityNames.add(FaceRecActivity.class.toString());
		activityNames.add(HandWriteActivity.class.toString());
		activityNames.add(LandscapeActivity.class.toString());
		activityNames.add(ZhinengServiceActivity.class.toString());
		activityNames.add(ExampleServiceActivity.class.toString());
		activityNames.add(ChatWebviewActivity.class.toString());
		activityNames.add(LendAndPayActivity.class.toString());
		activityNames.add(TakePhotosActivity.class.toString());
		activityNames.add(CardRecActivity.class.toString());
		activityNames.add(ChooseImagesActivity.class.toString());
		activityNames.add(FaceRecActivity.class.toString());
	}

	/**
	 * The order of steps matters. The context and the list come first, then the SDK setup, then
	 * the crash handler, then the city data. An exception thrown before the handler is installed
	 * goes to whatever default handler was already in place, not to the one set up below.
	 */
	@Override
	public void onCreate() {
		// Runs MobApplication's own onCreate before any setup in this method.
		super.onCreate();
		// Assigned first, so any code started by the later steps can already read appContext.
		appContext = getApplicationContext();
		// A fresh list on each process start. It must exist before registerActivityNames runs,
		// because that method adds to it without checking for null.
		activityNames = new ArrayList<String>();
		registerActivityNames();

		startupStep = 0;
		// TimeUtil has no import, so it is a class in this same package. It receives the
		// application context rather than the Application object itself.
		TimeUtil.init(getApplicationContext());
		// Receives this Application object directly, whereas TimeUtil.init above receives
		// getApplicationContext().
		OcrSdk.init(this);
		// Replaces the process-wide default handler, which runs for any thread that has no handler
		// of its own, the main thread included. The handler in place before is neither kept nor
		// called, so on a crash only the log entry and exit below happen.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			// Formats one throwable as a header of "Error:" plus its message, then one "at " line
			// per stack frame, each ending in a newline. For message "x" and two frames the result
			// is three lines: "Error:x", then "at " with the first frame, then "at " with the
			// second. A null message is appended as the text "null", and an empty frame array
			// leaves only the header line.
			private String formatStackTrace(Throwable ex) {
				StringBuffer buf = new StringBuffer().append("Error:")
						.append(ex.getMessage()).append("\n");
				StackTraceElement[] stackElements = ex.getStackTrace();
				for (int i = 0; i < stackElements.length; i++) {
					StackTraceElement ste = stackElements[i];
					// StackTraceElement.toString() gives the class, method and, when known, the
					// file and position, as in "com.example.Foo.bar(Foo.java:42)".
					buf.append("at ").append(ste.toString()).append("\n");
				}
				return buf.toString();
			}

			// Walks the cause chain by recursion. It appends this throwable's block, calls itself
			// on getCause(), and stops at null. For A caused by B caused by C, a call on B appends
			// B's block and then C's. Each level of the chain adds one frame of recursion.
			private void appendCauseTrace(Throwable ex, StringBuffer buf) {
				if (ex != null) {
					buf.append(formatStackTrace(ex));
					appendCauseTrace(ex.getCause(), buf);
				}
			}

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The top-level throwable is formatted on its own first.
				String errorInfo = formatStackTrace(ex);

				// The buffer starts with the top block already in it, so the cause blocks land
				// after it in chain order.
				StringBuffer buf = new StringBuffer(errorInfo);
				// Starts from ex.getCause() rather than ex, so the top block is not written a
				// second time.
				appendCauseTrace(ex.getCause(), buf);
				// The whole report goes out as one error-level entry under the tag
				// "MyApplication". The thread argument plays no part in the report.
				Log.e("MyApplication", buf.toString());

				// Ends the whole process with status 1 from whichever thread failed. Every other
				// thread and all open activities end with it, and nothing after this call runs.
				System.exit(1);
				return;
			}
		});

		// Starts the import when either preference reports its table as not yet created. If both
		// are true, the import is skipped; if one is false and the other true, it still starts.
		// AppPreferences has no import, so it is a class in this same package.
		if (AppPreferences.isCusCenterCityTableCreated() == false
				|| AppPreferences.isOneNCityTableCreated() == false) {
			startBackgroundTask();
		}
		// Called on every start, whether or not the import above was begun. This method makes no
		// check on that task before making this call.
		CityDataImportTask.loadAreas();
	}

}
