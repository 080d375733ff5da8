/*
 * Runs one rule from the on-resume list through ContextInitializer, picking it by index.
 */
package app.security.scan

import ai.syrovio.app.security.main.scan.ScanUtils
import app.scan.db.ScanRegistry
import app.tamper.ContextInitializer
import app.tamper.Logger2

internal fun resumeFunctionExecute(index: Int,scanState: ScanState) {
    try {
        // An index outside the list throws, and the exception is only logged. This list holds the
        // flag 2 records sorted by passForLifecycleBasedCategoryFilter.
        val rule = ScanRegistry.onResumeFunctionList[index]
        scanState.context.applicationContext!!.let {
            ContextInitializer.execute(rule, it)
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),">>>>>>>>>>>> onResumeExecuteFunctionList: Error: $e",e)
    }
}
