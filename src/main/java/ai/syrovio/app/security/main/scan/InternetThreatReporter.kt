/*
 * Stamps a shared ReportChannel with the session id, current time and detected flag, and builds a
 * ThreatDetails from its rule fields. A threat action records the code and saves the report. Any
 * other action saves and notifies ScanState's listener only when the code is neither reported nor
 * skipped. The report's result field is not written here, so it keeps whatever value it already
 * held. Any exception is logged and leaves nothing saved.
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
 * Builds the threat payload and branches on rule action for the internet-link
 * detection scenario.
 */
internal class InternetThreatReporter(
    private val report: ReportChannel,
) {
    /**
     * The scope argument is not read.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            report.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
            report.threatDateAndTime = ScanUtils.currentDateTime()
            report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()

            // The !! on short description, recommendation and redirect URL throw on null, and the
            // catch below then logs instead of saving.
            val threatDetails = ThreatDetails(
                report.ruleid, report.title, ScanUtils.getSessionId(app.security.scan.ScanState.getContext(), NativeInteractor.getAppName()),
                report.msg, report.ruleaction, report.shortdescription!!,
                report.recommendation!!, report.redirecturl!!
            )

            // Check action type
            if (report.ruleaction == SDKConstants.THREAT_ACTION ||
                threatDetails.vulnerabilityCode !in app.security.scan.ScanState.reportedCodes() &&
                threatDetails.vulnerabilityCode !in app.security.scan.ScanState.getSkippedThreatRules()) {

                // Threat action: mark the vulnerability and send the report
                if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                    // The guard parses as THREAT_ACTION || (not reported && not skipped), so a
                    // threat action reaches here even when its code was already recorded.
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
            Logger2.error(ScanUtils.logTag(), ">>>>>>>>>>>> isinternetCallConnected: Error: $e", e)
        }
    }
}
