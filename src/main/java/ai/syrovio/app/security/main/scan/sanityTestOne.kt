package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Performs Sanity Test 1.
 *
 * Functionality:
 * 1.  **Skip Check**: Returns early when the attestation result equals the default one and there are no encrypted add params.
 * 2.  **Execution**: Runs the sanity test of [ScanCore] with the given report.
 *
 * @param report Configuration for the reporting channel.
 */
suspend fun CoroutineScope.sanityTestOne(
    report: ReportChannel
) {
    try {
        Log.i(ScanUtils.logTag(), "Sanity_test..1")

        val encryptedAddParams = ScanCore.encryptedAddParams()

        if (ScanState.attestation != null) {
            // Same skip rule as the other scans: a default attestation result with no encrypted
            // add params; a null attestation never skips.
            if (ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation() && encryptedAddParams.isEmpty()
            ) {
                // skipped while the attestation result is the default one and there are no encrypted add params
                return
            }
        }

        // Any exception from the sanity test is logged with its stack trace rather than thrown
        // back to the caller.
        ScanCore.runSanityTest(report)
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString(), e)
    }
}
