/*
 * Process-wide holder for one Room AppDatabase file named VideoDatabase. The first getInstance
 * call builds it with that call's context, and every later call returns the same client and
 * ignores its context.
 */
package com.renlaro.videodownloader.All_tabui;

import android.content.Context;

import androidx.room.Room;

public class DatabaseClient {
    private Context mCtx;
    private AppDatabase appDatabase;
    private static DatabaseClient mInstance;

    private DatabaseClient(Context mCtx) {
        this.mCtx = mCtx;

        appDatabase = Room.databaseBuilder(mCtx, AppDatabase.class, "VideoDatabase").build();
    }

    public static synchronized DatabaseClient getInstance(Context mCtx) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(mCtx);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
