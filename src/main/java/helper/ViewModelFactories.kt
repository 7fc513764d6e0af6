/*
 * Returns the shared AndroidViewModelFactory for the activity's Application, so the view models it
 * builds receive the application.
 */
package helper

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

object ViewModelFactories {
    fun create(activity: ComponentActivity): ViewModelProvider.Factory =
        ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
}
