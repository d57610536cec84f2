// Stand-in for the small HTTP client library the app used, written for this project.
// execute sends the GET on its own thread and hands a 2xx body to onSuccess on the main thread;
// a failed request calls nothing.
package com.video.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.video.downloader.callback.StringCallback;
import com.video.downloader.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        return this;
    }

    public void execute(final StringCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                    final Response<String> response = new Response<>(body.toString("UTF-8"));
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("GetRequest", url, e);
            }
        }).start();
    }
}
