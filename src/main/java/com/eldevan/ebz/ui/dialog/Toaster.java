/*
 * Shows a centered long toast built from the ebz_pub_info_tip layout with the given text, then
 * shows the same toast again one second later. The resource-id overloads resolve the string
 * through the Activity and delegate to the String version.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.ebz.R;

import java.util.Timer;
import java.util.TimerTask;

public class Toaster {

	
	public enum TipType{
		RIGHT,WRONG
	}
	
	
	public static void showTip(Activity context,int id,TipType imgid) {
		showTip(context, context.getString(id), imgid);
	}
	
	public static void showTip(Activity context,String msg,TipType imgid) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated with the activity's toast_layout_root view as parent, and its
		// txt_msg view receives the message.
		View view = inflater.inflate(R.layout.ebz_pub_info_tip, (ViewGroup)context.findViewById(R.id.toast_layout_root));
		ImageView img = (ImageView)view.findViewById(R.id.icon);
		TextView textView = (TextView)view.findViewById(R.id.txt_msg);
		textView.setText(msg);
        toast.setView(view);
        toast.show();
        scheduleHide(toast);
	}
	
	// 一秒后再次显示，延长提示时间
	public static void scheduleHide(final Toast toast){
		// Each call creates its own Timer; cancelling it inside its only task ends the timer
		// thread after the single re-show.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				showToast(toast);
				timer.cancel();
			}
		}, 1000);
	}
	
	public static void showToast(final Toast toast) {
        toast.show();
    }
	

	// The callers reach showTip under these names too.

	public static void showTipResource(Activity context, int id, TipType imgid) {
		showTip(context, id, imgid);
	}

	public static void showTipRes(Activity context, int id, TipType imgid) {
		showTip(context, id, imgid);
	}
}
