package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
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
     * The scope parameter is never used. Unlike the emulator reporter, report.result is left as
     * the caller set it.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // A null SharedPreferenceHelper.instance throws here, and the catch below ends the
            // report with nothing sent.
            report.mobileSessionID = SharedPreferenceHelper.instance!!.sessionId()
            report.threatDateAndTime = ScanUtils.currentDateTime()
            report.threatDetectedFlag = SharedPreferenceHelper.instance!!.isThreatDetected()

            // The three !! fields must be filled by the rule config, or construction throws before
            // any send.
            val threatDetails = ThreatDetails(
                report.ruleid, report.title, ScanUtils.buildThreatInfo(app.security.scan.ScanState.appContext(), NativeInteractor.instance.threatKey()),
                report.msg, report.ruleaction, report.shortdescription!!,
                report.recommendation!!, report.redirecturl!!
            )

            // Check action type
            if (report.ruleaction == SDKConstants.THREAT_ACTION ||
                threatDetails.vulnerabilityCode !in app.security.scan.ScanState.ignoredVulnerabilityCodes() &&
                threatDetails.vulnerabilityCode !in app.security.scan.ScanState.trustedVulnerabilityCodes()) {

                // Threat action: mark the vulnerability and send the report
                if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                    // THREAT_ACTION skips the ignored and trusted checks and marks the
                    // vulnerability. Other actions send only when the code is in neither list,
                    // then notify the listener.
                    app.security.scan.ScanState.markVulnerability(threatDetails.vulnerabilityCode!!)
                    ScanUtils.reportSender().send(report)
                } else {
                    // Send the report
                    ScanUtils.reportSender().send(report)
                    // Notify listener
                    app.security.scan.ScanState.threatListener()?.onThreat(threatDetails)
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged, not rethrown, so the caller cannot tell a failed report from
            // no threat.
            Logger2.logger.error(ScanUtils.logTag(), ">>>>>>>>>>>> isinternetCallConnected: Error: $e", e)
        }
    }
}
