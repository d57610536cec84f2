// Stand-in for the PRDownloader library, written for this project.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
