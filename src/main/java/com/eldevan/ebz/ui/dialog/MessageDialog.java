/*
 * Single-button alert that can only be closed with its OK button, because outside touches and the
 * back key are both disabled.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;

public class MessageDialog extends Dialog {
	private TextView messageView;
	private Button okButton;
	private View.OnClickListener okListener;
	Activity activity;
	private String message;
	private String title;

	public MessageDialog(Activity context) {
		super(context, R.style.MyDialog);
		activity = context;
	}

	public MessageDialog(Activity context, String title) {
		super(context, R.style.MyDialog);
		this.title = title;
		activity = context;
	}

	public void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}
	
	public void setMessage(String msg){
		message = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ebz_pub_alert_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		messageView = (TextView) findViewById(R.id.txt_msg);
		okButton = (Button) findViewById(R.id.btnOk);
		// message is read only here, so setMessage after the first show does not change the
		// displayed text.
		messageView.setText(message);
		
		// The dialog is dismissed before okListener runs, and the listener receives the OK button;
		// with no listener, OK only closes the dialog.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (okListener != null) {
					okListener.onClick(okButton);
				}
			}
		});
	}
}
