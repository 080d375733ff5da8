package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.IsolatedService
import ai.syrovio.app.security.common.helper.NativeInteractor
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Binds to an Isolated Service from the current activity.
 *
 * Functionality:
 * 1.  **Skip Check**: Returns early when the attestation result equals the default one and there are no encrypted add params.
 * 2.  **Service Binding**: Intent-binds to [IsolatedService] with the service connection of [ScanCore].
 */
suspend fun CoroutineScope.bindIsolatedService(
) {
    try {
        Log.i(ScanUtils.logTag(), "Sanity_test..v3")

        val encryptedAddParams = ScanCore.encryptedAddParams()

        if (ScanState.attestation != null) {
            // Same skip rule as the other scans; with a null attestation the binding always goes
            // ahead.
            if (ScanState.attestation!!.attestationResInfo == NativeInteractor.defaultAttestation() && encryptedAddParams.isEmpty()
            ) {
                // skipped while the attestation result is the default one and there are no encrypted add params
                return
            }
        }


        // attach service here
        val serviceIntent = Intent(ScanState.getActivity()!!, IsolatedService::class.java)
        // Needs a current activity; a null activity throws on !!, which is logged and leaves the
        // service unbound. BIND_AUTO_CREATE creates the service if it is not running.
        ScanState.getActivity()!!.bindService(serviceIntent, ScanCore.serviceConnection, Context.BIND_AUTO_CREATE)
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString(), e)
    }
}
