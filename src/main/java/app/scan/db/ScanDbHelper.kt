/*
 * Sets up the scan's Room databases and converts rule and threat records between their transfer
 * form and their stored, encrypted form. The companion object hands out one shared helper.
 * initDatabases must run before any database field is read, and it also removes the older database
 * files that the v2 databases replace. saveRules and saveVulnerability launch coroutines that
 * fetch the encryption key from the ScanStore, encrypt each field and insert the result, splitting
 * add-params, adaptive config and threat handling into further coroutines. The only stored records
 * read back here are add-params; toRule and toEntity copy fields between the two rule shapes
 * without encrypting or decrypting.
 */
package app.scan.db

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.database.VulnerabilityFoundDB
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AdaptiveDB
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParamsDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParamsEntity
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleConfigDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleMessages
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityFoundDB_v2
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityRecord
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import app.security.scan.LegacyDb
import app.security.scan.ScanState
import app.tamper.Logger2
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import storage.CryptoHelper
import storage.ScanStore

/**
 * Builds the Room databases used by the scan and stores encrypted rule,
 * vulnerability, adaptive-config and add-param records through the [dao].
 */
class ScanDbHelper {

    companion object {

        private var instance: ScanDbHelper? = null

        /**
         * Creates the helper on the first call and returns that same object afterwards; the check
         * and the assignment are not under a lock.
         */
        fun getInstance(): ScanDbHelper =
            instance ?: ScanDbHelper().also { instance = it }
    }

    private val tag = "ScanDBHelper"
    /**
     * Taken from ScanStore once, when the helper is built; every insert, read and encryption-key
     * lookup in this class goes through it.
     */
    private val dao = ScanStore.getInstance()

    /**
     * Encrypts with whatever key is passed in; callers fetch that key from the dao once per
     * coroutine and reuse it for every field.
     */
    private fun encryptString(strData: String, key: String) = CryptoHelper.getInstance().encrypt(strData, key)

    /**
     * Each lateinit database here is assigned only by initDatabases, so reading one before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var vulnerabilityFoundDB: VulnerabilityFoundDB
    lateinit var ruleConfigDB_v2: RuleConfigDB_v2
    lateinit var addParamsDB_v2: AddParamsDB_v2
    lateinit var vulnerabilityFoundDB_v2: VulnerabilityFoundDB_v2
    lateinit var appListDB_v2: AppListDB_v2
    lateinit var adaptiveDB: AdaptiveDB
    // Migration 1 -> 2 of the old VulnerabilityFoundDB: recreates the RuleConfigEntity table.
    private val migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
    
        // DROP TABLE has no IF EXISTS, so when the table is missing the CREATE below is skipped,
        // the catch only logs, and the migration returns normally. The primary key spans ruleid
        // and MobileSessionID, so one rule may hold a row per session.
        database.execSQL("DROP TABLE RuleConfigEntity")
        database.execSQL( "CREATE TABLE  RuleConfigEntity ('ruleid' INTEGER NOT NULL , 'MobileSessionID' TEXT NOT NULL , 'ChannelId' INTEGER NOT NULL , 'Classname' TEXT ," +
                "'ClientId' INTEGER NOT NULL ," +
                "'Command' TEXT  ,'CustId' INTEGER NOT NULL , 'Methodname' TEXT  ,'Msg' TEXT  ,'ParentFlag' TEXT  ,'Response' INTEGER  ,'Title' TEXT" +
                "  ,'RulesResult' INTEGER  ,'RuleRequestId' INTEGER NOT NULL ," +
                "'CallbackFlag' INTEGER NOT NULL  , 'Result' TEXT  ,'RuleAction' TEXT  " +
                ",'MapperId' INTEGER NOT NULL ,'ThreatDateAndTime' TEXT  ,'ThreatDetectedFlag' TEXT  ,PRIMARY KEY('ruleid','MobileSessionID'))")

            } catch (e: Exception) {
                Logger2.e(tag,e.toString())
            }
        }
    }
    /**
     * Maps stored rows to AddParam objects in the same order. ruleid and paramid go through toInt,
     * so a single non-numeric value throws, and loadAddParams then returns an empty list rather
     * than a partial one.
     */
    private fun convertAddParams(list: List<AddParamsEntity>): List<AddParam> {
        val params: MutableList<AddParam> = mutableListOf()
        list.forEach {
            val param = AddParam().apply {
                ruleId = it.ruleid.toInt()
                paramid = it.paramid.toInt()
                addpar1 = it.addpar1
                addpar2 = it.addpar2
                addpar3 = it.addpar3
            }
            params.add(param)
        }
        return params
    }

