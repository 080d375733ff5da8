package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import kotlinx.coroutines.CoroutineScope
import app.security.scan.ScanState
import app.tamper.Logger2
import app.tamper.ShellExecutor

/**
 * Logs the attestation result and, when it differs from the default one and the check is enabled,
 * sends the output of `stat /data/local/tmp` with the report.
 */
suspend fun CoroutineScope.attestationCheck(
    report: ReportChannel
) {
    try {
        // With no attestation yet nothing is logged or sent.
        if (ScanState.attestation != null) {
            if (ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation()) {
                Logger2.debug(ScanUtils.logTag(), "Attestation happened.. " + ScanState.attestation!!.attestationResInfo)
            } else {
                Logger2.debug(ScanUtils.logTag(), "Attestation happened.. " + ScanState.attestation!!.attestationResInfo)
                // The stat output is sent only for a non-default attestation result and only while
                // the local tmp check is enabled.
                if (ScanCore.isLocalTmpCheckEnabled()) {
                    // The second argument is passed to ShellExecutor unchanged; its output is sent
                    // as returned.
                    val statOutput = ShellExecutor.execute("stat /data/local/tmp", true)
                    ScanUtils.sendReport(report, statOutput)
                }
            }
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString(), e)
    }
}
