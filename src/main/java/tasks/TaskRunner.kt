package tasks

import app.scan.db.ScanRegistry
import app.security.scan.ScanState
import app.security.scan.delayCoroutine
import app.tamper.ContextInitializer

/**
 * Runs the rules that the start's lifecycle sort put in categories 0, 1 and 3, one after another.
 */
class TaskRunner private constructor() {

    companion object {
        private var instance: TaskRunner? = null

        fun getInstance(): TaskRunner = instance ?: TaskRunner().also { instance = it }
    }

    /**
     * Category 0 rules run first, then 1, then 3; category 2 is not run here.
     */
    suspend fun run() {
        (ScanRegistry.callbackFlag0List + ScanRegistry.callbackFlag1List + ScanRegistry.callbackFlag3List).forEach {
            ContextInitializer.execute(it, ScanState.getContext())
            // Runs after every rule, the last one included.
            delayCoroutine()
        }
    }
}
