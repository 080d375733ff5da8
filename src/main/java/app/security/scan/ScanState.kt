package app.security.scan

import android.content.Context

/**
 * The scan engine. An instance runs in its context; the companion keeps the application context
 * and the rule-id sets for the code that has no instance at hand.
 */
class ScanState(val context: Context) {

    init {
        appContext = context.applicationContext ?: context
    }

    companion object {
        @Volatile
        private var appContext: Context? = null

        // Rules whose findings are not stored.
        private val emptyRules: MutableSet<Int> = mutableSetOf()

        // Rules whose findings are not handed to the host.
        private val skippedThreatRules: MutableSet<Int> = mutableSetOf()

        fun getContext(): Context = appContext ?: throw IllegalStateException("ScanState has no context yet")

        fun loadEmptyRule(): MutableSet<Int> = emptyRules

        fun getSkippedThreatRules(): MutableSet<Int> = skippedThreatRules
    }
}
