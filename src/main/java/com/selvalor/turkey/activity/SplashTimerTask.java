/*
 * Runs on the Timer's background thread, not the UI thread. It opens ModesActivity and finishes
 * the splash, so Back does not return to it.
 */
package com.selvalor.turkey.activity;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, ModesActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