    /**
     * Copies a stored record into a ReportChannel field by field, without decrypting. callbackFlag
     * must be non-null and numeric, and so must ruleid: "1" and "42" become 1 and 42. A null or
     * "abc" lands in the catch, which returns a freshly constructed ReportChannel with its default
     * values.
     */
    fun toRule(ruleConfigEntity: VulnerabilityRecord): ReportChannel {
        return try {
            ReportChannel().apply {
                callbackFlag = ruleConfigEntity.callbackFlag!!.toInt()
                classname = ruleConfigEntity.classname
                methodname = ruleConfigEntity.methodname
                msg = ruleConfigEntity.msg

                ruleid = ruleConfigEntity.ruleid.toInt()

                title = ruleConfigEntity.title
                ruleaction = ruleConfigEntity.ruleaction
                mobileSessionID = ruleConfigEntity.mobileSessionID
                threatDetectedFlag = ruleConfigEntity.threatDetectedFlag
                threatDateAndTime = ruleConfigEntity.threatDateAndTime
                defaultValue = ruleConfigEntity.defaultValue
                shortdescription = ruleConfigEntity.shortdescription
                recommendation = ruleConfigEntity.recommendation
                redirecturl = ruleConfigEntity.redirecturl

            }
        } catch (e: Exception) {
            Logger2.logException(tag,"ERROR$e",e)
            ReportChannel()
        }
    }

    /**
     * Reverse of toRule: numbers become their decimal text, so ruleid 42 is stored as "42".
     * Nothing is encrypted here, and a failure returns a default VulnerabilityRecord.
     */
    fun toEntity(rule: ReportChannel): VulnerabilityRecord {
        return try {
            VulnerabilityRecord().apply {
                callbackFlag = rule.callbackFlag.toString()
                classname = rule.classname
                methodname = rule.methodname
                msg = rule.msg

                ruleid = rule.ruleid.toString()

                title = rule.title
                ruleaction = rule.ruleaction
                // If the session ID is null, toString gives the text "null" instead of throwing.
                mobileSessionID = rule.mobileSessionID.toString()
                threatDetectedFlag = rule.threatDetectedFlag
                threatDateAndTime = rule.threatDateAndTime
                defaultValue = rule.defaultValue
                shortdescription = rule.shortdescription
                recommendation = rule.recommendation
                redirecturl = rule.redirecturl
            }
        } catch (e: Exception) {
            Logger2.logException(tag,"ERROR$e",e)
            VulnerabilityRecord()
        }
    }

    // Always returns null.
    fun getLegacyDb(): LegacyDb? = null


