/*
 * Robolectric tests that start MainAct through Launch.main, drive the home screen by clicks, and
 * check views, the shadow WebView's last loaded URL and rows in the app's DBController.
 * AppStart.settle follows each action before anything is asserted. Helpers find bookmark tiles and
 * recent-visit rows by their text_title text and reach dialogs by fragment tag.
 */
package com.renlaro.videodownloader.All_frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.videodownloader.AppStart;
import com.renlaro.videodownloader.AllAdp.Bookmark_adp;
import com.renlaro.videodownloader.Launch;
import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.models.BookmarkItem;
import com.renlaro.videodownloader.models.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The home screen's tiles, bookmarks, recent visits and premium card, from MainAct's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Main_application app = (Main_application) RuntimeEnvironment.getApplication();
    /**
     * Same controller as the app under test, so rows written here are what the home screen reads.
     */
    private final DBController db = app.getDBController();

    @Test
    public void shortcutTilesOpenTheirSites() throws Exception {
        MainAct main = Launch.main();
        int[] tiles = {R.id.facebook_lay, R.id.youtube_lay, R.id.instagram_lay, R.id.vimeo_lay, R.id.dailymption_lay};
        String[] sites = {"http://www.facebook.com", "http://m.youtube.com", "https://www.instagram.com", "http://vimeo.com", "http://www.dailymotion.com"};
        for (int i = 0; i < tiles.length; i++) {
            // Goes home before each tile, because a tile click switches to the browser.
            main.findViewById(R.id.button_main_home).performClick();
            main.findViewById(tiles[i]).performClick();
            AppStart.settle(200);
            assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_browser).getVisibility());
            assertEquals(sites[i], shadowOf(Browser_fr.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void bookmarksAddOpenHowToUseEditAndDelete() throws Exception {
        MainAct main = Launch.main();
        // The guide dialog is expected open right after start, so it is closed before the home
        // screen is used.
        close(main, "guide");
        click(tile(main, "How to use"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("guide"));
        close(main, "guide");

        addBookmark(main, "Mine", "localhost/mine");
        assertEquals(1, db.getBookmarkItems().size());
        // The "How to use" tile is shown only while no bookmark exists.
        assertNull(tile(main, "How to use"));
        click(tile(main, "Mine"));
        assertEquals("http://localhost/mine", shadowOf(Browser_fr.webView).getLastLoadedUrl());
        main.findViewById(R.id.button_main_home).performClick();
        AppStart.settle(200);

        // A long click enters edit mode: the edit bar shows, the Add tile is hidden and a tile
        // click asks to delete.
        assertTrue(tile(main, "Mine").performLongClick());
        AppStart.settle(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_edit_mode).getVisibility());
        assertTrue(tile(main, "Mine").getGlobalVisibleRect(new Rect()));
        assertNull(tile(main, "Add"));
        click(tile(main, "Mine"));
        dialogButton(main, "MessageDialog", R.id.button_delete).performClick();
        AppStart.settle(200);
        assertTrue(db.getBookmarkItems().isEmpty());
        // Leaving edit mode brings the Add tile back.
        main.findViewById(R.id.button_done).performClick();
        AppStart.settle(200);
        assertNotNull(tile(main, "Add"));
    }

    @Test
    public void recentVisitsOpenDeleteOneAndClearAll() throws Exception {
        MainAct main = Launch.main();
        main.findViewById(R.id.facebook_lay).performClick();
        AppStart.settle(200);
        // Visits are written straight to the database while the browser is open; returning home
        // shows them.
        visit("https://one.example/a", "One");
        visit("https://two.example/b", "Two");
        main.findViewById(R.id.button_main_home).performClick();
        AppStart.settle(300);
        RecyclerView list = main.findViewById(R.id.lv_mostly_visit);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.layout_empty_mostly_visit).getVisibility());

        click(row(list, "One"));
        assertEquals("https://one.example", shadowOf(Browser_fr.webView).getLastLoadedUrl());
        main.findViewById(R.id.button_main_home).performClick();
        AppStart.settle(300);

        // Each row has its own delete button, confirmed through the same MessageDialog used for
        // clearing all.
        row(list, "One").findViewById(R.id.button_delete).performClick();
        AppStart.settle(200);
        dialogButton(main, "MessageDialog", R.id.button_delete).performClick();
        AppStart.settle(300);
        assertEquals(1, db.getFavoriteItems().size());
        assertEquals(1, list.getAdapter().getItemCount());

        main.findViewById(R.id.button_clear_favorite).performClick();
        AppStart.settle(200);
        dialogButton(main, "MessageDialog", R.id.button_delete).performClick();
        AppStart.settle(300);
        assertTrue(db.getFavoriteItems().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty_mostly_visit).getVisibility());
    }

    @Test
    public void aVisitWithoutAHostAndABookmarkWithoutNameOrUrlStillShow() throws Exception {
        MainAct main = Launch.main();
        main.findViewById(R.id.facebook_lay).performClick();
        AppStart.settle(200);
        // Empty URL and site with a title only; the row must still appear by its title.
        db.insertOrUpdateFavoriteItem(new FavoriteItem().setFavoriteUrl("").setFavoriteTitle("Page")
                .setFavoriteSite("").setFavoriteCount(1).setFavoriteAt(System.currentTimeMillis()));
        main.findViewById(R.id.button_main_home).performClick();
        AppStart.settle(300);
        assertNotNull(row(main.findViewById(R.id.lv_mostly_visit), "Page"));

        RecyclerView grid = main.findViewById(R.id.lv_bookmark);
        // The adapter is built by hand with an empty-named bookmark that has no URL, and bound to
        // a holder made against the grid, so only text_initial's visibility is checked.
        Bookmark_adp adapter = new Bookmark_adp(main, R.layout.item_bookmark,
                new ArrayList<>(List.of(new BookmarkItem().setBookmarkId("X").setBookmarkName(""))), null);
        Bookmark_adp.ReQuickDialHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.text_initial).getVisibility());
    }

    @Test
    public void premiumCardClosesByButtonOrSwipe() throws Exception {
        MainAct main = Launch.main();
        View card = main.findViewById(R.id.cardview_premium);
        assertEquals(View.VISIBLE, card.getVisibility());
        main.findViewById(R.id.button_premium_close).performClick();
        AppStart.settle(1500);
        assertEquals(View.GONE, card.getVisibility());
        // Closing by button also clears the stored flag, so a fresh MainAct keeps the card hidden.
        assertFalse(app.getSPController().isShowPremiumBanner());
        assertEquals(View.GONE, Launch.main().findViewById(R.id.cardview_premium).getVisibility());

        // Setting the banner time to 0 makes the next launch show the card again.
        app.getSPController().setDeletePremiumBannerTime(0);
        main = Launch.main();
        card = main.findViewById(R.id.cardview_premium);
        assertEquals(View.VISIBLE, card.getVisibility());
        swipe(card);
        assertEquals(View.GONE, card.getVisibility());

        app.getSPController().setDeletePremiumBannerTime(0);
        // Premium mode keeps the card hidden even after that reset.
        app.getSPController().setPremiumMode(true);
        assertEquals(View.GONE, Launch.main().findViewById(R.id.cardview_premium).getVisibility());
    }

    @Test
    public void draggingABookmarkStoresTheNewOrder() throws Exception {
        MainAct main = Launch.main();
        addBookmark(main, "A", "localhost/a");
        addBookmark(main, "B", "localhost/b");
        addBookmark(main, "C", "localhost/c");
        // Newest first: added A, B, C are listed C, B, A.
        assertEquals(List.of("C", "B", "A"), names(db.getBookmarkItems()));
        tile(main, "C").performLongClick();
        AppStart.settle(200);
        RecyclerView grid = main.findViewById(R.id.lv_bookmark);
        // The ItemTouchHelper is the grid's first item decoration; its callback is a private
        // field, read by reflection.
        ItemTouchHelper helper = (ItemTouchHelper) grid.getItemDecorationAt(0);
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) f.get(helper);
        assertTrue(callback.isLongPressDragEnabled());
        // Moving C from position 0 to position 2 must store the order B, A, C.
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        AppStart.settle(200);
        assertEquals(List.of("B", "A", "C"), names(db.getBookmarkItems()));
        main.findViewById(R.id.button_done).performClick();
        AppStart.settle(200);
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // Three bookmarks plus the Add tile, shown again after done.
        assertEquals(4, adapter.getItemCount());
        assertEquals("B", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_title)).getText().toString());
    }

    private void addBookmark(MainAct main, String name, String url) throws Exception {
        click(tile(main, "Add"));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Add_bookmark_dialog");
        ((EditText) dialog.getView().findViewById(R.id.edit_bookmark_name)).setText(name);
        ((EditText) dialog.getView().findViewById(R.id.edit_bookmark_url)).setText(url);
        dialog.getView().findViewById(R.id.btn_bookmark_save).performClick();
        // Polls up to 50 times for the new tile, then fails if it never appeared.
        for (int i = 0; i < 50 && tile(main, name) == null; i++) AppStart.settle(200);
        assertNotNull(tile(main, name));
    }

    private void visit(String url, String title) {
        db.insertOrUpdateFavoriteItem(new FavoriteItem().setFavoriteUrl(url).setFavoriteTitle(title)
                .setFavoriteSite(url.substring(0, url.indexOf('/', 8))).setFavoriteCount(1).setFavoriteAt(System.currentTimeMillis()));
    }

    private static List<String> names(List<BookmarkItem> items) {
        List<String> names = new ArrayList<>();
        for (BookmarkItem item : items) names.add(item.getBookmarkName());
        return names;
    }

    private static View tile(MainAct main, String title) {
        return row(main.findViewById(R.id.lv_bookmark), title);
    }

    /**
     * Only children currently laid out are searched; no match returns null, and each child must
     * have a text_title.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_title);
            if (text.getText().toString().equals(title)) return list.getChildAt(i);
        }
        return null;
    }

    private static void click(View view) throws Exception {
        view.performClick();
        AppStart.settle(300);
    }

    private static View dialogButton(MainAct main, String tag, int id) {
        // A tag with no fragment makes this throw a NullPointerException.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
    }

    private static void close(MainAct main, String tag) throws Exception {
        dialogButton(main, tag, R.id.btn_help_close).performClick();
        AppStart.settle(200);
    }

    /**
     * Sends DOWN 20 px into the card at mid-height, ten MOVEs 40 px apart at 10 ms steps, then UP
     * 400 px right at 110 ms; times start from uptimeMillis, the clock MotionEvent uses.
     */
    private static void swipe(View card) throws Exception {
        ViewGroup parent = (ViewGroup) card.getParent();
        long t = SystemClock.uptimeMillis();
        float y = card.getTop() + card.getHeight() / 2f;
        float x = card.getLeft() + 20;
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 40, y, 0));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + 400, y, 0));
        AppStart.settle(1500);
    }
}
