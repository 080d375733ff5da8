package app.security.scan

import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.main.scan.LoadNativeLibrary
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import app.scan.db.ModuleRegistry
import app.scan.db.ScanDbHelper
import app.scan.db.ScanRegistry
import app.tamper.Logger2
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import storage.ScanStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The scan engine. An instance runs in its context; the companion keeps the application context
 * and the rule-id sets for the code that has no instance at hand.
 */
class ScanState(val context: Context) {

    init {
        // The application context is kept, so the companion holds no activity through it. The
        // given context is the fallback when that is null.
        appContext = context.applicationContext ?: context
    }

    // Runs the rules of lifecycle categories 4 and 5.
    fun startScanPreFilterProcess() {
        // The two lists are joined into a copy, so rules added while this runs are not picked up.
        GlobalScope.launch(Dispatchers.IO) {
            (callbackFlag4List + callbackFlag5List).forEach { loadDexCoroutine(it, this@ScanState) }
        }
    }

    companion object {
        @Volatile
        private var appContext: Context? = null

        @Volatile
        private var currentActivity: Activity? = null

        @Volatile
        private var current: ScanState? = null

        @Volatile
        private var listener: ThreatListener? = null

        @Volatile
        private var registry: ModuleRegistry? = null

        @Volatile
        private var startTime: Long? = null

        // Rules whose findings are not stored.
        private val emptyRules: MutableSet<Int> = ConcurrentHashMap.newKeySet()

        // Rules whose findings are not handed to the host.
        private val skippedThreatRules: MutableSet<Int> = ConcurrentHashMap.newKeySet()

        // Codes already reported in this session (recorded by the threat-action rules).
        private val reported: MutableSet<Int> = ConcurrentHashMap.newKeySet()

        private val pending: MutableList<ReportChannel> = CopyOnWriteArrayList()

        // The rules of lifecycle categories 4 and 5.
        val callbackFlag4List: MutableList<ReportChannel> = CopyOnWriteArrayList()
        val callbackFlag5List: MutableList<ReportChannel> = CopyOnWriteArrayList()

        // The device's attestation result, once there is one.
        @Volatile
        var attestation: AttestationInfo? = null

        /**
         * Starts the scan from the host's activity: rulesJson is a JSON array of ReportChannel
         * records, listener gets the threats. The rules are stored, read back and sorted by their
         * lifecycle category off the main thread; each category's list then runs.
         */
        fun start(application: Application, activity: Activity, rulesJson: String, listener: ThreatListener) {
            // Context, activity and listener are set before any work starts, so the checks on the
            // IO thread find them.
            setApplication(application)
            currentActivity = activity
            this.listener = listener
            // From here on isRunning and isEnabled answer true; nothing resets it.
            startTime = System.currentTimeMillis()
            val state = ScanState(application).also { current = it }
            // Parsing runs on the calling thread. Malformed JSON throws here, after the activity,
            // listener and start time are set but before the old lists are cleared.
            val rules = Gson().fromJson(rulesJson, Array<ReportChannel>::class.java).toList()
            // Everything from a previous start is cleared here, so old rules don't run again.
            // emptyRules and skippedThreatRules are kept.
            ScanRegistry.setStatus("")
            ScanRegistry.callbackFlag0List.clear()
            ScanRegistry.callbackFlag1List.clear()
            ScanRegistry.callbackFlag3List.clear()
            ScanRegistry.onResumeFunctionList.clear()
            callbackFlag4List.clear()
            callbackFlag5List.clear()
            reported.clear()
            pending.clear()
            ModuleRegistry.rules.clear()
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    LoadNativeLibrary().run()
                    // Each start gets a fresh session id.
                    SharedPreferenceHelper.getInstance()!!.putSessionId(UUID.randomUUID().toString())
                    ScanDbHelper.getInstance().initDatabases()
                    // join waits until the rules are stored, so loadRules reads them back
                    // complete.
                    ScanDbHelper.getInstance().saveRules(rules).join()
                    ScanUtils.loadRules()
                    // A module with no alert layout is added only when the host added none.
                    if (registry == null) addModule(ModuleRegistry(0, 0))
                    passForLifecycleBasedCategoryFilter(ScanStore.getInstance().getRules(), state)
                } catch (e: Exception) {
                    Logger2.error(ScanUtils.logTag(), "start: $e", e)
                }
            }
        }

        // The host's resume hook: runs the rules of the onResume list.
        fun onResume() {
            // Nothing runs before start has created an engine.
            val state = current ?: return
            ScanRegistry.onResumeFunctionList.indices.forEach { resumeFunctionExecute(it, state) }
        }

        /**
         * Throws until an engine has been constructed or setApplication called.
         */
        fun getContext(): Context = appContext ?: throw IllegalStateException("ScanState has no context yet")

        fun setApplication(application: Application) {
            appContext = application
        }

        fun getActivity(): Activity? = currentActivity

        fun threatListener(): ThreatListener? = listener

        /**
         * Null unless the listener given to start also implements TokenListener.
         */
        fun tokenListener(): TokenListener? = listener as? TokenListener

        fun moduleRegistry(): ModuleRegistry? = registry

        fun addModule(module: ModuleRegistry) {
            registry = module
        }

        fun loadEmptyRule(): MutableSet<Int> = emptyRules

        fun getSkippedThreatRules(): MutableSet<Int> = skippedThreatRules

        fun reportedCodes(): MutableSet<Int> = reported

        fun recordThreatCode(code: Int) {
            reported.add(code)
        }

        // The scan has been started.
        fun isRunning(): Boolean = startTime != null

        fun isEnabled(): Boolean = startTime != null

        // When the scan started, in milliseconds.
        fun timestamp(): Any? = startTime

        fun isDebuggable(): Boolean = getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        // Whether a debugger is attached as well.
        fun debugState(): Any = Debug.isDebuggerConnected()

        // Reports kept back while the scan runs (ScanUtils.handleThreat).
        fun pendingThreats(): MutableList<ReportChannel> = pending

        // The results of the pending reports, joined by '|': what checkRootAndReport sends.
        fun pendingInfo(): String = pending.mapNotNull { it.result }.distinct().joinToString("|")

        // The Play Integrity cloud project number: the host's input, as attestation is.
        @Volatile
        var projectNumber: String = ""

        fun projectNumber(): String = projectNumber

        // Whether the token requests are blocked; they are not.
        fun isBlocked(): Boolean = false

        // Whether the server's affirmation has been done; the scan makes none.
        fun isFormationDone(): Boolean = false
    }
}
