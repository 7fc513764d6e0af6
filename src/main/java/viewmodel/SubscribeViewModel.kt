/*
 * Loads the subscribe page when its observer sees ON_CREATE, publishing the plan cards and benefit
 * items. purchase buys the first card. The billing result arrives as a one-shot Event carrying a
 * string resource for success or failure. ctaHidden follows the shared subscribed state.
 */
package viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.love.heart.neon.R
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ContentApi
import subscribe.SubscribeBilling
import subscribe.SubscribeState
import tracking.TrackParams
import tracking.TrackSpecLogger

class SubscribeViewModel(application: Application) : AndroidViewModel(application) {
    private val _cards = MutableLiveData<List<SubscribeCard>>()
    val cards: LiveData<List<SubscribeCard>> = _cards
    private val _items = MutableLiveData<List<SubscribeItem>>()
    val items: LiveData<List<SubscribeItem>> = _items
    private val _billingResult = MutableLiveData<Event<Int>>()
    val billingResult: LiveData<Event<Int>> = _billingResult
    /**
     * The same LiveData as SubscribeState.subscribed, so it changes whenever that state does.
     */
    val ctaHidden: LiveData<Boolean> = SubscribeState.subscribed

    /**
     * Its page name becomes the source param of reports; null leaves the param out.
     */
    var trackSpec: TrackSpec? = null

    /**
     * Added to an owner's lifecycle, it loads on ON_CREATE. That includes the catch-up ON_CREATE
     * an observer receives when added after creation.
     */
    val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) load()
    }

    private fun load() {
        viewModelScope.launch {
            // A failed fetch or parse returns early, leaving the current cards and items
            // untouched.
            val page = runCatching {
                withContext(Dispatchers.IO) { ContentApi.get<SubscribePage>("subscribe/page.json", SubscribePage::class.java) }
            }.getOrNull() ?: return@launch
            _cards.value = page.cards
            _items.value = page.items
        }
    }

    fun purchase(activity: Activity) {
        // Without loaded cards it returns before reporting; only the first card is ever bought.
        val plan = _cards.value?.firstOrNull() ?: return
        // Reported before billing starts, whatever the outcome.
        report("purchase")
        SubscribeBilling.purchase(activity, plan.productId) { paid ->
            _billingResult.value = Event(if (paid) R.string.subscribe_success else R.string.subscribe_failed)
        }
    }

    private fun report(action: String) = TrackSpecLogger.log("subscribe_page", action, TrackParams().apply {
        // With no trackSpec or page name the report has no params.
        trackSpec?.pageName?.let { add("source", it) }
    })
}
