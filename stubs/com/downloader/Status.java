// Stand-in for the PRDownloader library, written for this project.
package com.downloader;

public enum Status {
    RUNNING, PAUSED, COMPLETED, UNKNOWN
}
