package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Checks whether attestation has happened. If its result differs from the
 * expected value while developer options are enabled, the result is
 * reported on [channel] flagged as RootedVirtualDevice.
 */
internal class AttestationChecker(
    private val channel: ReportChannel,
) {
    suspend fun run() {
        try {
            // ScanState.attestation is read twice, so the null test and the later non-null
            // assertion depend on it not changing in between.
            if (ScanState.attestation != null) {
                val attestationResInfo: String = ScanState.attestation!!.attestationResInfo
                // A matching result is only logged and nothing is reported.
                if (attestationResInfo == NativeInteractor.defaultAttestation()) {
                    Logger2.log("NewAtTest", "Attestation happened.. $attestationResInfo")
                } else {
                    // A mismatched result with developer options off is neither reported nor
                    // logged.
                    if (ScanCore.isDevOptionEnabled()) {
                        Logger2.log(
                            "NewAtTest", "Attestation happened.. $attestationResInfo " +
                                    "Dev-option enabled"
                        )
                        // The text before the "|-|" separator is the raw attestation result,
                        // followed by the RootedVirtualDevice flag.
                        ScanUtils.report(
                            channel, "$attestationResInfo |-|RootedVirtualDevice"
                        )
                    }
                }
            } else {
                Logger2.log(ScanUtils.logTag(), "Attestation not happened..")
            }
        } catch (e: Exception) {
            Logger2.error(ScanUtils.logTag(), e.toString())
        }
    }
}
