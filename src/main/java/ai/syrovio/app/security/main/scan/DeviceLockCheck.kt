/*
 * Checks for a secure lock screen through KeyguardManager and acts only when the report's method
 * name is automaticLock. On an unsecured device the report is filled in and dispatched on a
 * GlobalScope coroutine, so invoke returns before it is saved or sent to the listener. Errors
 * there are caught inside that coroutine. A secured device skips saving and goes straight to the
 * listener's onLockThreat. Failures before the launch, such as a bad service cast or a null report
 * text field on the secured path, are caught by the outer handler and logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.app.KeyguardManager
import android.content.Context
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2 as Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Reports a threat when the device has no secure lock screen
internal object DeviceLockCheck {
    suspend fun invoke(scope: CoroutineScope, context: Context, report: ReportChannel) {
        try {
            // The cast throws if the lookup yields anything other than a KeyguardManager, and the
            // outer catch logs it.
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            Logger.log(
                ScanUtils.logTag(),
                "isDeviceLockCheck1" + keyguardManager.isDeviceSecure
            )
            // True when a PIN, pattern or password protects the device, false for swipe or no
            // lock.
            val isdeviceLock = keyguardManager.isDeviceSecure
            Logger.log(ScanUtils.logTag(), "isDeviceLockCheck$isdeviceLock")
            val methodName = report.methodname
            ScanUtils.loadRules()
            if (methodName=="automaticLock") {
                if(!isdeviceLock) {
                    // This coroutine is not tied to the scope parameter, so cancelling the caller
                    // does not stop the save and dispatch. The report object is also changed here
                    // after invoke has returned.
                    GlobalScope.launch {
                        try {
                            report.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
                            report.threatDateAndTime = ScanUtils.currentDateTime()
                            report.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()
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
                            // A THREAT_ACTION rule records its code and saves without onThreat.
                            // Any other action with a reported or skipped code is dropped.
                            // Everything else is saved and passed to onThreat.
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
                            // A null report text field or a storage failure ends here. The outer
                            // catch never sees exceptions thrown inside this coroutine.
                            Logger.error(
                                ScanUtils.logTag(),
                                ">>>>>>>>>>>> isDeviceLockCheck: Error: ${e}",
                                e
                            )
                        }
                    }
                } else {
                    // A secured device still builds ThreatDetails, with its source from
                    // NativeInteractor.J0() instead of getAppName(). It goes to onLockThreat
                    // without saving, without session or date fields, and without the reported or
                    // ignored code check.
                    val threatDetails = ThreatDetails(
                        report.ruleid,
                        report.title,
                        ScanUtils.getSessionId(context, NativeInteractor.J0()),
                        report.msg,
                        report.ruleaction,
                        report.shortdescription!!,
                        report.recommendation!!,
                        report.redirecturl!!
                    )
                    // With no reported-code filter on this path, a secured device reaches
                    // onLockThreat on every run of this rule.
                    ScanState.threatListener()?.onLockThreat(threatDetails)
                }
            }
        } catch (e: Exception) {
            Logger.error(ScanUtils.logTag(), ">>>>>>>>>>>> isDeviceLockCheck: Error: ${e}", e)
        }
    }
}