    /**
     * Returns the converted add-params for a rule id. If the lookup or the conversion throws, it
     * logs the error and returns an empty list instead of rethrowing.
     */
    fun loadAddParams(rule: Int): List<AddParam> {
        try {

            return convertAddParams(dao.getAddParams(rule))
        } catch (e: Exception) {
            Logger2.logException(tag,e.message.toString(),e)
        }
        return emptyList()


    }



/**
 * Needs ScanState's context to be set. Room only builds the database objects here and opens each
 * file on first access.
 */
fun initDatabases() {

        // With both options set, Room applies the 1 to 2 migration when that step is needed, and
        // drops and recreates the database for any version step that has no migration.
        vulnerabilityFoundDB = Room.databaseBuilder(
            ScanState.getContext().applicationContext,
            VulnerabilityFoundDB::class.java,
            "VulnerabilityFoundDB"
        ).fallbackToDestructiveMigration().addMigrations(migration).build()

    // Delete the older database files that the v2 databases replace.
    if (ScanState.getContext().getDatabasePath("RuleConfigDB").exists()) {
        Logger2.e("DBTest", "older RuleConfig DB deleted")
        ScanState.getContext().deleteDatabase("RuleConfigDB")
    } else
        Logger2.e("DBTest", "older RuleConfig DB path not exit")

    if (ScanState.getContext().getDatabasePath("AddParamDB").exists()) {
        Logger2.e("DBTest", "older ADDParams DB deleted")
        ScanState.getContext().deleteDatabase("AddParamDB")
    } else
        Logger2.e("DBTest", "older ADDParams DB path not exit")

    if (ScanState.getContext().getDatabasePath("AppListDB").exists()) {
        Logger2.e("DBTest", "older AppListDB DB deleted")
        ScanState.getContext().deleteDatabase("AppListDB")
    } else
        Logger2.e("DBTest", "older AppListDB DB path not exit")

    // Unlike the three checks above, nothing is logged when this file is absent.
    if (ScanState.getContext().getDatabasePath("SkipRuleDB").exists()) {
        Logger2.e("DBTest", "older AppListDB DB deleted")
        ScanState.getContext().deleteDatabase("SkipRuleDB")
    }

//MARK: Version2
    ruleConfigDB_v2 = Room.databaseBuilder(
        ScanState.getContext().applicationContext,
        RuleConfigDB_v2::class.java,
        "RuleConfigDB_v2"
    ).build()

    // Like RuleConfigDB_v2 above, each v2 database is built under its own file name with no
    // migrations and no fallback.
    vulnerabilityFoundDB_v2 = Room.databaseBuilder(
        ScanState.getContext().applicationContext,
        VulnerabilityFoundDB_v2::class.java,
        "VulnerabilityFoundDB_v2"
    ).build()

    addParamsDB_v2 = Room.databaseBuilder(
        ScanState.getContext().applicationContext,
        AddParamsDB_v2::class.java,
        "AddParamDB_v2"
    ).build()

    appListDB_v2 = Room.databaseBuilder(
        ScanState.getContext().applicationContext,
        AppListDB_v2::class.java,
        "AppListDB_v2"
    ).build()

    adaptiveDB = Room.databaseBuilder(
        ScanState.getContext().applicationContext,
        AdaptiveDB::class.java,
        "AdaptiveDB"
    ).build()
}
    // Encrypts and stores every rule with its add-params and adaptive config,
    // then saves the force-close settings of the force-close rules; the job ends once they are.
    fun saveRules(
        response: List<ReportChannel>
    ): Job {
        // Runs in GlobalScope, so the coroutine is not cancelled along with any caller. The
        // returned Job lets a caller wait for the inserts and the add-param child coroutines.
        // Adaptive configs are launched separately in GlobalScope and are not part of this Job.
        return GlobalScope.launch {
            try {

                // Filled across the whole list and written once after the loop; when a rule id
                // appears twice, its last occurrence's values are kept.
                val forceCloseTime = HashMap<Int, Int>()
                val clearData = HashMap<Int, Boolean>()

                // Fetched once and shared by every field and child coroutine of this batch.
                val encString = dao.getEncryptionKey()
                // A null classname, methodname, msg or title is stored as null, as the other
                // optional fields are.
                response.forEach {
                    val vulnerabilityRecord = VulnerabilityRecord()
                    // The rule id is joined with the method name before encryption: ruleid 12 with
                    // methodname "check" gives "12|check", and a null method name is joined as the
                    // text "null". callbackFlag and ruleaction below are joined the same way, with
                    // the rule id and with the method name.
                    vulnerabilityRecord.ruleid = encryptString(it.ruleid.toString()+"|"+it.methodname, encString)
                    vulnerabilityRecord.classname = if (it.classname == null) null else encryptString(it.classname!!, encString)
                    vulnerabilityRecord.methodname = if (it.methodname == null) null else encryptString(it.methodname!!, encString)
                    vulnerabilityRecord.msg = if (it.msg == null) null else encryptString(it.msg!!, encString)
                    vulnerabilityRecord.title = if (it.title == null) null else encryptString(it.title!!, encString)
                    vulnerabilityRecord.callbackFlag = encryptString(it.callbackFlag.toString()+"|"+it.ruleid, encString)
                    vulnerabilityRecord.ruleaction = encryptString(it.ruleaction+"|"+it.methodname, encString)
                    vulnerabilityRecord.defaultValue = if (it.defaultValue == null) null else encryptString(it.defaultValue!!, encString)
                    vulnerabilityRecord.shortdescription = if (it.shortdescription == null) null else encryptString(it.shortdescription!!, encString)
                    vulnerabilityRecord.recommendation = if (it.recommendation == null) null else encryptString(it.recommendation!!, encString)
                    vulnerabilityRecord.redirecturl = if (it.redirecturl == null) null else encryptString(it.redirecturl!!, encString)
                    // Each rule is inserted before its add-param and adaptive work is started.
                    dao.insertRule(vulnerabilityRecord)
                    // Only the exact upper-case "Y" triggers add-params, and saveAddParams checks
                    // the flag again itself.
                    if(it.addparams!=null && it.addparams.equals("Y", ignoreCase = false)){
                        // Runs in its own coroutine, so the add-params may still be written after
                        // this loop and the preference writes have finished; the job saveRules returns
                        // waits for it.
                        saveAddParams(it, encString)

                    }
                    // Case-sensitive comparison, so "y" saves no adaptive config.
                    if(it.adaptiveFlag!=null && it.adaptiveFlag.equals("Y")){
                   saveAdaptiveConfig(it)
                }
                    // Only rules whose action equals NativeInteractor's force-close action add
                    // entries to the two preference maps.
                    if(it.ruleaction == NativeInteractor.forceClose()){
                        forceCloseTime[it.ruleid] =
                            it.forceCloseTime
                        clearData[it.ruleid] = it.clearDataFlag
                    }
                }
                // Reached only if every rule above went through without an exception. A throw
                // part-way leaves the earlier rules inserted and skips both writes. A null
                // SharedPreferenceHelper instance throws at the !! and is caught below.
                SharedPreferenceHelper.getInstance()!!.putForceCloseTime(forceCloseTime)
                SharedPreferenceHelper.getInstance()!!.putIsClearData(clearData)

            } catch (e: Exception) {
                Logger2.logException(tag,"ERROR$e",e)
            }

        }


    }


