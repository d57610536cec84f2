/*
 * Exercises the in-app browser from a fresh MainAct against a LocalServer that is built per test
 * instance and closed after each test. type drives the URL entry box and reports what the shadow
 * WebView was asked to load. page replays a page load by calling the WebViewClient callbacks in
 * order: started, each resource, then finished. The app's video spotting therefore sees resource
 * requests without any real page. Every helper reads the static Browser_fr.webView, so they only
 * work after Launch.main has built the browser fragment.
 */
package com.renlaro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.renlaro.videodownloader.comonutils.MessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The browser's jobs from the app's start: typed addresses, tiles, spotting videos, visited sites. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own server, which tearDown
     * closes.
     */
    private final LocalServer server;
    private MainAct main;

    public BrowserJobsTest() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Opens the URL box (home's box, or the address bar while browsing), types text and presses Go; returns what the web view got. */
    private String type(String text) throws Exception {
        // The box opens from a different view depending on state: the address bar text while the
        // browser layout is visible, otherwise the home screen's input button.
        boolean browsing = main.findViewById(R.id.layout_fragment_browser).getVisibility() == View.VISIBLE;
        main.findViewById(browsing ? R.id.text_browser_url : R.id.btn_input_url).performClick();
        EditText edit = main.findViewById(R.id.layout_fragment_url).findViewById(R.id.edit);
        edit.setText(text);
        // Simulates the keyboard's Go key, which is what submits the typed text.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppStart.settle(200);
        return shadowOf(Browser_fr.webView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(Browser_fr.webView).getWebViewClient();
    }

    /** Plays a page load that requests the given resources. */
    private void page(String url, String... resources) throws Exception {
        WebView web = Browser_fr.webView;
        // The shadow WebView loads nothing, so the entry is pushed into its history to make back,
        // next and getUrl reflect the page.
        shadowOf(web).pushEntryToHistory(url);
        client().onPageStarted(web, url, null);
        for (String r : resources) client().onLoadResource(web, r);
        client().onPageFinished(web, url);
        // Lets main-thread work posted by the callbacks, such as updates to the ready list, run
        // before the caller asserts.
        AppStart.settle(300);
    }

    private boolean ready(String url) {
        // True only when the ready list holds exactly one offer and it is for url.
        return main.readyDownList.size() == 1 && url.equals(main.readyDownList.get(0).getDownloadUrl());
    }

    @Test
    public void typedAddressOpensInBrowserWithSuggestionsBackAndNext() throws Exception {
        main = Launch.main();
        assertEquals("https://example.com", type("example.com"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_browser).getVisibility());
        page("https://example.com");
        page("https://example.org/b");
        // Back returns to the first pushed entry and next moves forward again to the second.
        main.findViewById(R.id.button_mainback).performClick();
        assertEquals("https://example.com", Browser_fr.webView.getUrl());
        main.findViewById(R.id.button_main_next).performClick();
        assertEquals("https://example.org/b", Browser_fr.webView.getUrl());
        // the URL box suggests visited sites that contain the typed text
        main.findViewById(R.id.text_browser_url).performClick();
        ((EditText) main.findViewById(R.id.layout_fragment_url).findViewById(R.id.edit)).setText("ample.c");
        AppStart.settle(200);
        ListView list = main.findViewById(R.id.layout_fragment_url).findViewById(R.id.list_url);
        // "ample.c" matches the visited example.com but not example.org/b, so exactly one
        // suggestion is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("https://example.com", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.text_url)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("https://example.com", shadowOf(Browser_fr.webView).getLastLoadedUrl());
    }

    @Test
    public void gotoUrlAddressRules() throws Exception {
        main = Launch.main();
        // Worked examples of the address rules: a single word becomes a search, the space in
        // "funny cats" is passed on unencoded, an explicit scheme is kept and a dotted host gains
        // https, yet "a.b" is still searched, so a dot alone does not make an address.
        assertEquals("https://www.google.com/search?q=cats", type("cats"));
        assertEquals("https://www.google.com/search?q=funny cats", type("funny cats"));
        assertEquals("http://example.com/a", type("http://example.com/a"));
        assertEquals("https://news.example.tv", type("news.example.tv"));
        assertEquals("https://www.google.com/search?q=a.b", type("a.b"));
        ((Main_application) main.getApplication()).getSPController().setSearchEngine(2);
        assertEquals("https://www.bing.com/search?q=cats", type("cats"));
    }

    @Test
    public void youtubePageRaisesAlertAndOffersNothing() throws Exception {
        main = Launch.main();
        main.findViewById(R.id.youtube_lay).performClick();
        assertEquals("http://m.youtube.com", shadowOf(Browser_fr.webView).getLastLoadedUrl());
        server.files.put("/v.mp4", new byte[2048]);
        // Even a requested mp4 is not offered on a page of this site; an alert is shown instead.
        page("https://m.youtube.com/watch?v=1", server.url("/v.mp4"));
        MessageDialog alert = (MessageDialog) main.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(main.getString(R.string.alert_youtube),
                ((TextView) alert.getDialog().findViewById(R.id.text_message)).getText().toString());
        assertEquals(0, main.readyDownList.size());
    }

    @Test
    public void pageRequestingMp4OffersItInReadySheet() throws Exception {
        main = Launch.main();
        server.files.put("/v.mp4", new byte[2048]);
        type(server.url("/page"));
        // Only the mp4 request is offered; the stylesheet request is passed over.
        page(server.url("/page"), server.url("/style.css"), server.url("/v.mp4"));
        assertTrue(ready(server.url("/v.mp4")));
        main.findViewById(R.id.button_browser_ready).performClick();
        AppStart.settle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_ready_download).getVisibility());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.lv_ready_download)).getAdapter().getItemCount());
    }

    @Test
    public void hlsPlaylistOffersItsProgressiveUrl() throws Exception {
        main = Launch.main();
        String mp4 = server.url("/v.mp4");
        server.files.put("/v.mp4", new byte[2048]);
        // A master playlist whose variant carries a PROGRESSIVE-URI attribute; the offer must be
        // that mp4, not the variant playlist.
        server.files.put("/list.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,PROGRESSIVE-URI=\""
                + mp4 + "\"\n" + server.url("/low.m3u8") + "\n").getBytes());
        type(server.url("/page"));
        page(server.url("/page"), server.url("/list.m3u8"));
        // The playlist is fetched over HTTP and read in the background, so the offer is polled for
        // up to 50 rounds.
        for (int i = 0; i < 50 && !ready(mp4); i++) AppStart.settle(200);
        assertTrue(ready(mp4));
        // a playlist without a progressive URL offers nothing and keeps the last one as seen
        server.files.put("/hls.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n".getBytes());
        page(server.url("/page"), server.url("/hls.m3u8"));
        // Waits until the server has received the request, then settles a further 500 ms so
        // reading it has finished before asserting that nothing changed.
        for (int i = 0; i < 50 && !server.hits.containsKey("/hls.m3u8"); i++) AppStart.settle(100);
        AppStart.settle(500);
        // checkUrl still holds the mp4, so a playlist with nothing to offer does not replace the
        // last URL seen.
        assertEquals(mp4, main.frontFragment.browserFragment.checkUrl);
    }

    @Test
    public void spottingRules() throws Exception {
        main = Launch.main();
        server.files.put("/plain.m3u8", "#EXTM3U\n#EXTINF:10,\nseg1.ts\n".getBytes());
        type(server.url("/page"));
        // the sheet keeps only the newest offer
        page(server.url("/page"), server.url("/a.mp4"), server.url("/b.mp4"));
        assertTrue(ready(server.url("/b.mp4")));
        // a new page empties it; a playlist without RESOLUTION or one that is missing offers nothing
        page(server.url("/page2"), server.url("/plain.m3u8"), server.url("/gone.m3u8"));
        for (int i = 0; i < 50 && !server.hits.containsKey("/gone.m3u8"); i++) AppStart.settle(100);
        AppStart.settle(500);
        // The playlist was really fetched, so the empty list comes from reading it, not from
        // skipping it.
        assertTrue(server.hits.containsKey("/plain.m3u8"));
        assertEquals(0, main.readyDownList.size());
    }

    @Test
    public void visitedPageAppearsInRecentList() throws Exception {
        main = Launch.main();
        type(server.url("/page"));
        page(server.url("/page"));
        // The title arrives through the chrome client, as it does after a real load.
        shadowOf(Browser_fr.webView).getWebChromeClient().onReceivedTitle(Browser_fr.webView, "My page");
        main.findViewById(R.id.button_main_home).performClick();
        AppStart.settle(300);
        RecyclerView list = main.findViewById(R.id.lv_mostly_visit);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates child views only during measure and layout; without these calls
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView title = list.getChildAt(0).findViewById(R.id.text_title);
        assertNotNull(title);
        assertEquals("My page", title.getText().toString());
    }
}
