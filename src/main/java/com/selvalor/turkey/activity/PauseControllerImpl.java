/*
 * Pauses and resumes ImagePuzzle by changing its shared fields and the ElapsedTimer instance, and
 * by sliding the pause layout for 400 ms. canPause stays false while a slide runs, and the two
 * animation listeners set it back when the slide ends. Resuming may also request a new banner ad.
 */
package com.selvalor.turkey.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.selvalor.turkey.R;
import com.selvalor.turkey.util.AdManager;
import com.selvalor.turkey.util.ElapsedTimer;

/**
 * resumeGame() resumes the timer and slides the panel up. pauseGame() pauses it and slides the panel
 * down.
 */
class PauseControllerImpl implements PauseController {
	final ImagePuzzle puzzle;

	PauseControllerImpl(ImagePuzzle puzzle) {
		this.puzzle = puzzle;
	}

	@Override
	public void resumeGame() {
		puzzle.paused = false;
		ElapsedTimer.getInstance(puzzle, false).resume();
		// Slides from the resting position 0 up by the layout height minus the button height, so
		// the button stays in view; LayoutRunnable uses the same end point.
		ObjectAnimator pauseAnimation = ObjectAnimator.ofFloat(
				puzzle.pauseLayout, "translationY", 0f,
				-puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
		pauseAnimation.setDuration(400);
		pauseAnimation.start();
		// Stays false until PanelHideAnimationListener sees the slide end; that listener also
		// hides the panel.
		puzzle.canPause = false;

		pauseAnimation.addListener(new PanelHideAnimationListener(this));
		puzzle.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
		// Load new ad
		if (AdManager.getInstance().isBannerReady()) {
			Log.d("Puzzle", "BannerAdRequested: Now");
			// The banner is refreshed only when AdManager reports it ready, and the request time
			// is recorded before loading.
			AdManager.getInstance().setBannerRequestTime(
					System.currentTimeMillis());
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(puzzle.getResources().getString(R.string.test_device))
					.build();
			puzzle.adView.loadAd(adRequest);
		}
	}

	@Override
	public void pauseGame() {
		puzzle.paused = true;
		ElapsedTimer.getInstance(puzzle, false).pause();
		// The panel is made visible before sliding down so it shows during the animation; it is
		// hidden again only when the resume slide ends.
		puzzle.pausePanel.setVisibility(RelativeLayout.VISIBLE);
		ObjectAnimator pauseAnimation = ObjectAnimator.ofFloat(
				puzzle.pauseLayout, "translationY",
				-puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight(), 0f);
		pauseAnimation.setDuration(400);
		pauseAnimation.start();
		puzzle.canPause = false;
		pauseAnimation.addListener(new PanelShowAnimationListener(this));
		// Darkens the layout with black at alpha 200 of 255 while paused; resumeGame sets it back
		// to transparent.
		puzzle.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));

	}
}
