package app.tamper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import android.util.Log

/**
 * The scan's logging, over android.util.Log.
 */
object Logger2 {

    /**
     * Every wrapper passes its tag and message straight to android.util.Log. Pairs such as debug
     * and logDebug, or info and log, write at the same priority.
     */
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun logDebug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun logWarning(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /**
     * A null throwable logs the message alone, with no stack trace.
     */
    fun error(tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }

    fun logError(tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }

    fun logException(tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }

    /**
     * Logs under the fixed tag Logger2, with the exception's toString as the message and its stack
     * trace attached.
     */
    fun logException(e: Exception) {
        Log.e("Logger2", e.toString(), e)
    }

    fun errorWithCause(tag: String, msg: String, e: Throwable) {
        Log.e(tag, msg, e)
    }

    // Logs a failure under the app's own package name.
    fun sendLog(msg: String, context: Context) {
        Log.w(context.packageName, msg)
    }

    // A debugger is attached to the process.
    fun isCompromised(): Boolean = Debug.isDebuggerConnected()

    // The installed package is a debuggable build, as a rebuilt copy of the app usually is.
    fun isPackageTampered(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
