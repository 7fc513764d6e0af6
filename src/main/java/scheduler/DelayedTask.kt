package scheduler

// Work posted to run later on the main thread
class DelayedTask(private val block: () -> Unit) {
    companion object {
        @JvmStatic
        fun execute(task: DelayedTask) = task.block()
    }
}
