/*
 * A Parcelable with no fields: writing puts nothing in the parcel, and reading just makes a new
 * empty Designer.
 */
package com.kika.kikaguide.moduleBussiness.theme.model

import android.os.Parcel
import android.os.Parcelable

class Designer : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Designer> {
        override fun createFromParcel(source: Parcel) = Designer()

        override fun newArray(size: Int) = arrayOfNulls<Designer>(size)
    }
}
