/*
 * Runs the mock-location check for one rule against the current activity and logs any failure.
 */
package app.security.scan

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.tamper.Logger2

internal suspend fun mockLocationCheck(rule: ReportChannel,scanState: ScanState) {
    try {
        // Reads the activity from ScanState's companion, not from the scanState parameter. A null
        // result throws and is only logged.
        val activity = ScanState.getActivity()!!
        ScanUtils.checkMockLocation(activity,rule)
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),">>>>>>>>>>>> isMockLocationEnabled: Error: $e",e)
    }
}
