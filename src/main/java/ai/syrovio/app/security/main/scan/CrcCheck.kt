package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2
import kotlinx.coroutines.delay

suspend fun ScanCore.crcCheck(channel: ReportChannel) {
    // attestation check
    try {
        if (ScanState.attestation != null && ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation())
            return
    } catch (e: Exception) {
        Logger2.log(ScanUtils.logTag(), e.toString())
        return
    }

    try {
        delay(3000)
        val res = NativeInteractor.crcResult()
        Logger2.info("responseDotTextFile", "$res")
        if (res != "matched") {
            Logger2.info(ScanUtils.logTag(), "CRC:-$res")
            ScanUtils.report(channel, "CRC:-" + res + "|" + ScanUtils.detail())
        }
    } catch (e: Exception) {
        Logger2.log(ScanUtils.logTag(), e.toString())
    }
}
