/*
 * Hosts a WebView and checks every resource URL a page requests for HLS playlists or video file
 * extensions, reporting finds through BrowserFragmentListener. Page start resets the per-page
 * state: found URLs, ready button and YouTube flag. The page-finished, title and icon callbacks
 * each merge into the FavoriteItem row for the page URL. A URL requested before the view exists
 * waits in pendingUrl until onCreateView. The WebView itself is kept in a static field.
 */
package com.renlaro.videodownloader.All_frag;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.dailymotion_ui.Dailymotion_m3u8_loader;
import com.renlaro.videodownloader.dailymotion_ui.Dailymotion_noop_listener;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.models.DownItem;
import com.renlaro.videodownloader.models.FavoriteItem;

import java.util.HashSet;

/**
 * Web view pane of the home screen. Reports video files and HLS playlists that a page requests,
 * and records each visited page as a FavoriteItem.
 */
public class Browser_fr extends extent_frag {

	/**
	 * Static, so it holds the WebView of the most recently created view. Methods check getView()
	 * before touching it.
	 */
	public static WebView webView;
	public BrowserFragmentListener listener;
	public String currentSite;
	/**
	 * checkResource ignores a URL equal to this one. clearCurrData resets it to "".
	 */
	public String checkUrl = "";

	TextView urlText;
	Button readyButton;
	ProgressBar progressBar;
	String pendingUrl;
	boolean youtube;
	/**
	 * Set by clearCurrData. The first finished page other than about:blank clears the history and
	 * resets this flag.
	 */
	boolean clearHistory;
	/**
	 * URLs already checked on the current page. A false result from add() marks a duplicate, and
	 * onPageStarted empties the set.
	 */
	final HashSet<String> foundUrls = new HashSet<>();
	final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public int getLayoutId() {
		return R.layout.fragment_browser;
	}

	@Override
	public void onCreateView(Bundle savedInstanceState) {
		urlText = findView(R.id.text_browser_url);
		urlText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onUrlEditClick(urlText.getText().toString());
			}
		});
		readyButton = findView(R.id.button_browser_ready);
		readyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onReadyButtonClicked();
			}
		});
		progressBar = findView(R.id.progress_browser);
		webView = findView(R.id.webview_browser);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentSite = url;
				urlText.setText(url);
				progressBar.setVisibility(View.VISIBLE);
				// Emptying the set lets a resource seen on an earlier page be reported again on
				// this one.
				foundUrls.clear();
				readyDownload(false);
				String host = Uri.parse(url).getHost();
				// The check uses the host only. For a page on m.youtube.com the host contains
				// youtube.com, so the flag is set and checkResource ignores every resource of that
				// page.
				youtube = host != null && (host.contains("youtube.com") || host.contains("youtu.be"));
				if (listener != null) {
					listener.onClearReadyList();
					if (youtube)
						listener.onAccessYoutebe();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				if (clearHistory && !"about:blank".equals(url)) {
					clearHistory = false;
					view.clearHistory();
				}
				// A finished page counts one visit. The title and icon callbacks pass 0, so they
				// refresh the row without adding visits.
				saveFavorite(url, view.getTitle(), view.getFavicon(), 1);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				checkResource(url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Returning null lets the WebView load the request normally; the URL is only
				// inspected.
				checkResource(request.getUrl().toString());
				return null;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				saveFavorite(view.getUrl(), title, null, 0);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				saveFavorite(view.getUrl(), null, icon, 0);
			}
		});
		if (pendingUrl != null) {
			webView.loadUrl(pendingUrl);
			pendingUrl = null;
		}
	}

	/**
	 * Runs on the main thread, as shouldInterceptRequest comes from a background thread.
	 */
	void checkResource(final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Any one of these ends the check: no listener, a YouTube page, a match with
				// checkUrl, or a URL already in foundUrls. add() both tests for and records the
				// URL.
				if (listener == null || youtube || url.equals(checkUrl) || !foundUrls.add(url))
					return;
				// HLS URLs go to Dailymotion_m3u8_loader instead of being reported directly. Other
				// URLs are reported only when checkVideoExtension finds one, e.g. a path ending in
				// clip.MP4 gives .mp4.
				if (new Dailymotion_m3u8_loader().isHlsUrl(url)) {
					new Dailymotion_m3u8_loader().loadPlaylist(Browser_fr.this, url, new Dailymotion_noop_listener());
				} else if (!Common.checkVideoExtension(url).isEmpty()) {
					DownItem item = new DownItem();
					item.setDownloadUrl(url);
					listener.onAccessDownloadUrl(currentSite, item);
				}
			}
		});
	}

	void saveFavorite(String url, String title, Bitmap icon, int visits) {
		// Only addresses starting with http are recorded, so about:blank is never saved.
		if (db == null || url == null || !url.startsWith("http"))
			return;
		Uri uri = Uri.parse(url);
		FavoriteItem item = db.getFavoriteItem(url);
		if (item == null)
			item = new FavoriteItem().setFavoriteUrl(url);
		if (title != null)
			item.setFavoriteTitle(title);
		if (icon != null)
			item.setFavoriteIcon(Bitmap_util.getImageBytes(icon));
		// The site keeps scheme and authority, so path and query are dropped but a port stays. The
		// count grows by visits and the timestamp is refreshed on every call.
		item.setFavoriteSite(uri.getScheme() + "://" + uri.getAuthority())
				.setFavoriteCount(item.getFavoriteCount() + visits)
				.setFavoriteAt(System.currentTimeMillis());
		db.insertOrUpdateFavoriteItem(item);
	}

	public void setListener(BrowserFragmentListener listener) {
		this.listener = listener;
	}

	public String getPageUrl() {
		// Null while this fragment has no view.
		return getView() != null ? webView.getUrl() : null;
	}

	public void goUrl(String url) {
		if (getView() == null)
			pendingUrl = url;
		else
			webView.loadUrl(url);
	}

	public void stopWebViewLoading() {
		if (getView() != null)
			webView.stopLoading();
	}

	/**
	 * Blanks the page; the next page loaded clears the history so back cannot return here.
	 */
	public void clearCurrData() {
		currentSite = null;
		checkUrl = "";
		pendingUrl = null;
		if (getView() != null) {
			clearHistory = true;
			// Loading about:blank fires onPageStarted, which also empties the found list and hides
			// the ready button.
			webView.loadUrl("about:blank");
		}
	}

	public boolean onPrevButtonClicked() {
		// Returns true only when it navigated back, so a caller can tell whether the back press
		// was used.
		if (getView() != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void onNextButtonClicked() {
		if (getView() != null && webView.canGoForward())
			webView.goForward();
	}

	public void startPremiumMode() {
	}

	public void readyDownload(boolean visible) {
		if (readyButton != null)
			readyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getView() != null)
			webView.onResume();
	}

	@Override
	public void onPause() {
		// The WebView is paused before super.onPause, mirroring onResume, where it resumes after
		// super.onResume.
		if (getView() != null)
			webView.onPause();
		super.onPause();
	}

	public interface BrowserFragmentListener {
		void onWebviewScrolled();

		void onUrlEditClick(String url);

		void onAccessYoutebe();

		void onAccessDownloadUrl(String url, DownItem downItem);

		void onShowToast(String message);

		void onReadyButtonClicked();

		void onClearReadyList();
	}
}
