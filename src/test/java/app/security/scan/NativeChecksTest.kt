package app.security.scan

import ai.syrovio.app.security.common.helper.LoggingService
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.ScanCore
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Process
import android.widget.TextView
import app.scan.db.ModuleRegistry
import app.scan.db.ScanRegistry
import app.tamper.ContextInitializer
import app.tamper.TamperGuard
import app.tamper.TamperScanner
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import storage.TaskRunner
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * The checks behind NativeInteractor and the tamper classes, run through the engine's dispatch
 * (ContextInitializer.execute) with the syrovio-native-lib stand-in computing from this process.
 */
@RunWith(RobolectricTestRunner::class)
class NativeChecksTest {

    private lateinit var app: Application
    private lateinit var activity: Activity
    private val received = mutableListOf<Pair<String, Int>>()

    private val listener = object : ThreatListener {
        override fun onThreat(threat: ThreatDetails) = got("onThreat", threat)
        override fun onLockThreat(threat: ThreatDetails) = got("onLockThreat", threat)
        override fun onThreatReported(threat: ThreatDetails) = got("onThreatReported", threat)
        override fun onThreatFound(threat: ThreatDetails) = got("onThreatFound", threat)
    }

    private fun got(kind: String, threat: ThreatDetails) {
        synchronized(received) { received.add(kind to threat.ruleId) }
    }

