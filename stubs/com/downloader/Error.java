// Stand-in for the PRDownloader library, written for this project.
// The code is the last HTTP status received, 0 when none was.
package com.downloader;

public class Error {
    private final int responseCode;

    Error(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
