/*
 * Writes the class name and then the extras; createFromParcel reads them back in the same order.
 */
package com.bralerix.utils

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

// An activity to open later: its class name and extras
class IntentPack(val className: String?, val extras: Bundle?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(className)
        dest.writeBundle(extras)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Android finds the creator as a static field.
     */
    companion object CREATOR : Parcelable.Creator<IntentPack> {
        /**
         * This class's loader is passed so that custom Parcelables inside the extras can be read
         * back.
         */
        override fun createFromParcel(source: Parcel) =
            IntentPack(source.readString(), source.readBundle(IntentPack::class.java.classLoader))

        override fun newArray(size: Int) = arrayOfNulls<IntentPack>(size)
    }
}
