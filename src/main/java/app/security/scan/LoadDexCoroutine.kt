/*
 * Runs one rule through ContextInitializer with the scan's application context and logs any
 * failure instead of passing it on.
 */
package app.security.scan

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.tamper.ContextInitializer
import app.tamper.Logger2

internal suspend fun loadDexCoroutine(rule: ReportChannel, scanState: ScanState) {
    try {
        // A null application context throws here and is only logged.
        scanState.context.applicationContext!!.let {
            ContextInitializer.execute(rule, it)
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),">>>>>>>>>>>> loadMethodFromDex Error: $e",e)
    }
}
