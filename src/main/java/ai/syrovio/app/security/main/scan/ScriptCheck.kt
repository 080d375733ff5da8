package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2

suspend fun ScanCore.scriptCheck(channel: ReportChannel) {
    // attestation check
    try {
        val pending = encryptedAddParams()
        if (ScanState.attestation != null && ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation() && pending.isEmpty())
            return
        val soResult = NativeInteractor.scriptResult()
        Logger2.info(ScanUtils.logTag(), "Script:-$soResult")
        if(soResult != "G") {
            ScanUtils.report(channel, soResult +"|"+ ScanUtils.detail())
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),e.toString(),e)
    }
}
