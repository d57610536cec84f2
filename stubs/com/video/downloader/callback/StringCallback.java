// Stand-in for the small HTTP client library the app used, written for this project.
package com.video.downloader.callback;

import com.video.downloader.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);
}
