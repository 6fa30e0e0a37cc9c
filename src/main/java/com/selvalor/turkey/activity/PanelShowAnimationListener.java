/*
 * Allows pause toggling again once the slide-down started by pauseGame ends; the panel's
 * visibility is left unchanged.
 */
package com.selvalor.turkey.activity;

import android.animation.Animator;

class PanelShowAnimationListener implements Animator.AnimatorListener {
	final PauseControllerImpl controller;

	PanelShowAnimationListener(PauseControllerImpl controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		controller.puzzle.canPause = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
