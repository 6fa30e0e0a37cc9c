package com.selvalor.turkey.activity;

/**
 * resumeGame() hides the pause panel and pauseGame() shows it.
 */
public interface PauseController {
	public void resumeGame();

	public void pauseGame();
}
