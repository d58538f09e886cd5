/*
 * Turns one claim map into a ClaimInfo, together with the operations the server allows on it, and
 * builds buttons for those operations. fromMap reads the plain fields through ClaimSummary.text
 * and then makes one Operation per entry of "operations", stamping each with the claim number.
 * showOperations first removes the operation buttons it added earlier. It then adds one button for
 * each operation whose code maps to a screen, and a click starts that screen with claimNo,
 * resupplyNo and updFlag as extras.
 */
package com.eldevan.ebz.claim.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.ui.claim.ClaimDisposePathActivity;
import com.eldevan.ebz.ui.claim.ClaimFileUploadActivity;
import com.eldevan.ebz.ui.claim.ClaimResultActiivty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One claim case as the claim queries return it, with the operations the server allows on it.
 */
public class ClaimInfo {
	/** Operation codes: handling path, upload of documents, claim result. */
	public static final String OP_PATH = "path", OP_UPLOAD = "upload", OP_RESULT = "result";

	/**
	 * Each of these fields reads "" when its key is absent, never null.
	 */
	private String claimNo, reportDate, accidentDate, accidentLocation, claimStatus, payAmount,
			personName;
	private final List<Operation> operations = new ArrayList<Operation>();

	@SuppressWarnings("unchecked")
	public static ClaimInfo fromMap(Map<String, Object> m) {
		ClaimInfo info = new ClaimInfo();
		info.claimNo = ClaimSummary.text(m, "claimNo");
		info.reportDate = ClaimSummary.text(m, "reportDate");
		info.accidentDate = ClaimSummary.text(m, "accidentDate");
		info.accidentLocation = ClaimSummary.text(m, "accidentLocation");
		info.claimStatus = ClaimSummary.text(m, "claimStatus");
		info.payAmount = ClaimSummary.text(m, "payAmount");
		info.personName = ClaimSummary.text(m, "personName");
		// A missing or non-list "operations" value leaves the operation list empty; each entry of
		// the list is taken to be a map.
		Object ops = m.get("operations");
		if (ops instanceof List) {
			for (Map<String, Object> op : (List<Map<String, Object>>) ops) {
				// claimNo is assigned above before this loop runs, so every operation carries the
				// claim number its screen needs.
				info.operations.add(new Operation(ClaimSummary.text(op, "code"), info.claimNo,
						ClaimSummary.text(op, "resupplyNo"), ClaimSummary.text(op, "updFlag")));
			}
		}
		return info;
	}

	/** The label of a claim status code (CodeType.CLAIMSTART); an unknown code shows as is. */
	public static String statusLabel(String code) {
		String label = CodeTable.findLabel(CodeType.CLAIMSTART, code);
		// A null or empty label falls back to the raw code, so an unknown code "9" is shown as
		// "9".
		return label == null || label.length() == 0 ? code : label;
	}

	/**
	 * Puts one button per operation into the container, after the views it already holds; a
	 * button opens the screen of its operation for the claim.
	 */
	public static void showOperations(final Activity activity, LinearLayout container,
			List<Operation> operations) {
		// The loop walks backwards so that removeViewAt doesn't shift children still to be
		// checked. Only views tagged with an Operation are removed, so a repeat call replaces the
		// old buttons instead of doubling them, and other views stay.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			if (container.getChildAt(i).getTag() instanceof Operation) {
				container.removeViewAt(i);
			}
		}
		// A null list only clears the old operation buttons.
		if (operations == null) {
			return;
		}
		for (final Operation op : operations) {
			final Class<?> target = op.target();
			// A code with no screen gets no button.
			if (target == null) {
				continue;
			}
			Button button = new Button(activity);
			button.setText(op.label());
			// The tag is what the removal loop looks for on the next call.
			button.setTag(op);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extras come from the operation captured for this button, not from any
					// later state of the claim.
					Intent intent = new Intent(activity, target);
					intent.putExtra("claimNo", op.claimNo);
					intent.putExtra("resupplyNo", op.resupplyNo);
					intent.putExtra("updFlag", op.updFlag);
					activity.startActivity(intent);
				}
			});
			container.addView(button);
		}
	}

	public String getClaimNo() { return claimNo; }
	public String getReportDate() { return reportDate; }
	public String getAccidentDate() { return accidentDate; }
	public String getAccidentLocation() { return accidentLocation; }
	public String getClaimStatus() { return claimStatus; }
	public String getPayAmount() { return payAmount; }
	public String getPersonName() { return personName; }
	public List<Operation> getOperations() { return operations; }

	/** An operation allowed on a claim, with what its screen needs. */
	public static class Operation {
		final String code, claimNo, resupplyNo, updFlag;

		Operation(String code, String claimNo, String resupplyNo, String updFlag) {
			this.code = code;
			this.claimNo = claimNo;
			this.resupplyNo = resupplyNo;
			this.updFlag = updFlag;
		}

		/**
		 * Only the three OP_ codes map to a screen; any other code gives null.
		 */
		Class<?> target() {
			if (OP_PATH.equals(code)) return ClaimDisposePathActivity.class;
			if (OP_UPLOAD.equals(code)) return ClaimFileUploadActivity.class;
			if (OP_RESULT.equals(code)) return ClaimResultActiivty.class;
			return null;
		}

		/**
		 * Every code other than path or upload gets the result label. showOperations asks for a
		 * label only when target is non-null, so in practice only the result code reaches that
		 * last line.
		 */
		String label() {
			if (OP_PATH.equals(code)) return "处理路径";
			if (OP_UPLOAD.equals(code)) return "上传资料";
			return "理赔结果";
		}
	}
}
