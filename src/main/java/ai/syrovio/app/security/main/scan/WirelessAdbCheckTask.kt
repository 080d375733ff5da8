/*
 * Decides whether ADB over the network is on. On Android 11 and later it reads a global setting;
 * on Android 10 it stops without checking. Below that it runs a process through NetstatRunner and
 * scans its output lines. When that flag is set or ScanCore's status equals a decoded constant,
 * adb properties, the flag and attestation info are joined into one pipe-separated string and sent
 * on the report channel; exceptions are only logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.os.Build
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.security.scan.ScanState
import app.tamper.Logger2
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Checks whether wireless ADB is enabled (Android 11+) or, on older versions,
 * whether the process output shows an established connection on port 5555.
 */
internal class WirelessAdbCheckTask(
    private val reportChannel: ReportChannel,
) {
    suspend operator fun invoke() {
        try {
            val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Logger2.info(ScanUtils.logTag(), "android Sdk Version ${Build.VERSION.SDK_INT}")
                // A missing setting reads as 0 (off); any value above zero means on.
                Settings.Global.getInt(ScanState.getContext().contentResolver, "adb_wifi_enabled", 0) > 0
            } else {
                Logger2.info(ScanUtils.logTag(), "android Sdk Version ${Build.VERSION.SDK_INT}")
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    Logger2.info(
                        ScanUtils.logTag(),
                        "android 10 we can't execute"
                    )
                    // Returning here also skips the status check below, so Android 10 never
                    // reports.
                    return
                }
                var flag = false
                // Starting the process, reading lines, closing and waiting each run on
                // Dispatchers.IO, keeping blocking work off the caller's thread.
                val cmd = withContext(Dispatchers.IO) { NetstatRunner().run() }
                val outputList = ArrayList<String>()
                val bufferedReader = BufferedReader(InputStreamReader(cmd.inputStream))
                val output = StringBuffer()
                while (true) {
                    // A null line marks the end of output and breaks the loop.
                    val line = withContext(Dispatchers.IO) { LineReader(bufferedReader).run() } ?: break
                    outputList.add(line)
                    output.append(line)
                    output.append("\n")
                }
                withContext(Dispatchers.IO) { ReaderCloser(bufferedReader).run() }
                // Waited for once its output is read, so a full pipe cannot hold it.
                withContext(Dispatchers.IO) { ProcessWaiter(cmd).run() }
                if (outputList.isNotEmpty()) {
                    outputList.forEach {
                        // A line counts only when it contains both ":5555" and "ESTABLISHED",
                        // ignoring case.
                        if (it.isNotBlank() && it.contains(
                                ":5555",
                                true
                            ) && it.contains("ESTABLISHED", true)
                        ) {
                            flag = true
                            return@forEach
                        }
                    }
                } else {
                    Logger2.info(ScanUtils.logTag(), "OutPutList${outputList.isEmpty()}")
                }
                flag
            }
            // Either condition triggers the report, so a device whose netstat lines show no
            // established connection can still report through the status.
            if (enabled || ScanCore.status() == ScanCore.decodeString("YWRiIHJ1bm5pbmc=")) {
                val adbProperties = ScanUtils.adbProperties()
                // Example:
                // initSvcAdbd:-a|usbConfig:-b|tcpPort:-c|wirelessADBEnableflag:-true|bootInfo:-x;
                // a missing attestation prints null.
                val additionalInfo =
                    "initSvcAdbd:-" + adbProperties.first + "|" + "usbConfig:-" + adbProperties.second + "|" + "tcpPort:-" + adbProperties.third + "|" + "wirelessADBEnableflag:-" + enabled + "|" + "bootInfo:-" + ScanState.attestation?.attestationResInfo
                ScanUtils.report(reportChannel, additionalInfo)
                return
            }
            Logger2.info(ScanUtils.logTag(), "wirelessADB Not Running $enabled")
        } catch (e: Exception) {
            Logger2.info(ScanUtils.logTag(), e.toString())
        }
    }
}
