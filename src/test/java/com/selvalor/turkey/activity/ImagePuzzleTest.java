/*
 * Drives ImagePuzzle under Robolectric with touch events sent to its window. Helpers open a puzzle
 * from a mode and picture number, advance the main looper, drag between window points and work out
 * where tiles and grid slots sit, so each test can compare the board with tileOrder. The tests
 * read their results from views, SharedPreferences keys, toasts and log lines tagged Analytics or
 * AdView, and cover cutting and shuffling, swaps on drop, winning and replay, the clock, the pause
 * panel, saved games, saving and sharing the picture, and banner rationing.
 */
package com.selvalor.turkey.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvalor.turkey.R;
import com.selvalor.turkey.util.AdManager;
import com.selvalor.turkey.util.ElapsedTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImagePuzzleTest {
	@Before
	public void allowAds() {
		// Time 0 makes both AdManager checks pass, so each test starts with ads allowed even when
		// the shared instance still holds a time recorded earlier.
		AdManager.getInstance().setBannerRequestTime(0);
		AdManager.getInstance().setInterstitialRequestTime(0);
	}

	/**
	 * The mode goes in as the enum name and the picture as a number counted from 1, the same
	 * extras ImageSelectorActivityTest sees for a tapped thumbnail, such as Hard and 3 for the
	 * third cell.
	 */
	static ImagePuzzle open(Difficulty mode, int imageNum) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePuzzle.class);
		intent.putExtra("mode", mode.name());
		intent.putExtra("imageNum", imageNum);
		return open(intent);
	}

	static ImagePuzzle open(Intent intent) {
		ActivityController<ImagePuzzle> controller = Robolectric.buildActivity(ImagePuzzle.class, intent);
		// Window focus is given after setup, then 50 ms of looper time let work the activity
		// posted run before the board is read.
		controller.setup().windowFocusChanged(true);
		idle(50);
		return controller.get();
	}

	static void idle(long millis) {
		// Delayed posts, such as the timer's one-second ticks, run only as this advances the
		// looper clock, which is how the tests control time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void touch(View target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The last argument is the meta state; the event is dispatched and then recycled, so
		// nothing may keep a reference to it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
		// 20 ms of looper time after each event let the activity finish handling it before the
		// next one arrives.
		idle(20);
	}

	/** Drags with the finger over the window, as the activity receives it. */
	static void drag(ImagePuzzle puzzle, int[] from, int[] to) {
		// Events go to the decor view, not to a tile, so the activity sees them as a finger on the
		// screen; one move straight to the end point is enough.
		View window = puzzle.getWindow().getDecorView();
		touch(window, MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(window, MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(window, MotionEvent.ACTION_UP, to[0], to[1]);
	}

	static View tile(ImagePuzzle puzzle, int number) {
		// Tiles carry their number as a string tag, and tile t belongs in slot t.
		return puzzle.puzzleLayout.findViewWithTag(String.valueOf(number));
	}

	static int[] centreOf(View view) {
		int[] location = new int[2];
		// Window coordinates, the same frame the drag helpers use, so a centre found here is a
		// point a drag can hit.
		view.getLocationInWindow(location);
		return new int[] { location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 };
	}

	static int[] slotCentre(ImagePuzzle puzzle, int slot) {
		int[] location = new int[2];
		puzzle.puzzleLayout.getLocationInWindow(location);
		// Integer division: on a 480 by 480 board with grid size 4 each cell is 120 px, and slot 6
		// is row 1, column 2, centred at left + 300, top + 180.
		int cellWidth = puzzle.puzzleLayout.getWidth() / puzzle.gridSize;
		int cellHeight = puzzle.puzzleLayout.getHeight() / puzzle.gridSize;
		return new int[] { location[0] + (slot % puzzle.gridSize) * cellWidth + cellWidth / 2,
				location[1] + (slot / puzzle.gridSize) * cellHeight + cellHeight / 2 };
	}

	/** Each tile shows at the slot that tileOrder gives it. */
	static void assertTilesMatchOrder(ImagePuzzle puzzle) {
		// tileOrder[t] is the slot where tile t sits now, so the board is solved when every
		// tileOrder[t] equals t.
		for (int t = 0; t < puzzle.gridSize * puzzle.gridSize; t++) {
			assertArrayEquals(slotCentre(puzzle, puzzle.tileOrder[t]), centreOf(tile(puzzle, t)));
		}
	}

	/** Drags each tile home and returns the number of drags. */
	static int solve(ImagePuzzle puzzle) {
		int drags = 0;
		for (int t = 0; t < puzzle.gridSize * puzzle.gridSize; t++) {
			// Counting up from 0 works because the slots below t already hold their own tiles, so
			// the swap on drop moves only a higher-numbered tile into t's old slot, and a later
			// step sends it home.
			if (puzzle.tileOrder[t] != t) {
				drag(puzzle, centreOf(tile(puzzle, t)), slotCentre(puzzle, t));
				drags++;
			}
		}
		// The win test compares this count with the Moves value in the logged win event.
		return drags;
	}

	static void tapPause(ImagePuzzle puzzle) {
		// Down then up at one spot is a tap; the 500 ms that follow let the panel slide finish.
		touch(puzzle.pauseButton, MotionEvent.ACTION_DOWN, 10, 10);
		touch(puzzle.pauseButton, MotionEvent.ACTION_UP, 10, 10);
		idle(500);
	}

	static int countLogs(String tag, String part) {
		int count = 0;
		// Counts messages under a tag that contain part; tests clear ShadowLog first where an
		// exact total matters, and compare before and after counts otherwise.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				count++;
			}
		}
		return count;
	}

	static SharedPreferences preferences() {
		// Read with the same null name as ImageAdapter, where win flags and saved games are
		// stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences((String) null,
				Context.MODE_PRIVATE);
	}

	@Test
	public void boardIsCutFittedAndShuffledKeepingTheLastTile() {
		// Medium is 4 by 4 here: 16 tiles, each a quarter of the picture's 480 px width, on a
		// board that fits inside the background.
		ImagePuzzle puzzle = open(Difficulty.Medium, 2);
		assertEquals(16, puzzle.puzzleLayout.getChildCount());
		assertTrue(puzzle.puzzleLayout.getWidth() <= puzzle.backgroundLayout.getWidth());
		assertTrue(puzzle.puzzleLayout.getHeight() <= puzzle.backgroundLayout.getHeight());
		ImageView first = (ImageView) tile(puzzle, 0);
		assertEquals(480 / 4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		// The last tile stays in its home slot 15; only the first 15 are shuffled, and at least
		// one of them must have moved.
		assertEquals(15, puzzle.tileOrder[15]);
		boolean shuffled = false;
		for (int t = 0; t < 15; t++) {
			shuffled |= puzzle.tileOrder[t] != t;
		}
		assertTrue(shuffled);
		assertTilesMatchOrder(puzzle);
	}

	@Test
	public void dropSwapsOnATileAndReturnsOnNone() {
		ImagePuzzle puzzle = open(Difficulty.Hard, 1);
		int[] before = puzzle.tileOrder.clone();
		// Row 0 col 4 and row 2 col 0 are tiles 4 and 10: each can be dropped on the other.
		drag(puzzle, centreOf(tile(puzzle, 4)), centreOf(tile(puzzle, 10)));
		// Hard is 5 by 5 here; after the drop each of the two entries holds the other's old slot.
		assertEquals(before[10], puzzle.tileOrder[4]);
		assertEquals(before[4], puzzle.tileOrder[10]);
		assertTilesMatchOrder(puzzle);

		int[] swapped = puzzle.tileOrder.clone();
		// (318, 468) in the window is used as a point with no tile under it; dropping there puts
		// tile 3 back and changes no slot.
		drag(puzzle, centreOf(tile(puzzle, 3)), new int[] { 318, 468 });
		assertArrayEquals(swapped, puzzle.tileOrder);
		assertTilesMatchOrder(puzzle);
		// A drag that starts off the tiles moves none of them.
		drag(puzzle, new int[] { 318, 468 }, centreOf(tile(puzzle, 0)));
		assertArrayEquals(swapped, puzzle.tileOrder);
		assertTilesMatchOrder(puzzle);
	}

	@Test
	public void lastHomeDropWinsAndPlayAgainCanBeWonAgain() {
		// Cleared so that the win count below starts from zero.
		ShadowLog.clear();
		ImagePuzzle puzzle = open(Difficulty.Easy, 3);
		View options = puzzle.findViewById(R.id.linearLayoutOptions);
		// The options row stays hidden during play and appears only on a win.
		assertEquals(View.GONE, options.getVisibility());
		int drags = solve(puzzle);
		// Winning Easy picture 3 stores true under "Imgv23modeEasy", the key ImageAdapter reads
		// for that cell.
		assertTrue(preferences().getBoolean("Imgv23modeEasy", false));
		assertEquals(puzzle.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, options.getVisibility());
		// Exactly one Win event, its label carrying the picture number and a Moves value equal to
		// the drag count.
		assertEquals(1, countLogs("Analytics", "action=Win, label=Image: 3, Moves: " + drags + ","));
		// A touch on the solved board leaves no tile selected for the next game.
		drag(puzzle, centreOf(tile(puzzle, 1)), centreOf(tile(puzzle, 1)));

		// Play again is reached through the pause panel; afterwards the panel is hidden and a new
		// shuffle is on the board.
		tapPause(puzzle);
		puzzle.findViewById(R.id.buttonPlayAgain).performClick();
		idle(500);
		assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());
		int[] shuffled = puzzle.tileOrder.clone();
		// A drag starting in empty space must not move a tile, even after the earlier touch on the
		// solved board.
		drag(puzzle, new int[] { 318, 468 }, centreOf(tile(puzzle, 0)));
		assertArrayEquals(shuffled, puzzle.tileOrder);
		assertTilesMatchOrder(puzzle);
		// A drop on the bottom-left corner, where the win mark lies, lands on the tile there.
		int[] corner = slotCentre(puzzle, 6);
		// Easy is 3 by 3 here, so slot 6 is row 2, column 0; the drop point lies 45 px left of and
		// 62 px below that cell's centre.
		drag(puzzle, centreOf(tile(puzzle, 0)), new int[] { corner[0] - 45, corner[1] + 62 });
		assertTilesMatchOrder(puzzle);
		solve(puzzle);
		// Two wins in all: the replayed game logs its own win although the flag for this picture
		// was already set.
		assertEquals(2, countLogs("Analytics", "action=Win"));
	}

	@Test
	public void timerCountsEachSecondAndCarries() {
		ImagePuzzle puzzle = open(Difficulty.Easy, 1);
		// Three seconds of looper time give three ticks, since the timer posts itself every 1000
		// ms.
		idle(3000);
		assertEquals("3", puzzle.secondsText.getText().toString());
		ElapsedTimer timer = ElapsedTimer.getInstance(puzzle, false);
		// With reset false the puzzle's own timer is returned; setting it to 0:59:59 and letting
		// one more tick run must carry to 1:00:00.
		timer.seconds = 59;
		timer.minutes = 59;
		idle(1000);
		assertEquals("1", puzzle.hoursText.getText().toString());
		assertEquals("0", puzzle.minutesText.getText().toString());
		assertEquals("0", puzzle.secondsText.getText().toString());
	}

	@Test
	public void pauseButtonSlidesThePanelAndStopsTheClock() {
		ImagePuzzle puzzle = open(Difficulty.Easy, 1);
		// While closed, the pause layout is moved upward by a negative translation.
		float collapsed = puzzle.pauseLayout.getTranslationY();
		assertTrue(collapsed < 0);
		idle(2000);
		tapPause(puzzle);
		assertEquals(View.VISIBLE, puzzle.pausePanel.getVisibility());
		assertEquals(0f, puzzle.pauseLayout.getTranslationY(), 0f);
		assertEquals(((BitmapDrawable) puzzle.helpImage.getDrawable()).getBitmap(), puzzle.image);
		// The clock stays at 2 through five paused seconds.
		idle(5000);
		assertEquals("2", puzzle.secondsText.getText().toString());

		int banners = countLogs("AdView", "loadAd");
		// The banner time is cleared so that closing the panel may request a banner; exactly one
		// more loadAd line is expected.
		AdManager.getInstance().setBannerRequestTime(0);
		// Back closes the panel instead of leaving the screen, and the clock runs again: one more
		// second shows 3.
		puzzle.onBackPressed();
		idle(500);
		assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());
		assertEquals(collapsed, puzzle.pauseLayout.getTranslationY(), 0f);
		assertEquals(banners + 1, countLogs("AdView", "loadAd"));
		idle(1000);
		assertEquals("3", puzzle.secondsText.getText().toString());

		// A drag moves the button sideways.
		touch(puzzle.pauseButton, MotionEvent.ACTION_DOWN, 60, 10);
		// Eight moves of 10 px from x = 100; a drag, unlike a tap, must leave the panel closed.
		for (int i = 0; i < 8; i++) {
			touch(puzzle.pauseButton, MotionEvent.ACTION_MOVE, 100 + i * 10, 10);
		}
		touch(puzzle.pauseButton, MotionEvent.ACTION_UP, 170, 10);
		// X ends at the last finger position, 170, minus half the button's width, which keeps the
		// button centred under the finger.
		assertEquals(170 - puzzle.pauseButton.getWidth() / 2, puzzle.pauseButton.getX(), 0f);
		assertEquals(View.INVISIBLE, puzzle.pausePanel.getVisibility());
	}

	@Test
	public void savedGameResumesWithItsTilesAndTime() {
		ImagePuzzle first = open(Difficulty.Easy, 2);
		drag(first, centreOf(tile(first, 0)), centreOf(tile(first, 1)));
		// 65 s of looper time put the clock at 1:05, which the save must store as minutes 1 and
		// seconds 5.
		idle(65000);
		int[] saved = first.tileOrder.clone();
		// Finishes the activity and saves each tile's slot and the clock under keys built from
		// picture 2 and Easy, such as "Imgv22modeEasytile4".
		first.exitAndSaveGame(null);
		assertTrue(first.isFinishing());
		assertEquals(saved[4], preferences().getInt("Imgv22modeEasytile4", -1));
		assertEquals(1, preferences().getInt("Imgv22modeEasytime:minutes", -1));
		assertEquals(5, preferences().getInt("Imgv22modeEasytime:seconds", -1));
		assertEquals(1, countLogs("Analytics", "action=Exit, label=Image: 2"));

		ImagePuzzle again = open(Difficulty.Easy, 2);
		// A saved game makes the resume options appear; child 0 restores the saved tiles and
		// clock, child 1 starts over.
		assertEquals(View.VISIBLE, again.resumeOptions.getVisibility());
		again.resume(again.resumeOptions.getChildAt(0));
		idle(50);
		assertArrayEquals(saved, again.tileOrder);
		assertTilesMatchOrder(again);
		assertEquals("1", again.minutesText.getText().toString());
		assertEquals("5", again.secondsText.getText().toString());

		ImagePuzzle fresh = open(Difficulty.Easy, 2);
		// Starting over removes the saved tiles, hides the options and shows 0:00 on a board that
		// still matches tileOrder.
		fresh.newGame(fresh.resumeOptions.getChildAt(1));
		idle(50);
		assertFalse(preferences().contains("Imgv22modeEasytile0"));
		assertEquals(View.GONE, fresh.resumeOptions.getVisibility());
		assertTilesMatchOrder(fresh);
		assertEquals("0", fresh.minutesText.getText().toString());
		assertEquals("0", fresh.secondsText.getText().toString());
	}

	@Test
	public void pictureIsSavedAndShared() throws Exception {
		ImagePuzzle puzzle = open(Difficulty.Easy, 1);
		solve(puzzle);
		// The picture is written to external storage, in a folder named after the app, as 1.jpg
		// for picture 1.
		File file = new File(Environment.getExternalStorageDirectory(),
				puzzle.getString(R.string.app_name) + "/1.jpg");
		puzzle.downloadImage(null);
		assertTrue(file.length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved in: "));

		// Deleted first, so the share must write the file again before it sends it through a
		// chooser wrapping ACTION_SEND with that file in EXTRA_STREAM.
		file.delete();
		puzzle.shareImage(null);
		assertTrue(file.length() > 0);
		Intent chooser = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void bannerIsRequestedOnlyWhenAdManagerAllows() {
		ShadowLog.clear();
		// Logs are cleared above, so this first open accounts for the single banner load.
		open(Difficulty.Easy, 1);
		assertEquals(1, countLogs("AdView", "loadAd"));
		// A second open right away finds less than AdManager's minute gone and loads no banner.
		open(Difficulty.Easy, 1);
		assertEquals(1, countLogs("AdView", "loadAd"));
		assertTrue(countLogs("Analytics", "screen " + RuntimeEnvironment.getApplication()
				.getString(R.string.app_name)) > 0);
		// Each open logs one activity start for ImagePuzzle, two in all.
		assertEquals(2, countLogs("Analytics", "activity start ImagePuzzle"));
	}
}
