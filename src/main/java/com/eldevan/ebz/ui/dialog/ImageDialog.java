/*
 * Dialog showing the ebz_eshop_dialog layout with save and close image buttons. Each button
 * dismisses the dialog and then calls the listener set for it, passing that image view. Outside
 * touches do not close it, but the back key can, and then neither listener runs.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldevan.ebz.R;

public class ImageDialog extends Dialog {
	private ImageView saveButton;
	private ImageView closeButton;
	
	private View.OnClickListener saveListener;
	private View.OnClickListener closeListener;
	
	Activity activity;
	public ImageDialog(Activity context) {
		super(context, R.style.MyDialog);
		activity = context;
	}

	public void setOnSaveListener(View.OnClickListener listener) {
		saveListener = listener;
	}
	
	public void setOnCloseListener(View.OnClickListener listener) {
		closeListener = listener;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ebz_eshop_dialog);
		setCanceledOnTouchOutside(false);
		closeButton = (ImageView)findViewById(R.id.iv_eshop_close);
		saveButton = (ImageView) findViewById(R.id.iv_eshop_save);
		
		
		// The listeners are read at click time, so they can be set before or after the dialog is
		// shown.
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (saveListener != null) {
					saveListener.onClick(saveButton);
				}
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (closeListener != null) {
					closeListener.onClick(closeButton);
				}
			}
		});
	}
}
