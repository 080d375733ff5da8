/*
 * Exercises ScanDbHelper together with ScanStore and CryptoHelper on Robolectric. Rules,
 * add-params, adaptive configs and findings are saved through the helper, then read back either
 * decrypted through ScanStore and toRule or raw through the DAOs, to show nothing is stored as
 * plain text. setUp comes first, and initDatabases runs before any DAO call; background writes are
 * joined through the job saveRules returns or polled with awaitRead. Other tests pin the DAOs'
 * conflict handling, the migration of an old database file and Room's callback order.
 */
package app.scan.db

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.LoadNativeLibrary
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityRecord
import ai.syrovio.app.security.shouldnotobfuscated.dto.AdaptiveConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.security.scan.ScanState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.CryptoHelper
import storage.ScanStore

@RunWith(RobolectricTestRunner::class)
class ScanDbHelperTest {

    private lateinit var app: Application
    private val helper get() = ScanDbHelper.getInstance()
    private val store get() = ScanStore.getInstance()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The ScanState instance is not kept, only built with the app. The native library is
        // loaded next, ahead of the NativeInteractor call in savedRules.
        ScanState(app)
        LoadNativeLibrary().run()
    }

    // Room refuses DAO calls on the main thread, which is the test's thread.
    private fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    // ScanDbHelper writes in GlobalScope coroutines: read until the writes are there.
    private fun <T> awaitRead(read: () -> T, done: (T) -> Boolean): T {
        // Polls every 50 ms up to a 10 000 ms deadline, which is about 200 reads when done never
        // holds. fail throws, which ends the loop, and its message carries the last value read.
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            val value = offMain(read)
            if (done(value)) return value
            if (System.currentTimeMillis() > until) fail("writes did not land: $value")
            Thread.sleep(50)
        }
    }

    /**
     * Every text field carries the id, so values from different rules never collide.
     * recommendation is null for even ids, so rule 12 stores a null column while rule 7 stores
     * text.
     */
    private fun rule(id: Int, method: String, flag: Int, action: String) = ReportChannel().apply {
        ruleid = id
        classname = "Checks"
        methodname = method
        msg = "msg $id"
        title = "title $id"
        callbackFlag = flag
        ruleaction = action
        defaultValue = "default $id"
        shortdescription = "short $id"
        recommendation = if (id % 2 == 0) null else "recommend $id"
        redirecturl = "https://example.invalid/$id"
    }

    private fun fields(r: ReportChannel) = listOf(
        r.ruleid, r.classname, r.methodname, r.msg, r.title, r.callbackFlag, r.ruleaction,
        r.defaultValue, r.shortdescription, r.recommendation, r.redirecturl
    )

    /**
     * Param 71 gets a null third value, which checks that a null addpar3 survives the save and the
     * load. The 'first' prefix of addpar1 is what the raw-row check looks for.
     */
    private fun param(rule: Int, id: Int, third: String?) = AddParam().apply {
        ruleId = rule
        paramid = id
        addpar1 = "first $id"
        addpar2 = "second $id"
        addpar3 = third
    }

    /**
     * Saves two rules that cover both extra paths: rule 7 with two add-params and an adaptive
     * config, and rule 12 with the force-close settings. It then checks that both rules and rule
     * 7's params can be read.
     */
    private fun savedRules(): List<ReportChannel> {
        val withParams = rule(7, "automaticLock", 2, "ALERT").apply {
            addparams = "Y"
            addparmsList = listOf(param(7, 70, "third"), param(7, 71, null))
            adaptiveFlag = "Y"
            adaptiveConfig = AdaptiveConfig().apply {
                yesmessage = "yes"
                nomessage = "no"
                conditionaltitle = "cond title"
                conditionalmsg = "cond msg"
                timeperiod = "30"
            }
        }
        // Rule 12's action is whatever this native call returns. Its force-close time and
        // clear-data flag are later expected in the preferences under the key 12.
        val forceClose = offMain { NativeInteractor.forceClose() }
        val closing = rule(12, "isApplicationDebuggingModeEnabled", 0, forceClose).apply {
            forceCloseTime = 5
            clearDataFlag = true
        }
        val rules = listOf(withParams, closing)
        helper.initDatabases()
        runBlocking { helper.saveRules(rules).join() }
        // the job saveRules returns ends once the rules and their add-params are stored
        assertEquals(2, offMain { store.getRules().size })
        assertEquals(2, offMain { helper.loadAddParams(7).size })
        return rules
    }

    @Test
    fun savedRulesParamsAndAdaptiveConfigReadBackWhole() {
        val rules = savedRules()

        // ScanStore decrypts each row and cuts the suffix off values such as '7|automaticLock'
        // before toRule rebuilds a ReportChannel. Sorting by ruleid puts 7 before 12, which is the
        // order of rules.
        val back = offMain { store.getRules() }.map { helper.toRule(it) }.sortedBy { it.ruleid }
        assertEquals(rules.map { fields(it) }, back.map { fields(it) })

        val params = offMain { helper.loadAddParams(7) }.sortedBy { it.paramid }
        assertEquals(
            rules[0].addparmsList!!.map { listOf(it.ruleId, it.paramid, it.addpar1, it.addpar2, it.addpar3) },
            params.map { listOf(it.ruleId, it.paramid, it.addpar1, it.addpar2, it.addpar3) }
        )
        assertTrue(offMain { helper.loadAddParams(12) }.isEmpty())

        val key = offMain { store.getEncryptionKey() }
        val crypto = CryptoHelper.getInstance()
        // The adaptive row is keyed by the encrypted rule id. CryptoHelper gives the same text for
        // '7' under the same key every time, so encrypting it again finds the row. The saveRules
        // job does not cover this write, so the row is polled for.
        val messages = awaitRead({ helper.adaptiveDB.AdaptiveDAO().getAdaptiveConfig(crypto.encrypt("7", key)) }, { it != null })!!
        assertEquals(
            listOf("yes", "no", "cond title", "cond msg", "30"),
            listOf(messages.yesMessage, messages.noMessage, messages.conditionalTitle, messages.conditionalMessage, messages.timePeriod)
                .map { crypto.decrypt(it, key) }
        )

        // the force-close rule's settings land in the preferences once every rule is stored
        val prefs = app.getSharedPreferences("SecurityScan", 0)
        // Only clearData is waited for; forceCloseTime is read straight after, so it must be
        // written no later. Both values are JSON objects keyed by rule id, here 12.
        awaitRead({ prefs.getString("clearData", null) }, { it != null })
        assertEquals("{\"12\":5}", prefs.getString("forceCloseTime", null))
        assertEquals("{\"12\":true}", prefs.getString("clearData", null))
    }

    @Test
    fun savedVulnerabilityReadsBackWhole() {
        helper.initDatabases()
        // saveVulnerability returns no job, so the finding is polled for below. The result holds
        // '|-|' to show that decrypting leaves bars inside result alone, since only ruleid,
        // callbackFlag and ruleaction lose a suffix.
        helper.saveVulnerability(rule(30, "isRooted", 1, "ALERT").apply {
            mobileSessionID = "session-1"
            result = "su found |-| /system/xbin"
            threatDateAndTime = "2024-01-02 03:04:05"
            threatDetectedFlag = "Y"
        })

        // single fails unless exactly one finding was stored. The read goes through ScanStore
        // alone, so callbackFlag comes back as the string '1' with no toRule step.
        val r = awaitRead({ store.getVulnerabilities() }, { it.isNotEmpty() }).single()
        assertEquals(
            listOf("30", "isRooted", "1", "ALERT", "session-1", "su found |-| /system/xbin", "2024-01-02 03:04:05", "Y", "default 30"),
            listOf(r.ruleid, r.methodname, r.callbackFlag, r.ruleaction, r.mobileSessionID, r.result, r.threatDateAndTime, r.threatDetectedFlag, r.defaultValue)
        )
    }

    @Test
    fun storedColumnsHoldNoPlainValue() {
        val rules = savedRules()
        val raw = offMain { helper.ruleConfigDB_v2.RuleConfigDAO_v2().getAllRuleConfig() }
        val plain = rules.flatMap { fields(it) }.map { it.toString() } + listOf("7|automaticLock", "2|7")
        raw.forEach { row ->
            listOf(row.ruleid, row.classname, row.methodname, row.msg, row.title, row.callbackFlag, row.ruleaction,
                row.defaultValue, row.shortdescription, row.recommendation, row.redirecturl).filterNotNull().forEach {
                // Raw DAO rows skip ScanStore's decryption. A stored column fails the test if it
                // equals any saved value or either suffixed form, or if it holds the class name;
                // null columns, such as rule 12's recommendation, are skipped.
                assertFalse("plain value stored: $it", it in plain || it.contains("Checks"))
            }
        }
        val rawParams = offMain { helper.addParamsDB_v2.AddParamsDAO_v2().getAllParams() }
        assertEquals(2, rawParams.size)
        rawParams.forEach { assertFalse(it.addpar1!!.startsWith("first")) ; assertNotEquals("7", it.ruleid) }
    }

    @Test
    fun ruleStoredTwiceFollowsItsInsert() {
        helper.initDatabases()
        val dao = helper.ruleConfigDB_v2.RuleConfigDAO_v2()
        fun record(id: String, title: String, session: String = "s") =
            VulnerabilityRecord().apply { ruleid = id; this.title = title; mobileSessionID = session }
        fun titleOf(id: String) = offMain { dao.getSingleRuleConfig(id) }.single().title

        // The DAO is used directly here, so these rows are stored and looked up by plain ids. The
        // three insert methods are told apart by what a second row with the same id does.
        offMain { dao.saveRuleConfigInDB(record("abort", "first")) }
        try {
            offMain { dao.saveRuleConfigInDB(record("abort", "second")) }
            // fail throws an AssertionError, which the catch below does not take, so a second
            // insert that goes through fails the test. A rejected insert must leave 'first' in
            // place.
            fail("ABORT insert of a stored rule went through")
        } catch (e: SQLiteConstraintException) {
            assertEquals("first", titleOf("abort"))
        }

        offMain { dao.saveDataInVulnerabilityDB(record("ignore", "first")) }
        offMain { dao.saveDataInVulnerabilityDB(record("ignore", "second")) }
        assertEquals("first", titleOf("ignore"))

        offMain { dao.saveAndUpdateDataInRuleConfigDB(record("replace", "first")) }
        offMain { dao.saveAndUpdateDataInRuleConfigDB(record("replace", "second")) }
        assertEquals("second", titleOf("replace"))
        assertEquals(3, offMain { dao.getRowCount() })

        // findings are keyed by rule and session: another session's finding is a row of its own
        val found = helper.vulnerabilityFoundDB_v2.VulnerabilityFoundDAO_v2()
        offMain { found.saveDataInVulnerabilityDB(record("9", "first", "s1")) }
        offMain { found.saveDataInVulnerabilityDB(record("9", "again", "s1")) }
        offMain { found.saveDataInVulnerabilityDB(record("9", "second", "s2")) }
        assertEquals(listOf("first", "second"), offMain { found.getSingleRuleConfig("9") }.map { it.title }.sorted())
    }

    @Test
    fun versionOneDatabaseIsMigratedAndOlderDatabasesDeleted() {
        app.getDatabasePath("VulnerabilityFoundDB").parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("VulnerabilityFoundDB"), null).use {
            it.execSQL("CREATE TABLE RuleConfigEntity (ruleid INTEGER PRIMARY KEY, Title TEXT)")
            it.execSQL("INSERT INTO RuleConfigEntity VALUES (1, 'old')")
            // A version-1 file with the old table and one row is what initDatabases must migrate.
            // The empty RuleConfigDB file is one it must delete.
            it.version = 1
        }
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("RuleConfigDB"), null).close()

        helper.initDatabases()
        assertFalse(app.getDatabasePath("RuleConfigDB").exists())

        // Room migrates on the first open, which asking for the writable database forces. After
        // that the version is 2, the new columns exist and the old row is gone.
        val db = offMain { helper.vulnerabilityFoundDB.openHelper.writableDatabase }
        assertEquals(2, db.version)
        val columns = mutableListOf<String>()
        db.query("PRAGMA table_info(RuleConfigEntity)").use { while (it.moveToNext()) columns.add(it.getString(1)) }
        assertTrue(columns.containsAll(listOf("ruleid", "MobileSessionID", "MapperId", "ThreatDetectedFlag")))
        db.query("SELECT COUNT(*) FROM RuleConfigEntity").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }

        // the other databases open with the schema their _Impl creates
        offMain {
            listOf(helper.ruleConfigDB_v2, helper.vulnerabilityFoundDB_v2, helper.addParamsDB_v2, helper.appListDB_v2, helper.adaptiveDB)
                .forEach { it.openHelper.writableDatabase }
        }
    }

    @Test
    fun callbacksOfADatabaseHearItsCreationAndOpening() {
        val heard = mutableListOf<String>()
        // A fresh database named 'callbacks', built outside ScanDbHelper. Room opens nothing until
        // the writable database is asked for, so both callbacks fire only then, with onCreate
        // first because the file is new.
        val db = Room.databaseBuilder(app, AppListDB_v2::class.java, "callbacks").addCallback(object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) { heard.add("create") }
            override fun onOpen(db: SupportSQLiteDatabase) { heard.add("open") }
        }).build()

        offMain { db.openHelper.writableDatabase }
        assertEquals(listOf("create", "open"), heard)
    }
}
