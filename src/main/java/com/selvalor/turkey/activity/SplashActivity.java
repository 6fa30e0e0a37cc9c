/*
 * Shows the splash layout; after 2 seconds a background Timer runs SplashTimerTask, which opens
 * the mode screen and finishes this one.
 */
package com.selvalor.turkey.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selvalor.turkey.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private TimerTask splashTask;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		timer = new Timer();
		splashTask = new SplashTimerTask(this);
		timer.schedule(splashTask, 2000);

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the task from running if the splash is destroyed before 2
		// seconds pass.
		timer.cancel();
		super.onDestroy();
	}
}
