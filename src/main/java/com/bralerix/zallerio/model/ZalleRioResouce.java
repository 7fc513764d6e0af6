/*
 * Holds one cool font's letters and state, and carries it between components as a Parcelable. The
 * constructor fixes the key, the name and the two letter arrays, while the preview, VIP flag,
 * added flag and download URL are set afterwards. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order.
 */
package com.bralerix.zallerio.model;

import android.os.Parcel;
import android.os.Parcelable;

// A cool font: the letters a-z and A-Z drawn in its own characters
public class ZalleRioResouce implements Parcelable {
    public final String key;
    public final String name;
    public final String[] lower;
    public final String[] upper;

    public ZalleRioResouce(String key, String name, String[] lower, String[] upper) {
        this.key = key;
        this.name = name;
        this.lower = lower;
        this.upper = upper;
    }

    // The font's name in its own letters; it tells fonts apart
    public String mPreview;
    /**
     * Read through isVip by lock() to choose between the free and video locks.
     */
    public boolean vip;
    public boolean added;
    public String downloadUrl;

    public boolean isVip() {
        return vip;
    }

    public boolean isAdded() {
        return added;
    }

    protected ZalleRioResouce(Parcel in) {
        // Reads back in writeToParcel's order, and the two arrays come back as new String arrays.
        this(in.readString(), in.readString(), in.createStringArray(), in.createStringArray());
        mPreview = in.readString();
        // Booleans travel as ints: 1 is true and any other value is false.
        vip = in.readInt() == 1;
        added = in.readInt() == 1;
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeStringArray(lower);
        dest.writeStringArray(upper);
        dest.writeString(mPreview);
        dest.writeInt(vip ? 1 : 0);
        dest.writeInt(added ? 1 : 0);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZalleRioResouce> CREATOR = new Creator<ZalleRioResouce>() {
        @Override
        public ZalleRioResouce createFromParcel(Parcel in) {
            return new ZalleRioResouce(in);
        }

        @Override
        public ZalleRioResouce[] newArray(int size) {
            return new ZalleRioResouce[size];
        }
    };
}
