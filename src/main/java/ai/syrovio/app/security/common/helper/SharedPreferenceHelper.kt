package ai.syrovio.app.security.common.helper

import android.content.Context
import app.security.scan.ScanState
import app.tamper.Logger2
import com.google.gson.Gson

/**
 * The scan's preferences: the mobile session, the threat flag, the stored integrity verdict and
 * the force-close settings of the rules.
 */
class SharedPreferenceHelper(context: Context) {

    companion object {
        private const val TAG = "SharedPreferenceHelper"
        /**
         * Every instance opens this same private file, so helpers made from different contexts
         * share their values.
         */
        private const val PREFS_NAME = "SecurityScan"
        private const val MOBILE_SESSION_ID = "mobileSessionId"
        private const val THREAT_DETECTED_FLAG = "threatDetectedFlag"
        private const val INTEGRITY = "integrity"
        private const val FORCE_CLOSE_TIME = "forceCloseTime"
        private const val CLEAR_DATA = "clearData"

        // Null while ScanState has no context.
        fun getInstance(): SharedPreferenceHelper? {
            // Only IllegalStateException is caught; any other failure from ScanState or
            // SharedPreferences propagates.
            return try {
                SharedPreferenceHelper(ScanState.getContext())
            } catch (e: IllegalStateException) {
                Logger2.error(TAG, e.toString(), e)
                null
            }
        }
    }

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * Putting null removes the key, so getString returns null for it again.
     */
    fun putString(key: String, value: String?) {
        // apply() writes to disk asynchronously, but a read on the same preferences right after
        // already sees the value.
        prefs.edit().putString(key, value).apply()
    }

    fun sessionId(): String? = getString(MOBILE_SESSION_ID)

    fun putSessionId(id: String) {
        putString(MOBILE_SESSION_ID, id)
    }

    // A session has been set up.
    fun isSet(): Boolean = sessionId() != null

    /**
     * This is a String, not a Boolean, and it stays null until something stores the flag.
     */
    fun isThreatDetected(): String? = getString(THREAT_DETECTED_FLAG)

    fun storedIntegrity(): String? = getString(INTEGRITY)

    // Rule id to force-close time, as JSON.
    fun putForceCloseTime(forceCloseTime: HashMap<Int, Int>) {
        // Gson writes the Int keys as JSON strings, e.g. {1=30} becomes {"1":30}; a reader has to
        // parse the keys back to Int.
        putString(FORCE_CLOSE_TIME, Gson().toJson(forceCloseTime))
    }

    // Rule id to whether the app's data is cleared on force close, as JSON.
    fun putIsClearData(clearData: HashMap<Int, Boolean>) {
        // Same form as above: {2=true} is stored as {"2":true}.
        putString(CLEAR_DATA, Gson().toJson(clearData))
    }
}
