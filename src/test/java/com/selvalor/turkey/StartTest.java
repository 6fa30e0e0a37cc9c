/*
 * Follows the launch path under Robolectric. The package's launch intent must name SplashActivity;
 * that screen finishes no sooner than two seconds after it was built and starts ModesActivity,
 * which is then built from the started intent so its six mode buttons and its strip of other apps
 * can be read and printed.
 */
package com.selvalor.turkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selvalor.turkey.activity.ModesActivity;
import com.selvalor.turkey.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensModesAfterTwoSeconds() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selvalor.turkey");
		// Taken before setup so the two-second check counts from the moment the splash was built.
		long start = System.currentTimeMillis();
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		System.out.println("Splash shows: " + ((TextView) content.getChildAt(0)).getText());

		// Nothing may be started yet, so the splash cannot skip its delay.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// Polls real time in 50 ms steps for up to ten seconds, so a splash that never finishes
		// fails the asserts below instead of hanging.
		while (!splash.isFinishing() && System.currentTimeMillis() - start < 10000) {
			Thread.sleep(50);
		}
		// Checked after the loop, so finishing early fails even though the wait stopped.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).peekNextStartedActivity();
		assertEquals(ModesActivity.class.getName(), next.getComponent().getClassName());

		Activity modes = Robolectric.buildActivity(ModesActivity.class, next).setup().get();
		ArrayList<String> buttons = new ArrayList<String>();
		int[] ids = { R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard,
				R.id.btnXXXHard };
		for (int id : ids) {
			buttons.add(((Button) modes.findViewById(id)).getText().toString());
		}
		AdapterView<?> strip = (AdapterView<?>) modes.findViewById(R.id.hListViewOtherApps);
		ArrayList<Object> apps = new ArrayList<Object>();
		for (int i = 0; i < strip.getCount(); i++) {
			apps.add(strip.getItemAtPosition(i));
		}
		// With no other packages installed the strip holds three entries; ModesActivityTest
		// installs one of them and expects two.
		assertEquals(3, apps.size());
		System.out.println("Modes screen after " + (System.currentTimeMillis() - start)
				+ " ms: buttons " + buttons + ", other apps " + apps);
	}
}
