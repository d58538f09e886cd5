/*
 * Collects the accident details of a claim report on one form. The form is prefilled from the
 * accident info in PolicyCache's ClaimInfoHolder, and a new AccidentInfo is written back there on
 * confirm. onCreate copies the saved values into string fields, and initViews binds the views,
 * fills them and registers the click handler. onClick then runs the pickers: dates, option lists
 * from string arrays, province and city lists parsed from an asset JSON file, and the bank list
 * from AppSession. Picking the money way shows or hides the three bank rows, and that visibility
 * decides which fields validateInput checks and which are saved.
 */
package com.eldevan.ebz.ui.claim;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.task.BankListTask;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AssetReader;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出险信息模块界面
 */
public class ClaimAccidentInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read once, when the activity object is built, so it reflects the holder at that moment; it
	 * is null when no holder or no accident info exists yet, and onCreate then starts every
	 * restored field as an empty string.
	 */
	private ClaimInfoHolder.AccidentInfo claimInfo = (PolicyCache.getClaimInfoHolder() == null ? null
			: PolicyCache.getClaimInfoHolder().getAccidentInfo());
	private TextView accidentDateView;
	private TextView accidentReasonView;
	private TextView accidentResultView;
	private TextView provinceView;
	private TextView cityView;
	private EditText amountView;
	private TextView moneyWayView;
	private EditText placeView;
	private EditText undergoView;
	private EditText acctNameView;
	private TextView bankNameView;
	private EditText acctNoView;

	/**
	 * Codes of the current province, city and bank picks; these are what gets saved, while the
	 * views show the matching names.
	 */
	private String provinceCode = "";
	private String cityCode = "";
	private String bankCode = "";
	/**
	 * Values restored from claimInfo in onCreate and read only by initViews to fill the form.
	 */
	private String accidentDate;
	private String accidentReason;
	private String accidentResult;
	private String amount;
	private String province;
	private String city;
	private String moneyWay;
	private String place;
	private String undergo;

	private String acctName;
	private String accountNo;
	private String bankName;

	private RelativeLayout accNameLayout;
	private RelativeLayout acctNoLayout;
	private RelativeLayout bankNameLayout;

	private TextWatcher amountWatcher;

	/**
	 * Must run after onCreate has filled the restored string fields, because it copies them into
	 * the views and reads moneyWay to decide whether the bank rows start visible.
	 */
	private void initViews() {
		accidentDateView = (TextView) findViewById(R.id.txtAccidentDate);
		accidentReasonView = (TextView) findViewById(R.id.txtAccidentReasion);
		accidentResultView = (TextView) findViewById(R.id.txtAccidentResult);
		amountView = (EditText) findViewById(R.id.txtAppleAmnt);
		provinceView = (TextView) findViewById(R.id.txtProvince);
		cityView = (TextView) findViewById(R.id.txtCity);
		moneyWayView = (TextView) findViewById(R.id.txtMoneyWay);
		placeView = (EditText) findViewById(R.id.txtAccidentPlace);
		undergoView = (EditText) findViewById(R.id.txtAccidentUndergo);
		accNameLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAccName);
		acctNoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAcctNo);
		bankNameLayout = (RelativeLayout) findViewById(R.id.relativeLayout_btnBankName);
		acctNameView = (EditText) findViewById(R.id.txtAcctName);
		bankNameView = (TextView) findViewById(R.id.txtBankName);
		acctNoView = (EditText) findViewById(R.id.txtAcctNo);

		// The bank rows start hidden and are shown only when "银行转账" is the saved or picked money way.
		accNameLayout.setVisibility(View.GONE);
		acctNoLayout.setVisibility(View.GONE);
		bankNameLayout.setVisibility(View.GONE);
		if ("银行转账".equals(moneyWay)) {
			accNameLayout.setVisibility(View.VISIBLE);
			acctNoLayout.setVisibility(View.VISIBLE);
			bankNameLayout.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.relativeLayout_btnAccidentDate).setOnClickListener(
				this);
		findViewById(R.id.relativeLayout_btnAccidentReasion).setOnClickListener(
				this);
		findViewById(R.id.relativeLayout_btnAccidentResult).setOnClickListener(
				this);
		findViewById(R.id.relativeLayout_btnProvince).setOnClickListener(this);
		findViewById(R.id.relativeLayout_btnCity).setOnClickListener(this);
		findViewById(R.id.relativeLayout_btnMoneyWay).setOnClickListener(this);
		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.relativeLayout_btnBankName).setOnClickListener(this);

		accidentDateView.setText(accidentDate);
		accidentReasonView.setText(accidentReason);
		accidentResultView.setText(accidentResult);
		amountView.setText(amount);
		// The saved province and city codes are only tested for emptiness here; the label text
		// comes from ClaimReportActivity.userTag and claimNumber, which the pickers below set to
		// the chosen names.
		provinceView.setText(TextUtils.isEmpty(province) ? "" : ClaimReportActivity.userTag);
		cityView.setText(TextUtils.isEmpty(city) ? "" : ClaimReportActivity.claimNumber);
		moneyWayView.setText(moneyWay);
		placeView.setText(place);
		undergoView.setText(undergo);
		acctNameView.setText(acctName);
		bankNameView.setText(bankName);
		acctNoView.setText(accountNo);

		new BankListTask(this).execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_btnAccidentDate:
			// The picker opens on the date already shown, or with an empty string when none is set
			// yet.
			new DatePickerDialog(this, v, new DatePickerDialog.OnDateSelectedListener() {
				@Override
				public void selected(String selectedDate) {
					accidentDateView.setText(selectedDate);
				}
			}, TextUtils.isEmpty(accidentDateView.getText().toString()) ? ""
					: accidentDateView.getText().toString()).show();
			break;
		case R.id.relativeLayout_btnAccidentReasion:
			new OptionsDialog(this, v, "请选择出险原因",
					R.array.accident_reasion, new OptionsDialog.StringSelectListener() {
						@Override
						public void onSelected(String item) {
							accidentReasonView.setText(item);
						}
					}).show();

			break;
		case R.id.relativeLayout_btnAccidentResult:
			v.setClickable(false);
			new OptionsDialog(this, v, "请选择出险结果",
					R.array.accident_result, new OptionsDialog.StringSelectListener() {
						@Override
						public void onSelected(String item) {
							accidentResultView.setText(item);
						}
					}).show();
			break;
		case R.id.relativeLayout_btnProvince:
			// 省、市、区Json
			String providersAndCitiesJson = AssetReader
					.readAssetFile("provincesAndCitiesForClaimReportJSON.txt");
			// The asset is re-read and parsed on every click; a parse failure is only logged, so
			// no dialog appears.
			try {
				JSONArray providers = new JSONArray(providersAndCitiesJson);
				new OptionsDialog(this, v, "请选择保单服务机构(省)", providers,
						new OptionsDialog.PairSelectListener() {

							@Override
							public void onSelect(String item, String id) {
								// 当省级别数据发生变化，将市的数据清空，同时赋值省级别id
								if (!provinceCode.equals(id)) {
									cityView.setText("");
								}
								provinceView.setText(item);
								// Assigned only after the comparison above, so picking a different
								// province clears the city label, while picking the same province
								// again keeps it.
								provinceCode = id;
								ClaimReportActivity.userTag = item;
							}
						}).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.relativeLayout_btnCity:

			// A city list needs a chosen province; this check reads the label text, while the
			// lookup below uses provinceCode.
			if (provinceView.getText().toString().trim().length() < 1) {
				Toaster.showTip(this, "请先选择保单服务机构所在省", TipType.WRONG);
				return;
			}

			// 省、市、区Json
			String providersAndCitiesJson1 = AssetReader
					.readAssetFile("provincesAndCitiesForClaimReportJSON.txt");
			try {
				JSONArray providers = new JSONArray(providersAndCitiesJson1);
				// Linear scan for the province whose "code" matches provinceCode; with no match no
				// dialog opens, and every match would open its own dialog.
				for (int i = 0; i < providers.length(); i++) {
					JSONObject provider = (JSONObject) providers.get(i);

					// Matches only when the JSON value is a string equal to provinceCode, since
					// String.equals returns false for a number.
					if (provinceCode.equals(provider.get("code"))) {
						JSONArray cities = provider.getJSONArray("cities");
						new OptionsDialog(this, v, "请选择保单服务机构(市)", cities,
								new OptionsDialog.PairSelectListener() {

									@Override
									public void onSelect(String item, String id) {
										cityView.setText(item);
										cityCode = id;
										ClaimReportActivity.claimNumber = item;
									}
								}).show();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.relativeLayout_btnMoneyWay:
			new OptionsDialog(this, v, "请选理赔领款方式", R.array.accFlag,
					new OptionsDialog.StringSelectListener() {
						@Override
						public void onSelected(String item) {
							moneyWayView.setText(item);
							// The visibility set here is the state that validateInput and the save
							// step read later.
							if ("银行转账".equals(item)) {
								accNameLayout.setVisibility(View.VISIBLE);
								acctNoLayout.setVisibility(View.VISIBLE);
								bankNameLayout.setVisibility(View.VISIBLE);
							} else {
								accNameLayout.setVisibility(View.GONE);
								acctNoLayout.setVisibility(View.GONE);
								bankNameLayout.setVisibility(View.GONE);
							}

						}
					}).show();
			break;
		case R.id.btnOK:
			if (validateInput()) {
				// A fresh AccidentInfo replaces the old one, so a field not set below is not
				// carried over from the earlier object.
				claimInfo = new ClaimInfoHolder.AccidentInfo();
				claimInfo.setAccidentDate(accidentDateView.getText().toString());
				claimInfo.setAccidentReason(accidentReasonView.getText().toString());
				claimInfo.setAccidentResult(accidentResultView.getText().toString());
				double money;
				try {
					money = Double.parseDouble(amountView.getText()
							.toString());
				} catch (NumberFormatException e) {
					amountView.requestFocus();
					Toaster.showTip(this, "请填写实际医疗费用", TipType.WRONG);
					// Leaves the switch before the holder is updated, so the cache keeps its
					// earlier accident info and the screen stays open.
					break;
				}
				// Stored as Java's double text, so an entry of "100" is saved as "100.0" and
				// "12.5" stays "12.5".
				claimInfo.setAmount(money + "");
				claimInfo.setProvinceCode(provinceCode);
				claimInfo.setCityCode(cityCode);
				claimInfo.setMoneyWay(moneyWayView.getText().toString());
				claimInfo.setPlace(placeView.getText().toString());
				claimInfo.setUndergo(undergoView.getText().toString());

				// Bank details are copied only while the bank rows are shown, that is, when the
				// money way is "银行转账". Otherwise they stay unset on the new
				// AccidentInfo.
				if (accNameLayout.getVisibility() == View.VISIBLE) {
					claimInfo.setAcctName(acctNameView.getText().toString());
					claimInfo.setBankName(bankNameView.getText().toString());
					claimInfo.setAcctNo(acctNoView.getText().toString());
					claimInfo.setBankCode(bankCode);
				}

				// Both branches end with the holder stored in PolicyCache; a new holder is made
				// only when none exists, so other sections of an existing holder are kept.
				ClaimInfoHolder cihTmp = PolicyCache.getClaimInfoHolder();
				if (cihTmp == null) {
					cihTmp = new ClaimInfoHolder();
					cihTmp.setAccidentInfo(claimInfo);
					PolicyCache.setClaimInfoHolder(cihTmp);
				} else {
					cihTmp.setAccidentInfo(claimInfo);
					PolicyCache.setClaimInfoHolder(cihTmp);
				}
				finish();
			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.relativeLayout_btnBankName:
			// The bank choices are read from AppSession.getBankList() at click time, and the
			// dialog gets an empty title.
			new OptionsDialog(this, v, "", AppSession.getBankList(),
					new OptionsDialog.PairSelectListener() {
						@Override
						public void onSelect(String item, String id) {
							bankNameView.setText(item);
							bankCode = id;
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields top to bottom and stops at the first empty one, focusing it and showing
	 * its tip; it returns true only when all pass. The three bank fields count only while the
	 * account name row is visible, that is, while "银行转账" is the chosen money way.
	 */
	private boolean validateInput() {
		if (PhoneValidator.isEmpty(accidentDateView)) {
			accidentDateView.requestFocus();
			Toaster.showTip(this, "请选择出险日期", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(accidentReasonView)) {
			accidentReasonView.requestFocus();
			Toaster.showTip(this, "请选择出险原因", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(accidentResultView)) {
			accidentResultView.requestFocus();
			Toaster.showTip(this, "请选择出险结果", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(amountView)) {
			amountView.requestFocus();
			Toaster.showTip(this, "请填写实际医疗费用", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(provinceView)) {
			provinceView.requestFocus();
			Toaster.showTip(this, "请选择保单服务机构所在省", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(cityView)) {
			cityView.requestFocus();
			Toaster.showTip(this, "请选择保单服务机构所在市", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(moneyWayView)) {
			moneyWayView.requestFocus();
			Toaster.showTip(this, "请选择理赔领款方式", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(placeView)) {
			placeView.requestFocus();
			Toaster.showTip(this, "请填写出险地点", TipType.WRONG);
		} else if (PhoneValidator.isEmpty(undergoView)) {
			undergoView.requestFocus();
			Toaster.showTip(this, "请填写出险经过", TipType.WRONG);
		} else {
			if (accNameLayout.getVisibility() == View.VISIBLE) {
				if (PhoneValidator.isEmpty(acctNameView)) {
					acctNameView.requestFocus();
					Toaster.showTip(this, "请填写账号所有人姓名", TipType.WRONG);
					return false;
				} else if (PhoneValidator.isEmpty(bankNameView)) {
					bankNameView.requestFocus();
					Toaster.showTip(this, "请选择开户行", TipType.WRONG);
					return false;
				} else if (PhoneValidator.isEmpty(acctNoView)) {
					acctNoView.requestFocus();
					Toaster.showTip(this, "请填写银行账号", TipType.WRONG);
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Only builds the watcher; onCreate attaches it after initViews, so restoring the saved amount
	 * does not run through it.
	 */
	private void initAmountWatcher() {
		amountWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 金额最多保留两位小数
				String str = amountView.getText().toString();
				String[] strs = str.split("\\.");
				// Example: "12.345" splits into "12" and "345", which has three decimals, so the
				// text becomes "12.34"; that setText fires this method again, which then finds two
				// decimals and stops.
				if (strs.length > 1) {
					if (strs[1].length() > 2) {
						amountView.setText(str.subSequence(0, str.length() - 1));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claim_report_step1_accidentinfo);
		super.onCreate(savedInstanceState);

		// Each restored value falls back to an empty string when no accident info is cached; the
		// two codes are checked again so that a null code from the holder also becomes empty.
		accidentDate = (claimInfo == null ? "" : claimInfo.getAccidentDate());
		accidentReason = (claimInfo == null ? "" : claimInfo.getAccidentReason());
		accidentResult = (claimInfo == null ? "" : claimInfo.getAccidentResult());
		amount = (claimInfo == null ? "" : claimInfo.getAmount());
		province = (claimInfo == null ? "" : claimInfo.getProvinceCode());
		city = (claimInfo == null ? "" : claimInfo.getCityCode());
		provinceCode = (TextUtils.isEmpty(province) ? "" : province);
		cityCode = (TextUtils.isEmpty(city) ? "" : city);
		moneyWay = (claimInfo == null ? "" : claimInfo.getMoneyWay());
		place = (claimInfo == null ? "" : claimInfo.getPlace());
		undergo = (claimInfo == null ? "" : claimInfo.getUndergo());

		acctName = (claimInfo == null ? "" : claimInfo.getAcctName());
		accountNo = (claimInfo == null ? "" : claimInfo.getAcctNo());
		bankName = (claimInfo == null ? "" : claimInfo.getBankName());
		bankCode = (claimInfo == null ? "" : claimInfo.getBankCode());
		initViews();
		initAmountWatcher();
		amountView.addTextChangedListener(amountWatcher);
	}
}
