package com.renlaro.videodownloader.help_ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.videodownloader.AppStart;
import com.renlaro.videodownloader.Launch;
import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J13: the guide shows once on the first start, then from the "How to use" bookmark and settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpGuideTest {

    private static void closeGuide(FragmentManager fm) throws InterruptedException {
        Help_Frag guide = (Help_Frag) fm.findFragmentByTag("guide");
        assertTrue(guide.getDialog().isShowing());
        guide.getDialog().findViewById(R.id.btn_help_close).performClick();
        AppStart.settle(300);
        assertNull(fm.findFragmentByTag("guide"));
    }

    @Test
    public void guideShowsOnceAtFirstStartThenFromBookmarkAndSettings() throws Exception {
        closeGuide(Launch.main().getSupportFragmentManager());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).getBoolean("my_first_time1", true));

        MainAct main = Launch.main();
        FragmentManager fm = main.getSupportFragmentManager();
        assertNull(fm.findFragmentByTag("guide"));

        RecyclerView bookmarks = main.findViewById(R.id.lv_bookmark);
        bookmarks.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.settle(300);
        closeGuide(fm);

        main.findViewById(R.id.content_frame1).findViewById(R.id.layout_help).performClick();
        AppStart.settle(300);
        closeGuide(fm);
    }
}
