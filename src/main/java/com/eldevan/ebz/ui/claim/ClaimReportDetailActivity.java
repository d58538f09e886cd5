/*
 * Shows one claim report read-only, taken from a list in ClaimReportStore. The caller passes a
 * claim number, a list position and an "ismine" flag in the Intent. The flag picks the mine or the
 * other list, and the position picks the record. Coded fields are turned into labels through
 * CodeTable. Two buttons pass the same keys on to the processing-path and result pages, so those
 * pages can find the same claim.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.entity.ClaimDetail;
import com.eldevan.ebz.entity.claim.ClaimReportStore;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.ui.BaseActivity;

import java.util.List;

public class ClaimReportDetailActivity extends BaseActivity {

	private int itemIndex;
	private String isMineFlag;
	private String claimNo;
	TextView rpterRtOpsnText;
	TextView opsnNameText;
	TextView opsnSexText;
	TextView opsnBirthDateText;
	TextView opsnIdTypeText;
	TextView opsnIdNoText;
	TextView rpterNameText;
	TextView rpterMobileText;
	TextView baoanrenSexText;
	TextView occurTimeText;
	TextView occurPlaceText;
	TextView occurCourseText;
	TextView occur1clsCodeText;
	TextView occurResultCodeText;
	TextView acceptBranchNoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claimreportdetail_list);
		super.onCreate(savedInstanceState);

		// The index defaults to -1 when absent, and a missing claim number or flag comes back as
		// null.
		claimNo = getIntent().getStringExtra("claimNo");
		itemIndex = getIntent().getIntExtra("index", -1);
		isMineFlag = getIntent().getStringExtra("ismine");

		bindDetailViews();

		bindClickListeners();
	}

	private void bindDetailViews() {
		rpterRtOpsnText = (TextView) findViewById(R.id.rpterRtOpsn);
		opsnNameText = (TextView) findViewById(R.id.opsnName);
		opsnSexText = (TextView) findViewById(R.id.opsnSex);
		opsnBirthDateText = (TextView) findViewById(R.id.opsnBirthDate);
		opsnIdTypeText = (TextView) findViewById(R.id.opsnIdType);
		opsnIdNoText = (TextView) findViewById(R.id.opsnIdNo);
		rpterNameText = (TextView) findViewById(R.id.rpterName);
		rpterMobileText = (TextView) findViewById(R.id.rpterMobile);
		baoanrenSexText = (TextView) findViewById(R.id.baoanren_sex);
		occurTimeText = (TextView) findViewById(R.id.occurTime);
		occurPlaceText = (TextView) findViewById(R.id.occurPlace);
		occurCourseText = (TextView) findViewById(R.id.occurCourse);
		occurResultCodeText = (TextView) findViewById(R.id.occurResultCode);
		occur1clsCodeText = (TextView) findViewById(R.id.occur1clsCode);
		acceptBranchNoText = (TextView) findViewById(R.id.acceptBranchNo);
		List<ClaimDetail> details = null;

		// Only the exact strings "yes" and "no" choose a list; any other flag leaves details null,
		// and every field keeps its layout text.
		if ("yes".equals(isMineFlag)) {
			details = ClaimReportStore.getMineReports();
		} else if ("no".equals(isMineFlag)) {
			details = ClaimReportStore.getOtherReports();
		}

		if (details != null && details.size() > 0) {
			// itemIndex must be a valid position in the chosen list; the size check only guards
			// against an empty list.
			final ClaimDetail detail = details.get(itemIndex);
			opsnIdNoText.setText(detail.getOpsnIdNo());
			opsnIdTypeText.setText(CodeTable.findLabel(
					CodeTable.CodeType.IDTYPE, detail.getOpsnIdType()));
			opsnBirthDateText.setText(detail.getOpsnBirthDate());
			opsnSexText.setText(CodeTable.findLabel(CodeTable.CodeType.GENDER,
					detail.getOpsnSex()));
			opsnNameText.setText(detail.getOpsnName());
			// The relation label is set only when a relation code exists; otherwise the view keeps
			// its layout text.
			if (detail.getRpterRtOpsn() != null) {
				rpterRtOpsnText.setText(CodeTable.findLabel(
						CodeTable.CodeType.ACCIDENTRELATION, detail.getRpterRtOpsn()));
			}
			rpterMobileText.setText(detail.getRpterMobile());
			rpterNameText.setText(detail.getRpterName());
			// fall back to the JTGENDER table when the code is not a GENDER code
			if (!"".equals(CodeTable.findLabel(CodeTable.CodeType.GENDER,
					detail.getRpterSex()))) {
				baoanrenSexText.setText(CodeTable.findLabel(
						CodeTable.CodeType.GENDER, detail.getRpterSex()));
			} else {
				baoanrenSexText.setText(CodeTable.findLabel(
						CodeTable.CodeType.JTGENDER, detail.getRpterSex()));
			}
			// A midnight time part "00:00:00" is removed and the leftover space trimmed, so the
			// field shows just the date; any other time stays in full. getOccurTime is
			// dereferenced directly and must not be null.
			occurTimeText.setText(detail.getOccurTime().replace("00:00:00", "").trim());
			occurPlaceText.setText(detail.getOccurPlace());
			occurCourseText.setText(detail.getOccurCourse());
			occurResultCodeText.setText(CodeTable.findLabel(
					CodeTable.CodeType.JIEGUO, detail.getOccurResultCode()));
			occur1clsCodeText.setText(CodeTable.findLabel(
					CodeTable.CodeType.YUANYIN, detail.getOccur1clsCode()));
			acceptBranchNoText.setText(detail.getAcceptBranchNo());
		}
	}

	/**
	 * The path page gets only the claim number. The result page also gets the flag and index, so
	 * it can look up the same record in ClaimReportStore.
	 */
	private void bindClickListeners() {
		findViewById(R.id.claim_guiji).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ClaimReportDetailActivity.this,
								ClaimDisposePathActivity.class);
						intent.putExtra("claimNo", claimNo);
						startActivity(intent);
					}
				});

		findViewById(R.id.claim_result).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ClaimReportDetailActivity.this,
								ClaimResultActiivty.class);
						intent.putExtra("ismine", isMineFlag);
						intent.putExtra("index", itemIndex);
						intent.putExtra("claimNo", claimNo);
						startActivity(intent);
					}
				});
	}
}
