/*
 * Stamps a shared ReportChannel with the session id, current time and detected flag, and copies in
 * the result string given to the constructor. It then builds a ThreatDetails from the report's
 * rule fields and decides, from ScanState's reported codes and skipped rules, whether to save the
 * report and notify the listener. Any exception ends the call with a log line and nothing saved.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.scan.db.ScanDbHelper
import app.tamper.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the threat payload and branches on rule action for the emulator
 * detection scenario.
 */
internal class EmulatorThreatReporter(
    private val report: ReportChannel,
    private val result: String,
) {
    /**
     * The scope argument is not read, so the work runs in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            report.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
            report.threatDateAndTime = ScanUtils.currentDateTime()
            report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()

            report.result = result

            // The three !! fields throw when null, so a report missing its short description,
            // recommendation or redirect URL is logged by the catch and never saved.
            val threatDetails = ThreatDetails(
                report.ruleid, report.title,
                ScanUtils.getSessionId(app.security.scan.ScanState.getContext(), NativeInteractor.getAppName()),
                report.msg, report.ruleaction,
                report.shortdescription!!, report.recommendation!!, report.redirecturl!!
            )

            // Check action type
            if (report.ruleaction == SDKConstants.THREAT_ACTION ||
                threatDetails.vulnerabilityCode !in app.security.scan.ScanState.reportedCodes() &&
                threatDetails.vulnerabilityCode !in app.security.scan.ScanState.getSkippedThreatRules()) {

                // Threat action: mark the vulnerability and send the report
                if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                    // Because && binds tighter than ||, the guard reads THREAT_ACTION || (not
                    // reported && not skipped). A threat action therefore lands here even for a
                    // code already seen, and only this branch calls recordThreatCode.
                    app.security.scan.ScanState.recordThreatCode(threatDetails.vulnerabilityCode!!)
                    ScanDbHelper.getInstance().saveVulnerability(report)
                } else {
                    // Send the report
                    ScanDbHelper.getInstance().saveVulnerability(report)
                    // Notify listener
                    app.security.scan.ScanState.threatListener()?.onThreat(threatDetails)
                }
            }
        } catch (e: Exception) {
            Logger2.error(ScanUtils.logTag(),">>>>>>>>>>>> isEmulator: Error: $e", e)
        }
    }
}
