/*
 * Parcelable app entry with an optional key, package name and name; the private parcel constructor
 * reads the fields in the order writeToParcel writes them.
 */
package com.bralerix.model.app

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor lets callers such as PageItem.toItem fill in fields after creation.
 */
class Item() : Parcelable {
    var key: String? = null
    var pkgName: String? = null
    var name: String? = null

    private constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        pkgName = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(pkgName)
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(source: Parcel) = Item(source)

        override fun newArray(size: Int) = arrayOfNulls<Item>(size)
    }
}
