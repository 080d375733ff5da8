package app.security.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails

/**
 * The host's listener for the scan's findings (handed to ScanState.start).
 */
interface ThreatListener {
    // A check found a threat.
    fun onThreat(threat: ThreatDetails)

    // The device has a secure lock screen (the lock rule's answer when there is no threat).
    fun onLockThreat(threat: ThreatDetails)

    // A rule's threat was reported by its id.
    fun onThreatReported(threat: ThreatDetails)

    // A rule's finding was stored with its result.
    fun onThreatFound(threat: ThreatDetails)
}
