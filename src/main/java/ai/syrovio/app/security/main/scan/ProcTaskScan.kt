package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2
import kotlinx.coroutines.delay
import java.io.File

/**
 * Proc task-node inspection.
 */

internal suspend fun procTaskScan(channel: ReportChannel) {
    val procBase = File(ScanCore.decodeString("") + android.os.Process.myPid() + ScanCore.decodeString(""))
    try {
        if (procBase.exists() && procBase.isDirectory) {
            val taskEntries = procBase.listFiles()
            if (taskEntries == null || taskEntries.isEmpty()) {
                Logger2.error(ScanUtils.logTag(), "" + procBase.name + ":-" + procBase.exists())
            }
            procBase.listFiles()?.forEach { tidEntry ->
                val tid = tidEntry.name
                if (tid == "." || tid == "..") return@forEach
                val tidStat = File(
                    ScanCore.decodeString("") + android.os.Process.myPid() +
                            ScanCore.decodeString("") + tid + ScanCore.decodeString("")
                )
                if (tidStat.exists() && tidStat.canRead()) {
                    val rawLine = tidStat.useLines { it.firstOrNull() } ?: ""
                    if (rawLine.contains(ScanState.getContext().packageName)) ScanCore.setPackageFound(true)
                    if (rawLine.contains(ScanCore.decodeString("")) || rawLine.contains(ScanCore.decodeString(""))) {
                        ScanUtils.report(channel, ScanCore.decodeString("") + "/" + ScanCore.decodeString("") + "|" + ScanUtils.timestamp())
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), "${e.message}")
    }
    try {
        delay(5000L)
        if (!ScanCore.isPackageFound()) {
            ScanUtils.report(channel, procBase.toString() + " not found..|" + ScanUtils.timestamp())
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
