/*
 * Tests ModesActivity. Each of its six buttons must open ImageSelectorActivity with the Difficulty
 * at the same index, and its strip of other apps must leave out installed packages, show an icon
 * for each entry and, on a tap, open either the store link or the app itself. Installed packages
 * are faked through Robolectric's ShadowPackageManager.
 */
package com.selvalor.turkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvalor.turkey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import view.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class ModesActivityTest {
	@Test
	public void eachButtonOpensTheGridInItsDifficulty() {
		ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
		int[] buttons = { R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard,
				R.id.btnXXXHard };
		// The i-th button must send the i-th name in Difficulty.values(), so reordering either one
		// breaks this.
		for (int i = 0; i < buttons.length; i++) {
			modes.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(modes).getNextStartedActivity();
			assertEquals(ImageSelectorActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(Difficulty.values()[i].name(), next.getStringExtra("mode"));
		}
	}

	@Test
	public void stripLeavesOutThisAppAndInstalledOnesAndOpensTheTappedOne() {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Installed before setup, so the strip built then leaves it out; mahjong and solitaire
		// remain, in that order.
		install(packages, "com.selvalor.sudoku");
		ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
		HorizontalListView strip = (HorizontalListView) modes.findViewById(R.id.hListViewOtherApps);
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals("com.selvalor.mahjong", strip.getAdapter().getItem(0));
		assertEquals("com.selvalor.solitaire", strip.getAdapter().getItem(1));
		ImageView cell = (ImageView) strip.getChildAt(0);
		assertEquals(96, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

		// A real touch at the cell's centre reaches the strip's own tap handling; mahjong is not
		// installed, so a market link for it is started.
		tap(strip, cell);
		Intent store = shadowOf(modes).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.selvalor.mahjong", store.getDataString());

		// Installed since the strip was built: the app itself opens.
		install(packages, "com.selvalor.solitaire");
		// A package alone has no launch intent; an activity with a MAIN and LAUNCHER filter gives
		// getLaunchIntentForPackage a target, so the tap opens the app instead of the store.
		ComponentName main = new ComponentName("com.selvalor.solitaire", "com.selvalor.solitaire.Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, filter);
		// Solitaire was shown as not installed, yet it opens, so the check is made when the cell
		// is tapped, not when the strip was built.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		Intent app = shadowOf(modes).getNextStartedActivity();
		assertNotNull(app);
		assertEquals(main, app.getComponent());
	}

	private static void install(ShadowPackageManager packages, String name) {
		// A PackageInfo with only a name is enough for getPackageInfo to find the package.
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		packages.installPackage(info);
	}

	private static void tap(View parent, View cell) {
		// Centre in the strip's coordinates, since a cell's left and top are relative to its
		// parent.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		ImagePuzzleTest.touch(parent, MotionEvent.ACTION_DOWN, x, y);
		ImagePuzzleTest.touch(parent, MotionEvent.ACTION_UP, x, y);
	}
}
