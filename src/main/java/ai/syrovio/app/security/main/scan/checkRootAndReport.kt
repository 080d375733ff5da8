package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import kotlinx.coroutines.CoroutineScope
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Sends the pending info held in [ScanState] with the report, unless one of the codes
 * 47, 207, 219, 235 or 250 is already in the blocked codes.
 *
 */
suspend fun CoroutineScope.checkRootAndReport(
    report: ReportChannel
) {
    try {
        val currentList: List<Int> = ScanState.reportedCodes().toList()
        val rootedReportDone =
            listOf(47, 207, 219, 235, 250).any { currentList.contains(it) }
        // Pending info is read twice, so a change between the two reads changes what is sent.
        if (ScanState.pendingInfo().isNotEmpty() && !rootedReportDone) {
            ScanUtils.sendReport(report, ScanState.pendingInfo())
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
