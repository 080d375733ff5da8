package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.provider.Settings
import android.util.Base64
import app.security.scan.ScanState
import app.tamper.Logger2
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.security.SecureRandom

/**
 * The scan's core: the state its native, integrity and process checks share (the functions on
 * ScanCore in the other files are those checks).
 */
object ScanCore {

    /**
     * These fields are written and read from different coroutines with no lock; each read sees the
     * latest single write.
     */
    @Volatile
    private var packageFound = false

    @Volatile
    private var retryDelay = 0L

    @Volatile
    private var localIntegrity: String? = null

    /**
     * The callbacks only log. Keeping this one object lets the same connection be handed to
     * unbindService later.
     */
    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger2.info(ScanUtils.logTag(), "isolated service connected: $name")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.info(ScanUtils.logTag(), "isolated service disconnected: $name")
        }
    }

    // Hands back what it is given: the scan decodes none of its hidden strings.
    fun decodeString(value: String): String = value

    // The attestation result differs from the expected one: report it on the channel.
    suspend fun handleFailure(channel: ReportChannel) {
        // Reports an empty text when the attestation has been cleared in the meantime.
        ScanUtils.report(channel, ScanState.attestation?.attestationResInfo.orEmpty())
    }

    /**
     * The setting defaults to 0, so a device without it counts as not enabled.
     */
    fun isDevOptionEnabled(): Boolean =
        Settings.Global.getInt(ScanState.getContext().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

    // /data/local/tmp is adb's; its stat is taken while USB debugging is on.
    fun isLocalTmpCheckEnabled(): Boolean = ScanUtils.adbStatus() != null

    // Add-params waiting to be sent; none are gathered here.
    fun encryptedAddParams(): String = ""

    // Exceptions recorded by the native probes; none are gathered here.
    fun exceptionResult(): String = ""

    // The app's own package was seen by the process scans.
    fun setPackageFound(found: Boolean) {
        packageFound = found
    }

    fun isPackageFound(): Boolean = packageFound

    suspend fun runSanityTest(report: ReportChannel) {
        ScanUtils.report(report, ScanUtils.timestamp())
    }

    /**
     * An ApiException gives its numeric status code, which can be matched against
     * LIST_OF_RETRYABLE_ERROR_CODE. Any other exception gives its text.
     */
    fun errorCode(exception: Exception): Any = (exception as? ApiException)?.statusCode ?: exception.toString()

    fun retryDelay(): Long = retryDelay

    fun setRetryDelay(delay: Long) {
        retryDelay = delay
    }

    // Runs the integrity check again; it waits retryDelay() first.
    fun scheduleRetry() {
        // Because this uses GlobalScope, the retry outlives the caller's scope and is not
        // cancelled with it.
        GlobalScope.launch { integrityCheck() }
    }

    // The state of the adb daemon.
    fun status(): String = ScanUtils.adbProperties().first

    fun storeLocalIntegrity(integrity: String) {
        localIntegrity = integrity
    }

    /**
     * 24 random bytes encode to exactly 32 URL-safe Base64 characters. Since 24 is a multiple of
     * 3, no padding would be added anyway.
     */
    fun nonce(): String = ByteArray(24).also { SecureRandom().nextBytes(it) }
        .let { Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }

    // Microseconds the native timed probe over the input takes.
    fun measure(input: String): Long = NativeInteractor.measure(input)

    fun onScanCompleted(channel: ReportChannel) {
        Logger2.info(ScanUtils.logTag(), "scan completed with rule ${channel.ruleid}")
    }
}
