/*
 * Checks controller_sp's premium rules against the test application's preferences. A dismissal
 * stamped now hides the banner, while one three days old lets it show again until there have been
 * five dismissals. A trial started now counts as premium and hides the banner; one started two
 * days ago no longer counts.
 */
package com.renlaro.videodownloader.comonutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The premium banner and the trial window that premium checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class ControllerSpTest {

    private final controller_sp sp = new controller_sp(RuntimeEnvironment.getApplication());

    @Test
    public void bannerShowsUntilDismissedAndStaysHiddenAfterFiveDismissals() {
        assertTrue(sp.isShowPremiumBanner());
        sp.setDeletePremiumBannerTime(System.currentTimeMillis());
        assertFalse(sp.isShowPremiumBanner());
        long longAgo = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
        sp.setDeletePremiumBannerTime(longAgo);
        assertTrue(sp.isShowPremiumBanner());
        // Together with the two calls above, this makes five dismissals, after which even an old
        // dismissal keeps the banner hidden.
        for (int i = 0; i < 3; i++) sp.setDeletePremiumBannerTime(longAgo);
        assertFalse(sp.isShowPremiumBanner());
    }

    @Test
    public void trialCountsAsPremiumOnlyInsideItsWindow() {
        assertFalse(sp.isPremiumMode());
        sp.setPremiumTrialTime(System.currentTimeMillis());
        assertTrue(sp.isPremiumMode());
        assertFalse(sp.isShowPremiumBanner());
        sp.setPremiumTrialTime(System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000);
        assertFalse(sp.isPremiumMode());
    }
}
