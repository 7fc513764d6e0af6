/*
 * Carries a story template's key, title, thumbnail link and lock flag through a Parcel. from()
 * builds one from a Wallpaper, and writeToParcel and CREATOR must handle the four fields in the
 * same order.
 */
package com.bralerix.ui.maker.data

import android.os.Parcel
import android.os.Parcelable
import com.bralerix.data.model.wallpaper.Wallpaper

class InsStoryTemplate(val key: String, val title: String, val thumbUrl: String?, val locked: Boolean) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(title)
        dest.writeString(thumbUrl)
        dest.writeInt(if (locked) 1 else 0)
    }

    companion object {
        /**
         * locked is true only when the wallpaper has a state and that state reports locked, so a
         * missing state counts as unlocked.
         */
        fun from(wallpaper: Wallpaper) =
            InsStoryTemplate(wallpaper.getKey(), wallpaper.getTitle(), wallpaper.thumbUrl, wallpaper.state?.isLocked == true)

        @JvmField
        val CREATOR = object : Parcelable.Creator<InsStoryTemplate> {
            // Fields are read back in write order; key and title must have been written non-null,
            // or the !! throws.
            override fun createFromParcel(source: Parcel) =
                InsStoryTemplate(source.readString()!!, source.readString()!!, source.readString(), source.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<InsStoryTemplate>(size)
        }
    }
}
