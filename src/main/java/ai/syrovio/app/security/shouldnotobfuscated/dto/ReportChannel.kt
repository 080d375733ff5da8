package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * A scan rule as the server sends it, and the finding it becomes once a check has filled in the
 * session, time, flag and result.
 */
class ReportChannel {
    /**
     * Gson fills these fields by name from the server's JSON, so renaming a field drops its value.
     */
    var ruleid: Int = 0
    var title: String? = null
    var msg: String? = null
    var classname: String? = null
    var methodname: String? = null
    var ruleaction: String? = null
    // The lifecycle category (0 to 5) the rule runs in.
    var callbackFlag: Int = 0
    /**
     * Null in the server's record; a check fills these four in.
     */
    var mobileSessionID: String? = null
    var threatDateAndTime: String? = null
    var threatDetectedFlag: String? = null
    var defaultValue: String? = null
    var shortdescription: String? = null
    var recommendation: String? = null
    var redirecturl: String? = null
    var result: String? = null
    // "Y" when addparmsList is to be stored with the rule.
    var addparams: String? = null
    var addparmsList: List<AddParam>? = null
    // "Y" when adaptiveConfig is to be stored with the rule.
    var adaptiveFlag: String? = null
    var adaptiveConfig: AdaptiveConfig? = null
    /**
     * These stay 0 and false when the record leaves them out.
     */
    var forceCloseTime: Int = 0
    var clearDataFlag: Boolean = false
}
