/*
 * When the slide-up started by resumeGame ends, hides the pause panel and sets the button to its
 * pause_button_alpha image. It then allows pause toggling again.
 */
package com.selvalor.turkey.activity;

import android.animation.Animator;
import android.widget.RelativeLayout;

import com.selvalor.turkey.R;

class PanelHideAnimationListener implements Animator.AnimatorListener {
	final PauseControllerImpl controller;

	PanelHideAnimationListener(PauseControllerImpl controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		controller.puzzle.pausePanel.setVisibility(RelativeLayout.INVISIBLE);
		controller.puzzle.pauseButton
				.setImageResource(R.drawable.pause_button_alpha);
		controller.puzzle.canPause = true;

	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
