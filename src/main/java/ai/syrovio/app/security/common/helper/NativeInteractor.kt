package ai.syrovio.app.security.common.helper

import android.app.Activity
import android.content.Context

/**
 * The calls into the native library syrovio-native-lib, which LoadNativeLibrary loads.
 */
object NativeInteractor {

    // The rule action of the rules that close the app.
    external fun forceClose(): String

    // The preference key under which the session id of the app is kept.
    external fun getAppName(): String

    // The preference key whose value goes with a lock-screen threat.
    external fun J0(): String

    // The attestation result of a device that passed; the checks skip such a device.
    external fun defaultAttestation(): String

    // "matched" while the APK's CRC matches the one it was built with.
    external fun crcResult(): String

    // "G" while no injected script is found.
    external fun scriptResult(): String

    // "G" while no foreign shared object is loaded into the process.
    external fun soLoadResult(): String

    /**
     * Like every external here, a call before the library is loaded, or with no matching native
     * symbol, throws UnsatisfiedLinkError.
     */
    external fun jitCount(): Int

    // The path of a Magisk mount, empty when there is none.
    external fun magiskPath(): String

    // "Not-found" while /dev/zero shows nothing suspicious.
    external fun devZero(): String

    // ro.debuggable and persist debuggable: 1 when set.
    external fun debuggableRo(): Int

    /**
     * Read apart from debuggableRo, so a caller can tell which of the two flags is 1.
     */
    external fun persistDebuggable(): Int

    // The device's current network address.
    external fun currentAddress(): String

    // The names of the methods that ReflectiveInvoker runs for the debugger and tamper checks.
    external fun d1(): String

    /**
     * With i1(), it names the tamper check that tamperingInfo runs.
     */
    external fun tamperMethodName(): String

    /**
     * Paired with tamperMethodName().
     */
    external fun i1(): String

    // The debugger check d1() names, run with the activity and the session id.
    external fun debuggerCheck(activity: Activity, sessionId: String)

    // The tamper check tamperMethodName() and i1() name: its finding, or the safe result.
    external fun tamperingInfo(activity: Activity, strict: Boolean, flavor: String): String

    // Records the debugger check's session.
    external fun record(context: Context, sessionId: String)

    // The signature of the app that installed this one, and the one expected.
    external fun installerSignature(context: Context, activity: Activity): String

    /**
     * The value that installerSignature's result is checked against.
     */
    external fun expectedSignature(): String

    // The names of the features resource for 32- and 64-bit ARM, and its resource type.
    external fun C0(): String

    /**
     * The other ARM name; C0 is the first one.
     */
    external fun F0(): String

    /**
     * The resource type that both names are looked up under.
     */
    external fun G0(): String

    // Tamper state the native side found: a flag and a finding text (empty when none).
    external fun Q(): Boolean

    /**
     * Carries the text that goes with Q(), and is empty when there is nothing to report.
     */
    external fun Z(): String

    // Microseconds a timed probe over the input takes.
    external fun measure(input: String): Long
}
