/*
 * Builds the threat details for one rule id from the module registry and passes them to the threat
 * listener's onThreatReported, if a listener is set. An unknown rule id does nothing, and any
 * exception while building the details is logged rather than thrown.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.security.scan.ScanState
import app.tamper.Logger2

internal class ReportThreat(private val ruleId: Int) {

    fun run() {
        try {
            // The registry must already be set before run(); a null registry throws here and ends
            // in the catch without a report.
            val registry = ScanState.moduleRegistry()!!
            val rule = registry.getRule(ruleId)
            if (rule != null) {
                // A null shortdescription, recommendation or redirecturl throws before the listener
                // is called.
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
                ScanState.threatListener()?.onThreatReported(threat)
            }
        } catch (e: Exception) {
            Logger2.logError(ScanUtils.logTag(), e.message.toString(), e)
        }
    }
}
