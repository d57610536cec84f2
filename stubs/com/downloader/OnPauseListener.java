// Stand-in for the PRDownloader library, written for this project.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
