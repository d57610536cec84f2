package com.renlaro.videodownloader.All_tabui;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One browser tab in the TabModel table; the thumbnail is kept as encoded image bytes.
 */
@Entity
public class TabModel {
    /**
     * With autoGenerate, Room assigns a new id when an entity whose id is 0 is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    private String title;

    private String url;

    @ColumnInfo(name = "userBitmapImage")
    private byte[] bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getbitmap() {
        return bitmap;
    }

    public void setbitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }
}
