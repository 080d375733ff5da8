package app.tamper

/**
 * Runs a command (no shell: split on spaces) and returns its output; mergeErrors adds its error
 * output.
 */
object ShellExecutor {

    fun execute(command: String, mergeErrors: Boolean): String {
        // An argument can hold no space, and quotes are passed through literally.
        val process = ProcessBuilder(command.split(" ")).redirectErrorStream(mergeErrors).start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        // The output is read to its end before waiting. The exit code is ignored, and only the
        // trimmed output returns.
        process.waitFor()
        return output.trim()
    }
}
