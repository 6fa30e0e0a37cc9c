/*
 * Moves the puzzle's pause layout at once to its slid-up resting position, so only the pause
 * button's height stays in view.
 */
package com.selvalor.turkey.activity;

import android.animation.ObjectAnimator;

class LayoutRunnable implements Runnable {
	final ImagePuzzle puzzle;

	LayoutRunnable(ImagePuzzle puzzle) {
		this.puzzle = puzzle;
	}

	@Override
	public void run() {
		// Uses the same end offset as resumeGame's slide. For example, a 500 px layout with an 80
		// px button ends at -420; zero duration makes the move instant.
		ObjectAnimator pauseAnimation = ObjectAnimator.ofFloat(
				puzzle.pauseLayout, "translationY", 0f,
				-puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
		pauseAnimation.setDuration(0);
		pauseAnimation.start();

	}
}
