package ai.syrovio.app.security.shouldnotobfuscated.dto

/**
 * A rule of the features file that TamperScanner reads: the same record as a rule of the scan.
 */
typealias Rule = ReportChannel
