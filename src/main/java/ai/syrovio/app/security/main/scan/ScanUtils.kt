package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import android.content.Context

object ScanUtils {

    @Volatile
    private var nativeLoaded = false

    fun logTag(): String = "SecurityScan"

    fun isNativeLoaded(): Boolean = nativeLoaded

    fun setNativeLoaded(loaded: Boolean) {
        nativeLoaded = loaded
    }

    // The value the scan's preferences keep under key (NativeInteractor names the key).
    fun getSessionId(context: Context, key: String): String? = SharedPreferenceHelper(context).getString(key)
}
