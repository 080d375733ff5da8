/*
 * Loads the native library unless ScanUtils already marks it loaded; the flag is set only after
 * loadLibrary returns, so a failed load is attempted again on the next run. A link failure is also
 * sent as a log with the scan context, while other exceptions are only logged.
 */
package ai.syrovio.app.security.main.scan

import app.security.scan.ScanState
import app.tamper.Logger2

internal class LoadNativeLibrary {
    fun run() {
        try {
            if (!ScanUtils.isNativeLoaded()) {
                System.loadLibrary("syrovio-native-lib")
                ScanUtils.setNativeLoaded(true)
            }
        } catch (error: UnsatisfiedLinkError) {
            Logger2.logWarning(ScanUtils.logTag(), "unable to load lib")
            Logger2.sendLog(error.toString(), ScanState.getContext())
        } catch (error: Exception) {
            Logger2.logError(ScanUtils.logTag(), "unable to load lib", error)
        }
    }
}
