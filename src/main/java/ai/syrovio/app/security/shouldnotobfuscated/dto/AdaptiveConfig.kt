package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * The messages a rule shows when its adaptiveFlag is "Y".
 */
class AdaptiveConfig {
    /**
     * Each message stays null when the rule's record leaves it out.
     */
    var yesmessage: String? = null
    var nomessage: String? = null
    var conditionaltitle: String? = null
    var conditionalmsg: String? = null
    var timeperiod: String? = null
}
