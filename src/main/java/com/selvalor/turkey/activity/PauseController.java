package com.selvalor.turkey.activity;

/**
 * show() resumes play and hide() pauses it.
 */
public interface PauseController {
	public void show();

	public void hide();
}
