/*
 * Abstract Room database whose only accessor hands out a TabDao.
 */
package com.renlaro.videodownloader.All_tabui;

import androidx.room.RoomDatabase;

import com.renlaro.videodownloader.All_tabui.Daos.TabDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract TabDao tabDao();

}
