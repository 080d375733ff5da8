package app.security.scan

import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.main.scan.DebuggableCheck
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.pm.ApplicationInfo
import app.scan.db.ModuleRegistry
import app.scan.db.ScanRegistry
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import storage.TaskRunner

@RunWith(RobolectricTestRunner::class)
class ScanStateTest {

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
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScanState.getSkippedThreatRules().clear()
    }

    private fun rule(id: Int, method: String, flag: Int = 0, action: String = "ALERT") = ReportChannel().apply {
        ruleid = id
        title = "title $id"
        msg = "msg $id"
        classname = "Checks"
        methodname = method
        ruleaction = action
        callbackFlag = flag
        shortdescription = "short $id"
        recommendation = "recommend $id"
        redirecturl = "https://example.invalid/$id"
    }

    // Returns once the rules are stored and sorted, so the databases are this test's.
    private fun start(vararg rules: ReportChannel) {
        ScanState.start(app, activity, Gson().toJson(rules), listener)
        await("sorted", ScanRegistry::status) { it == "DONE" }
    }

    private fun findings() = runBlocking(Dispatchers.IO) { TaskRunner.getInstance().getVulnerabilities() }

    private fun <T> await(what: String, read: () -> T, done: (T) -> Boolean): T {
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            val value = read()
            if (done(value)) return value
            if (System.currentTimeMillis() > until) fail("$what: $value")
            Thread.sleep(50)
        }
    }

    @Test
    fun startRunsBothChecksAndTheListenerGetsTheirThreats() {
        start(rule(7, "automaticLock"), rule(12, "isApplicationDebuggingModeEnabled"))

        await("threats", ::threats) { it.size == 2 }
        assertEquals(setOf("onThreat" to 7, "onThreat" to 12), threats().toSet())
        val stored = await("findings", ::findings) { it.size == 2 }
        val session = app.getSharedPreferences("SecurityScan", 0).getString("mobileSessionId", null)
        assertEquals(listOf("7", "12"), stored.map { it.ruleid }.sortedBy { it.toInt() })
        assertTrue(stored.all { it.mobileSessionID == session && it.threatDateAndTime != null })
    }

    @Test
    fun securedDeviceGetsOnLockThreatAndNothingIsStored() {
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        start(rule(7, "automaticLock"))

        await("threats", ::threats) { it.isNotEmpty() }
        assertEquals(listOf("onLockThreat" to 7), threats())
        assertTrue(findings().isEmpty())
    }

    @Test
    fun threatActionRuleIsStoredWithoutReachingTheListener() {
        start(rule(12, "isApplicationDebuggingModeEnabled", action = SDKConstants.THREAT_ACTION))

        val stored = await("findings", ::findings) { it.isNotEmpty() }.single()
        assertEquals("12" to SDKConstants.THREAT_ACTION, stored.ruleid to stored.ruleaction)
        assertTrue(threats().isEmpty())
        assertTrue(12 in ScanState.reportedCodes())
    }

    @Test
    fun excludedCodeIsNotReportedAgain() {
        start(rule(12, "isApplicationDebuggingModeEnabled", flag = 2))

        ScanState.onResume()
        await("threats", ::threats) { it.isNotEmpty() }
        ScanState.getSkippedThreatRules().add(12)
        runBlocking(Dispatchers.IO) { DebuggableCheck.invoke(this, app, ModuleRegistry.rules.getValue(12)) }

        assertEquals(listOf("onThreat" to 12), threats())
    }

    @Test
    fun reportMembersStoreTheFindingsAndCallTheirListenerMethods() {
        // onResume rules: nothing runs them here
        start(rule(21, "a", flag = 2), rule(22, "b", flag = 2), rule(23, "c", flag = 2))

        runBlocking(Dispatchers.IO) {
            ScanUtils.report(rule(21, "a"), "text 21")
            ScanUtils.sendReport(rule(22, "b"), "text 22")
            ScanUtils.reportThreat(23)
        }

        assertEquals(listOf("onThreat" to 21, "onThreatFound" to 22, "onThreatReported" to 23), threats())
        val stored = await("findings", ::findings) { it.size == 2 }.sortedBy { it.ruleid }
        assertEquals(listOf("21" to "text 21", "22" to "text 22"), stored.map { it.ruleid to it.result })
    }

    @Test
    fun unknownMethodnameIsLoggedAndSkipped() {
        start(rule(99, "noSuchCheck"), rule(12, "isApplicationDebuggingModeEnabled"))

        await("log", { ShadowLog.getLogsForTag(ScanUtils.logTag()).map { it.msg } }) { logs ->
            logs.any { it.contains("rule 99: unknown methodname noSuchCheck, skipped") }
        }
        await("threats", ::threats) { it.isNotEmpty() }
        assertEquals(listOf("12"), await("findings", ::findings) { it.isNotEmpty() }.map { it.ruleid })
        assertEquals(listOf("onThreat" to 12), threats())
    }
}
