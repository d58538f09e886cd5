package com.eldevan.ebz.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: the app's Toaster shows each tip again a second later from a Timer thread of its own.
 * Before each test starts, and before the run ends, this waits (at most 1.5 s) until no such timer is still
 * counting down, so that an earlier test's tip does not land in the next one or after the run.
 */
public class PendingTipsWait extends RunListener {
	@Override
	public void testStarted(Description description) throws InterruptedException {
		awaitTimers();
	}

	@Override
	public void testRunFinished(org.junit.runner.Result result) throws InterruptedException {
		awaitTimers();
	}

	private static void awaitTimers() throws InterruptedException {
		for (int i = 0; i < 30 && timerPending(); i++) {
			Thread.sleep(50);
		}
	}

	private static boolean timerPending() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-") && t.getState() == Thread.State.TIMED_WAITING) {
				return true;
			}
		}
		return false;
	}
}
