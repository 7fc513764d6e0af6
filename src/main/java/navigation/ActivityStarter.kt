package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityStarter {

    fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
