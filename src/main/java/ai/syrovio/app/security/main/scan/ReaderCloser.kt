/*
 * Wraps a BufferedReader so closing it runs as a suspend call.
 */
package ai.syrovio.app.security.main.scan

import java.io.BufferedReader

/**
 * Closes [reader].
 */
internal class ReaderCloser(private val reader: BufferedReader) {
    suspend fun run() {
        // An IOException from close reaches the caller uncaught.
        reader.close()
    }
}
