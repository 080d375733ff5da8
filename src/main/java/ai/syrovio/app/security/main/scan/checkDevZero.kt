package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import kotlinx.coroutines.CoroutineScope
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Reports the device's dev zero and debuggable state.
 *
 * Functionality:
 * 1.  **Skip Check**: Returns early when the attestation result equals the default one and there are no encrypted add params.
 * 2.  **Native Verification**: Reads the dev zero result, `debuggable ro` and `persist debuggable` from [NativeInteractor].
 * 3.  **Reporting**: If the `dev zero` result is not "Not-found" or either debuggable flag is 1, sends a report containing:
 *     - "Dev-Zero:-[Result]"
 *     - "Debuggable-Ro-[Result]"
 *     - "persistDebuggable-[Result]"
 *     - the device info
 *
 * @param report Configuration for the reporting channel.
 */
suspend fun CoroutineScope.checkDevZero(
    report: ReportChannel
) {
    try {
        val encryptedAddParams = ScanCore.encryptedAddParams()

        if (ScanState.attestation != null) {
            // Both conditions must hold to skip; a null attestation never skips.
            if (ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation() && encryptedAddParams.isEmpty()
            ) {
                // skipped while the attestation result is the default one and there are no encrypted add params
                return
            }
        }

        val devZero: String = NativeInteractor.devZero()

        Logger2.debug(ScanUtils.logTag(), "Dev-Zero:-$devZero")
        Logger2.debug(ScanUtils.logTag(), "Debuggable-Ro-" + NativeInteractor.debuggableRo())
        Logger2.debug(ScanUtils.logTag(), "persistDebuggable-" + NativeInteractor.persistDebuggable())

        // Empty data means nothing suspicious: dev zero is "Not-found" and neither debuggable flag
        // equals 1.
        val mainData = if (devZero.equals("Not-found") &&
            !(NativeInteractor.debuggableRo() == 1) &&
            !(NativeInteractor.persistDebuggable() == 1)
        )
            "" else "Dev-Zero:-$devZero||Debuggable-Ro-${NativeInteractor.debuggableRo()}||persistDebuggable-${NativeInteractor.persistDebuggable()}|" + ScanUtils.deviceInfo()

        // Nothing is sent when all three readings are clean.
        if (mainData.isNotEmpty()) {
            ScanUtils.sendReport(report, mainData)
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
