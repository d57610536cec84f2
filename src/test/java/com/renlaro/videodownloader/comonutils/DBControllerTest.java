package com.renlaro.videodownloader.comonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.models.BookmarkItem;
import com.renlaro.videodownloader.models.DownItem;
import com.renlaro.videodownloader.models.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's own SQLite database: download rows (J5-J7), bookmarks (J8), visited sites (J9). */
@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    private final Main_application app = (Main_application) RuntimeEnvironment.getApplication();
    private final DBController db = app.getDBController();

    private DownItem down(String id, int state) {
        String dir = Common.getVideoDir(app);
        return new DownItem().setDownloadId(id).setDownloadUrl("http://127.0.0.1/" + id + ".mp4")
                .setDownloadFileName(id + ".mp4").setDownloadState(state)
                .setDownloadFilePath(dir + id + ".mp4.download").setDownloadFileThumbnailPath(dir + "." + id + ".thumbnail");
    }

    private static List<String> ids(List<DownItem> items) {
        List<String> out = new ArrayList<>();
        for (DownItem i : items) out.add(i.getDownloadId());
        return out;
    }

    @Test
    public void downloadRowGoesThroughStatesListsAndCounts() throws Exception {
        db.insertOrUpdateDownloadItem(down("ready", DownItem.DOWNLOAD_STATE_NONE));
        db.insertOrUpdateDownloadItem(down("waiting", DownItem.DOWNLOAD_STATE_WAITING));
        DownItem running = down("running", DownItem.DOWNLOAD_STATE_DOWNLOADING).setDownloadFileTotalSize(1000);
        db.insertOrUpdateDownloadItem(running);
        db.insertOrUpdateDownloadItem(running.setDownloadFileName("renamed.mp4"));   // same id: an update

        assertEquals(List.of("running", "waiting", "ready"), ids(db.getAllRDownloadItems()));
        assertEquals("renamed.mp4", db.getDownloadItem("running").getDownloadFileName());
        assertTrue(db.getAllCDownloadItems().isEmpty());
        assertEquals(1, db.getReadyDownloadItemCount());
        assertEquals(2, db.getDownloadingItemCount());

        // Progress then completion, as MainAct's download listener stores them.
        db.updateDownloadState(running.setDownProgress(50f).setDownloadFileRemainSize(500));
        assertEquals(50f, db.getDownloadItem("running").getDownProgress(), 0f);
        db.updateDownloadState(running.setDownloadState(DownItem.DOWNLOAD_STATE_DONE).setDownProgress(100f));
        assertEquals(List.of("running"), ids(db.getAllCDownloadItems()));
        assertEquals(List.of("waiting", "ready"), ids(db.getAllRDownloadItems()));
        assertEquals(1, db.getDownloadingItemCount());
        db.updateDownloadState(down("unknown", DownItem.DOWNLOAD_STATE_DONE));
        assertNull(db.getDownloadItem("unknown"));

        // After a restart or a lost network, waiting and running rows become paused; others stay.
        db.insertOrUpdateDownloadItem(down("again", DownItem.DOWNLOAD_STATE_DOWNLOADING));
        assertTrue(db.restateDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_PAUSE, db.getDownloadItem("waiting").getDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_PAUSE, db.getDownloadItem("again").getDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_NONE, db.getDownloadItem("ready").getDownloadState());
        assertEquals(DownItem.DOWNLOAD_STATE_DONE, db.getDownloadItem("running").getDownloadState());
        assertEquals(0, db.getDownloadingItemCount());

        // Deleting a row deletes its file too; deleting all done rows keeps the unfinished ones.
        File part = new File(db.getDownloadItem("again").getDownloadFilePath());
        assertTrue(part.getParentFile().isDirectory() || part.getParentFile().mkdirs());
        assertTrue(part.createNewFile());
        db.deleteDownloadItem(db.getDownloadItem("again"));
        assertFalse(part.exists());
        assertNull(db.getDownloadItem("again"));
        File done = new File(db.getDownloadItem("running").getDownloadFilePath().replace(".download", ""));
        assertTrue(done.createNewFile());
        db.deleteAllDownloadedItems();
        assertFalse(done.exists());
        assertTrue(db.getAllCDownloadItems().isEmpty());
        assertEquals(List.of("waiting", "ready"), ids(db.getAllRDownloadItems()));
    }

    private BookmarkItem bookmark(String name, String url) {
        // As Add_bookmark_dialog makes a new one: its order is the next row id.
        BookmarkItem b = new BookmarkItem().setBookmarkId(name).setBookmarkName(name).setBookmarkUrl(url)
                .setBookmarkOrder((int) db.getNextDBId("bookmarks")).setBookmarkAt(System.currentTimeMillis());
        db.insertOrUpdateBookmarkItem(b);
        return b;
    }

    private List<String> bookmarkNames() {
        List<String> out = new ArrayList<>();
        for (BookmarkItem b : db.getBookmarkItems()) out.add(b.getBookmarkName());
        return out;
    }

    @Test
    public void bookmarksKeepTheirOrderAndAreDeletedByItemOrUrl() {
        bookmark("how", "HowToUse");   // home_frag's first-run tile
        BookmarkItem a = bookmark("a", "http://a.example/");
        BookmarkItem b = bookmark("b", "http://b.example/");
        assertEquals(List.of("b", "a", "how"), bookmarkNames());   // newest first
        db.insertOrUpdateBookmarkItem(a.setBookmarkName("a2"));      // an edit keeps one row
        assertEquals(List.of("b", "a2", "how"), bookmarkNames());

        // home_frag.moveItem writes size - position as each item's order after a drag.
        BookmarkItem how = db.getBookmarkItems().get(2);
        List<BookmarkItem> dragged = List.of(how, a, b);
        for (int i = 0; i < dragged.size(); i++) db.updateBookmarkOrder(dragged.get(i).setBookmarkOrder(dragged.size() - i));
        assertEquals(List.of("how", "a2", "b"), bookmarkNames());

        db.deleteBookmarkItem("HowToUse");
        assertEquals(List.of("a2", "b"), bookmarkNames());
        db.deleteBookmarkItem(b);
        assertEquals(List.of("a2"), bookmarkNames());
        assertEquals(4, db.getNextDBId("bookmarks"));
    }

    @Test
    public void visitedSitesAreOnePerUrlNewestFirstAndDeletedOneOrAll() {
        for (String url : new String[]{"http://a.example/", "http://b.example/", "http://a.example/"}) {
            // As Browser_fr.saveFavorite records a visit.
            FavoriteItem item = db.getFavoriteItem(url);
            if (item == null) item = new FavoriteItem().setFavoriteUrl(url);
            db.insertOrUpdateFavoriteItem(item.setFavoriteCount(item.getFavoriteCount() + 1)
                    .setFavoriteAt(System.nanoTime()));
        }
        List<FavoriteItem> items = db.getFavoriteItems();
        assertEquals(2, items.size());
        assertEquals("http://a.example/", items.get(0).getFavoriteUrl());
        assertEquals(2, items.get(0).getFavoriteCount());

        db.deleteFavoriteItem(items.get(1));
        assertEquals(1, db.getFavoriteItems().size());
        assertNull(db.getFavoriteItem("http://b.example/"));
        db.insertOrUpdateFavoriteItem(new FavoriteItem().setFavoriteUrl("http://c.example/"));
        db.deleteAllFavoriteItem();
        assertTrue(db.getFavoriteItems().isEmpty());
    }
}
