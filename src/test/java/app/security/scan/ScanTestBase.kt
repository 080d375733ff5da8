package app.security.scan

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.scan.db.ScanRegistry
import app.tamper.ContextInitializer
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import storage.ScanStore

/**
 * What the scan's tests share: the app and its activity, a listener that keeps the threats it
 * gets, the start, the engine's dispatch and waiting for what the checks do on their threads.
 */
abstract class ScanTestBase {

    protected lateinit var app: Application
    protected lateinit var activity: Activity
    /**
     * The callback name and rule id of each threat, in arrival order. It has its own lock because
     * the checks may call the listener from their own threads.
     */
    private val received = mutableListOf<Pair<String, Int>>()

    protected val listener = object : ThreatListener {
        override fun onThreat(threat: ThreatDetails) = got("onThreat", threat)
        override fun onLockThreat(threat: ThreatDetails) = got("onLockThreat", threat)
        override fun onThreatReported(threat: ThreatDetails) = got("onThreatReported", threat)
        override fun onThreatFound(threat: ThreatDetails) = got("onThreatFound", threat)
    }

    private fun got(kind: String, threat: ThreatDetails) {
        synchronized(received) { received.add(kind to threat.ruleId) }
    }

    /**
     * A copy is taken under the lock, so callers can read it while the checks keep adding.
     */
    protected fun threats() = synchronized(received) { received.toList() }

    @Before
    fun setUpActivity() {
        app = RuntimeEnvironment.getApplication()
        // setup() brings the activity through create, start and resume, up to visible.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    // Flag 2: the rule waits for a resume, so the test runs it.
    protected fun rule(id: Int, method: String, flag: Int = 2, action: String = "ALERT") = ReportChannel().apply {
        ruleid = id
        title = "title $id"
        msg = "msg $id"
        classname = "Checks"
        methodname = method
        ruleaction = action
        callbackFlag = flag
        shortdescription = "short $id"
        recommendation = "recommend $id"
        redirecturl = "https://example.invalid/$id"
    }

    // Starts the scan with the rules and returns once they are stored and sorted.
    protected fun start(vararg rules: ReportChannel) {
        ScanState.start(app, activity, Gson().toJson(rules), listener)
        await("sorted", ScanRegistry::status) { it == "DONE" }
    }

    protected fun logs() = ShadowLog.getLogsForTag(ScanUtils.logTag()).map { it.msg }

    // Runs the rules through the engine's dispatch, waits until each is done and returns the
    // threats the listener got meanwhile.
    protected fun dispatch(vararg rules: ReportChannel): List<Pair<String, Int>> {
        // A rule counts as done only once its line appears one more time than before the call. A
        // line left by an earlier dispatch of the same rule is not taken for this run.
        val done = rules.map { "rule ${it.ruleid} ${it.methodname}: done" }
        val runs = done.map { line -> logs().count { it == line } }
        // Threats received before the call are cut from the result.
        val before = threats().size
        rules.forEach { ContextInitializer.execute(it, app) }
        await("$done", ::logs) { logs -> done.indices.all { i -> logs.count { it == done[i] } > runs[i] } }
        return threats().drop(before)
    }

    protected fun findings() = runBlocking(Dispatchers.IO) { ScanStore.getInstance().getVulnerabilities() }

    // The finding stored for the rule, once there is one.
    protected fun finding(id: Int) = await("finding $id", { findings().firstOrNull { it.ruleid == "$id" } }) { it != null }!!

    protected fun <T> await(what: String, read: () -> T, done: (T) -> Boolean): T {
        // It polls every 50 ms for at most 20 s, about 400 reads, then fails with the last value
        // read.
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            // the main looper runs what the checks post to the UI thread
            shadowOf(Looper.getMainLooper()).idle()
            val value = read()
            if (done(value)) return value
            if (System.currentTimeMillis() > until) fail("$what: $value")
            Thread.sleep(50)
        }
    }
}
