package app.security.scan

/**
 * Receives the Play Integrity token for the host to verify on its server. The threat listener
 * handed to ScanState.start gets the token when it implements this too.
 */
interface TokenListener {
    /**
     * Called with the token text; checking it is left to the host's server.
     */
    fun receiveToken(token: String)
}
