/*
 * Runs the referee (推荐人) settings screen in a fixed chain of calls: onCreate starts
 * checkBlacklist, whose success calls checkIdentity, which calls queryRefereeInfo only for users
 * whose state is "Y", and whose callback calls setupPage. setupPage picks a display mode in
 * policyType ("01", "02" or "03") from the login user's type, the fetched referee type and number,
 * and whether a long policy exists, then lays out the views and binds their listeners for that
 * mode. Mode 01 lets the user choose a type and enter a code, which is validated, confirmed in a
 * dialog and sent by BindTellerTask. Mode 02 draws the existing code as a QR image that opens
 * RefereesWebActivity, and mode 03 only shows a tip. The static refereesHandler lets other code
 * put a string into the code input field.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.DigitOnlyChecker;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.task2.SalePersonTask;
import com.eldevan.ebz.task2.SalePersonTask.SalePersonCallback;
import com.eldevan.ebz.task2.BindTellerTask;
import com.eldevan.ebz.task2.BindTellerTask.BindTellerCallback;
import com.eldevan.ebz.policy.task.PolicyQueryCallbackTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;
import com.eldevan.ebz.login.model.UserInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RefereesSettingActivity extends BaseActivity {

	View btnChangeType;
	TextView tvRefereesType;
	EditText etRefereesNum;
	Button btnTwoDimensionCode;
	TextView tvAction;
	ImageView ivTwoDimensionCode;
	TextView tvRefereesNum;
	TextView tvTip;
	Button btnSure;
	Button btnPass;
	Button btnBack;
	/**
	 * Filled from PolicyCache in setupPage and used only to set hasLongPolicy.
	 */
	List<PolicyProduct> policies;
	private LinearLayout layoutType;
	private LinearLayout layoutQrCode;
	private LinearLayout layoutInput;
	/**
	 * 推荐人类型
	 */
	private String refereesType;
	/**
	 * 推荐人号码
	 */
	private String refereesNumber;
	/**
	 * 页面跳转标识
	 */
	private String intentFlag;
	/**
	 * 跳转网址路径
	 */
	private String eShopUrl = null;
	/**
	 * Pixel size of the QR bitmap; the pixel buffer holds qrWidth * qrHeight = 400 * 400 = 160000
	 * ints.
	 */
	int qrWidth = 400;
	int qrHeight = 400;
	/**
	 * 页面显示类型：01、02 或 03
	 */
	String policyType;
	/*
	 * 保单中是否存在符合条件且类型为 "L" 的保单
	 */
	boolean hasLongPolicy = false;
	private boolean confirmed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_user_settings_referees);
		Intent intent = getIntent();
		// These extras are overwritten in queryRefereeInfo before setupPage reads them, because
		// setupPage is reached only from that callback.
		refereesType = intent.getStringExtra("type");
		refereesNumber = intent.getStringExtra("number");
		intentFlag = intent.getStringExtra("intentFlag");
		// 黑名单检查
		checkBlacklist();
	}

	/**
	 * 页面初始化
	 */
	private void setupPage() {
		// Stops at the first enabled policy of type "L"; a null or empty list leaves hasLongPolicy
		// false, and nothing here resets it once it is true.
		policies = PolicyCache.getPolicyList();
		if (policies != null && policies.size() > 0) {
			for (int i = 0; i < policies.size(); i++) {
				if (policies.get(i).isEnabled() && "L".equals(policies.get(i).getType())) {
					hasLongPolicy = true;
					break;
				}
			}
		}
		// For users of type "1", a type and a number that are both the literal "没有" give mode 01,
		// and both being other values give mode 02; any other user type, or only one of the two
		// being "没有", gives 03. For example, type "1" with refereesType "01" and number "没有" falls
		// through to 03.
		if (intentFlag.equals("PolicyActivity")) {
			if (AppSession.getLoginUser().getType() != null && AppSession.getLoginUser().getType().equals("1")
					&& refereesType.equals("没有") && refereesNumber.equals("没有")) {
				policyType = "01";
			} else if (AppSession.getLoginUser().getType() != null
					&& AppSession.getLoginUser().getType().equals("1")
					&& !refereesType.equals("没有") && !refereesNumber.equals("没有")) {
				policyType = "02";
			} else {
				policyType = "03";
			}
		} else if (intentFlag.equals("UserSettingUedActivity")) {
			// Same rule as for PolicyActivity, but applied only when an enabled long policy
			// exists; otherwise the page is always mode 03.
			if (AppSession.getLoginUser().getType()!=null&&AppSession.getLoginUser().getType().equals("1")&&hasLongPolicy) {
				if (AppSession.getLoginUser().getType() != null
						&& AppSession.getLoginUser().getType().equals("1")
						&& refereesType.equals("没有")
						&& refereesNumber.equals("没有")) {
					policyType = "01";
				} else if (AppSession.getLoginUser().getType() != null
						&& AppSession.getLoginUser().getType().equals("1")
						&& !refereesType.equals("没有")
						&& !refereesNumber.equals("没有")) {
					policyType = "02";
				} else {
					policyType = "03";
				}
			}else {
				policyType="03";
			}
		}
		
		// Order matters here: bindViews fills the view fields that the later calls use, and
		// policyType must already be set because updateViewsByType and bindSureButton branch on
		// it.
		bindViews();
		updateViewsByType();
		bindClicks();
		initReserved();
		bindTipClick();
		bindSureButton();
		// refereesHandler stays null until this point, so a message can reach the input field only
		// after setup has finished.
		createHandler();
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Result code 2 is the same code that submitReferee returns after a successful
				// submit.
				RefereesSettingActivity.this.setResult(2, intent);
				RefereesSettingActivity.this.finish();
			}
		});
	}
	
	/**
	 * 显示推荐人类型
	 */
	private void showTypePicker(View v) {
		new OptionsDialog(RefereesSettingActivity.this, v, "请选择推荐人类型",
				R.array.referees_type, new StringSelectListener() {
					@Override
					public void onSelected(String str) {
						// Maps the four labels to codes "01"–"04"; any other label leaves
						// refereesType unchanged but still shows the text. validateInput maps the
						// shown text again before submitting.
						if(str.equals("个人代理人")){
							refereesType = "01";
						}if(str.equals("柜面网点")){
							refereesType = "02";
						}if(str.equals("银保渠道")){
							refereesType = "03";
						}if(str.equals("电话渠道")){
							refereesType = "04";
						}
						tvRefereesType.setText(str);
					}
				}).show();

	}


	/**
	 * 查询推荐人信息
	 */
	private void queryRefereeInfo() {

		new SalePersonTask(RefereesSettingActivity.this,
				new SalePersonCallback() {
					@Override
					public void result(ResponseResult response) {
						if (response == null) {
							Toaster.showTip(RefereesSettingActivity.this,
									R.string.pub_network_error, TipType.WRONG);
						} else if (response.isSuccess() && response != null) {
							Map<String, Object> data = response
									.getData();
							String type = (String) data.get("salestype");
							String refereesCode = (String) data
									.get("promotioncodeothers");
							eShopUrl = (String) data.get("eShopUrl");
							refereesType = type;
							refereesNumber = refereesCode;
							setupPage();
						} else if(response != null && response.getCode() != null && response.getCode().equals("ERR-NO-RESULT-FIND")){
							refereesType = "没有";
							refereesNumber = "没有";
							setupPage();
						} else {
							Toaster.showTip(RefereesSettingActivity.this,
									response.getMessage(), TipType.WRONG);
						}
					}
				}).execute();
	}
	
	/**
	 * 黑名单检查
	 */
	private void checkBlacklist() {
		// The success branch goes on to the identity check. "ERR-BLACKLIST" shows an alert
		// instead, and every other failure shows only a toast.
		new PolicyQueryCallbackTask(this, 1, "Q",
				new PolicyQueryCallbackTask.ResultListener() {

					@Override
					public void result(ResponseResult response) {
						if (response == null) {
							Toaster.showTip(RefereesSettingActivity.this,
									R.string.pub_network_error, TipType.WRONG);
							return;
						} else {
							if (response.isSuccess() && response != null) {
								checkIdentity();	
							} else if ("ERR-BLACKLIST".equals(response.getCode())) {
								DialogHelper.showAlert(RefereesSettingActivity.this, response.getMessage(), 
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												// The login user is cleared before the main tab
												// screen opens.
												AppSession.setLoginUser((UserInfo) null);
												Intent intent = new Intent();
												intent.setClass(RefereesSettingActivity.this,
														MainTabFragmentActivity.class);
												startActivity(intent);
											}
										}, "确定");
							} else {
								Toaster.showTip(RefereesSettingActivity.this,
										response.getMessage(), TipType.WRONG);
							}
						}
					}
				}).execute();

	}

	private void checkIdentity() {
		/*
		 * 已完成身份认证则查询推荐人信息，否则提示用户进行身份认证
		 */
		if ("Y".equals(AppSession.getLoginUser().getState())) {
			queryRefereeInfo();
		} else{
			// The first button opens identity authentication with Intentflag "tuijianren", and the
			// second closes this screen.
			DialogHelper.showTwoButtonDialog(this, "您尚未进行身份认证",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RefereesSettingActivity.this,
								IdentityAuthenticationChoiceActivity.class);
						intent.putExtra("Intentflag", "tuijianren");
						startActivity(intent);
					}
				},
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						RefereesSettingActivity.this.finish();
					}
				}, "身份认证", "下次再说");
		}
	}

	private void bindViews() {
		layoutType = (LinearLayout) findViewById(R.id.layout1);
		tvRefereesType = (TextView) findViewById(R.id.tv_refereesType);
		btnChangeType = findViewById(R.id.btnchangeType);
		etRefereesNum = (EditText) findViewById(R.id.et_refereesNum);
		btnTwoDimensionCode = (Button) findViewById(R.id.btn_twodimensioncode);
		layoutQrCode = (LinearLayout) findViewById(R.id.layout2);
		tvRefereesNum = (TextView) findViewById(R.id.tv_refereesNum);
		ivTwoDimensionCode = (ImageView) findViewById(R.id.iv_twodimensioncode);
		layoutInput = (LinearLayout) findViewById(R.id.layout3);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvAction = (TextView) findViewById(R.id.tv_action); // bindTipClick sets its listener
		btnSure = (Button) findViewById(R.id.sure);
		btnPass = (Button) findViewById(R.id.pass);
		btnBack = (Button) findViewById(R.id.btn_back);
	}
	
	private void updateViewsByType() {
	
		// Each mode shows exactly one of the three layouts; mode 03 also hides both buttons.
		if (policyType.equals("01")) {
			layoutType.setVisibility(View.VISIBLE);
			layoutQrCode.setVisibility(View.GONE);
			layoutInput.setVisibility(View.GONE);
			btnSure.setVisibility(View.VISIBLE);
			btnPass.setVisibility(View.GONE);
		}
		if (policyType.equals("02")) {
			layoutType.setVisibility(View.GONE);
			layoutQrCode.setVisibility(View.VISIBLE);
			layoutInput.setVisibility(View.GONE);
			btnSure.setVisibility(View.VISIBLE);
			btnPass.setVisibility(View.GONE);
			tvRefereesNum.setText("推荐码:" + refereesNumber);
			BitMatrix bitMatrix;
			try {
				bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(refereesNumber,BarcodeFormat.QR_CODE, qrWidth, qrHeight);
				System.out.println("w:" + bitMatrix.getWidth() + "h:" + bitMatrix.getHeight());
				Hashtable hints = new Hashtable();
				// The bitmap is built from bitMax, which is encoded with a UTF-8 character set and
				// zero margin so the code fills the full 400 x 400 area.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				hints.put(EncodeHintType.MARGIN, 0);
				BitMatrix bitMax = new com.google.zxing.qrcode.QRCodeWriter().encode(
						refereesNumber, BarcodeFormat.QR_CODE, qrWidth, qrHeight,
						hints);

				// Row-major layout: module (x, y) goes to index y * qrWidth + x, so x = 5, y = 2
				// maps to 805. Set modules become opaque black and the rest opaque white.
				int[] pixels = new int[qrWidth * qrHeight];
				for (int y = 0; y < qrHeight; y++) {
					for (int x = 0; x < qrWidth; x++) {
						if (bitMax.get(x, y)) {
							pixels[y * qrWidth + x] = 0xff000000;
						} else {
							pixels[y * qrWidth + x] = 0xffffffff;
						}
					}
				}
				Bitmap bw = Bitmap.createBitmap(qrWidth, qrHeight,
						Bitmap.Config.ARGB_8888);
				bw.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
				ivTwoDimensionCode.setImageBitmap(bw);
				// eShopUrl comes from queryRefereeInfo and may be null; RefereesWebActivity shows
				// an error in that case.
				ivTwoDimensionCode.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RefereesSettingActivity.this,RefereesWebActivity.class);
						intent.putExtra("eShopUrl", eShopUrl);
						Logger.log("ebz", "eShopUrl =" + eShopUrl);
						startActivity(intent);
					}
				});
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		if (policyType.equals("03")) {
			layoutType.setVisibility(View.GONE);
			layoutQrCode.setVisibility(View.GONE);
			layoutInput.setVisibility(View.VISIBLE);
			btnSure.setVisibility(View.GONE);
			btnPass.setVisibility(View.GONE);
			// The tip text depends only on whether the login user's type is "1".
			if (AppSession.getLoginUser().getType()!=null&&AppSession.getLoginUser().getType().equals("1")) {
				tvTip.setText("请您在体验长险保单服务后，填写您的示例应用推荐码，若暂时没有长险保单，可不必填写推荐码。");
			}else {
				tvTip.setText("请您在体验了长险保单服务后，填写您的示例应用推荐码。");
			}
		}

	}
	
	private void bindClicks() {
		btnChangeType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypePicker(v);
			}
		});
		btnTwoDimensionCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v5) {
				// A code entered on another screen can come back into etRefereesNum through
				// refereesHandler.
				Intent intent = new Intent(RefereesSettingActivity.this,
						TwoDimensionCode.class);
				intent.putExtra("refereesnum", "refereesnum");
				startActivity(intent);
			}
		});
	}


	private void initReserved() {
	}
	
	private void bindTipClick() {
		tvAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}
	
	
	
	/**
	 * 提交推荐人信息
	 */
	private void bindSureButton() {
		// Mode 01 validates and then asks for confirmation, and mode 02 just closes the screen. In
		// mode 03 no listener is set, since the button is hidden.
		if (policyType.equals("01")) {
			btnSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validateInput()) {
						confirmReferee();
						
					}
				}
			});
		}
		if(policyType.equals("02")){
			btnSure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (policyType.equals("03")) {
		}
	}
	
	private boolean validateInput() {
		// refereesNumber is overwritten from the input even when validation fails. The method
		// returns true only when both the type text and the number are non-empty.
		String type = tvRefereesType.getText().toString();
		refereesNumber = etRefereesNum.getText().toString();
		if (TextUtils.isEmpty(type)) {
			Toaster.showTip(this, "请选择推荐人类型", TipType.WRONG);
		} else {
			if (type.equals("个人代理人")) {
				refereesType = "01";
			} 
			if (type.equals("柜面网点")) {
				refereesType = "02";
			} 
			if (type.equals("银保渠道")) {
				refereesType = "03";
			}
			if (type.equals("电话渠道")) {
				refereesType = "04";
			}
			if (TextUtils.isEmpty(refereesNumber)) {
				Toaster.showTip(this, "请填写推荐码", TipType.WRONG);
			}else{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 提交推荐人的信息
	 */
	private void submitReferee() {

		// Success shows a toast, returns result code 2 and closes the screen; a null response
		// means a network error.
		BindTellerTask task = new BindTellerTask(this, new BindTellerCallback() {

			@Override
			public void onResult(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(RefereesSettingActivity.this,
							R.string.pub_network_error, TipType.WRONG);
				} else if (response.isSuccess() && response != null) {
					Toaster.showTip(RefereesSettingActivity.this, "推荐码填写成功", TipType.WRONG);
					Intent intent= new Intent();
					RefereesSettingActivity.this.setResult(2, intent);
					RefereesSettingActivity.this.finish();
				} else {
					Toaster.showTip(RefereesSettingActivity.this,
							response.getMessage(), TipType.WRONG);
				}
			}
		});

		String ecNo = AppSession.getLoginUser().getEcNo();

		// Arguments are passed in the order referee type code, the login user's ecNo, then the
		// referee number.
		task.execute(refereesType, ecNo, refereesNumber);
	}
	
	private void confirmReferee(){
		DialogHelper.showTwoButtonDialog(this, "请您仔细核对推荐码信息是否正确",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmed = false;
					}
				},
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type "02" needs exactly 8 digits and every other type needs exactly 14.
						// For example, "1234567" under type "02" fails on length 7, and a
						// 14-character code with a letter fails the digit check.
						if (refereesType.equals("02")) {
	
							if (refereesNumber.length() == 8 && DigitOnlyChecker.isDigitsOnly(refereesNumber)) {
								confirmed = true;
							
								submitReferee();
							} else {
								Toaster.showTip(RefereesSettingActivity.this,
										"柜面网点推荐码应为8位数字", TipType.WRONG);
								confirmed = false;
							}
						} else {
						    if (refereesNumber.length() == 14  && DigitOnlyChecker.isDigitsOnly(refereesNumber)) {
								confirmed = true;
								
								submitReferee();
							} else {
								Toaster.showTip(RefereesSettingActivity.this,
										"个人代理人、银保渠道、电话渠道推荐码应为14位数字", TipType.WRONG);
								confirmed = false;
							}
						}
					}
				}, "取消", "确认");
	}

	/**
	 * Set in createHandler and cleared in onDestroy. msg.obj is cast to String, so a sender must
	 * put a String there.
	 */
	public static Handler refereesHandler;

	@Override
	protected void onDestroy() {
		RefereesSettingActivity.refereesHandler = null;
		super.onDestroy();
	}

	private void createHandler() {
		RefereesSettingActivity.refereesHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				String result = (String) msg.obj;
				etRefereesNum.setText(result);
			}
		};
	}
}
