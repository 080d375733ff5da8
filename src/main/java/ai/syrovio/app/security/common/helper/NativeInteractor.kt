package ai.syrovio.app.security.common.helper

/**
 * The calls into the native library syrovio-native-lib, which LoadNativeLibrary loads.
 */
object NativeInteractor {

    // The rule action of the rules that close the app.
    external fun forceClose(): String

    // The preference key under which the session id of the app is kept.
    external fun getAppName(): String
}
