/*
 * Each test starts the scan with its rules, changes one piece of Robolectric or process state, and
 * dispatches the same rules again, so that one assertion shows the check staying quiet and the
 * next shows it reporting. A dispatch returns the (callback, rule id) pairs the listener got, and
 * finding reads back the result string stored for a rule. setUp clears the shared ScanState before
 * each test, because these checks read that state and it would otherwise carry over between tests.
 */
package app.security.scan

import ai.syrovio.app.security.common.helper.LoggingService
import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.ScanCore
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Process
import android.widget.TextView
import app.scan.db.ModuleRegistry
import app.tamper.TamperGuard
import app.tamper.TamperScanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import java.io.File
import java.lang.ref.Reference
import java.nio.channels.FileChannel
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * The checks behind NativeInteractor and the tamper classes, run through the engine's dispatch
 * (ContextInitializer.execute) with the syrovio-native-lib stand-in computing from this process.
 */
@RunWith(RobolectricTestRunner::class)
class NativeChecksTest : ScanTestBase() {

    /**
     * Clearing the attestation lets the script check report, setPackageFound(false) makes the
     * process scans report "not found", and a new registry means no threat from an earlier test
     * remains.
     */
    @Before
    fun setUp() {
        ScanState.attestation = null
        ScanCore.setPackageFound(false)
        ScanState.addModule(ModuleRegistry(0, 0))
    }

    /**
     * Replaces the rule's addparmsList with one AddParam per argument, with addpar1 set to that
     * string, and returns the same rule so the call can sit inside a dispatch; whitelist("-1",
     * "1000000000") gives two entries.
     */
    private fun ReportChannel.whitelist(vararg address: String) = apply { addparmsList = address.map { AddParam().apply { addpar1 = it } } }

