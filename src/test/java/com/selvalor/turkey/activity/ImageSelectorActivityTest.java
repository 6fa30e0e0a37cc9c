/*
 * Tests ImageSelectorActivity, built in Hard mode before each test with ads allowed and logs
 * cleared. It covers the thumbnail grid, the solved mark that appears after a win, starting
 * ImagePuzzle from a tapped thumbnail along with the interstitial ad it loads, and the labels sent
 * when an ad fails to load. ImagePuzzleTest's helpers open and solve the puzzles.
 */
package com.selvalor.turkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvalor.turkey.R;
import com.selvalor.turkey.util.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {
	private ActivityController<ImageSelectorActivity> controller;
	private ImageSelectorActivity selector;
	private GridView grid;

	@Before
	public void openHardGrid() {
		AdManager.getInstance().setInterstitialRequestTime(0);
		AdManager.getInstance().setBannerRequestTime(0);
		ShadowLog.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class);
		intent.putExtra("mode", Difficulty.Hard.name());
		// The controller is kept so the tests can later drive pause, stop, restart and resume on
		// the same activity.
		controller = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup();
		selector = controller.get();
		grid = (GridView) selector.findViewById(R.id.gridViewImages);
		ImagePuzzleTest.idle(50);
	}

	private View solvedMark(int position) {
		// Looper time first, so pending work on the grid runs before the cell is read.
		ImagePuzzleTest.idle(50);
		return grid.getChildAt(position).findViewById(R.id.textViewSolved);
	}

	@Test
	public void gridShowsThumbnailsAndMarksAWinOnReturn() {
		// Three pictures in one column, the content view padded 3 px on the left, and thumbnails
		// 150 px wide.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(1, grid.getNumColumns());
		assertEquals(3, selector.findViewById(android.R.id.content).getPaddingLeft());
		ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.imageViewThumb);
		assertEquals(150, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, solvedMark(1).getVisibility());

		// A win in another mode marks nothing here.
		ImagePuzzleTest.solve(ImagePuzzleTest.open(Difficulty.Easy, 2));
		// The Easy win above stores only the Easy key, so the Hard grid's second cell stays
		// unmarked.
		controller.pause().resume();
		assertEquals(View.GONE, solvedMark(1).getVisibility());

		// Tapping cell 1 starts Hard picture 2; after that puzzle is solved and the selector goes
		// through stop and restart, only cell 1 shows the mark.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ImagePuzzleTest.solve(ImagePuzzleTest.open(shadowOf(selector).getNextStartedActivity()));
		controller.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, solvedMark(1).getVisibility());
		assertEquals(View.GONE, solvedMark(0).getVisibility());
		assertTrue(ImagePuzzleTest.countLogs("Analytics", "activity stop ImageSelectorActivity") > 0);
	}

	@Test
	public void thumbnailStartsPuzzleLoadsTheAdOnceAndShowsItOnReturn() {
		// Cell 2 starts picture 3 for a result with request code 1 and loads the interstitial,
		// logging one Start and one Loaded event.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ShadowActivity.IntentForResult started = shadowOf(selector).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(ImagePuzzle.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("Hard", started.intent.getStringExtra("mode"));
		assertEquals(3, started.intent.getIntExtra("imageNum", 0));
		assertTrue(selector.interstitialAd.isLoaded());
		assertEquals(1, ImagePuzzleTest.countLogs("Analytics", "action=Start, label=Image: 3"));
		assertEquals(1, ImagePuzzleTest.countLogs("Analytics", "action=Loaded, label=Hard"));

		// Another tap while the ad is still loaded makes no second loadAd call.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(1, ImagePuzzleTest.countLogs("InterstitialAd", "loadAd"));

		// Coming back from the puzzle, even with RESULT_CANCELED, shows the ad: it is no longer
		// loaded, and one Opened and one Closed event are logged.
		shadowOf(selector).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(selector.interstitialAd.isLoaded());
		assertEquals(1, ImagePuzzleTest.countLogs("Analytics", "action=Opened, label=Hard"));
		assertEquals(1, ImagePuzzleTest.countLogs("Analytics", "action=Closed, label=Hard"));
	}

	@Test
	public void failedAdIsReportedWithItsErrorName() {
		InterstitialAdListener listener = new InterstitialAdListener(selector);
		String[] names = { "ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST",
				"ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL" };
		// Codes 0 to 3 follow AdRequest's ERROR_CODE constants in that order, and each name must
		// appear exactly once.
		for (int code = 0; code < names.length; code++) {
			listener.onAdFailedToLoad(code);
			assertEquals(1, ImagePuzzleTest.countLogs("Analytics", "label=" + names[code] + "}"));
		}
		// A code with no name, here 9, is sent with an empty label.
		listener.onAdFailedToLoad(9);
		assertEquals(1, ImagePuzzleTest.countLogs("Analytics", "label=}"));
	}
}
