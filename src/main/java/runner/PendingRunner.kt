package runner

// Work posted to run later on the main thread
class PendingRunner(private val block: () -> Unit) {
    companion object {
        @JvmStatic
        fun execute(runner: PendingRunner) = runner.block()
    }
}
