/*
 * When both location permissions are held, checks whether the fused provider's last known location
 * is flagged as mocked. If so, it fills the report, stores the serialized ThreatDetails as its
 * result and applies the action rule. A threat action records the code and saves. Any other action
 * saves and notifies the listener only when the code is neither reported nor skipped.
 * MockLocationChecker holds only the context and report, and its invoke forwards to a private
 * extension that does all the work. Every other outcome is only logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import androidx.core.content.ContextCompat
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

/**
 * Returns the value of the try expression, which callers receive through invoke; the scope
 * argument is not read.
 */
private suspend fun MockLocationChecker.isMockLocationEnabled(scope: CoroutineScope): Any? {
    return try {
        // Fine and coarse location must both be granted; missing either one logs and skips the
        // location lookup entirely.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Logger2.info(
                ScanUtils.logTag(),
                "Location Permission is Required for Mock Location **"
            )
        } else {

            val fusedLocationClient: FusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(context)
            val task: Task<Location> = fusedLocationClient.lastLocation
            // Suspends until the Play services task completes; a failed task throws here, and a
            // null last location makes the next line throw, both caught by the Exception handler
            // below.
            val location = task.await()

            if (location.isFromMockProvider) {
                report.mobileSessionID =
                    SharedPreferenceHelper.getInstance()!!.sessionId()
                report.threatDateAndTime = ScanUtils.currentDateTime()
                report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()

                // Uses the fixed code 34 instead of report.ruleid, and only the redirect URL is
                // forced non-null here.
                val threatDetails = ThreatDetails(
                    34,
                    report.title,
                    ScanUtils.getSessionId(context, NativeInteractor.getAppName()),
                    report.msg,
                    report.ruleaction,
                    report.shortdescription,
                    report.recommendation,
                    report.redirecturl!!
                )

                // Empties ScanState's pending threat collection whenever a mocked location is
                // seen, before and regardless of the branch taken below.
                ScanState.pendingThreats().clear()
                // The result holds the ThreatDetails as a Gson JSON string, so the saved report
                // carries the same payload the listener receives.
                report.result = Gson().toJson(threatDetails)

                // Check action type
                if (report.ruleaction == SDKConstants.THREAT_ACTION ||
                    threatDetails.vulnerabilityCode !in ScanState.reportedCodes() &&
                    threatDetails.vulnerabilityCode !in ScanState.getSkippedThreatRules()) {

                    // Threat action: mark the vulnerability and send the report
                    if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                        // The guard parses as THREAT_ACTION || (not reported && not skipped), so a
                        // threat action always gets here.
                        ScanState.recordThreatCode(threatDetails.vulnerabilityCode!!)
                        ScanDbHelper.getInstance().saveVulnerability(report)
                    } else {
                        // Send the report
                        ScanDbHelper.getInstance().saveVulnerability(report)
                        // Notify listener
                        ScanState.threatListener()?.onThreat(threatDetails)
                    }
                } else {
                    // Reached when the action is not a threat action and the code is already
                    // reported or skipped; nothing is saved.
                    Logger2.info(ScanUtils.logTag(), "Mock Location Enabled **")
                }
            } else {
                Logger2.info(ScanUtils.logTag(), "Mock Location Not Enabled **")
            }
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),"isMockLocationEnabled Error: $e", e)
    } catch (e: IncompatibleClassChangeError) {
        // IncompatibleClassChangeError is an Error, not an Exception, so it passes the first
        // handler. It is recorded under a fixed key and logged through android.util.Log rather
        // than Logger2.
        ScanUtils.recordError("Incompatible_location_lib_version")
        Log.e(ScanUtils.logTag(), "isMockLocationEnabled Error: $e")
    }
}

/**
 * Checks whether the last known location comes from a mock provider and
 * reports it as a threat.
 */
internal class MockLocationChecker(
    val context: Context,
    val report: ReportChannel
) {
    /**
     * The operator modifier lets callers run the check as checker(scope).
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? =
        isMockLocationEnabled(scope)
}
