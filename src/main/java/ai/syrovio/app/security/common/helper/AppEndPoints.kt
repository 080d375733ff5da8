package ai.syrovio.app.security.common.helper

/**
 * Fragments of the server's request paths that the scan watches for.
 */
object AppEndPoints {
    // The token request.
    const val API_JTOKEN = "jtoken"
}
