package viewmodel

// The subscribe page from the content server: the plan cards and what a subscription gives
class SubscribePage(val cards: List<SubscribeCard> = emptyList(), val items: List<SubscribeItem> = emptyList())

class SubscribeCard(val productId: String = "", val title: String = "", val price: String = "", val image: String? = null)

class SubscribeItem(val title: String = "", val desc: String = "")
