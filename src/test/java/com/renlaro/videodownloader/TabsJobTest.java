/*
 * Drives MainAct's tab switcher against the app's Room database. Every count check reads both the
 * tab count shown on screen and the rows the DAO returns. Room refuses queries on the main thread
 * by default, so each DAO call goes through onDb, which runs it on a new thread and blocks until
 * it ends. Since the database and MainAct.selectedTab outlive a test, the @Before method empties
 * the tabs and resets the selection. The tests cover adding, switching, deleting by button and by
 * swipe, the last tab that cannot be removed, clearing all tabs, and a cap of 30 tabs.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.renlaro.videodownloader.All_tabui.DatabaseClient;
import com.renlaro.videodownloader.All_tabui.TabModel;
import com.renlaro.videodownloader.All_tabui.Daos.TabDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The tab switcher from MainAct's start, on the app's Room database. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobTest {

    /** The Room client is a process-wide singleton: start each test as a fresh install would. */
    @Before
    public void freshInstall() throws Exception {
        onDb(() -> {
            dao().clearAllTab();
            return null;
        });
        // Resetting the static index keeps it from pointing past the rows that remain after the
        // previous test.
        MainAct.selectedTab = 0;
    }

    @Test
    public void tabsAddSwitchDeleteAndClearAll() throws Exception {
        MainAct main = Launch.main();
        // A fresh start with an empty table creates one tab.
        assertEquals(1, tabCount(main));
        main.findViewById(R.id.facebook_lay).performClick();
        openSwitcher(main);
        // Adding a tab closes the switcher and shows the new tab's home screen, so the browser and
        // the switcher are both hidden.
        main.findViewById(R.id.addtab).performClick();
        waitForCount(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_browser).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tabview).getVisibility());

        openSwitcher(main);
        // Card 1 holds the Facebook page opened earlier, so selecting it shows the browser again
        // with that URL.
        card(main, 1).performClick();
        AppStart.settle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_browser).getVisibility());
        assertEquals("http://www.facebook.com", shadowOf(Browser_fr.webView).getLastLoadedUrl());

        openSwitcher(main);
        main.findViewById(R.id.addtab).performClick();
        waitForCount(main, 3);
        openSwitcher(main);
        // Deleting through the card's delete icon removes one row and leaves the home screen
        // showing.
        card(main, 1).findViewById(R.id.imageViewDeleteTabFromDrawer).performClick();
        waitForCount(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_browser).getVisibility());

        RecyclerView cards = main.findViewById(R.id.recyclerViewTabs);
        // The swipe is fed straight to the ItemTouchHelper callback, which skips the touch gesture
        // itself.
        callback(cards).onSwiped(cards.findViewHolderForAdapterPosition(0), ItemTouchHelper.UP);
        waitForCount(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_browser).getVisibility());
        // After the swipe removes card 0, the tab left is the Facebook one.
        assertEquals("http://www.facebook.com", tabs().get(0).getUrl());
        int toasts = ShadowToast.shownToastCount(); // the last card swiped up stays
        callback(cards).onSwiped(cards.findViewHolderForAdapterPosition(0), ItemTouchHelper.UP);
        AppStart.settle(700);
        // No toast appears on this swipe and the single row remains, so the swipe is ignored
        // without a message.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, tabs().size());
        assertEquals(View.VISIBLE, cards.findViewHolderForAdapterPosition(0).itemView.getVisibility());

        openSwitcher(main); // a later tab selected, then all cleared
        main.findViewById(R.id.addtab).performClick();
        waitForCount(main, 2);
        openSwitcher(main);
        card(main, 1).performClick();
        AppStart.settle(300);
        openSwitcher(main);
        // Delete asks for confirmation in an AlertDialog; its positive button clears every tab and
        // closes the switcher.
        main.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        assertEquals(View.GONE, main.findViewById(R.id.tabview).getVisibility());
        waitForCount(main, 1);
        // After clearing, exactly one tab remains and its URL is empty.
        assertEquals("", tabs().get(0).getUrl());
        main.findViewById(R.id.button_main_home).performClick();
        // Pressing home and reopening the switcher must still work after everything has been
        // cleared.
        openSwitcher(main);
    }

    @Test
    public void noMoreThanThirtyTabs() throws Exception {
        // Twenty-nine rows are seeded before the launch so that MainAct loads them as its existing
        // tabs.
        onDb(() -> {
            for (int i = 0; i < 29; i++) {
                TabModel tab = new TabModel();
                tab.setUrl("");
                tab.setTitle("HOME SCREEN");
                dao().insert(tab);
            }
            return null;
        });
        MainAct main = Launch.main();
        waitForCount(main, 29);
        openSwitcher(main);
        main.findViewById(R.id.addtab).performClick();
        waitForCount(main, 30);
        openSwitcher(main);
        // The add that would make a 31st tab shows a toast, and the database and on-screen counts
        // both stay at 30.
        main.findViewById(R.id.addtab).performClick();
        AppStart.settle(1000);
        assertEquals("No More Than Add 30 Tabs", ShadowToast.getTextOfLatestToast());
        assertEquals(30, tabs().size());
        assertEquals(30, tabCount(main));
    }

    private static TabDao dao() {
        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().tabDao();
    }

    private static List<TabModel> tabs() throws Exception {
        return onDb(() -> dao().getAll());
    }

    private static <T> T onDb(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // get blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException.
        return task.get();
    }

    private static int tabCount(MainAct main) {
        // The counter view's text must parse as an integer; other text throws
        // NumberFormatException.
        return Integer.parseInt(((TextView) main.findViewById(R.id.trabcount)).getText().toString());
    }

    private static void waitForCount(MainAct main, int count) throws Exception {
        // Polls every 200 ms for at most 50 rounds (about 10 s) until screen and database agree.
        // The asserts that follow then report whichever count is still wrong on a timeout.
        for (int i = 0; i < 50 && (tabCount(main) != count || tabs().size() != count); i++) AppStart.settle(200);
        assertEquals(count, tabs().size());
        assertEquals(count, tabCount(main));
    }

    private static void openSwitcher(MainAct main) throws Exception {
        main.findViewById(R.id.tabview_open).performClick();
        AppStart.settle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabview).getVisibility());
    }

    private static View card(MainAct main, int position) {
        // Returns null if no view holder is bound at that position, in which case the field access
        // throws.
        return ((RecyclerView) main.findViewById(R.id.recyclerViewTabs)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.relativeLayoutTabsInDrawer);
    }

    private static ItemTouchHelper.Callback callback(RecyclerView list) throws Exception {
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        // Reads the private callback of the helper attached as the list's first item decoration,
        // so the test relies on that helper being at index 0.
        return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(0));
    }
}
