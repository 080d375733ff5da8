/*
 * Reports the app's debuggable state as a threat for the rule whose method name is
 * isApplicationDebuggingModeEnabled. The manifest debuggable flag is read only for logging, and
 * the decision comes from ScanState.isDebuggable(). When that holds, the report is stamped with
 * session, time, threat flag and the debug state, then wrapped in ThreatDetails. It is then
 * recorded and saved, saved and passed to the threat listener, or dropped. Any exception,
 * including a null short description, recommendation or redirect URL, ends the check with a logged
 * exception.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.content.Context
import android.content.pm.ApplicationInfo
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2 as Logger
import kotlinx.coroutines.CoroutineScope

// Reports a threat when the app runs in debuggable mode
internal object DebuggableCheck {

    suspend fun invoke(scope: CoroutineScope, context: Context, report: ReportChannel) {
        try {
            // A bitwise test of the ApplicationInfo flags, where nonzero means the package is
            // marked debuggable. This value only chooses the log message below.
            val flag =
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            if (flag) {
                Logger.log("AppDebug-TestScan", "Yes Debuggable")
            } else {
                Logger.log("AppDebug-TestScan", "No Not a Debuggable")
            }

            Logger.log("AppDebug-TestScan", "IsDebuggable : ${ScanState.isDebuggable()}")
            if (ScanState.isDebuggable()) {
                val methodName = report.methodname
                ScanUtils.loadRules()

                // Only a report configured for this method name produces a threat. Any other
                // method name is logged as a missing rule config.
                if (methodName.equals("isApplicationDebuggingModeEnabled")) {
                    report.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
                    report.threatDateAndTime = ScanUtils.currentDateTime()
                    report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()
                    // The stored result is the toString() text of ScanState.debugState() at this
                    // moment.
                    report.result = ScanState.debugState().toString()
                    val threatDetails = ThreatDetails(
                        report.ruleid,
                        report.title,
                        ScanUtils.getSessionId(context, NativeInteractor.getAppName()),
                        report.msg,
                        report.ruleaction,
                        report.shortdescription!!,
                        report.recommendation!!,
                        report.redirecturl!!
                    )
                    // There are three outcomes. A ruleaction equal to THREAT_ACTION records the
                    // code and saves without calling the listener. Any other action whose code is
                    // already reported or skipped does nothing. Everything else is saved and its
                    // details go to the listener's onThreat.
                    if (report.ruleaction == SDKConstants.THREAT_ACTION || ScanState.reportedCodes()
                            .contains(
                                threatDetails.vulnerabilityCode
                            ) || ScanState.getSkippedThreatRules().contains(threatDetails.vulnerabilityCode)
                    ) {
                        if (report.ruleaction == SDKConstants.THREAT_ACTION) {
                            ScanState.recordThreatCode(threatDetails.vulnerabilityCode!!)
                            ScanDbHelper.getInstance().saveVulnerability(report)
                        }
                    } else {
                        ScanDbHelper.getInstance().saveVulnerability(report)
                        ScanState.threatListener()?.onThreat(threatDetails)
                    }
                } else {

                    Logger.log("AppDebug-TestScan", "Rule config not found")
                }
            } else {
                Logger.log(
                    ScanUtils.logTag(), ">>>>>>>>>>>isApplicationDebuggingModeEnabled=========else::"
                            + context.applicationInfo?.flags + "&&" + ApplicationInfo.FLAG_DEBUGGABLE
                )
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}
