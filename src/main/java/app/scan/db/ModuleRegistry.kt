package app.scan.db

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.app.AlertDialog
import android.widget.TextView
import app.security.scan.ScanState
import app.tamper.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The scan's module: it looks the stored rules up by id (ScanUtils.loadRules reads them in) and
 * holds the threats added to it; with an alert layout (layoutId, 0 when it has none) it shows each
 * one over the host's activity.
 */
class ModuleRegistry(val layoutId: Int, val flags: Int) {

    /**
     * Shared by every instance, so a new registry sees rules loaded before it. ScanState.start
     * clears it before a new run.
     */
    companion object {
        // The stored rules by id.
        val rules: MutableMap<Int, ReportChannel> = ConcurrentHashMap()
    }

    /**
     * Copy-on-write, so the list can be read while checks on other threads add to it.
     */
    val threats: MutableList<ThreatDetails> = CopyOnWriteArrayList()

    fun getRule(id: Int): ReportChannel? = rules[id]

    fun addThreat(threat: ThreatDetails) {
        threats.add(threat)
        // The threat is stored first, so it is kept even when no alert can be shown.
        if (layoutId != 0) showAlert(threat)
    }

    // The threat's title and message in the alert layout's alert_title and alert_message views.
    private fun showAlert(threat: ThreatDetails) {
        // Without a current activity no alert is shown.
        val activity = ScanState.getActivity() ?: return
        activity.runOnUiThread {
            try {
                val view = activity.layoutInflater.inflate(layoutId, null)
                // The views are looked up by name, so the layout must define both ids. A missing
                // one throws, and the catch below logs it.
                fun text(name: String) = view.findViewById<TextView>(activity.resources.getIdentifier(name, "id", activity.packageName))!!
                text("alert_title").text = threat.ruleName
                text("alert_message").text = threat.message
                AlertDialog.Builder(activity).setView(view).setPositiveButton(android.R.string.ok, null).show()
                Logger2.info(ScanUtils.logTag(), "alert: rule ${threat.ruleId} '${threat.ruleName}'")
            } catch (e: Exception) {
                Logger2.error(ScanUtils.logTag(), "alert: $e", e)
            }
        }
    }
}
