package event

// An app-wide EventBus event; id 46: the local themes changed
class AppEvent(val id: Int, val data: Any?)
