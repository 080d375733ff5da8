/*
 * Suspends the calling coroutine for 200 milliseconds without blocking its thread.
 */
package app.security.scan

import kotlinx.coroutines.delay

internal suspend fun delayCoroutine() {
    delay(200)
}
