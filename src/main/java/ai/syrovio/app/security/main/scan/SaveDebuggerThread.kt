/*
 * Reports a debugger finding against rule 214, with the given value as the report detail. An empty
 * value sends nothing, a rule 214 absent from the registry is only logged, and any exception,
 * including a null registry, is logged.
 */
package ai.syrovio.app.security.main.scan

import app.security.scan.ScanState
import app.tamper.Logger2

internal class SaveDebuggerThread(private val value: String) {

    fun run() {
        try {
            if (value.isNotEmpty()) {
                val registry = ScanState.moduleRegistry()!!
                val rule = registry.getRule(214)
                if (rule != null) {
                    ScanUtils.sendReport(rule, value)
                } else {
                    Logger2.logDebug("TAG", "==============>>Rule Id 214 Not Configured")
                }
            }
        } catch (e: Exception) {
            Logger2.logError("TAG", "==============>>saveDebuggerThread Error::$e",e)
        }
    }
}
