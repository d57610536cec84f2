// Stand-in for the small HTTP client library the app used, written for this project.
package com.video.downloader.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
