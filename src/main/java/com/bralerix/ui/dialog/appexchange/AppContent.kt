/*
 * Carries the four nullable strings of an offered app across a Parcel.
 */
package com.bralerix.ui.dialog.appexchange

import android.os.Parcel
import android.os.Parcelable

// An app offered by the app-exchange dialog
class AppContent(val title: String?, val color: String?, val picUrl: String?, val packageName: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the fields in this order, and createFromParcel reads them back in the same order,
        // so changing only one side swaps field values.
        dest.writeString(title)
        dest.writeString(color)
        dest.writeString(picUrl)
        dest.writeString(packageName)
    }

    override fun describeContents() = 0

    /**
     * Android finds the creator through the static CREATOR field, which is why the companion has
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<AppContent> {
        override fun createFromParcel(source: Parcel) =
            AppContent(source.readString(), source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<AppContent>(size)
    }
}
