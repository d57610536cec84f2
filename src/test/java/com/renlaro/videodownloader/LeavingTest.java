/*
 * Drives MainAct's back-key handling step by step. The ready-download sheet closes first, then the
 * navigation drawer. With nothing left open, back toggles the exit overlay, whose cancel, rate and
 * ok buttons are each checked. A second test shows that one back press on a non-cancelable dialog
 * pops one back-stack entry while the dialog stays up. A third shows that the rate dialog opens
 * the store and is no longer offered after two ratings.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.extend_class.ExpandLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The back key on the home screen, the exit overlay and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    /** Draws the window a few times as the display would, so that the drawer's slide runs. */
    public static void frames(MainAct main) throws InterruptedException {
        View decor = main.getWindow().getDecorView();
        // Twenty rounds of 50 ms give the drawer animation about a second of frames.
        for (int i = 0; i < 20; i++) {
            AppStart.settle(50);
            // The drawer's slide only advances when the view tree is drawn, so each round draws
            // the decor into an offscreen bitmap of its own size.
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void back(MainAct main) throws InterruptedException {
        // A full press, down then up, followed by a 500 ms wait so that posted work runs before
        // the caller checks anything.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle(500);
    }

    @Test
    public void backUnwindsSheetAndDrawerThenTheExitOverlayRatesCancelsAndExits() throws Exception {
        MainAct main = Launch.main();
        View overlay = main.findViewById(R.id.layout_black);
        ExpandLayout sheet = main.findViewById(R.id.layout_expend_ready_download);

        main.findViewById(R.id.button_browser_ready).performClick();
        AppStart.settle(500);
        assertTrue(sheet.isExpanded() && sheet.isShown());
        // The first back only closes the sheet; its container and the dark overlay go away, and
        // the exit overlay is not shown.
        back(main);
        assertFalse(sheet.isExpanded());
        assertEquals(View.GONE, main.findViewById(R.id.layout_ready_download).getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());

        main.findViewById(R.id.toggle).performClick();
        // The drawer opens by animation, so frames must run before isDrawerOpen reports true.
        frames(main);
        assertTrue(MainAct.drawerlayout.isDrawerOpen(GravityCompat.START));
        back(main);
        frames(main);
        assertFalse(MainAct.drawerlayout.isDrawerOpen(GravityCompat.START));
        assertEquals(View.GONE, overlay.getVisibility());

        // With sheet and drawer closed, one back shows the exit overlay and the next back hides it
        // again.
        back(main);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        back(main);
        assertEquals(View.GONE, overlay.getVisibility());
        back(main);
        // Cancel hides the overlay and leaves the activity running.
        main.findViewById(R.id.layout_exit_cancel).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(main.isFinishing());

        back(main);
        main.findViewById(R.id.layout_exit_rate).performClick();
        // Rate starts an intent for the market URI of this package, and ok then finishes the
        // activity.
        assertEquals("market://details?id=com.renlaro.videodownloader", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.layout_exit_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void oneBackOnANonCancelableDialogReachesTheScreenOnce() throws Exception {
        MainAct main = Launch.main();
        MessageDialog dialog = MessageDialog.newInstance("MessageDialog").setMessage("wait");
        dialog.setCancelable(false);
        main.showDialogFragment(dialog);
        AppStart.settle(300);
        // The back-stack count is taken after the dialog is shown, so the check below measures the
        // effect of the single back press.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle(300);
        assertEquals(entries - 1, main.getSupportFragmentManager().getBackStackEntryCount());
        // Not being cancelable, the dialog survives the press even though the screen beneath it
        // handled one back.
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void rateDialogOpensTheStoreAndStopsAfterTwoRatings() throws Exception {
        MainAct main = Launch.main();
        for (int rated = 0; rated < 2; rated++) {
            ShadowDialog.reset();
            Dialog dialog = null;
            // A call to rateusdialog does not always show a dialog, so it is retried up to 60
            // times. Because reset clears the latest dialog, a non-null result means one appeared
            // after this round began.
            for (int i = 0; i < 60 && dialog == null; i++) {
                main.rateusdialog();
                dialog = ShadowDialog.getLatestDialog();
            }
            // Rate us closes the dialog and opens the Play Store web link for this package.
            dialog.findViewById(R.id.rate_us).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("http://play.google.com/store/apps/details?id=com.renlaro.videodownloader",
                    shadowOf(main).getNextStartedActivity().getDataString());
        }
        ShadowDialog.reset();
        // After two ratings, thirty more calls must still show no dialog.
        for (int i = 0; i < 30; i++) main.rateusdialog();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
