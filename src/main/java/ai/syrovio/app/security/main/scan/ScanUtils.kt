package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.scan.db.ModuleRegistry
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.ContextInitializer
import app.tamper.Logger2
import kotlinx.coroutines.coroutineScope
import storage.ScanStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ScanUtils {

    /**
     * One fixed name in cacheDir, which hasCacheFile, readCache and clearCache all address.
     */
    private const val CACHE_FILE = "scan.cache"

    @Volatile
    private var nativeLoaded = false

    /**
     * Stays -1 until a Wi-Fi check sets it; -1 matches neither OPEN nor WEP, so nothing is
     * reported before then.
     */
    @Volatile
    private var wifiState = -1

    fun logTag(): String = "SecurityScan"

    fun isNativeLoaded(): Boolean = nativeLoaded

    fun setNativeLoaded(loaded: Boolean) {
        nativeLoaded = loaded
    }

    // The value the scan's preferences keep under key (NativeInteractor names the key).
    fun getSessionId(context: Context, key: String): String? = SharedPreferenceHelper(context).getString(key)

    // A check's finding with its text: stored, and handed to the listener's onThreat (ThreatReporter).
    suspend fun report(channel: ReportChannel, data: String, context: Context = ScanState.getContext()) {
        // The default context is taken from ScanState anew at each call.
        ThreatReporter(channel, data, context).run()
    }

    // A finding on a stored rule: stored with its text, and handed to onThreatFound (SaveThreatRecord).
    fun sendReport(rule: ReportChannel, data: String) {
        SaveThreatRecord(rule.ruleid, data).run()
    }

    // A stored rule's threat, by its id: handed to onThreatReported (ReportThreat).
    fun reportThreat(ruleId: Int) {
        ReportThreat(ruleId).run()
    }

    // Reads the stored rules into the registry that looks them up by id. Reaches Room: not on
    // the main thread.
    fun loadRules() {
        // A stored rule overwrites any registry entry with the same id. Entries with ids that are
        // not stored stay in the registry.
        ScanStore.getInstance().getRules().map { ScanDbHelper.getInstance().toRule(it) }
            .forEach { ModuleRegistry.rules[it.ruleid] = it }
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device language; the time is in the device's
     * time zone.
     */
    fun currentDateTime(): String? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    fun timestamp(): String = System.currentTimeMillis().toString()

    /**
     * Fields are joined by '|' as manufacturer|model|release; detail() appends the millisecond
     * timestamp as a fourth field.
     */
    fun deviceInfo(): String = "${Build.MANUFACTURER}|${Build.MODEL}|${Build.VERSION.RELEASE}"

    fun detail(): String = deviceInfo() + "|" + timestamp()

    fun deviceBrand(): String = Build.BRAND

    fun deviceModel(): String = Build.MODEL

    // The brand the system properties give, which a hook on Build.BRAND does not change.
    fun expectedBrand(): String = property("ro.product.brand")

    // The Build fields that name an emulator, as "field:-value" joined by '|'; empty on a device.
    fun emulatorResult(): String = mapOf(
        "fingerprint" to Build.FINGERPRINT, "hardware" to Build.HARDWARE, "model" to Build.MODEL,
        "product" to Build.PRODUCT, "manufacturer" to Build.MANUFACTURER
    ).filterValues { v -> listOf("generic", "emulator", "goldfish", "ranchu", "sdk_gphone", "genymotion").any { v.contains(it, true) } }
        .entries.joinToString("|") { "${it.key}:-${it.value}" }

    // Non-null while USB debugging is on.
    fun adbStatus(): Any? =
        Settings.Global.getInt(ScanState.getContext().contentResolver, Settings.Global.ADB_ENABLED, 0).takeIf { it != 0 }

    // The adb daemon's state, the USB configuration and the adb TCP port.
    fun adbProperties(): Triple<String, String, String> =
        Triple(property("init.svc.adbd"), property("sys.usb.config"), property("service.adb.tcp.port"))

    /**
     * A property that is not set gives an empty string. A reflection failure propagates as an
     * exception.
     */
    private fun property(name: String): String =
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as String

    // The scan's cache file.
    fun hasCacheFile(context: Context): Boolean = File(context.cacheDir, CACHE_FILE).exists()

    /**
     * Throws if the file is missing, so check hasCacheFile first.
     */
    fun readCache(context: Context): String = File(context.cacheDir, CACHE_FILE).readText()

    fun clearCache() {
        // Returns false without error when the file does not exist.
        File(ScanState.getContext().cacheDir, CACHE_FILE).delete()
    }

    // Forgets the codes reported so far, so they are reported again.
    fun resetState() {
        ScanState.reportedCodes().clear()
    }

    // Keeps a report as pending while the scan runs.
    fun handleThreat(report: ReportChannel) {
        ScanState.pendingThreats().add(report)
    }

    fun recordError(error: String) {
        Logger2.error(logTag(), error)
    }

    // The device has a network to take an address from.
    fun isSupported(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork != null

    // The active network goes through a proxy.
    fun isProxySet(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { it.getProxyForNetwork(it.activeNetwork) != null }

    // A VoIP (internet) call or video chat is going on.
    fun isInternetCallConnected(context: Context): Boolean =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode == AudioManager.MODE_IN_COMMUNICATION

    /**
     * Boxed as Any; it is true when the native side reports no address.
     */
    fun isAddEmpty(): Any = NativeInteractor.currentAddress().isEmpty()

    // The reflective checks run in the scan's context.
    fun prepareTimeCheck() {
        // Initialises only once; an existing context is kept, not replaced.
        if (ContextInitializer.getContext() == null) {
            ContextInitializer.initialize(ScanState.getContext())
        }
    }

    fun isWifiEnabled(context: Context): Boolean = wifiManager(context).isWifiEnabled

    fun isLocationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled

    fun hasLocationPermission(): Boolean = ContextCompat.checkSelfPermission(
        ScanState.getContext(), Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    // The security type of the Wi-Fi network the device is connected to (Android 12 and later).
    fun checkWifiSecurity(context: Context) {
        // currentSecurityType exists from Android 12 (API 31) on; older releases go through
        // checkWifiSecurityLegacy.
        setWifiState(wifiManager(context).connectionInfo.currentSecurityType)
    }

    // Before Android 12: open unless the network's scan result names a security protocol.
    fun checkWifiSecurityLegacy(context: Context) {
        val manager = wifiManager(context)
        // If the connected network is not among the scan results, the stored state is left
        // unchanged.
        val network = manager.scanResults.firstOrNull { it.BSSID == manager.connectionInfo.bssid } ?: return
        // Capability strings look like [WPA2-PSK-CCMP][ESS], and any of these names inside them
        // counts as secured.
        val secured = listOf("WEP", "WPA", "SAE", "EAP").any { network.capabilities.contains(it) }
        // A secured network is stored as UNKNOWN, not as its specific type.
        setWifiState(if (secured) WifiInfo.SECURITY_TYPE_UNKNOWN else WifiInfo.SECURITY_TYPE_OPEN)
    }

    fun setWifiState(state: Int) {
        wifiState = state
    }

    // An open or WEP network that checkWifiSecurity found is reported on the rule.
    suspend fun reportWifiSecurity(rule: ReportChannel) {
        // An open network gives the text "securityType:-0", since SECURITY_TYPE_OPEN is 0.
        if (wifiState == WifiInfo.SECURITY_TYPE_OPEN || wifiState == WifiInfo.SECURITY_TYPE_WEP) report(rule, "securityType:-$wifiState")
        else Logger2.info(logTag(), "Wi-Fi security type $wifiState")
    }

    // TimeManipulationTask's check, run by name (ReflectiveInvoker): "SAFE" while the time is set
    // by the network (on unless the setting says otherwise) and the clock is not behind the scan's start.
    fun isTimeDateManipulated(activity: Activity, startTime: Any?, extra: String): String {
        // The default of 1 means a missing setting counts as network time being on.
        val autoTime = Settings.Global.getInt(activity.contentResolver, Settings.Global.AUTO_TIME, 1)
        // A startTime that is not a Long counts as 0, so it never reads as behind.
        val behind = (startTime as? Long ?: 0L) > System.currentTimeMillis()
        // A failing result looks like "autoTime:-0|clockBehindScanStart:-false".
        return if (autoTime != 0 && !behind) "SAFE" else "autoTime:-$autoTime|clockBehindScanStart:-$behind"
    }

    /**
     * Uses applicationContext so that the WifiManager holds no reference to an activity.
     */
    private fun wifiManager(context: Context) = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    suspend fun checkMockLocation(activity: Activity, rule: ReportChannel) {
        // coroutineScope waits for every coroutine the checker starts before it returns.
        coroutineScope { MockLocationChecker(activity, rule)(this) }
    }
}
