package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * The features file that TamperScanner reads: the trusted signing certificates and the rules it
 * raises when the app's own certificate is not among them.
 */
class ThreatConfig {
    /**
     * Both stay null when the features file leaves them out.
     */
    var channelDtls: ChannelDtls? = null
    var ruleList: List<Rule>? = null

    class ChannelDtls {
        // The trusted certificates, as one text that each trusted certificate's digest is part of.
        var trust: String? = null
    }
}
