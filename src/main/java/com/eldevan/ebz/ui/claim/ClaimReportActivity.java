/*
 * Collects a claim report in three sections: reporter, accident person and accident. Each section
 * is filled on its own sub-page, and every sub-page reports back through the ClaimInfoHolder
 * shared in PolicyCache, not through the result Intent. Clicking a section header either opens its
 * sub-page when that section is empty or toggles a summary row and rotates an arrow icon when it
 * is filled. onActivityResult re-reads the holder and toggles the matching section. The next-step
 * button checks all three sections before opening the confirm page. Leaving this page clears the
 * shared holder.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;

/**
 * This is the claim report page.
 */
public class ClaimReportActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The three summary rows, their texts and their arrow icons come in matching triples:
	 * reporter, accident person, accident.
	 */
	private LinearLayout reporterNameLayout;
	private LinearLayout accidentPersonNameLayout;
	private LinearLayout accidentUndergoLayout;
	private TextView reporterNameText;
	private TextView accidentPersonNameText;
	private TextView accidentUndergoText;
	private ImageView reporterExpandIcon;
	private ImageView accidentPersonExpandIcon;
	private ImageView accidentExpandIcon;
	/**
	 * Re-read from PolicyCache before each use, since the sub-pages write the holder there while
	 * this page waits.
	 */
	private ClaimInfoHolder reportInfo;

	/**
	 * These equal the literal request codes 1, 2 and 3 that onClick passes to
	 * startActivityForResult and that onActivityResult tests; the confirm page uses the literal 4.
	 */
	public static int reporterRequest = 1;
	public static int accidentPersonRequest = 2;
	public static int accidentRequest = 3;
	public static String claimNumber;
	public static String userTag;

	/**
	 * Each flag records whether its summary row is visible and its icon turned to 90 degrees;
	 * every toggle flips the flag, the visibility and the icon together.
	 */
	private boolean reporterExpanded = false;
	private boolean accidentPersonExpanded = false;
	private boolean accidentExpanded = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reporter_info:
			// A filled reporter section toggles its summary row; an empty one, or no holder at
			// all, opens the reporter page with request code 1.
			reportInfo = PolicyCache.getClaimInfoHolder();
			ClaimInfoHolder.ReporterInfo reporter = reportInfo == null ? null
					: reportInfo.getReporterInfo();

			if (reporter != null) {
				if (reporterExpanded) {
					reporterNameLayout.setVisibility(View.GONE);
					reporterExpanded = false;
					showAnimation2(reporterExpandIcon);
				} else {
					reporterNameLayout.setVisibility(View.VISIBLE);
					reporterExpanded = true;
					showAnimation(reporterExpandIcon);
					reporterNameText.setText(reporter.getName());
				}
			} else {
				Intent intent = new Intent(ClaimReportActivity.this,
						ClaimReporterInfoActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		// The summary row is only clickable while shown, so tapping it reopens the reporter page
		// for editing under the same request code 1.
		case R.id.linearLayoutReporterName:
			Intent intent = new Intent(ClaimReportActivity.this,
					ClaimReporterInfoActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.accident_person_info:
			reportInfo = PolicyCache.getClaimInfoHolder();
			ClaimInfoHolder.AccidentPersonInfo accidentPerson = reportInfo == null ? null
					: reportInfo.getAccidentPersonInfo();

			if (accidentPerson != null) {
				if (accidentPersonExpanded) {
					accidentPersonNameLayout.setVisibility(View.GONE);
					accidentPersonExpanded = false;
					showAnimation2(accidentPersonExpandIcon);
				} else {
					accidentPersonNameLayout.setVisibility(View.VISIBLE);
					accidentPersonExpanded = true;
					showAnimation(accidentPersonExpandIcon);
					accidentPersonNameText.setText(accidentPerson.getName());
				}
			} else {
				Intent intentToAccidentPerson = new Intent(
						ClaimReportActivity.this,
						ClaimAccidentPersonInfoActivity.class);
				startActivityForResult(intentToAccidentPerson, 2);
			}
			break;
		case R.id.linearLayoutAccidentPersonName:
			Intent intentToAccidentPersonAgain = new Intent(
					ClaimReportActivity.this,
					ClaimAccidentPersonInfoActivity.class);
			startActivityForResult(intentToAccidentPersonAgain, 2);
			break;
		case R.id.accident_info:
			reportInfo = PolicyCache.getClaimInfoHolder();
			ClaimInfoHolder.AccidentInfo accidentInfo = reportInfo == null ? null
					: reportInfo.getAccidentInfo();

			if (accidentInfo != null) {
				if (accidentExpanded) {
					accidentUndergoLayout.setVisibility(View.GONE);
					accidentExpanded = false;
					showAnimation2(accidentExpandIcon);
				} else {
					accidentUndergoLayout.setVisibility(View.VISIBLE);
					accidentExpanded = true;
					showAnimation(accidentExpandIcon);
					// The accident text is cut to 25 characters plus "...": a 30-character text
					// shows its first 25 characters and then the dots, 28 in all, while a text of
					// 25 or fewer shows unchanged. getUndergo is dereferenced directly, so a
					// filled accident section must carry non-null text.
					String accidentUndergo = accidentInfo.getUndergo().length() > 25 ? accidentInfo
							.getUndergo().substring(0, 25)
							+ "..."
							: accidentInfo.getUndergo();
					accidentUndergoText.setText(accidentUndergo);
				}
			} else {
				Intent intentToAccidentUndergo = new Intent(
						ClaimReportActivity.this,
						ClaimAccidentInfoActivity.class);
				startActivityForResult(intentToAccidentUndergo, 3);
			}
			break;
		case R.id.linearLayoutAccidentUndergo:
			Intent intentToAccidentUndergoAgain = new Intent(
					ClaimReportActivity.this, ClaimAccidentInfoActivity.class);
			startActivityForResult(intentToAccidentUndergoAgain, 3);
			break;
		// Sections are checked in order: no holder, then reporter, accident person and accident.
		// Only the first gap gets a tip, and only a fully filled holder opens the confirm page
		// with request code 4.
		case R.id.btnNextStep:
			reportInfo = PolicyCache.getClaimInfoHolder();
			if (reportInfo == null) {
				Toaster.showTip(this, "请填写报案相关信息", Toaster.TipType.WRONG);
			} else if (reportInfo.getReporterInfo() == null) {
				Toaster.showTip(this, "请填写报案人信息", Toaster.TipType.WRONG);
			} else if (reportInfo.getAccidentPersonInfo() == null) {
				Toaster.showTip(this, "请填写出险人信息", Toaster.TipType.WRONG);
			} else if (reportInfo.getAccidentInfo() == null) {
				Toaster.showTip(this, "请填写出险信息", Toaster.TipType.WRONG);
			} else {
				Intent intentToInfoConfirm = new Intent(
						ClaimReportActivity.this,
						ClaimInfoConfirmActivity.class);
				startActivityForResult(intentToInfoConfirm, 4);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claim_report);
		super.onCreate(savedInstanceState);

		initViews();
	}

	/**
	 * The three section headers, the three summary rows and the next-step button all route to this
	 * activity's onClick.
	 */
	private void initViews() {
		findViewById(R.id.reporter_info).setOnClickListener(this);
		findViewById(R.id.accident_person_info).setOnClickListener(this);
		findViewById(R.id.accident_info).setOnClickListener(this);

		reporterNameLayout = (LinearLayout) findViewById(R.id.linearLayoutReporterName);
		accidentPersonNameLayout = (LinearLayout) findViewById(R.id.linearLayoutAccidentPersonName);
		accidentUndergoLayout = (LinearLayout) findViewById(R.id.linearLayoutAccidentUndergo);
		reporterNameText = (TextView) findViewById(R.id.textReporterName);
		accidentPersonNameText = (TextView) findViewById(R.id.textAccidentPersonName);
		accidentUndergoText = (TextView) findViewById(R.id.textAccidentUndergo);
		reporterNameLayout.setOnClickListener(this);
		accidentPersonNameLayout.setOnClickListener(this);
		accidentUndergoLayout.setOnClickListener(this);
		reporterExpandIcon = (ImageView) findViewById(R.id.expandIcon1);
		accidentPersonExpandIcon = (ImageView) findViewById(R.id.expandIcon2);
		accidentExpandIcon = (ImageView) findViewById(R.id.expandIcon3);
		findViewById(R.id.btnNextStep).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every returning sub-page whatever its resultCode: a filled section for
		// request codes 1 to 3 is toggled, not simply shown. So editing from a visible summary row
		// (flag true) collapses that row on return, while a first fill from a collapsed header
		// expands it.
		reportInfo = PolicyCache.getClaimInfoHolder();
		ClaimInfoHolder.ReporterInfo reporter = reportInfo == null ? null
				: reportInfo.getReporterInfo();
		ClaimInfoHolder.AccidentPersonInfo accidentPerson = reportInfo == null ? null
				: reportInfo.getAccidentPersonInfo();
		ClaimInfoHolder.AccidentInfo accidentInfo = reportInfo == null ? null
				: reportInfo.getAccidentInfo();

		if (requestCode == 1 && reporter != null) {
			if (reporterExpanded) {
				reporterNameLayout.setVisibility(View.GONE);
				reporterExpanded = false;
				showAnimation2(reporterExpandIcon);
			} else {
				reporterNameLayout.setVisibility(View.VISIBLE);
				reporterExpanded = true;
				showAnimation(reporterExpandIcon);
				reporterNameText.setText(reporter.getName());
			}
		}// 报案人信息返回
		if (requestCode == 2 && accidentPerson != null) {
			if (accidentPersonExpanded) {
				accidentPersonNameLayout.setVisibility(View.GONE);
				accidentPersonExpanded = false;
				showAnimation2(accidentPersonExpandIcon);
			} else {
				accidentPersonNameLayout.setVisibility(View.VISIBLE);
				accidentPersonExpanded = true;
				showAnimation(accidentPersonExpandIcon);
				accidentPersonNameText.setText(accidentPerson.getName());
			}
		}// 出险人信息返回
		if (requestCode == 3 && accidentInfo != null) {
			if (accidentExpanded) {
				accidentUndergoLayout.setVisibility(View.GONE);
				accidentExpanded = false;
				showAnimation2(accidentExpandIcon);
			} else {
				accidentUndergoLayout.setVisibility(View.VISIBLE);
				accidentExpanded = true;
				showAnimation(accidentExpandIcon);
				String accidentUndergo = accidentInfo.getUndergo()
						.length() > 25 ? accidentInfo.getUndergo()
						.substring(0, 25)
						+ "..." : accidentInfo.getUndergo();
				accidentUndergoText.setText(accidentUndergo);
			}
		}// 出险信息返回
		// A result code of 1 from the confirm page closes this page as well.
		if (requestCode == 4 && resultCode == 1) {
			finish();
		} // 信息确认返回
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared holder here makes the next report start with all sections empty, and
		// the sub-pages see no stale data.
		PolicyCache.setClaimInfoHolder(null);
	}

	/**
	 * Turns the icon from 0 to 90 degrees about its centre in 100 ms; for a 24-pixel icon the
	 * pivot is at 12, 12. fillAfter keeps the final angle, so the icon stays turned until
	 * showAnimation2 reverses it from 90 back to 0.
	 */
	public void showAnimation(View view) {
		float xc = view.getWidth() / 2.0f;
		float yc = view.getHeight() / 2.0f;
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 90.0f, xc,
				yc);
		rotateAnimation.setDuration(100);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}

	public void showAnimation2(View view) {
		float xc = view.getWidth() / 2.0f;
		float yc = view.getHeight() / 2.0f;
		RotateAnimation rotateAnimation = new RotateAnimation(90.0f, 0.0f, xc,
				yc);
		rotateAnimation.setDuration(100);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
}
