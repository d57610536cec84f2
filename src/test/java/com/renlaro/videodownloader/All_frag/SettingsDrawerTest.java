/*
 * Drives the settings page and the side drawer of a launched MainAct and checks where each choice
 * lands. Each test starts the activity with Launch.main, clicks views by id and lets queued work
 * run with AppStart.settle. It then reads the outcome from controller_sp, the file system, the
 * fragment manager or the shadow's record of started activities. The helpers share the main and
 * drawer fields, so drawer must be assigned, after the drawer is open, before pick or started is
 * called.
 */
package com.renlaro.videodownloader.All_frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.renlaro.videodownloader.AppStart;
import com.renlaro.videodownloader.Launch;
import com.renlaro.videodownloader.LeavingTest;
import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.controller_sp;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.help_ui.Help_Frag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The settings page and drawer, their choices reaching controller_sp and the intents they start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerTest {

    /**
     * The activity under test; each test assigns it, and the recreate test swaps in the new
     * instance afterwards.
     */
    private MainAct main;
    /**
     * The drawer's content frame, set only once the drawer is open; pick and started look rows up
     * inside it.
     */
    private View drawer;

    /**
     * Settles first because a DialogFragment shown by a click is added through a pending fragment
     * transaction; without the wait findFragmentByTag returns null and the getDialog call throws a
     * NullPointerException.
     */
    private Dialog dialog(String tag) throws InterruptedException {
        AppStart.settle(300);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Opens a setting row's chooser, ticks one radio and confirms, then settles so the saved value
     * and the drawer's label are updated before the caller asserts; every chooser is expected
     * under the tag "SettingsDialog".
     */
    private void pick(int row, int radio) throws InterruptedException {
        drawer.findViewById(row).performClick();
        Dialog d = dialog("SettingsDialog");
        d.findViewById(radio).performClick();
        d.findViewById(R.id.btn_positive).performClick();
        AppStart.settle(300);
    }

    /**
     * Returns "action data" for the activity a row starts, unwrapping a chooser to the intent it
     * carries; when the intent has no data it falls back to the trimmed EXTRA_TEXT. It throws if
     * nothing was started or neither value is present.
     */
    private String started(int row) {
        drawer.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + " " + (intent.getData() != null ? intent.getDataString() : intent.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    private void waitGone(File file) throws InterruptedException {
        // Runs at least three 100 ms rounds even if the file is already gone, then stops as soon
        // as it disappears, giving up after 100 rounds (about 10 s of looper time).
        for (int i = 0; i < 100 && (i < 3 || file.exists()); i++) AppStart.settle(100);
        assertFalse(file.exists());
    }

    @Test
    public void settingsTileOpensTheDrawerWhoseChoicesReachThePreferences() throws Exception {
        // Taken from the application so the assertions read the same controller the drawer writes
        // to.
        controller_sp sp = ((Main_application) RuntimeEnvironment.getApplication()).getSPController();
        // Stored with commit, which writes synchronously, so the flag is in place before
        // Launch.main starts the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).edit().putBoolean("my_first_time1", false).commit();
        File video = new File(Common.getVideoDir(RuntimeEnvironment.getApplication()), "v.mp4");
        // createNewFile returns false for an existing file, so leftovers in the video folder fail
        // the test here rather than skewing the "2 videos" count.
        assertTrue(video.createNewFile() && new File(video.getParent(), "w.mp4").createNewFile());
        main = Launch.main();
        main.findViewById(R.id.button_main_menu).performClick();
        AppStart.settle(300);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        TextView count = pager.findViewById(R.id.txt_video);
        assertEquals("2 videos", count.getText().toString());
        pager.findViewById(R.id.btn_del_down_folder).performClick();
        dialog("MessageDialog").findViewById(R.id.button_delete).performClick();
        // The count label changes only after the folder is emptied, so it is polled for up to 100
        // rounds instead of read once.
        for (int i = 0; i < 100 && !"0 videos".equals(count.getText().toString()); i++) AppStart.settle(100);
        assertEquals("0 videos", count.getText().toString());
        assertFalse(video.exists());
        main.findViewById(R.id.button_main_home).performClick();
        main.findViewById(R.id.setting_lay).performClick();
        LeavingTest.frames(main);
        assertTrue(MainAct.drawerlayout.isDrawerOpen(GravityCompat.START));
        // Assigned only now, after the drawer is confirmed open, because pick and started search
        // this view.
        drawer = main.findViewById(R.id.content_frame1);

        pick(R.id.layout_search_engine, R.id.radio_icon_3);
        // The third radio is stored as index 2: stored values count from zero while the radios
        // count from one.
        assertEquals(2, sp.getSearchEngine());
        assertEquals("Bing", ((TextView) drawer.findViewById(R.id.text_search_engine)).getText().toString());
        pick(R.id.layout_max_download, R.id.radio_4);
        // Worked example of the same offset: radio_4 is saved as 3 while the drawer label still
        // shows "4".
        assertEquals(3, sp.getMaxDownloads());
        assertEquals("4", ((TextView) drawer.findViewById(R.id.text_max_download)).getText().toString());
        pick(R.id.layout_time_filter, R.id.radio_3);
        assertEquals(2, sp.getTimeFiltering());

        drawer.findViewById(R.id.switch_use_notification).performClick();
        drawer.findViewById(R.id.switch_save_password).performClick();
        // A single tap on each switch must leave both settings off.
        assertFalse(sp.isUseNotification() || sp.isSavePasswords());

        File cached = new File(main.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        // Clearing records must also remove files from the cache directory, checked through the
        // page file created just above.
        drawer.findViewById(R.id.btn_del_records).performClick();
        dialog("MessageDialog").findViewById(R.id.button_delete).performClick();
        // The deletion may finish after the confirm click returns, so waitGone polls before
        // asserting.
        waitGone(cached);

        drawer.findViewById(R.id.layout_help).performClick();
        assertTrue(dialog("guide").isShowing());
        // The help row shows its guide as a Help_Frag under the tag "guide".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("guide") instanceof Help_Frag);

        // From here each row must start an activity; started compares its action with its data or
        // shared text.
        assertEquals("android.intent.action.VIEW " + Common.MAIN_TUTORIAL_URL, started(R.id.layout_help_video));
        assertEquals("android.intent.action.SENDTO mailto:feedback@mail.example", started(R.id.layout_suggest));
        assertTrue(started(R.id.layout_terms).endsWith("https://play.google.com/store/apps/details?id=com.renlaro.videodownloader"));
        assertEquals("android.intent.action.VIEW market://details?id=com.renlaro.videodownloader", started(R.id.layout_rate));
        assertTrue(started(R.id.layout_more_apps).startsWith("android.intent.action.VIEW https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void anOpenDialogKeepsItsTagWhenTheScreenIsRecreated() throws Exception {
        main = Launch.main();
        main.findViewById(R.id.button_main_menu).performClick();
        AppStart.settle(300);
        main.findViewById(R.id.btn_del_down_folder).performClick();
        dialog("MessageDialog");
        main.recreate();
        AppStart.settle(500);
        // recreate replaces the activity object, so the new MainAct is read from the private
        // controller field of the shadow; the old reference would still point at the destroyed
        // instance.
        main = ReflectionHelpers.<ActivityController<MainAct>>getField(shadowOf(main), "controller").get();
        // The restored fragment must report the same dialog tag it was first shown with.
        assertEquals("MessageDialog", ((Base_dialog_frag) main.getSupportFragmentManager().findFragmentByTag("MessageDialog")).getDialogTag());
    }
}
