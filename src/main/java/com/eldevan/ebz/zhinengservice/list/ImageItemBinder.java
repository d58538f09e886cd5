/*
 * Shows a message's send-state icon: a loading GIF while a send is pending, and a failure image
 * when netState is false. bindItem registers each ImageView in static maps keyed by message
 * content, and StatusHandler looks views up by that key to hide them (code 10) or show the failure
 * image (code 11). The constructor creates and replaces both maps, so a binder must exist before
 * the handler gets a message.
 */
package com.eldevan.ebz.zhinengservice.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldevan.ebz.R;
import com.eldevan.ebz.zhinengservice.bean.ChatInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 绑定消息的发送状态图标
 */
public class ImageItemBinder implements ItemBinder {
	private Context context;
	private static HashMap<String, ImageView> pendingViews;
	public static HashMap<String, Boolean> loadedStates;

	public ImageItemBinder(Context context) {
		this.context = context;
		pendingViews = new HashMap<String, ImageView>();
		loadedStates = new HashMap<String, Boolean>();
	}

	@Override
	public void bindItem(ChatInfo info, final View item) {

		// A later item with the same content replaces this view under that key.
		pendingViews.put(info.content, (ImageView) item);

		if (info.netState) {
			if (loadedStates != null) {
				// Any recorded state, true or false, hides the icon; only content never reported
				// gets the loading animation.
				if (!loadedStates.containsKey(info.content)) {
					item.setVisibility(View.VISIBLE);
					GifDrawable mGifDrawable = null;
					try {
						mGifDrawable = new GifDrawable(context.getResources(), R.drawable.ebz_send_loading);
					} catch (IOException e) {
						// 加载失败时不显示动画
					}
					ImageView imageView = (ImageView) item;
					imageView.setImageDrawable(mGifDrawable);
				} else {
					item.setVisibility(View.GONE);
				}
			}
		} else {
			item.setVisibility(View.VISIBLE);
			Glide.with(context).load(Integer.valueOf(R.drawable.policychargefail)).into((ImageView) item);
		}
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "*.*", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static class StatusHandler extends Handler {

		/**
		 * Held weakly, so a queued message does not keep the context alive, and messages that
		 * arrive after it is collected are ignored. It must be an Activity because of the cast
		 * below.
		 */
		WeakReference<Context> contextRe;

		public StatusHandler(Context context) {
			contextRe = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Activity context = (Activity) contextRe.get();
			if (context != null) {

				// For both codes, msg.obj must be the content string that bindItem used as the
				// key.
				if (msg.what == 10) {
					String key = (String) msg.obj;
					ImageView imageView = pendingViews.get(key);
					if (imageView != null) {
						imageView.setVisibility(View.GONE);
						loadedStates.put(key, true);
					} else {
						loadedStates.put(key, false);
					}
				} else if (msg.what == 11) {
					// Code 11 leaves loadedStates unchanged, so binding the same content again
					// with netState true shows the loading animation again.
					String key = (String) msg.obj;
					ImageView imageView = pendingViews.get(key);
					if (imageView != null) {
						imageView.setImageResource(R.drawable.policychargefail);
					}
				}
			}
		}
	}

}
