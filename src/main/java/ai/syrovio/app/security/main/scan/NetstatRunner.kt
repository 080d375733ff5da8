package ai.syrovio.app.security.main.scan

/**
 * Starts the `netstat -a` shell process.
 */
internal class NetstatRunner {
    /**
     * Uses no shell, so the command string is split on whitespace into program and argument.
     */
    suspend fun run(): Process = Runtime.getRuntime().exec("netstat -a")
}
