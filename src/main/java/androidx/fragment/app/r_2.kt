package androidx.fragment.app

import event.AppEvent
import org.greenrobot.eventbus.EventBus

object r_2 {
    @JvmStatic
    fun c(id: Int, data: Any?, bus: EventBus) = bus.post(AppEvent(id, data))
}
