/*
 * Modal two-button confirmation dialog. Setters store the message, button labels and click
 * listeners, and onCreate applies them to the views. Because onCreate runs when the dialog is
 * first shown, the setters must be called before show for their values to appear. Each button
 * dismisses the dialog first and then calls its listener with that button as the view. Touches
 * outside the dialog do not close it.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;

public class ConfirmDialog extends Dialog {
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	
	Activity activity;
	private String message;
	private String confirmText;
	private String cancelText;
	public ConfirmDialog(Activity context) {
		super(context, R.style.MyDialog);
		activity = context;
	}

	public ConfirmDialog(Activity context, String confirm, String cancel) {
		super(context, R.style.MyDialog);
		activity = context;
		confirmText = confirm;
		cancelText = cancel;
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}
	
	public void setMessage(String msg){
		message = msg;
	}
	
	/**
	 * This overloads Dialog's setOnCancelListener rather than overriding it, so a back-key cancel
	 * closes the dialog without calling this listener.
	 */
	public void setOnCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}
	
	public void setConfirmText(String msg){
		confirmText = msg;
	}
	
	public void setCancelText(String msg){
		cancelText = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ebz_pub_confirm_dialog);
		setCanceledOnTouchOutside(false);
		messageView = (TextView) findViewById(R.id.txt_msg);
		confirmButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel); 
		messageView.setText(message);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(confirmButton);
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(cancelButton);
				}
			}
		});
		
		// A null or empty label keeps the text from the layout.
		if(confirmText != null && !"".equals(confirmText)){
			confirmButton.setText(confirmText);
		}
		
		if(cancelText != null && !"".equals(cancelText)){
			cancelButton.setText(cancelText);
		}
	}
}
