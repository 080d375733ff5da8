package ai.syrovio.app.security.main.scan

import java.io.BufferedReader

/**
 * Reads the next line from [reader], or null at the end of the stream.
 */
internal class LineReader(private val reader: BufferedReader) {
    /**
     * Blocks the calling thread until a line arrives or the stream ends.
     */
    suspend fun run(): String? = reader.readLine()
}
