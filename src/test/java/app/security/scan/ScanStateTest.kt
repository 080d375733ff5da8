/*
 * Starts the scan with a few rules and checks where each threat goes: a listener callback, a
 * stored finding, or both, tied to the session id kept in the "SecurityScan" preferences. Rules
 * with flag 0 run straight from start, while rule 12 with the default flag waits for onResume.
 * setUp marks the app debuggable so that rule 12 has something to report, and clears the skipped
 * rules so that an exclusion does not carry over between tests.
 */
package app.security.scan

import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.main.scan.DebuggableCheck
import android.app.KeyguardManager
import android.content.pm.ApplicationInfo
import app.scan.db.ModuleRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanStateTest : ScanTestBase() {

    @Before
    fun setUp() {
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        ScanState.getSkippedThreatRules().clear()
    }

    @Test
    fun startRunsBothChecksAndTheListenerGetsTheirThreats() {
        // Flag 0 makes both rules run during start, without onResume.
        start(rule(7, "automaticLock", flag = 0), rule(12, "isApplicationDebuggingModeEnabled", flag = 0))

        await("threats", ::threats) { it.size == 2 }
        assertEquals(setOf("onThreat" to 7, "onThreat" to 12), threats().toSet())
        val stored = await("findings", ::findings) { it.size == 2 }
        val session = app.getSharedPreferences("SecurityScan", 0).getString("mobileSessionId", null)
        assertEquals(listOf("7", "12"), stored.map { it.ruleid }.sortedBy { it.toInt() })
        // Every stored finding carries the session id that start saved and a timestamp.
        assertTrue(stored.all { it.mobileSessionID == session && it.threatDateAndTime != null })
    }

    @Test
    fun securedDeviceGetsOnLockThreatAndNothingIsStored() {
        // On a secured device rule 7 reports through onLockThreat, and nothing is stored.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        start(rule(7, "automaticLock", flag = 0))

        await("threats", ::threats) { it.isNotEmpty() }
        assertEquals(listOf("onLockThreat" to 7), threats())
        assertTrue(findings().isEmpty())
    }

    @Test
    fun threatActionRuleIsStoredWithoutReachingTheListener() {
        start(rule(12, "isApplicationDebuggingModeEnabled", flag = 0, action = SDKConstants.THREAT_ACTION))

        val stored = await("findings", ::findings) { it.isNotEmpty() }.single()
        assertEquals("12" to SDKConstants.THREAT_ACTION, stored.ruleid to stored.ruleaction)
        assertTrue(threats().isEmpty())
        // A THREAT_ACTION rule is stored and counted in reportedCodes, but no callback fires.
        assertTrue(12 in ScanState.reportedCodes())
    }

    @Test
    fun excludedCodeIsNotReportedAgain() {
        start(rule(12, "isApplicationDebuggingModeEnabled"))

        // With the default flag 2, rule 12 runs only after onResume.
        ScanState.onResume()
        await("threats", ::threats) { it.isNotEmpty() }
        finding(12)
        ScanState.getSkippedThreatRules().add(12)
        // Runs the check again directly after 12 has been added to the skipped rules, so that any
        // second callback would appear in threats.
        runBlocking(Dispatchers.IO) { DebuggableCheck.invoke(this, app, ModuleRegistry.rules.getValue(12)) }

        assertEquals(listOf("onThreat" to 12), threats())
    }

    @Test
    fun unknownMethodnameIsLoggedAndSkipped() {
        // An unknown methodname is logged and skipped, while the rule after it still runs and is
        // stored.
        start(rule(99, "noSuchCheck", flag = 0), rule(12, "isApplicationDebuggingModeEnabled", flag = 0))

        await("log", ::logs) { logs -> logs.any { it.contains("rule 99: unknown methodname noSuchCheck, skipped") } }
        await("threats", ::threats) { it.isNotEmpty() }
        assertEquals(listOf("12"), await("findings", ::findings) { it.isNotEmpty() }.map { it.ruleid })
        assertEquals(listOf("onThreat" to 12), threats())
    }
}
