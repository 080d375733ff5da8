package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * What the host's threat listener receives for a finding.
 */
class ThreatDetails(
    val ruleId: Int,
    val ruleName: String?,
    val mobileSessionId: String?,
    val message: String?,
    val ruleAction: String?,
    val shortdescription: String? = null,
    val recommendation: String? = null,
    val redirecturl: String? = null
) {
    // The code the engine's reported and ignored code sets hold for this finding.
    val vulnerabilityCode: Int? = ruleId
}
