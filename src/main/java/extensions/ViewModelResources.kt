/*
 * Lets an AndroidViewModel resolve drawable and string resources through its Application context,
 * so it does not need an Activity.
 */
package extensions

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel

fun AndroidViewModel.getDrawable(@DrawableRes id: Int): Drawable? =
    ContextCompat.getDrawable(getApplication(), id)

fun AndroidViewModel.getString(@StringRes id: Int): String = getApplication<android.app.Application>().getString(id)
