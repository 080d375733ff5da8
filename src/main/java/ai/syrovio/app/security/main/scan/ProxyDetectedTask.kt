/*
 * Takes rule 10 from the module registry and stamps it with the session id, current time and
 * threat flag. It then wraps the rule in a ThreatDetails and saves and dispatches it according to
 * the rule's action. A missing registry or rule does nothing, and any exception is only logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Runs after a proxy connection has been detected.
 *
 * Fills in rule 10 with the session data and either reports it and notifies the
 * callback, or, when the rule's action is the threat action, records its code and reports it.
 */
internal class ProxyDetectedTask {
    suspend operator fun invoke() {
        try {
            Logger2.info(ScanUtils.logTag(), ">>>>>>>>>>>>: Internet: With Proxy Connected")
            val proxyRule = ScanState.moduleRegistry()?.getRule(10)
            if (proxyRule != null) {
                proxyRule.mobileSessionID =
                    SharedPreferenceHelper.getInstance()!!.sessionId()
                proxyRule.threatDateAndTime = ScanUtils.currentDateTime()
                proxyRule.threatDetectedFlag =
                    SharedPreferenceHelper.getInstance()!!.isThreatDetected()

                // The !! on shortdescription, recommendation and redirecturl throw if the rule
                // lacks them; the catch logs that and nothing is saved or reported.
                val threatDetails = ThreatDetails(
                    proxyRule.ruleid,
                    proxyRule.title,
                    ScanUtils.getSessionId(ScanState.getContext(), NativeInteractor.getAppName()),
                    proxyRule.msg,
                    proxyRule.ruleaction,
                    proxyRule.shortdescription!!,
                    proxyRule.recommendation!!,
                    proxyRule.redirecturl!!
                )

                // Non-threat actions are handled once per code: a code already in reportedCodes or
                // in the skipped list is neither saved nor passed to the listener.
                if ((proxyRule.ruleaction != SDKConstants.THREAT_ACTION) &&
                    (threatDetails.vulnerabilityCode !in ScanState.reportedCodes()) &&
                    (threatDetails.vulnerabilityCode !in ScanState.getSkippedThreatRules())
                ) {
                    ScanDbHelper.getInstance().saveVulnerability(proxyRule)
                    val callback = ScanState.threatListener()
                    // With no listener set, the vulnerability is still saved but nobody is
                    // notified.
                    callback?.onThreat(threatDetails)
                } else if (proxyRule.ruleaction == SDKConstants.THREAT_ACTION) {
                    // This branch records the code and saves the rule without checking reported or
                    // skipped codes, and never calls the listener.
                    ScanState.recordThreatCode(threatDetails.vulnerabilityCode!!)
                    ScanDbHelper.getInstance().saveVulnerability(proxyRule)
                }
            }
        } catch (e: Exception) {
            Logger2.error(ScanUtils.logTag(), ">>>>>>>>>>>> afterProxyDetectedTask: Error: $e", e)
        }
    }
}
