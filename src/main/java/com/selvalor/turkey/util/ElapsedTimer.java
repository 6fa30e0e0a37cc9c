/*
 * Ticks on a Handler bound to the main looper: resume redraws the three values and posts this
 * Runnable for one second later, and each run adds a second, carries into minutes and hours, and
 * calls resume again. pause only removes the pending post. getInstance keeps one timer per puzzle
 * screen and pauses the old one before replacing it, so two timers never tick at once.
 */
package com.selvalor.turkey.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.selvalor.turkey.R;
import com.selvalor.turkey.activity.ImagePuzzle;

/**
 * The puzzle's clock. While resumed it counts up once a second and shows hours, minutes and
 * seconds in the puzzle's timer views.
 */
public class ElapsedTimer implements Runnable {
	private static ElapsedTimer instance;
	private final ImagePuzzle puzzle;
	private final Handler handler = new Handler(Looper.getMainLooper());
	public int hours;
	public int minutes;
	public int seconds;

	private ElapsedTimer(ImagePuzzle puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * A new timer at 0:00:00 replaces the current one when reset is true or when it belongs to
	 * another puzzle screen.
	 */
	public static ElapsedTimer getInstance(ImagePuzzle puzzle, boolean reset) {
		// The comparison is by reference, so a recreated activity gets a new timer starting at
		// zero.
		if (reset || instance == null || instance.puzzle != puzzle) {
			if (instance != null) {
				instance.pause();
			}
			instance = new ElapsedTimer(puzzle);
		}
		return instance;
	}

	public void resume() {
		// Removing first keeps a repeated resume from queuing a second tick, which would count two
		// seconds per real second.
		handler.removeCallbacks(this);
		show();
		handler.postDelayed(this, 1000);
	}

	public void pause() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		seconds++;
		if (seconds == 60) {
			seconds = 0;
			minutes++;
		}
		// Checked after the seconds carry, so 0:59:59 becomes 1:00:00 in one tick; hours never
		// wrap.
		if (minutes == 60) {
			minutes = 0;
			hours++;
		}
		resume();
	}

	private void show() {
		((TextView) puzzle.findViewById(R.id.textViewHoursValue)).setText(String.valueOf(hours));
		((TextView) puzzle.findViewById(R.id.textViewMinutesValue)).setText(String.valueOf(minutes));
		((TextView) puzzle.findViewById(R.id.textViewSecondsValue)).setText(String.valueOf(seconds));
	}
}
