/*
 * Touch handler for the draggable pause button. Every event sets a pressed image, move events may
 * drag the button sideways, and a release either toggles pause or ends a drag before
 * updatePauseButton runs. The puzzle's pauseButtonMoves field counts moves since the last release
 * and decides between a tap and a drag.
 */
package com.selvalor.turkey.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvalor.turkey.R;

class PauseButtonListener implements View.OnTouchListener {
	final ImagePuzzle puzzle;

	PauseButtonListener(ImagePuzzle puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * A release after at most 5 move events counts as a tap, unless the panel is still sliding.
	 * The counter is reset on every release.
	 */
	private void handleClick() {
		if (puzzle.pauseButtonMoves < 6 && puzzle.canPause) {
			Log.d("onTouch", "Click");
			if (puzzle.pausePanel.getVisibility() == RelativeLayout.INVISIBLE) {
				puzzle.pauseController.pauseGame();
			} else {
				puzzle.pauseController.resumeGame();
			}
		}
		puzzle.pauseButtonMoves = 0;
	}

	/**
	 * Follows the finger only after more than 6 moves, and only while the whole button stays
	 * inside the background layout. With a 100 px button on a 1080 px layout, raw x must lie
	 * strictly between 50 and 1030, and the left edge is set to x - 50.
	 */
	private void handleDrag(MotionEvent rawEvent) {
		puzzle.pauseButtonMoves++;
		Log.d("onTouch", "Move");
		// A gesture of exactly 6 moves neither drags the button nor toggles pause on release.
		if (puzzle.pauseButtonMoves > 6
				&& (int) rawEvent.getRawX() - puzzle.pauseButton.getWidth() / 2 > 0
				&& (int) rawEvent.getRawX() + puzzle.pauseButton.getWidth() / 2 < puzzle.backgroundLayout
						.getWidth()) {
			puzzle.pauseButton.setX((int) rawEvent.getRawX() - puzzle.pauseButton.getWidth() / 2);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The image follows the state at touch time: the pause image while the panel is hidden,
		// the resume-hover image while it is shown.
		if (puzzle.pausePanel.getVisibility() == RelativeLayout.INVISIBLE) {
			puzzle.pauseButton.setImageResource(R.drawable.pause_button);
		} else {
			puzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			handleDrag(event);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			handleClick();
			puzzle.updatePauseButton();
		}
		// Consuming every event, including the first press, keeps the later moves and the release
		// of the gesture coming to this listener.
		return true;
	}
}
