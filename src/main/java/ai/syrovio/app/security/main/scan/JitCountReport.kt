package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * JIT compilation count reporter.
 */

internal suspend fun jitCountReport(channel: ReportChannel) {
    try {
        val encryptedAddParams = ScanCore.encryptedAddParams()
        val attestInfo = ScanState.attestation
        if (attestInfo != null) {
            val attestResult = attestInfo.attestationResInfo
            if (attestResult == NativeInteractor.defaultAttestation() && encryptedAddParams.isEmpty()) return
        }
        val jitCount = NativeInteractor.jitCount()
        Logger2.debug(ScanUtils.logTag(), "JIT_COUNT:-$jitCount")
        val exceptionResult = ScanCore.exceptionResult()
        if (jitCount != 0 || exceptionResult.isNotEmpty()) {
            Logger2.debug("verifyCertificateChain", "JIT_COUNT:-$jitCount")
            val msg = "JIT_COUNT:-$jitCount||ExceptionRes:-${exceptionResult.ifEmpty { "G" }}|${ScanUtils.timestamp()}"
            ScanUtils.report(channel, msg)
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
