package scheduler

// Work posted to run later on the main thread
class DelayedJob(private val block: () -> Unit) {
    companion object {
        @JvmStatic
        fun execute(task: DelayedJob) = task.block()
    }
}
