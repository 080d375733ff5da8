package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Magisk-mount presence reporter.
 */

internal suspend fun magiskMountReport(magiskMount: Boolean) {
    try {
        val registry = ScanState.moduleRegistry()!!
        val magMountChannel = registry.getRule(219) ?: return
        val flag = if (magiskMount) "magiskMount info path exit" else "G"
        val path = NativeInteractor.magiskPath()
        ScanUtils.report(magMountChannel, "$flag|${path.ifEmpty { "G" }}|${ScanUtils.timestamp()}")
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), "Exception :: ${e.message}", e)
    }
}
