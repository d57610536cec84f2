package com.renlaro.videodownloader.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the list models: holds the selection flag that Allselector_adp reads and writes.
 */
public class select_model implements Parcelable {

    private boolean selected = false;

    public select_model() {
    }

    public select_model(Parcel in) {
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
