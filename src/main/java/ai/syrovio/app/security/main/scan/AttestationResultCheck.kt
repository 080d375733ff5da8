package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Attestation verification scanner.
 */

internal suspend fun attestationResultCheck(channel: ReportChannel) {
    try {
        // With no attestation yet there is nothing to check, so it returns without reporting.
        val attestInfo = ScanState.attestation ?: return
        val result = attestInfo.attestationResInfo
        // Any result other than the passing one counts as a failure, including an empty one.
        if (result != NativeInteractor.defaultAttestation()) {
            Logger2.debug(ScanUtils.logTag(), "Attestation happened.. $result")
            // The report goes first; then the reported codes are forgotten and the cache deleted,
            // so the next scan reports afresh.
            ScanCore.handleFailure(channel)
            ScanUtils.resetState()
            ScanUtils.clearCache()
        } else {
            Logger2.debug(ScanUtils.logTag(), "Attestation happened.. $result")
        }
    } catch (e: UnsatisfiedLinkError) {
        // If the native library is not loaded, this is only logged and nothing is reported.
        Logger2.debug("isHookingOrRootFrameWorkIdentify", e.toString())
    } catch (e: Exception) {
        Logger2.error("TAG", ">>>>>>>>>>>> isHookingOrRootFrameWorkIdentify: Error: $e", e)
    }
}
