/*
 * Passes the last touched tile view to ImagePuzzle through its selectedTile field without
 * consuming the touch.
 */
package com.selvalor.turkey.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TileTouchListener implements View.OnTouchListener {
	final ImagePuzzle puzzle;

	TileTouchListener(ImagePuzzle puzzle) {
		this.puzzle = puzzle;
	}

	// Remembers the touched tile while the timer is running
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent rawEvent) {
		if (puzzle.timerRunning) {
			puzzle.selectedTile = view;
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
