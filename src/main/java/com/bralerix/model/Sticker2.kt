/*
 * Parcelable sticker plus its image URLs; the parcel stores the two image strings flat, so a
 * sticker written without an image reads back with an empty StickerImage rather than null.
 */
package com.bralerix.model

import android.os.Parcel
import android.os.Parcelable

class Sticker2(val key: String = "", val name: String? = null, val image: StickerImage? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(name)
        dest.writeString(image?.url)
        dest.writeString(image?.preview)
    }

    companion object CREATOR : Parcelable.Creator<Sticker2> {
        override fun createFromParcel(source: Parcel) =
            Sticker2(source.readString()!!, source.readString(), StickerImage(source.readString(), source.readString()))

        override fun newArray(size: Int) = arrayOfNulls<Sticker2>(size)
    }
}

class StickerImage(val url: String? = null, val preview: String? = null) {
    // The small preview, or the full image where the pack has none
    val validPreview: String? get() = if (preview.isNullOrBlank()) url else preview
}
