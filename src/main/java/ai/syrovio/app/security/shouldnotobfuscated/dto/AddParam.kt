package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * One extra parameter of a rule (for example a whitelisted value in addpar1).
 */
class AddParam {
    /**
     * The ids stay 0 and the addpar values null when the record leaves them out.
     */
    var ruleId: Int = 0
    var paramid: Int = 0
    var addpar1: String? = null
    var addpar2: String? = null
    var addpar3: String? = null
}
