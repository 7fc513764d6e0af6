/*
 * Parcelable wallpaper whose identity is its key alone, since equals and hashCode look only at
 * key. writeToParcel and CREATOR must keep the same field order, and the state travels as its
 * unlockedType, with NO_STATE standing for a null state.
 */
package com.bralerix.data.model.wallpaper

import android.os.Parcel
import android.os.Parcelable

class Wallpaper(
    private val key: String = "",
    private val title: String = "",
    val type: String = "",
    val thumbUrl: String? = null,
    val content: Content = Content(),
    val state: State? = null,
) : Parcelable {

    class Content(val imageUrl: String? = null)

    fun getKey() = key

    fun getTitle() = title

    fun isInternalWallpaper() = type == TYPE_INTERNAL

    fun isPack() = type == TYPE_PACK

    // 0 static, 1 live, 2 4D, 3 gravity, 4 auto
    val groupIndex get() = GROUP_TYPES.indexOf(type).coerceAtLeast(0)

    /**
     * Two wallpapers with the same key are equal even if their title, type or state differ, so
     * sets and list lookups treat them as one.
     */
    override fun equals(other: Any?) = other is Wallpaper && other.key == key

    override fun hashCode() = key.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(thumbUrl)
        dest.writeString(content.imageUrl)
        // A real unlockedType of -1 would come back as a null state.
        dest.writeInt(state?.unlockedType ?: NO_STATE)
    }

    companion object {
        const val TYPE_INTERNAL = "internal"
        const val TYPE_PACK = "pack"
        /**
         * The order fixes groupIndex; a type not in the list gets -1 from indexOf, which is
         * coerced to 0, so it groups with static.
         */
        private val GROUP_TYPES = listOf("static", "live", "4d", "gravity", "auto")
        private const val NO_STATE = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<Wallpaper> {
            // Reads in write order; the non-null asserts on key, title and type hold because those
            // fields are never null when written.
            override fun createFromParcel(source: Parcel) = Wallpaper(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                Content(source.readString()),
                source.readInt().takeIf { it != NO_STATE }?.let { State(it) },
            )

            override fun newArray(size: Int) = arrayOfNulls<Wallpaper>(size)
        }
    }
}
