package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.scan.db.ScanDbHelper
import app.tamper.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * After a short delay, reports a threat when the device brand differs from the
 * expected brand, then hands the report to the threat handler while a scan is running.
 */
internal class FridaLoadTask(
    private val report: ReportChannel,
) {
    /**
     * The scope parameter is unused. The brand report runs on GlobalScope and is awaited before
     * the report is handed on.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // This suspends the caller for 3 s before checking, so the invoker is held up that long.
        delay(3000)
        try {
            if (ScanUtils.deviceBrand() != ScanUtils.expectedBrand()) {
                // Joined, so the handleThreat call below reads the report once it is written.
                GlobalScope.launch {
                    try {

                        report.mobileSessionID =
                            ai.syrovio.app.security.common.helper.SharedPreferenceHelper.getInstance()!!.sessionId()
                        report.threatDateAndTime = ScanUtils.currentDateTime()
                        report.threatDetectedFlag = ai.syrovio.app.security.common.helper.SharedPreferenceHelper.getInstance()!!.isThreatDetected()

                        // The result uses the form "brand|-|model", with the literal "|-|"
                        // separating the two values.
                        report.result = ScanUtils.deviceBrand() + "|-|" + ScanUtils.deviceModel()

                        val threatDetails = ThreatDetails(
                            report.ruleid, report.title, ScanUtils.getSessionId(app.security.scan.ScanState.getContext(), NativeInteractor.getAppName()),
                            report.msg, report.ruleaction, report.shortdescription!!, report.recommendation!!, report.redirecturl!!
                        )

                        // Check action type
                        if (report.ruleaction == SDKConstants.THREAT_ACTION ||
                            threatDetails.vulnerabilityCode !in app.security.scan.ScanState.reportedCodes() &&
                            threatDetails.vulnerabilityCode !in app.security.scan.ScanState.getSkippedThreatRules()
                        ) {
                            // Threat action: mark the vulnerability and send the report
                            if (report.ruleaction == SDKConstants.THREAT_ACTION) {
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
                        // Errors in the launched coroutine are caught here, because the outer
                        // catch cannot see exceptions thrown on another coroutine.
                        Logger2.error(
                            ScanUtils.logTag(),
                            ">>>>>>>>>>>> isFridaServerRunning: Error: $e",
                            e
                        )
                    }
                }.join()
            }

            // This runs whether or not the brand check fired, so the report reaches handleThreat
            // while a scan is running even when nothing was launched.
            if (app.security.scan.ScanState.isRunning()) {
                ScanUtils.handleThreat(report)
            }
        } catch (e: UnsatisfiedLinkError) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to be
            // logged rather than propagated.
            Logger2.error(ScanUtils.logTag(), ">>>>>>>>>>>> loadFridalib: Error: $e")
        } catch (e: Exception) {
            Logger2.error(ScanUtils.logTag(), ">>>>>>>>>>>> loadFridalib: Error: $e", e)
        }
    }

}
