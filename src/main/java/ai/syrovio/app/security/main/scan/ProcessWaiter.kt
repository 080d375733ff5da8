package ai.syrovio.app.security.main.scan

/**
 * Waits for [process] to exit and returns its exit code.
 */
internal class ProcessWaiter(private val process: Process) {
    /**
     * Blocks the calling thread until the process exits despite being a suspend function.
     */
    suspend fun run(): Int = process.waitFor()
}
