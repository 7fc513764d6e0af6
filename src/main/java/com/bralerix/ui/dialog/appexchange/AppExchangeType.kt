package com.bralerix.ui.dialog.appexchange

import android.os.Parcel
import android.os.Parcelable

// Where the app-exchange offer shows: when the user leaves (Stay) or as a full-screen offer (Apply)
sealed class AppExchangeType : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this == AppExchangeStay) 0 else 1)
    }

    companion object CREATOR : Parcelable.Creator<AppExchangeType> {
        override fun createFromParcel(source: Parcel) = if (source.readInt() == 0) AppExchangeStay else AppExchangeApply

        override fun newArray(size: Int) = arrayOfNulls<AppExchangeType>(size)
    }
}

object AppExchangeStay : AppExchangeType() {
    val EXIT: AppExchangeType get() = this
}

object AppExchangeApply : AppExchangeType()