    /**
     * Encrypts and stores a detected vulnerability unless its rule is excluded,
     * then runs [notifyThreat] for it.
     */
    @Synchronized
    fun saveVulnerability(data: ReportChannel) {
        // @Synchronized covers only starting this coroutine. The encryption, the insert and
        // notifyThreat run afterwards outside the lock, so the work of two calls can interleave.
        GlobalScope.launch {
            try {
            val encString = dao.getEncryptionKey()
                val entry = VulnerabilityRecord()
                // Unlike saveRules, the rule id and callbackFlag are encrypted alone, with no
                // method name or rule id joined to them.
                entry.ruleid  =  encryptString(data.ruleid.toString(), encString)
                entry.classname = if(data.classname==null)null else encryptString(data.classname!!, encString)
                entry.methodname = if(data.methodname==null)null else encryptString(data.methodname!!, encString)
                entry.msg = if(data.msg==null)null else encryptString(data.msg!!, encString)
                entry.title = if (data.title==null) null else encryptString(data.title!!, encString)
                entry.callbackFlag = encryptString(data.callbackFlag.toString(), encString)
                entry.result  =  if (data.result == null) null else encryptString(data.result!!, encString)
                entry.ruleaction = if (data.ruleaction == null) null else encryptString(data.ruleaction!!, encString)
                // A null session ID throws here, which skips both the insert and notifyThreat; the
                // catch only logs.
                entry.mobileSessionID = encryptString(data.mobileSessionID!!, encString)
                entry.threatDetectedFlag = if (data.threatDetectedFlag == null) null else encryptString(data.threatDetectedFlag!!, encString)
                entry.threatDateAndTime = if (data.threatDateAndTime == null) null else encryptString(data.threatDateAndTime!!, encString)
                entry.defaultValue = data.defaultValue.let { if (it == null) null else encryptString(it, encString) }

                // Rules returned by loadEmptyRule are not stored, but notifyThreat still runs for
                // them.
                if(!ScanState.loadEmptyRule().contains(data.ruleid))
            dao.insertVulnerability(entry)

                notifyThreat(data)
            }
            catch (e: Exception) {
                Logger2.logException(tag,">>>>>>>>>>>> saveVulnerabilityDetectedData Error: $e",e)
            }
        }


    }

