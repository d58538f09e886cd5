/*
 * Shows a dismissible overlay that closes when its button or its blank area is tapped, returning
 * result code 1 to the caller.
 */
package com.eldevan.ebz.ui.welcome;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

public class FlowActivity extends BaseActivity {

	private Button closeButton;
	private View blankArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_flow);
		super.onCreate(savedInstanceState);

		closeButton = (Button) findViewById(R.id.button1);
		blankArea = findViewById(R.id.blank_area);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFlow();
			}
		});

		blankArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFlow();
			}
		});

	}

	private void closeFlow() {
		// Result 1 is set before finish so the caller receives it; the exit animation is then
		// replaced by anim_exit, with no enter animation.
		setResult(1);
		finish();
		overridePendingTransition(0, R.anim.anim_exit);
	}

}
