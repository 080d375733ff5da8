package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.security.scan.ScanState
import logging.Logger
import kotlinx.coroutines.CoroutineScope

// Fills in the threat details of a report with the given result, then saves or dispatches it
internal object ThreatReportTask {
    /**
     * The result is written onto the report before any save. Shortdescription, recommendation and
     * redirecturl must be non-null; a missing one throws and ends in the catch with nothing saved.
     */
    suspend fun invoke(scope: CoroutineScope, report: ReportChannel, result: String) {
        try {
            report.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
            report.threatDateAndTime = ScanUtils.threatDateTime()
            report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.threatDetected()
            report.result = result
            val threatDetails = ThreatDetails(
                report.ruleid,
                report.title,
                ScanUtils.threatSource(ScanState.appContext(), NativeInteractor.m1()),
                report.msg,
                report.ruleaction,
                report.shortdescription!!,
                report.recommendation!!,
                report.redirecturl!!
            )
            // A THREAT_ACTION rule records its code and is saved every time, but never reaches
            // onThreat. Other reports whose code is already reported or ignored are dropped. New
            // ones are saved and sent to the listener.
            if (report.ruleaction == SDKConstants.THREAT_ACTION || ScanState.reportedThreatCodes().contains(threatDetails.vulnerabilityCode) || ScanState.ignoredThreatCodes().contains(
                    threatDetails.vulnerabilityCode
                )
            ) {
                if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                    ScanState.addThreatActionCode(threatDetails.vulnerabilityCode!!)
                    ScanUtils.threatRepository().save(report)
                }
            } else {
                ScanUtils.threatRepository().save(report)
                ScanState.threatListener()?.onThreat(threatDetails)
            }
        } catch (e: Exception) {
            Logger.error(ScanUtils.tag(), ">>>>>>>>>>>> isFridaServerRunning: Error: ${e}", e)
        }
    }

}
