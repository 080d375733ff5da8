package ai.syrovio.app.security.main.scan

import android.content.Context
import android.os.Build
import kotlinx.coroutines.delay
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * After a short delay, runs the wifi security check if wifi is enabled.
 * Below Android 12 this also needs location services and the location
 * permission; otherwise only a log line is written.
 */
internal class WifiSecurityCheck(
    private val context: Context,
) {
    suspend fun run() {
        try {
            // Waits four seconds before reading wifi state; cancelling the coroutine here throws
            // CancellationException, which the catch below also swallows.
            delay(4000)
            if (ScanUtils.isWifiEnabled(context)) {
                // From Android 12 the check runs without the location service or permission tests.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ScanUtils.checkWifiSecurity(ScanState.getContext())
                } else {
                    if (ScanUtils.isLocationEnabled(ScanState.getContext())) {
                        if (ScanUtils.hasLocationPermission()) {
                            ScanUtils.checkWifiSecurityLegacy(ScanState.getContext())
                        } else {
                            Logger2.log(
                                ScanUtils.logTag(),
                                "Location Permission is Required for wifiSecurity **"
                            )
                        }
                    } else {
                        Logger2.log(
                            ScanUtils.logTag(), "Enable GPS  Settings"
                        )
                    }
                }
            } else {
                // State 43 is recorded only when wifi is off; the other skipped paths set no
                // state.
                ScanUtils.setWifiState(43)
                Logger2.log("wifiStateReceiver", "Wifi Not enabled")
            }
        } catch (e: Exception) {
            Logger2.error(ScanUtils.logTag(), e.toString())
        }
    }
}
