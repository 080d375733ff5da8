package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.util.Log
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Sanity test – reports a timestamp when the scan is enabled.
 */

internal suspend fun sanityTest(channel: ReportChannel) {
    try {
        Log.i(ScanUtils.logTag(), "Sanity_test..200")
        val encryptedAddParams = ScanCore.encryptedAddParams()
        val attestInfo = ScanState.attestation
        if (attestInfo != null) {
            val attestResult = attestInfo.attestationResInfo
            if (attestResult == NativeInteractor.defaultAttestation() && encryptedAddParams.isEmpty()) return
        }
        if (ScanState.isEnabled()) {
            ScanUtils.report(channel, ScanUtils.timestamp())
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString(), e)
    }
}
