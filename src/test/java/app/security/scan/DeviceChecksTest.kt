/*
 * Each test starts the scan with the rules it needs and checks the clean case. It then changes one
 * piece of Robolectric device state, such as a build value, a global setting, a system-service
 * shadow or a cache file, and dispatches again. It expects a pair of callback name and rule id,
 * then reads the stored finding's result. start, dispatch, finding, threats, logs and await come
 * from ScanTestBase.
 */
package app.security.scan

import ai.syrovio.app.security.main.scan.ScanCore
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import android.Manifest
import android.content.Context
import android.content.pm.SigningInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.ProxyInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.io.File

/**
 * The device, network and app checks, each run through the engine's dispatch (or the start) on
 * the state the test sets: what each reports to the listener and the database, and its clean case.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceChecksTest : ScanTestBase() {

    /**
     * Tests set the attestation and the project number on ScanState, so both go back to null and
     * empty before each test. Several checks behave differently once attestation is PASSED.
     */
    @Before
    fun setUp() {
        ScanState.attestation = null
        ScanState.projectNumber = ""
    }

    /**
     * Writes an int into Settings.Global through the app's content resolver.
     */
    private fun putGlobal(name: String, value: Int) = Settings.Global.putInt(app.contentResolver, name, value)

    @Test
    fun androidVersionAtOrBelowTheBlockingOneIsReported() {
        start(rule(5, "AndroidVersionCheck"))
        // Only the dispatched rule carries the 9.0 limit. The default release is clean, while
        // 8.1.0 is reported through onThreatFound with the result 'OS'.
        val check = rule(5, "AndroidVersionCheck").apply { addparmsList = listOf(AddParam().apply { addpar1 = "9.0" }) }

        assertEquals(emptyList<Any>(), dispatch(check))
        ShadowBuild.setVersionRelease("8.1.0")
        assertEquals(listOf("onThreatFound" to 5), dispatch(check))
        assertEquals("OS", finding(5).result)
    }

    @Test
    fun installerOutsideTheTrustedStoresIsReported() {
        start(rule(6, "InstallSourceCheck"))
        val pm = shadowOf(app.packageManager)

        // The Play Store as installer is the clean case. An unknown store is reported through
        // onThreat, with its package name as the result.
        pm.setInstallSourceInfo(app.packageName, "com.android.vending", SigningInfo(), null, "com.android.vending", null, 0)
        assertEquals(emptyList<Any>(), dispatch(rule(6, "InstallSourceCheck")))
        pm.setInstallSourceInfo(app.packageName, "com.example.store", "com.example.store")
        assertEquals(listOf("onThreat" to 6), dispatch(rule(6, "InstallSourceCheck")))
        assertEquals("com.example.store", finding(6).result)
    }

    @Test
    fun wirelessAdbIsReportedOnlyWhenTheSettingIsOn() {
        start(rule(8, "WirelessAdbCheckTask"))

        // no adb_wifi_enabled setting: off
        assertEquals(emptyList<Any>(), dispatch(rule(8, "WirelessAdbCheckTask")))
        putGlobal("adb_wifi_enabled", 1)
        assertEquals(listOf("onThreat" to 8), dispatch(rule(8, "WirelessAdbCheckTask")))
        assertTrue(finding(8).result!!.contains("wirelessADBEnableflag:-true"))
    }

    @Test
    fun openWifiIsReported() {
        start(rule(9, "WifiSecurityCheck"))
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)

        // A PSK network is clean; an open one is reported, and its result names the security type
        // by number.
        wifi.setConnectionInfo(WifiInfo.Builder().setCurrentSecurityType(WifiInfo.SECURITY_TYPE_PSK).build())
        assertEquals(emptyList<Any>(), dispatch(rule(9, "WifiSecurityCheck")))
        wifi.setConnectionInfo(WifiInfo.Builder().setCurrentSecurityType(WifiInfo.SECURITY_TYPE_OPEN).build())
        assertEquals(listOf("onThreat" to 9), dispatch(rule(9, "WifiSecurityCheck")))
        assertEquals("securityType:-${WifiInfo.SECURITY_TYPE_OPEN}", finding(9).result)
    }

    @Test
    fun proxyOnTheActiveNetworkReportsRule10() {
        start(rule(10, "ProxyDetectedTask"))
        val cm = app.getSystemService(ConnectivityManager::class.java)!!

        assertEquals(emptyList<Any>(), dispatch(rule(10, "ProxyDetectedTask")))
        // A direct proxy on the active network is reported. finding(10) only looks the finding up;
        // its result is not compared.
        shadowOf(cm).setProxyForNetwork(cm.activeNetwork, ProxyInfo.buildDirectProxy("proxy.example.invalid", 8080))
        assertEquals(listOf("onThreat" to 10), dispatch(rule(10, "ProxyDetectedTask")))
        finding(10)
    }

    @Test
    fun internetCallIsReported() {
        start(rule(11, "InternetThreatReporter"))

        assertEquals(emptyList<Any>(), dispatch(rule(11, "InternetThreatReporter")))
        // Switching audio into communication mode is what gets reported.
        app.getSystemService(AudioManager::class.java)!!.mode = AudioManager.MODE_IN_COMMUNICATION
        assertEquals(listOf("onThreat" to 11), dispatch(rule(11, "InternetThreatReporter")))
        finding(11)
    }

    @Test
    fun emulatorBuildIsReportedWithWhatNamesIt() {
        start(rule(13, "EmulatorThreatReporter"))

        assertEquals(emptyList<Any>(), dispatch(rule(13, "EmulatorThreatReporter")))
        // Hardware 'ranchu' is reported, and the result names the build field and its value.
        ShadowBuild.setHardware("ranchu")
        assertEquals(listOf("onThreat" to 13), dispatch(rule(13, "EmulatorThreatReporter")))
        assertEquals("hardware:-ranchu", finding(13).result)
    }

    @Test
    fun hookedBrandIsReportedAndLaterSentAsRootInfo() {
        start(rule(14, "FridaLoadTask"), rule(24, "checkRootAndReport"))

        assertEquals(emptyList<Any>(), dispatch(rule(14, "FridaLoadTask")))
        assertEquals(emptyList<Any>(), dispatch(rule(24, "checkRootAndReport")))
        // Once the brand is changed, rule 14's result joins it to a second, unchanged build value
        // with '|-|'. Rule 24 then sends the same text through onThreatFound.
        ShadowBuild.setBrand("spoofed")
        // the report is written before the check ends and hands it on
        assertEquals(listOf("onThreat" to 14), dispatch(rule(14, "FridaLoadTask")))
        assertEquals("spoofed|-|robolectric", finding(14).result)
        assertEquals(listOf("onThreatFound" to 24), dispatch(rule(24, "checkRootAndReport")))
        assertEquals("spoofed|-|robolectric", finding(24).result)
    }

    @Test
    fun timeSetByHandIsReportedAndNetworkTimeReportsRule41() {
        start(rule(41, "TimeManipulationTask"))

        // The clean case is not empty here: with automatic time on, rule 41 still reports, through
        // onThreatReported. Turning AUTO_TIME off reports through onThreat, with both inputs in
        // the result.
        assertEquals(listOf("onThreatReported" to 41), dispatch(rule(41, "TimeManipulationTask")))
        putGlobal(Settings.Global.AUTO_TIME, 0)
        assertEquals(listOf("onThreat" to 41), dispatch(rule(41, "TimeManipulationTask")))
        assertEquals("autoTime:-0|clockBehindScanStart:-false", finding(41).result)
    }

    @Test
    fun watchedRequestReportsRule1010() {
        start(rule(1010, "ApiTokenCheck"))
        // The request URL travels in defaultValue. /api/profile is clean, and /api/doAffirmation
        // is reported.
        fun request(url: String) = rule(1010, "ApiTokenCheck").apply { defaultValue = url }

        assertEquals(emptyList<Any>(), dispatch(request("https://example.invalid/api/profile")))
        assertEquals(listOf("onThreat" to 1010), dispatch(request("https://example.invalid/api/doAffirmation")))
        finding(1010)
    }

    @Test
    fun secureFlagIsSetOnTheActivityWindow() {
        start(rule(15, "SecureFlagRunnable"))
        // Infix and binds tighter than !=, so this tests the FLAG_SECURE bit. The flag is awaited
        // after dispatch rather than read once.
        val secure = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }

        assertTrue(!secure())
        dispatch(rule(15, "SecureFlagRunnable"))
        await("FLAG_SECURE", secure) { it }
    }

    @Test
    fun mockLocationNeedsThePermissionsAndTakesItsErrorPathWithoutPlayServices() {
        start(rule(34, "mockLocationCheck"))

        // Without the two location permissions the check only logs. Once both are granted it
        // reaches the location API, whose ApiException is logged. Neither run reports a threat.
        dispatch(rule(34, "mockLocationCheck"))
        assertTrue(logs().contains("Location Permission is Required for Mock Location **"))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        dispatch(rule(34, "mockLocationCheck"))
        assertTrue(logs().any { it.startsWith("isMockLocationEnabled Error: com.google.android.gms.common.api.ApiException") })
        assertEquals(emptyList<Any>(), threats())
    }

    @Test
    fun integrityTokenNeedsAProjectNumberAndTakesItsErrorPathWithoutPlayStore() {
        start(rule(16, "integrityCheck"))
        // A zero retry delay stops any retry from waiting. With no project number only a log line
        // appears; with one, the missing Play Store ends in error code -2.
        ScanCore.setRetryDelay(0L)

        dispatch(rule(16, "integrityCheck"))
        assertTrue(logs().contains("pro_Num is empty"))
        ScanState.projectNumber = "123456789012"
        dispatch(rule(16, "integrityCheck"))
        // PLAY_STORE_NOT_FOUND, which is not retried
        await("error code", ::logs) { it.contains("Error Code is-2") }
        assertEquals(0L, ScanCore.retryDelay())
    }

    @Test
    fun isolatedServiceIsBoundUnlessTheDevicePassedAttestation() {
        start(rule(17, "bindIsolatedService"))
        // Bound means the app's shadow holds ScanCore's service connection. A PASSED attestation
        // skips the bind, and no attestation makes it.
        val bound = { shadowOf(app).boundServiceConnections.contains(ScanCore.serviceConnection) }

        ScanState.attestation = AttestationInfo("PASSED")
        dispatch(rule(17, "bindIsolatedService"))
        assertTrue(!bound())
        ScanState.attestation = null
        dispatch(rule(17, "bindIsolatedService"))
        assertTrue(bound())
    }

    @Test
    fun cachedScanInfoIsReported() {
        start(rule(18, "ContextInfoScan"))

        assertEquals(emptyList<Any>(), dispatch(rule(18, "ContextInfoScan")))
        // A file named scan.cache in the cache directory is reported, and its text becomes the
        // result.
        File(app.cacheDir, "scan.cache").writeText("cached info")
        assertEquals(listOf("onThreat" to 18), dispatch(rule(18, "ContextInfoScan")))
        assertEquals("cached info", finding(18).result)
    }

    @Test
    fun sanityTestsReportAHeartbeatFromTheStartUnlessTheDevicePassedAttestation() {
        // categories 0 (TaskRunner) and 4 (loadDexCoroutine)
        start(rule(19, "SanityTest", flag = 0), rule(20, "sanityTestOne", flag = 4))

        // The two heartbeats arrive from different paths in no fixed order, so they are compared
        // as a set. toLong fails the test if a result is not a number.
        await("heartbeats", ::threats) { it.toSet() == setOf("onThreat" to 19, "onThreat" to 20) }
        assertTrue(finding(19).result!!.toLong() > 0 && finding(20).result!!.toLong() > 0)
        ScanState.attestation = AttestationInfo("PASSED")
        // After a PASSED attestation neither sanity test reports.
        assertEquals(emptyList<Any>(), dispatch(rule(19, "SanityTest")) + dispatch(rule(20, "sanityTestOne")))
    }

    @Test
    fun failedAttestationIsReportedByTheThreeAttestationChecks() {
        val checks = listOf(rule(21, "AttestationCheck"), rule(22, "AttestationChecker"), rule(23, "attestationCheck"))
        start(*checks.toTypedArray())
        putGlobal(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
        putGlobal(Settings.Global.ADB_ENABLED, 1)

        // Developer settings and ADB are on for both runs. With PASSED none of the three checks
        // reports; with FAILED all three do, and rule 23 reports through onThreatFound.
        ScanState.attestation = AttestationInfo("PASSED")
        assertEquals(emptyList<Any>(), checks.flatMap { dispatch(it) })
        ScanState.attestation = AttestationInfo("FAILED")
        assertEquals(listOf("onThreat" to 21, "onThreat" to 22, "onThreatFound" to 23), checks.flatMap { dispatch(it) })
        assertEquals("FAILED", finding(21).result)
        // Rule 21's result is the attestation status alone, while rule 22 adds a device label
        // after '|-|'.
        assertEquals("FAILED |-|RootedVirtualDevice", finding(22).result)
        // the stat of /data/local/tmp as this machine's stat gives it
        assertTrue(finding(23).result!!.contains("/data/local/tmp"))
    }
}
