package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.content.Context
import app.tamper.Logger2

/**
 * Context / cache info reporter.
 */

internal suspend fun contextInfoScan(context: Context, channel: ReportChannel) {
    try {
        if (!ScanUtils.hasCacheFile(context)) return
        val safeCache = ScanUtils.readCache(context)
        if (safeCache.isNotEmpty()) {
            ScanUtils.report(channel, ScanUtils.readCache(context))
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
