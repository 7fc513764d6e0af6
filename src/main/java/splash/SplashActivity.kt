/*
 * Hosts one SplashFragment in a FrameLayout built in code, with no layout file. It implements
 * SplashNavigator, so navigation ends either in MainActivity or in an intent parsed from a URI
 * string.
 */
package splash

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import appstate.AppState
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.main.MainActivity
import navigation.SplashNavigator

// The launcher screen: shows the splash, then opens the main screen or the intent given as "data"
class SplashActivity : AppCompatActivity(), SplashNavigator, AppState.Host {
    private lateinit var fragment: SplashFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.splash_container }
        setContentView(container)
        // After recreation, the restored fragment is found by its tag and reused, so a second copy
        // is not added.
        fragment = supportFragmentManager.findFragmentByTag(TAG) as? SplashFragment ?: SplashFragment()
        // commitNow attaches the fragment synchronously, before onResume posts work that uses it.
        if (!fragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.splash_container, fragment, TAG).commitNow()
    }

    override fun onResume() {
        super.onResume()
        // Posting to the decor view runs the task later on the main thread; this happens on every
        // resume, not just the first.
        window.decorView.post(TaskDispatcher(fragment, SplashFragment.DEFAULT_ID))
    }

    override fun openHome() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun openWithData(data: String) {
        // The string must be an intent-scheme URI; parseUri throws URISyntaxException on a
        // malformed one.
        startActivity(Intent.parseUri(data, Intent.URI_INTENT_SCHEME))
    }

    companion object {
        private const val TAG = "splash"
    }
}
