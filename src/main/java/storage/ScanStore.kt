package storage

import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParamsEntity
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.RuleMessages
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityRecord
import android.util.Base64
import app.scan.db.ScanDbHelper
import java.security.SecureRandom

/**
 * The scan's data access over the databases ScanDbHelper builds: it stores the encrypted records
 * ScanDbHelper makes, reads them back decrypted, and keeps the key they are encrypted with.
 * Every call reaches Room, so none may run on the main thread.
 */
class ScanStore private constructor() {

    companion object {
        private const val ENCRYPTION_KEY = "scanEncryptionKey"
        private var instance: ScanStore? = null

        fun getInstance(): ScanStore = instance ?: ScanStore().also { instance = it }
    }

    /**
     * Looked up on each use rather than kept, so it always reaches the current ScanDbHelper
     * instance.
     */
    private val db get() = ScanDbHelper.getInstance()

    // Made once per install and kept in the scan's preferences.
    @Synchronized
    fun getEncryptionKey(): String {
        // Synchronized so two first calls cannot each make and save a different key, which would
        // leave rows written under the other key unreadable.
        val prefs = SharedPreferenceHelper.getInstance()!!
        // With nothing stored yet, 32 random bytes become a 44-character Base64 key and are saved;
        // later calls return the saved one.
        return prefs.getString(ENCRYPTION_KEY) ?: ByteArray(32).let {
            SecureRandom().nextBytes(it)
            Base64.encodeToString(it, Base64.NO_WRAP)
        }.also { prefs.putString(ENCRYPTION_KEY, it) }
    }

    // A rule stored again replaces the earlier one.
    fun insertRule(record: VulnerabilityRecord) {
        db.ruleConfigDB_v2.RuleConfigDAO_v2().saveAndUpdateDataInRuleConfigDB(record)
    }

    // A finding already stored for the rule and session is kept.
    fun insertVulnerability(record: VulnerabilityRecord) {
        db.vulnerabilityFoundDB_v2.VulnerabilityFoundDAO_v2().saveDataInVulnerabilityDB(record)
    }

    fun insertAdaptiveConfig(messages: RuleMessages) {
        db.adaptiveDB.AdaptiveDAO().insertAdaptiveConfig(messages)
    }

    fun insertAddParams(params: AddParamsEntity) {
        db.addParamsDB_v2.AddParamsDAO_v2().saveParamsInDB(params)
    }

    fun getAddParams(ruleId: Int): List<AddParamsEntity> {
        val key = getEncryptionKey()
        val crypto = CryptoHelper.getInstance()
        // Encryption is deterministic, so encrypting the id gives the exact stored text to match.
        return db.addParamsDB_v2.AddParamsDAO_v2().getParamsConfig(crypto.encrypt(ruleId.toString(), key)).map {
            AddParamsEntity().apply {
                // ruleid and paramid are always decrypted; the addpar values only when present, so
                // null ones stay null.
                ruleid = crypto.decrypt(it.ruleid, key)
                paramid = crypto.decrypt(it.paramid, key)
                addpar1 = it.addpar1?.let { v -> crypto.decrypt(v, key) }
                addpar2 = it.addpar2?.let { v -> crypto.decrypt(v, key) }
                addpar3 = it.addpar3?.let { v -> crypto.decrypt(v, key) }
            }
        }
    }

    /**
     * Returns new records with the columns decrypted; the stored rows are not changed.
     */
    fun getRules(): List<VulnerabilityRecord> = decrypt(db.ruleConfigDB_v2.RuleConfigDAO_v2().getAllRuleConfig())

    fun getVulnerabilities(): List<VulnerabilityRecord> =
        decrypt(db.vulnerabilityFoundDB_v2.VulnerabilityFoundDAO_v2().getAllRuleConfig())

    /**
     * Builds fresh records; a column not set below keeps its VulnerabilityRecord default.
     */
    private fun decrypt(records: List<VulnerabilityRecord>): List<VulnerabilityRecord> {
        val key = getEncryptionKey()
        val crypto = CryptoHelper.getInstance()
        // Null columns stay null instead of reaching decryption.
        val plain = { value: String? -> value?.let { crypto.decrypt(it, key) } }
        return records.map {
            VulnerabilityRecord().apply {
                // saveRules stores ruleid, callbackFlag and ruleaction with a "|" suffix; their
                // readers (toRule, the lifecycle sort) take the value before it.
                ruleid = plain(it.ruleid)!!.substringBefore('|')
                // A value with no '|' is kept whole; "2|7" gives "2".
                callbackFlag = plain(it.callbackFlag)?.substringBefore('|')
                ruleaction = plain(it.ruleaction)?.substringBefore('|')
                classname = plain(it.classname)
                methodname = plain(it.methodname)
                msg = plain(it.msg)
                title = plain(it.title)
                result = plain(it.result)
                threatDateAndTime = plain(it.threatDateAndTime)
                threatDetectedFlag = plain(it.threatDetectedFlag)
                mobileSessionID = plain(it.mobileSessionID)
                defaultValue = plain(it.defaultValue)
                shortdescription = plain(it.shortdescription)
                recommendation = plain(it.recommendation)
                redirecturl = plain(it.redirecturl)
            }
        }
    }
}