    /**
     * Overwrites the package's signatures with a single Signature made from the certificate text's
     * bytes, which is what the signature checks then read.
     */
    private fun sign(packageName: String, certificate: String) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(packageName).signatures = arrayOf(Signature(certificate.toByteArray()))
    }

    @Test
    fun scriptCheckReportsTheScriptEngineThreadUnlessTheAttestationPassed() {
        val script = rule(202, "scriptCheck")
        start(script)
        val stop = CountDownLatch(1)
        // The latch keeps this named thread alive until countDown, so its name stays in the
        // process's task list during both dispatches.
        val loop = thread(name = "gum-js-loop") { stop.await() }

        // With an attestation present the check reports nothing, even though the thread is
        // running.
        ScanState.attestation = AttestationInfo(NativeInteractor.defaultAttestation())
        assertEquals(emptyList<Any>(), dispatch(script))

        ScanState.attestation = null
        assertEquals(listOf("onThreat" to 202), dispatch(script))
        // The result begins with the thread's name, then "|" and the device info.
        assertTrue(finding(202).result!!.startsWith("gum-js-loop|" + ScanUtils.deviceInfo()))

        stop.countDown()
        loop.join()
        // the kernel drops the thread's task entry a moment after join returns
        await("gum-js-loop gone", { File("/proc/self/task").listFiles()!!.count { runCatching { File(it, "comm").readText().trim() }.getOrNull() == "gum-js-loop" } }) { it == 0 }
        assertEquals(emptyList<Any>(), dispatch(script))
    }

    /**
     * CRC, loaded-library and JIT checks are run together, and their reports are compared as a set
     * because their order is not fixed.
     */
    @Test
    fun codeAndLibraryProbesReportWhatTheProcessMaps() {
        val crc = rule(201, "crcCheck")
        val so = rule(203, "soLoadCheck")
        val jit = rule(204, "JitCountReport")
        start(crc, so, jit)
        // a shared object mapped from a file deleted since, as an injected one often is
        val injected = File.createTempFile("injected", ".so").apply { writeBytes(ByteArray(4096)) }
        // The mapping outlives the channel that use closes, so the file's pages stay mapped after
        // the file is deleted.
        val mapped = FileChannel.open(injected.toPath()).use { it.map(FileChannel.MapMode.READ_ONLY, 0, 4096) }
        // Deleting the file while it is still mapped is what makes the mapping show up with the
        // "(deleted)" suffix that the library check reports.
        injected.delete()

        // the stand-in's code in memory matches its file: no CRC finding
        assertEquals(setOf("onThreat" to 203, "onThreat" to 204), dispatch(crc, so, jit).toSet())
        // the JVM's code cache is writable and executable memory
        assertTrue(Regex("JIT_COUNT:-[1-9]\\d*\\|\\|ExceptionRes:-G\\|\\d+").matches(finding(204).result!!))
        assertTrue(finding(203).result!!.contains(".so (deleted)|" + ScanUtils.deviceInfo()))
        // Keeps the buffer reachable until the assertions have run, so the mapping cannot be
        // collected and unmapped before the checks read the process's maps.
        Reference.reachabilityFence(mapped)
    }

    @Test
    fun timingAverageReportsAnAverageAboveTheThreshold() {
        start()

        // any of the thresholds exceeded detects
        assertEquals(listOf("onThreat" to 205), dispatch(rule(206, "timingAverage").whitelist("1000000000"), rule(205, "timingAverage").whitelist("-1", "1000000000")))
        assertTrue(Regex("avg time is \\d+").matches(finding(205).result!!))
    }

    @Test
    fun devZeroCheckSendsTheDebuggableProperties() {
        val devZero = rule(206, "checkDevZero")
        start(devZero)
        assertEquals(emptyList<Any>(), dispatch(devZero))

        // Only the ro.debuggable override changes between the two dispatches, and the stored
        // result then shows "Debuggable-Ro-1" next to "persistDebuggable-0".
        ShadowSystemProperties.override("ro.debuggable", "1")
        assertEquals(listOf("onThreatFound" to 206), dispatch(devZero))
        assertEquals("Dev-Zero:-Not-found||Debuggable-Ro-1||persistDebuggable-0|" + ScanUtils.deviceInfo(), finding(206).result)
    }

    @Test
    fun whitelistedAddressReportsRule242AndAnotherIsSent() {
        start(rule(242, "checkWhiteListAddress"))
        // The device's current address; whitelisting it and then another address decides which of
        // the two callbacks fires.
        val address = NativeInteractor.currentAddress()
        // the check compares the address 2 s later, on a thread of its own
        dispatch(rule(242, "checkWhiteListAddress").whitelist(address))
        await("threats", ::threats) { it == listOf("onThreatReported" to 242) }

        dispatch(rule(242, "checkWhiteListAddress").whitelist("127.0.0.2"))
        // A whitelist that does not contain the real address adds onThreatFound, and the stored
        // result carries the real address.
        await("threats", ::threats) { it == listOf("onThreatReported" to 242, "onThreatFound" to 242) }
        assertTrue(finding(242).result!!.contains(address))
    }

    @Test
    fun magiskMountReportSendsRule219() {
        val magisk = rule(219, "MagiskMountReport")
        start(magisk)

        // The rule reports through onThreat even when nothing is found, and its result then has
        // the shape checked below.
        assertEquals(listOf("onThreat" to 219), dispatch(magisk))
        // no mount of this machine names magisk
        assertTrue(Regex("G\\|G\\|\\d+").matches(finding(219).result!!))
    }

    @Test
    fun processScansReportNotFoundUnlessTheOwnPackageWasSeen() {
        val tasks = rule(208, "ProcTaskScan")
        val links = rule(207, "symlinkCheck")
        start(tasks, links)

        // Once the package has been seen, neither process scan reports.
        ScanCore.setPackageFound(true)
        assertEquals(emptyList<Any>(), dispatch(tasks, links))

        ScanCore.setPackageFound(false)
        assertEquals(setOf("onThreat" to 208, "onThreat" to 207), dispatch(tasks, links).toSet())
        // A not-found result begins with this process's pid followed by " not found..|".
        assertTrue(finding(208).result!!.startsWith("${Process.myPid()} not found..|"))
        assertTrue(finding(207).result!!.startsWith("${Process.myPid()} not found..|" + ScanUtils.deviceInfo()))
    }

    @Test
    fun debuggerFindingsGoToRule214() {
        val check = rule(214, "DebuggerCheckTask")
        start(check)
        // this process has no tracer: the native debugger check hands nothing on
        assertEquals(emptyList<Any>(), dispatch(check))
        // Nothing is logged under "TAG" with "isDebugger", so the native check produced no
        // debugger text.
        assertTrue(ShadowLog.getLogsForTag("TAG").none { it.msg.contains("isDebugger") })

        // Rule 215 stores its defaultValue unchanged as the result of rule 214 and raises
        // onThreatFound for 214, not 215.
        assertEquals(listOf("onThreatFound" to 214), dispatch(rule(215, "SaveDebuggerThread").apply { defaultValue = "TracerPid:4242" }))
        assertEquals("TracerPid:4242", finding(214).result)
    }

    @Test
    fun tamperingCheckReportsForTheExpectedInstallerSignature() {
        val tampering = rule(225, "TamperingCheck")
        start(tampering)
        // The installer package must exist in the package manager before sign can change its
        // signatures and before it can be named as the installer.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")

        sign("com.android.vending", "other-certificate")
        // The check reports only when the installer's signature is "trusted-certificate"; any
        // other certificate gives no callback.
        assertEquals(emptyList<Any>(), dispatch(tampering))

        sign("com.android.vending", "trusted-certificate")
        assertEquals(listOf("onThreatFound" to 225), dispatch(tampering))
        // no split APKs beside the app's; the release build passes the native tamper check
        assertEquals("G#U0FGRQ==", finding(225).result)
    }

    @Test
    fun tamperScannerRaisesRule17ForAnUntrustedSignature() {
        start()
        sign(app.packageName, "trusted-certificate")
        TamperScanner(app).scan()
        // A trusted signature leaves the registry's layoutId at the 0 that setUp set.
        assertEquals(0, ScanState.moduleRegistry()!!.layoutId)

        sign(app.packageName, "debug-certificate")
        TamperScanner(app).scan()
        val module = ScanState.moduleRegistry()!!
        // An untrusted signature sets the alert layout, records threat 17, and shows a dialog
        // whose title view reads "Untrusted signature".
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
        // The debuggable flag has to be set before init so that init takes it into account.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        TamperGuard.init(app, activity)

        // init starts LoggingService, and afterwards "L1" is refused while "L3" is allowed.
        assertEquals(LoggingService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertFalse(TamperGuard.isAllowed("L1", app))
        assertTrue(TamperGuard.isAllowed("L3", app))
    }
}
