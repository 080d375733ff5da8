/*
 * Shared reporting step for checks that already hold a result string. It stamps the report with
 * session id, current time, threat flag and that result, builds ThreatDetails with a session id
 * from ScanState's context, and dispatches it. THREAT_ACTION rules record their code and save
 * without notifying. Other rules are saved and sent to onThreat unless their code is already
 * reported or skipped, in which case nothing happens.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2 as Logger
import kotlinx.coroutines.CoroutineScope

// Fills in the threat details of a report with the given result, then saves or dispatches it
internal object ThreatReportTask {
    suspend fun invoke(scope: CoroutineScope, report: ReportChannel, result: String) {
        try {
            // A null SharedPreferenceHelper instance throws here, before any field is written, and
            // the catch logs it.
            report.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
            report.threatDateAndTime = ScanUtils.currentDateTime()
            report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()
            report.result = result
            // A rule lacking a short description, recommendation or redirect URL throws here. It
            // is never saved or dispatched, though the report keeps the fields set above.
            val threatDetails = ThreatDetails(
                report.ruleid,
                report.title,
                ScanUtils.getSessionId(ScanState.getContext(), NativeInteractor.getAppName()),
                report.msg,
                report.ruleaction,
                report.shortdescription!!,
                report.recommendation!!,
                report.redirecturl!!
            )
            if (report.ruleaction == SDKConstants.THREAT_ACTION || ScanState.reportedCodes().contains(threatDetails.vulnerabilityCode) || ScanState.getSkippedThreatRules().contains(
                    threatDetails.vulnerabilityCode
                )
            ) {
                if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                    ScanState.recordThreatCode(threatDetails.vulnerabilityCode!!)
                    ScanDbHelper.getInstance().saveVulnerability(report)
                }
            } else {
                ScanDbHelper.getInstance().saveVulnerability(report)
                ScanState.threatListener()?.onThreat(threatDetails)
            }
        } catch (e: Exception) {
            Logger.error(ScanUtils.logTag(), ">>>>>>>>>>>> isFridaServerRunning: Error: ${e}", e)
        }
    }

}
