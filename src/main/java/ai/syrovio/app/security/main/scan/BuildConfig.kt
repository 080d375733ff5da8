package ai.syrovio.app.security.main.scan

/**
 * The build's configuration, as an Android build generates it: this is the production flavour.
 */
object BuildConfig {
    /**
     * A compile-time constant, so callers get this value inlined rather than read at runtime.
     */
    const val FLAVOR = "onlineProd"
}
