package ai.syrovio.app.security.common.helper

import android.content.Context

/**
 * The timing probe's verdict: checkThreshold tells whether a measured time is above its threshold
 * and remembers when one was; isExceeded tells whether that happened.
 */
object TimingThreshold {

    /**
     * Volatile, so a verdict set on one thread is seen by readers on others. Once true, it is
     * never set back to false.
     */
    @Volatile
    private var exceeded = false

    /**
     * Strictly greater: a value of 100 with a threshold of 100 returns false.
     */
    fun checkThreshold(value: Int, context: Context, threshold: Int): Boolean =
        (value > threshold).also { if (it) exceeded = true }

    fun isExceeded(): Boolean = exceeded
}
