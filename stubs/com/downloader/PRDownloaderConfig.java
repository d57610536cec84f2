// Stand-in for the PRDownloader library, written for this project.
// Only the timeouts are used; nothing is kept in a database.
package com.downloader;

public class PRDownloaderConfig {
    int readTimeout = 30_000;
    int connectTimeout = 30_000;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public Builder setReadTimeout(int millis) {
            config.readTimeout = millis;
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            config.connectTimeout = millis;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
