package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.content.Context
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Stamps the session, time, detected flag and result on [channel] and builds
 * a ThreatDetails from it. Threat actions record the vulnerability code and
 * queue the channel; other findings are queued and passed to the threat
 * listener unless their code is already in one of the two code lists.
 */
internal class ThreatReporter(
    private val channel: ReportChannel,
    private val result: String,
    private val context: Context,
) {
    suspend fun run() {
        try {
            // Every step, including building the ThreatDetails, sits inside this try, so a null
            // helper instance or a null shortdescription, recommendation or redirecturl ends the
            // report with only a log line.
            channel.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
            channel.threatDateAndTime = ScanUtils.currentDateTime()
            channel.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()
            channel.result = result

            val threat = ThreatDetails(
                channel.ruleid,
                channel.title,
                ScanUtils.getSessionId(context, NativeInteractor.getAppName()),
                channel.msg,
                channel.ruleaction,
                channel.shortdescription!!,
                channel.recommendation!!,
                channel.redirecturl!!
            )
            // Threat actions always take this branch even when their code is new, so they are
            // queued but never passed to the threat listener.
            if (channel.ruleaction == SDKConstants.THREAT_ACTION
                || threat.vulnerabilityCode in ScanState.getSkippedThreatRules()
                || threat.vulnerabilityCode in ScanState.reportedCodes()
            ) {
                if (channel.ruleaction == SDKConstants.THREAT_ACTION) {
                    // Recording the code before queueing means a later non-threat finding with the
                    // same code is dropped by the reportedCodes test above.
                    ScanState.recordThreatCode(threat.vulnerabilityCode!!)
                    ScanDbHelper.getInstance().saveVulnerability(channel)
                }
            } else {
                // A finding reaches the listener only when its action is not a threat action and
                // its code is in neither list; the listener may be null, in which case it is only
                // queued.
                ScanDbHelper.getInstance().saveVulnerability(channel)
                ScanState.threatListener()?.onThreat(threat)
            }
        } catch (e: Exception) {
            Logger2.errorWithCause(ScanUtils.logTag(), ">>>>>>>>>>>> getTheInstallationSourceOfInstalledApps: Error: $e", e)
        }
    }
}