    private fun threats() = synchronized(received) { received.toList() }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanState.attestation = null
        ScanCore.setPackageFound(false)
        ScanState.addModule(ModuleRegistry(0, 0))
    }

    private fun rule(id: Int, method: String, value: String? = null, whitelist: String? = null) = ReportChannel().apply {
        ruleid = id
        title = "title $id"
        msg = "msg $id"
        classname = "Checks"
        methodname = method
        ruleaction = "ALERT"
        // the onResume category: the start stores the rules, the tests run them
        callbackFlag = 2
        defaultValue = value
        shortdescription = "short $id"
        recommendation = "recommend $id"
        redirecturl = "https://example.invalid/$id"
        addparmsList = whitelist?.let { listOf(AddParam().apply { addpar1 = it }) }
    }

    private fun start(vararg rules: ReportChannel) {
        ScanState.start(app, activity, Gson().toJson(rules), listener)
        await("sorted", ScanRegistry::status) { it == "DONE" }
    }

    private fun run(vararg rules: ReportChannel) = rules.forEach { ContextInitializer.execute(it, app) }

    private fun <T> await(what: String, read: () -> T, done: (T) -> Boolean): T {
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            val value = read()
            if (done(value)) return value
            if (System.currentTimeMillis() > until) fail("$what: $value")
            Thread.sleep(50)
        }
    }

    private fun awaitThreat(kind: String, id: Int) = await("$kind $id", ::threats) { kind to id in it }

    // The stored result of rule id's finding.
    private fun result(id: Int): String = await("finding $id", {
        runBlocking(Dispatchers.IO) { TaskRunner.getInstance().getVulnerabilities() }.firstOrNull { it.ruleid == "$id" }
    }) { it != null }!!.result!!

    private fun sign(packageName: String, certificate: String) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(packageName).signatures = arrayOf(Signature(certificate.toByteArray()))
    }

    @Test
    fun scriptCheckReportsTheScriptEngineThreadUnlessTheAttestationPassed() {
        val script = rule(202, "scriptCheck")
        start(script)
        val stop = CountDownLatch(1)
        val loop = thread(name = "gum-js-loop") { stop.await() }

        ScanState.attestation = AttestationInfo(NativeInteractor.defaultAttestation())
        run(script)
        Thread.sleep(1000)
        assertTrue(threats().isEmpty())

        ScanState.attestation = null
        run(script)
        awaitThreat("onThreat", 202)
        assertTrue(result(202).startsWith("gum-js-loop|" + ScanUtils.deviceInfo()))

        stop.countDown()
        loop.join()
        run(script)
        Thread.sleep(1000)
        assertEquals(listOf("onThreat" to 202), threats())
    }

    @Test
    fun codeAndLibraryProbesReportWhatTheProcessMaps() {
        val crc = rule(201, "crcCheck")
        val so = rule(203, "soLoadCheck")
        val jit = rule(204, "JitCountReport")
        start(crc, so, jit)
        run(crc, so, jit)

        // the JVM's code cache is writable and executable memory
        assertTrue(Regex("JIT_COUNT:-[1-9]\\d*\\|\\|ExceptionRes:-G\\|\\d+").matches(result(204)))
        // Robolectric loads conscrypt's library from a file it has deleted
        assertTrue(result(203).contains(".so (deleted)|" + ScanUtils.deviceInfo()))
        Thread.sleep(500)
        // the stand-in's code in memory matches its file: no CRC finding
        assertEquals(setOf("onThreat" to 203, "onThreat" to 204), threats().toSet())
    }

    @Test
    fun timingAverageReportsAnAverageAboveTheThreshold() {
        val above = rule(205, "timingAverage", whitelist = "-1")
        val below = rule(206, "timingAverage", whitelist = "1000000000")
        start()
        run(below, above)

        awaitThreat("onThreat", 205)
        assertTrue(Regex("avg time is \\d+").matches(result(205)))
        Thread.sleep(500)
        assertEquals(listOf("onThreat" to 205), threats())
    }

    @Test
    fun devZeroCheckSendsTheDebuggableProperties() {
        val devZero = rule(206, "checkDevZero")
        start(devZero)
        run(devZero)
        Thread.sleep(1000)
        assertTrue(threats().isEmpty())

        ShadowSystemProperties.override("ro.debuggable", "1")
        run(devZero)
        awaitThreat("onThreatFound", 206)
        assertEquals("Dev-Zero:-Not-found||Debuggable-Ro-1||persistDebuggable-0|" + ScanUtils.deviceInfo(), result(206))
    }

    @Test
    fun whitelistedAddressReportsRule242AndAnotherIsSent() {
        val address = NativeInteractor.currentAddress()
        start(rule(242, "checkWhiteListAddress"))
        run(rule(242, "checkWhiteListAddress", whitelist = address))
        awaitThreat("onThreatReported", 242)

        run(rule(242, "checkWhiteListAddress", whitelist = "127.0.0.2"))
        awaitThreat("onThreatFound", 242)
        assertTrue(result(242).contains(address))
        assertEquals(listOf("onThreatReported" to 242, "onThreatFound" to 242), threats())
    }

    @Test
    fun magiskMountReportSendsRule219() {
        val magisk = rule(219, "MagiskMountReport")
        start(magisk)
        run(magisk)

        awaitThreat("onThreat", 219)
        // no mount of this machine names magisk
        assertTrue(Regex("G\\|G\\|\\d+").matches(result(219)))
    }

    @Test
    fun processScansReportNotFoundUnlessTheOwnPackageWasSeen() {
        val tasks = rule(208, "ProcTaskScan")
        val links = rule(207, "symlinkCheck")
        start(tasks, links)

        ScanCore.setPackageFound(true)
        run(tasks, links)
        Thread.sleep(6500)
        assertTrue(threats().isEmpty())

        ScanCore.setPackageFound(false)
        run(tasks, links)
        await("threats", ::threats) { it.size == 2 }
        assertTrue(result(208).startsWith("${Process.myPid()} not found..|"))
        assertTrue(result(207).startsWith("${Process.myPid()} not found..|" + ScanUtils.deviceInfo()))
    }

    @Test
    fun debuggerFindingsGoToRule214() {
        val check = rule(214, "DebuggerCheckTask")
        start(check)
        // this process has no tracer: the native debugger check hands nothing on
        run(check)
        Thread.sleep(1000)
        assertTrue(threats().isEmpty())
        assertTrue(ShadowLog.getLogsForTag("TAG").none { it.msg.contains("isDebugger") })

        run(rule(215, "SaveDebuggerThread", value = "TracerPid:4242"))
        awaitThreat("onThreatFound", 214)
        assertEquals("TracerPid:4242", result(214))
    }

    @Test
    fun tamperingCheckReportsForTheExpectedInstallerSignature() {
        val tampering = rule(225, "TamperingCheck")
        start(tampering)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")

        sign("com.android.vending", "other-certificate")
        run(tampering)
        Thread.sleep(1000)
        assertTrue(threats().isEmpty())

        sign("com.android.vending", "trusted-certificate")
        run(tampering)
        awaitThreat("onThreatFound", 225)
        // no split APKs beside the app's; the release build passes the native tamper check
        assertEquals("G#U0FGRQ==", result(225))
    }

    @Test
    fun tamperScannerRaisesRule17ForAnUntrustedSignature() {
        start()
        sign(app.packageName, "trusted-certificate")
        TamperScanner(app).scan()
        assertEquals(0, ScanState.moduleRegistry()!!.layoutId)

        sign(app.packageName, "debug-certificate")
        TamperScanner(app).scan()
        val module = ScanState.moduleRegistry()!!
        assertEquals(app.resources.getIdentifier("alert_layout", "layout", app.packageName), module.layoutId)
        assertEquals(listOf(17), module.threats.map { it.ruleId })
        val title = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(
            app.resources.getIdentifier("alert_title", "id", app.packageName)
        )
        assertEquals("Untrusted signature", title!!.text.toString())
    }

    @Test
    fun tamperGuardRefusesL1AndAllowsAnotherInputOnADebuggableBuild() {
        start()
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        TamperGuard.init(app, activity)

        assertEquals(LoggingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertFalse(TamperGuard.isAllowed("L1", app))
        assertTrue(TamperGuard.isAllowed("L3", app))
    }
}
