/*
 * Records one scan result for a rule: the rule object from the registry is stamped with the
 * session id, the current time, the threat-detected flag and the result, then turned into threat
 * details that decide whether it is persisted and whether the listener hears of it. Any exception,
 * such as a null description field or an uninitialised preference helper, is logged and nothing is
 * saved.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2

internal class SaveThreatRecord(
    private val ruleId: Int,
    private val result: String,
) {

    fun run() {
        try {
            val registry = ScanState.moduleRegistry()!!
            val rule = registry.getRule(ruleId)
            if (rule != null) {
                // The stamped fields are set on the object getRule returned before it is saved, so
                // saveVulnerability stores them with the rule.
                rule.mobileSessionID = SharedPreferenceHelper.getInstance()!!.sessionId()
                rule.threatDateAndTime = ScanUtils.currentDateTime()
                rule.threatDetectedFlag = SharedPreferenceHelper.getInstance()!!.isThreatDetected()
                rule.result = result
                val threat = ThreatDetails(
                    rule.ruleid,
                    rule.title,
                    ScanUtils.getSessionId(
                        ScanState.getContext(),
                        NativeInteractor.getAppName()
                    ),
                    rule.msg,
                    rule.ruleaction,
                    rule.shortdescription!!,
                    rule.recommendation!!,
                    rule.redirecturl!!
                )

                // Non-threat-action rules are saved and announced through onThreatFound only when
                // their code is in neither the reported list nor the skipped list; a code in
                // either list is dropped without saving.
                if ((rule.ruleaction != SDKConstants.THREAT_ACTION) &&
                    !ScanState.reportedCodes().contains(threat.vulnerabilityCode) &&
                    !ScanState.getSkippedThreatRules().contains(threat.vulnerabilityCode)
                ) {
                    ScanDbHelper.getInstance().saveVulnerability(rule)
                    ScanState.threatListener()?.onThreatFound(threat)
                } else {
                    // Threat-action rules record their vulnerability code and are persisted, but
                    // the listener is never notified.
                    if (rule.ruleaction == SDKConstants.THREAT_ACTION) {
                        // A null vulnerability code throws here, which also skips the save on the
                        // next line.
                        ScanState.recordThreatCode(threat.vulnerabilityCode!!)
                        ScanDbHelper.getInstance().saveVulnerability(rule)
                    }
                }
            } else {
                Logger2.logDebug(
                    ScanUtils.logTag(),
                    "Rule Id" + ruleId + "Not exists"
                )
            }
        } catch (e: Exception) {
            Logger2.logError(ScanUtils.logTag(), "Error: $e", e)
        }
    }
}
