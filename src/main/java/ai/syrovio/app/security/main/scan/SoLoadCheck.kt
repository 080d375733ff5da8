package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2
import kotlinx.coroutines.delay

suspend fun ScanCore.soLoadCheck(channel: ReportChannel) {
    delay(3000)

    try {
        val pending = encryptedAddParams()
        // attestation check
        if (ScanState.attestation != null && ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation() && pending.isEmpty())
            return


        val soResult = NativeInteractor.soLoadResult()
        Logger2.info(ScanUtils.logTag(), "So-load:-$soResult")
        if(soResult != "G") {
            ScanUtils.report(channel, soResult +"|"+ ScanUtils.detail())

        }
        if(ScanState.isEnabled()){
            onScanCompleted(channel)
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),e.toString(),e)
    }
}