    /**
     * Builds the threat details for rules that are neither skipped nor
     * device threats (rule id above 200 with the threat action).
     */
    private fun notifyThreat(data: ReportChannel) {
        GlobalScope.launch {
            try {
                // Rule 201 with the threat action counts as a device threat. Rule 200 with the
                // same action, or rule 201 with another action, does not.
                val isDeviceThreat =  data.ruleid > 200&&data.ruleaction ==SDKConstants.THREAT_ACTION
                // Rules in the skipped-threat set and device threats go no further.
                if (!ScanState.getSkippedThreatRules().contains(data.ruleid) && !isDeviceThreat) {
                    val threatData = ThreatDetails(
                        ruleId = data.ruleid,
                        ruleName = data.title,
                        mobileSessionId = ScanUtils.getSessionId(
                            ScanState.getContext(),NativeInteractor.getAppName()
                        ),
                        ruleAction = data.ruleaction,
                        message = data.msg
                    )
                    getLegacyDb()

                }
            } catch (e: Exception) {
                Logger2.e(tag, e.message.toString())
            }
        }
    }

    private fun saveAdaptiveConfig(data: ReportChannel){
        // Launched in GlobalScope, so it is independent of the Job that saveRules returns.
        GlobalScope.launch {
            try {

            // Repeats the caller's flag check, which also covers direct calls.
            if (data.adaptiveConfig != null && data.adaptiveFlag =="Y") {
                val encString = dao.getEncryptionKey()
                    val adaptiveConfig = RuleMessages()
                // yesmessage, conditionaltitle, nomessage, timeperiod and conditionalmsg are all
                // required. If any of them is null it throws at its !!, nothing is inserted, and
                // the exception is logged.
                adaptiveConfig.yesMessage = encryptString(data.adaptiveConfig!!.yesmessage!!, encString)
                    adaptiveConfig.conditionalTitle =
                        encryptString(data.adaptiveConfig!!.conditionaltitle!!, encString)
                    adaptiveConfig.noMessage = encryptString(data.adaptiveConfig!!.nomessage!!, encString)
                    // Converted to an Int and back to text before encryption, so the period is
                    // stored in integer form.
                    adaptiveConfig.timePeriod =
                        encryptString(data.adaptiveConfig!!.timeperiod!!.toInt().toString(), encString)
                adaptiveConfig.conditionalMessage = encryptString(data.adaptiveConfig!!.conditionalmsg!!, encString)
                // The rule id is encrypted on its own here, not joined with the method name as in
                // the rule record.
                adaptiveConfig.ruleId = encryptString(data.ruleid.toString(), encString)
                    Logger2.e(tag, "saveBlockListApp ====>> 2: " + adaptiveConfig.conditionalTitle + "==" + data.ruleid + "...")
                dao.insertAdaptiveConfig(adaptiveConfig)

            }
        } catch (e: Exception) {
                Logger2.logException(tag,e.toString())
            }

        }


    }

    /**
     * Called with the saveRules coroutine as receiver, so the coroutine launched here is its
     * child, and saveRules' Job completes only after it does.
     */
    private fun CoroutineScope.saveAddParams(data: ReportChannel,encString: String){
        launch{
        try {
            if(data.addparams!=null && data.addparams== "Y") {
                // Encrypted once and shared by every row of this rule, so all of the rule's rows
                // carry the same stored rule id.
                val ruleid =   encryptString(data.ruleid.toString(), encString)

                // A null list throws here and nothing is inserted. A throw later in the loop
                // leaves the rows already inserted in place and skips the rest.
                data.addparmsList!!.forEach {

                val addParamsEntity = AddParamsEntity()
                addParamsEntity.ruleid = ruleid
                    addParamsEntity.paramid =   encryptString(it.paramid.toString(), encString)
                    addParamsEntity.addpar1 =   encryptString(it.addpar1!!, encString)
                    addParamsEntity.addpar2 = encryptString(it.addpar2!!, encString)
                    // addpar1 and addpar2 must be non-null; only addpar3 may be stored as null.
                    addParamsEntity.addpar3 =   if (it.addpar3==null)null else encryptString(it.addpar3!!, encString)
                    Logger2.e(tag, "saveBlockListApp ====>> 2: " + it.addpar1 + "==" + data.ruleid + "..." + it.paramid)
                dao.insertAddParams(addParamsEntity)
                }
        }
    }catch (e: Exception) {
            // Caught inside the child, so a failure here completes it normally and does not cancel
            // the saveRules coroutine.
            Logger2.logException(tag,e.toString())
        }}

    }

}
