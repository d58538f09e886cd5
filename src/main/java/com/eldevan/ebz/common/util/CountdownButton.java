/*
 * Runs a 60-second lockout on a button. startCountdown disables the button and starts a daemon
 * Timer. The Timer's task posts the remaining seconds to a Handler once a second, and the Handler
 * shows the count and restores the button at zero. The instance lock guards the counter, task and
 * timer that are shared with the timer thread.
 */
package com.eldevan.ebz.common.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码按钮倒数计数
 */
public class CountdownButton {
	private Button button;
	private TimerTask timerTask;
	private Timer timer;
	private int remainingSeconds;
	private Handler handler;
	
	/**在试图刷新中不能运行TimerTask,在Handler中改变UI*/
	public CountdownButton(Button button) {
		super();
		this.button = button;
	}

	public synchronized void startCountdown() {
		if (null != button) {
			// Ends any earlier run first, so a repeated start begins again at 60 instead of
			// leaving two timers running.
			stopTimer();
			button.setClickable(false);
			button.setBackgroundResource(R.drawable.info_title);
			remainingSeconds = 60;
			button.setTextColor(AppSession.getContext().getResources().getColor(R.color.gray1));
			// 通过定时器和Handler来更新验证时间间隔
			timerTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (CountdownButton.this) {
						// A task that was cancelled while it waited for the lock finds timerTask
						// replaced or null, and it posts nothing.
						if (timerTask != this) {
							return;
						}
						Message message = new Message();
						message.arg1 = remainingSeconds;
						handler.sendMessage(message);
						remainingSeconds--;
					}
				}
			};
			// Binds to the calling thread's Looper, so startCountdown must run on a thread that
			// has one, such as the UI thread.
			handler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					int i = msg.arg1;
					// Ticks come at 0 s, 1 s and so on, so the text counts from 60秒 down to 1秒,
					// and the 61st tick, which carries 0, restores the button after 60 s.
					if (i <= 0) {
						button.setBackgroundResource(R.drawable.pub_btn_main);
						button.setClickable(true);
						button.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
						button.setText("获取验证码");
						// 释放timerTask
						stopTimer();
					} else {
						button.setText(String.valueOf(i) + "秒");
					}
				}
			};
			timer = new Timer(true);
			timer.schedule(timerTask, 0, 1000);
		}
	}

	public synchronized void cancelCountdown() {
		if (null != button) {
			if (null != timerTask) {
				remainingSeconds = -1;
				stopTimer();
				Message message = new Message();
				message.arg1 = -1;
				handler.sendMessage(message);
			}
			button.setText("获取验证码");
			button.setBackgroundResource(R.drawable.pub_btn_main);
			button.setClickable(true);
			button.setTextColor(AppSession.getContext().getResources().getColor(R.color.white));
		}
	}

	/** Cancels the task and its timer, whose thread would otherwise stay behind. */
	private synchronized void stopTimer() {
		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	// The callers reach the countdown under these names too.

	public void start() {
		startCountdown();
	}

	public void cancel() {
		cancelCountdown();
	}

	public void reset() {
		cancelCountdown();
	}
}
