/*
 * Checks each AdManager interval on both sides of its limit, with times set relative to now.
 */
package com.selvalor.turkey.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdManagerTest {
	@Test
	public void interstitialWaitsThreeMinutesAndBannerOne() {
		AdManager ads = AdManager.getInstance();
		long now = System.currentTimeMillis();
		ads.setInterstitialRequestTime(now);
		ads.setBannerRequestTime(now);
		assertFalse(ads.isInterstitialReady());
		assertFalse(ads.isBannerReady());

		// Two minutes and 61 seconds ago: past the banner's minute but short of the interstitial's
		// three.
		ads.setInterstitialRequestTime(now - 2 * 60 * 1000);
		ads.setBannerRequestTime(now - 61 * 1000);
		assertFalse(ads.isInterstitialReady());
		assertTrue(ads.isBannerReady());

		// One millisecond past three minutes; the check uses >=, so exactly three minutes would
		// also pass.
		ads.setInterstitialRequestTime(now - 3 * 60 * 1000 - 1);
		assertTrue(ads.isInterstitialReady());
	}
}
