package app.scan.db

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stored rules sorted by lifecycle category (passForLifecycleBasedCategoryFilter fills them):
 * 0, 1 and 3 run at the start (tasks.TaskRunner), 2 on each resume of the host's activity.
 */
object ScanRegistry {
    /**
     * Copy-on-write, so start can clear and refill the lists while another thread iterates them.
     */
    val callbackFlag0List: MutableList<ReportChannel> = CopyOnWriteArrayList()
    val callbackFlag1List: MutableList<ReportChannel> = CopyOnWriteArrayList()
    val callbackFlag3List: MutableList<ReportChannel> = CopyOnWriteArrayList()
    val onResumeFunctionList: MutableList<ReportChannel> = CopyOnWriteArrayList()

    /**
     * Empty until sorting ends; start resets it for each run.
     */
    @Volatile
    private var status = ""

    // "DONE" once the rules are sorted.
    fun setStatus(status: String) {
        this.status = status
    }

    fun status(): String = status
}
