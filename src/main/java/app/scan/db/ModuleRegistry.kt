package app.scan.db

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The scan's module: it looks the stored rules up by id (ScanUtils.loadRules reads them in) and
 * holds the threats added to it for its alert (layoutId, 0 when it has none).
 */
class ModuleRegistry(val layoutId: Int, val flags: Int) {

    companion object {
        // The stored rules by id.
        val rules: MutableMap<Int, ReportChannel> = ConcurrentHashMap()
    }

    val threats: MutableList<ThreatDetails> = CopyOnWriteArrayList()

    fun getRule(id: Int): ReportChannel? = rules[id]

    fun addThreat(threat: ThreatDetails) {
        threats.add(threat)
    }
}
