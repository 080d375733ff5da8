/*
 * Keeps the context passed to init and a weak reference to an activity, and starts LoggingService
 * from that activity. isAllowed combines native, timing, compromise and package checks into one
 * Boolean. getContext returns null until init has run. getActivity returns null until init has
 * run, and also once the activity has been collected. init, isAllowed and the private helpers log
 * exceptions through Logger2 and fall back to a value instead of throwing.
 */
package app.tamper

import ai.syrovio.app.security.common.helper.LoggingService
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.TimingThreshold
import android.app.Activity
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

object TamperGuard {
    private var appContext: Context? = null
    // Held weakly, so a destroyed or recreated activity is not kept alive by this object.
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * True when NativeInteractor.Q() returns true or Z() returns a non-empty result. Z is skipped
     * once Q returns true, and an exception counts as not suspicious.
     */
    private fun hasSuspiciousState(): Boolean {
        var suspicious: Boolean
        try {
            suspicious = NativeInteractor.Q() || NativeInteractor.Z().isNotEmpty()
        } catch (e: Exception) {
            Logger2.logError("TAG", e.toString())
            suspicious = false
        }
        return suspicious
    }
    private fun startLoggingService(activity: Activity) {
        try {
            activity.startService(Intent(activity, LoggingService::class.java))
        } catch (e: Exception) {
            Logger2.logError("LoggingService", e.toString(),e)
        }
    }

    public fun getActivity(): Activity? {
        return currentActivity?.get()
    }

    public fun getContext(): Context? {
        return appContext
    }

    // Inputs marked "L1" or "L2" are never allowed; otherwise any detected threat allows it
    public fun isAllowed(input: String, context: Context): Boolean {
        // The L1 and L2 checks short-circuit, so no threat check runs for such input. An exception
        // thrown by any check gives false.
        return try {
            !input.contains("L1") &&
                !input.contains("L2") &&
                (hasSuspiciousState() || TimingThreshold.isExceeded() ||
                    Logger2.isCompromised() || Logger2.isPackageTampered(context))
        } catch (e: Exception) {
            Logger2.logError("TAG",e.toString())
            false
        }
    }
    public fun init(context: Context, activity: Activity) {
        try {
            // Both references are stored before the service starts, so getters work even if
            // starting fails. Calling init again replaces them.
            appContext = context
            currentActivity = WeakReference(activity)
            startLoggingService(activity)
        } catch (e: Exception) {
            Logger2.logError("LoggingService", e.toString(),e)
        }
    }
}
