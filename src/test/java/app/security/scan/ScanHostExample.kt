package app.security.scan

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.pm.ApplicationInfo
import android.content.pm.Signature
import android.os.Looper
import app.scan.db.ScanRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import storage.ScanStore
import java.io.File

/**
 * The host app's part under Robolectric: builds an activity, starts the scan with the rules file
 * that -Drules names (examples/scan-rules.json by default), calls the resume hook, and prints each
 * threat the listener receives and the findings read back from the database.
 * The device is not secured unless -Dsecured=true; the app is a debuggable build unless
 * -Ddebuggable=false. -Dattestation sets the device's attestation result and -DprojectNumber the Play
 * Integrity cloud project number (the host's inputs). The scan runs until nothing new has come for
 * -Dsettle milliseconds (3000).
 */
@RunWith(RobolectricTestRunner::class)
class ScanHostExample {

    @Test
    fun run() {
        val rules = File(System.getProperty("rules") ?: "examples/scan-rules.json").readText()
        // Quiet period in milliseconds; the scan counts as settled after this long with nothing
        // new.
        val settle = (System.getProperty("settle") ?: "3000").toLong()
        val app = RuntimeEnvironment.getApplication()
        // Only the exact value "true" marks the device secured.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(System.getProperty("secured") == "true")
        // Any value but "false", including none, keeps the build debuggable.
        if (System.getProperty("debuggable") != "false") {
            app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        }
        // the host app's signing certificate: not a trusted one (TamperScanner raises rule 17)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("debug-certificate".toByteArray()))
        // installed with adb: no installing store
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        // the host app holds the location permissions; the host's inputs: attestation and project number
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With no property given, the attestation stays as it is.
        System.getProperty("attestation")?.let { ScanState.attestation = AttestationInfo(it) }
        ScanState.projectNumber = System.getProperty("projectNumber") ?: ""
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val received = mutableListOf<String>()
        // The listener is called from background threads, so the list is only touched under its
        // own lock.
        fun print(kind: String, t: ThreatDetails) = synchronized(received) {
            "$kind: rule ${t.ruleId} '${t.ruleName}' action=${t.ruleAction} message='${t.message}' session=${t.mobileSessionId}"
                .also { received.add(it); println(it) }
        }
        ScanState.start(app, activity, rules, object : ThreatListener {
            override fun onThreat(threat: ThreatDetails) { print("onThreat", threat) }
            override fun onLockThreat(threat: ThreatDetails) { print("onLockThreat", threat) }
            override fun onThreatReported(threat: ThreatDetails) { print("onThreatReported", threat) }
            override fun onThreatFound(threat: ThreatDetails) { print("onThreatFound", threat) }
        })

        val findings = { runBlocking(Dispatchers.IO) { ScanStore.getInstance().getVulnerabilities() } }
        // The resume hook is called only after the registry reports DONE.
        waitUntil(30_000) { ScanRegistry.status() == "DONE" }
        ScanState.onResume()
        // the checks run on background threads: wait until no threat and no finding has come for a while
        var seen = -1
        var quietSince = System.currentTimeMillis()
        waitUntil(120_000) {
            // A new threat or a new finding resets the timer. With settle at 3000, the loop ends 3
            // s after the last change, or throws after 120 s.
            val now = synchronized(received) { received.size } + findings().size
            if (now != seen) {
                seen = now
                quietSince = System.currentTimeMillis()
            }
            System.currentTimeMillis() - quietSince >= settle
        }

        println("findings in the database:")
        // ruleid is a string, so it is sorted as a number to keep "7" ahead of "12".
        findings().sortedBy { it.ruleid.toInt() }.forEach {
            println("  rule ${it.ruleid} '${it.title}' ${it.methodname} action=${it.ruleaction} result='${it.result}' at ${it.threatDateAndTime} session=${it.mobileSessionID}")
        }
        println("scan log (${ScanUtils.logTag()}):")
        ShadowLog.getLogsForTag(ScanUtils.logTag()).forEach { println("  ${it.msg}") }
    }

    private fun waitUntil(timeoutMillis: Long, done: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            // Throws IllegalStateException("timed out") once the deadline has passed.
            check(System.currentTimeMillis() < until) { "timed out" }
            // the main looper runs what the checks post to the UI thread
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }
}
