package com.renlaro.videodownloader.All_tabui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlaro.videodownloader.All_tabui.Daos.TabDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Browser tabs (J10) in the Room database MainAct reaches through DatabaseClient. */
@RunWith(RobolectricTestRunner.class)
public class TabDaoTest {

    /** Room refuses the main thread, so the work runs on another one, as MainAct's AsyncTasks do. */
    private static void background(Runnable r) throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try { r.run(); } catch (Throwable e) { error.set(e); }
        });
        t.start();
        t.join(10_000);
        if (error.get() != null) throw new AssertionError(error.get());
    }

    private static TabModel tab(String title, String url, byte[] bitmap) {
        TabModel t = new TabModel();
        t.setTitle(title);
        t.setUrl(url);
        t.setbitmap(bitmap);
        return t;
    }

    private static List<String> titles(List<TabModel> tabs) {
        List<String> out = new ArrayList<>();
        for (TabModel t : tabs) out.add(t.getTitle());
        return out;
    }

    @Test
    public void tabsAreAddedUpdatedListedNewestFirstDeletedAndCleared() throws Exception {
        TabDao dao = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().tabDao();
        background(() -> {
            dao.clearAllTab();
            dao.insert(tab("HOME SCREEN", "", null));
            dao.insert(tab("a", "http://a.example/", new byte[]{1, 2, 3}));
            dao.insert(tab("b", "http://b.example/", null));
            List<TabModel> tabs = dao.getAllByLastAdded();
            assertEquals(List.of("b", "a", "HOME SCREEN"), titles(tabs));
            assertArrayEquals(new byte[]{1, 2, 3}, tabs.get(1).getbitmap());
            assertNull(tabs.get(0).getbitmap());

            // As MainAct.renameTabFromDrawer stores the page the selected tab shows.
            TabModel home = tabs.get(2);
            home.setTitle("c");
            home.setUrl("http://c.example/");
            home.setbitmap(new byte[]{9});
            dao.update(home);
            tabs = dao.getAllByLastAdded();
            assertEquals(List.of("b", "a", "c"), titles(tabs));
            assertEquals("http://c.example/", tabs.get(2).getUrl());
            assertArrayEquals(new byte[]{9}, tabs.get(2).getbitmap());
            assertEquals(3, dao.getAll().size());

            dao.delete(tabs.get(1));
            assertEquals(List.of("b", "c"), titles(dao.getAllByLastAdded()));
            dao.clearAllTab();
            assertTrue(dao.getAll().isEmpty());
        });
    }
}
