/*
 * Stores and reads VulnerabilityRecord rows in the single SQLite table RuleConfigEntity_v2 through
 * Room, mapping each record's fifteen string properties to fifteen columns in a fixed order. Three
 * save methods run the same fifteen-column INSERT, differing only in what happens when a row
 * conflicts with an existing one: abort, ignore or replace. A shared DELETE statement removes rows
 * matching a rule id and a session value, three queries build fresh record lists from matching
 * rows, and a count query reports how many rows have a non-null rule id. Every write runs inside
 * its own Room transaction, and every read releases its cursor and pooled query before returning.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class is final and owns one RoomDatabase plus four reusable statement holders built once in
 * the constructor. Every public method first asserts it is not inside a Room suspending
 * transaction, so all of them are blocking calls meant for an ordinary thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RuleConfigDaoImpl2 implements RuleConfigDao {
  // The database every statement, query and transaction in this class runs against. All four
  // holders below are bound to this same instance, so their writes share its transactions.
  private final RoomDatabase __db;

  // Insertion adapter whose statement uses INSERT OR ABORT. saveRuleConfigInDB uses it, so a
  // constraint conflict there surfaces as an exception instead of being absorbed.
  private final EntityInsertionAdapter<VulnerabilityRecord> __insertionAdapterOfRuleConfigEntity_v2;

  // Insertion adapter whose statement uses INSERT OR IGNORE. saveDataInVulnerabilityDB uses it, so
  // a conflicting record is silently dropped and the stored row stays as it was.
  private final EntityInsertionAdapter<VulnerabilityRecord> __insertionAdapterOfRuleConfigEntity_v2_1;

  // Insertion adapter whose statement uses INSERT OR REPLACE. saveAndUpdateDataInRuleConfigDB uses
  // it, so a conflicting record overwrites the stored row.
  private final EntityInsertionAdapter<VulnerabilityRecord> __insertionAdapterOfRuleConfigEntity_v2_2;

  // Reusable DELETE statement for deleteAllDataFromDatabase. SharedSQLiteStatement hands out one
  // compiled statement at a time, so each acquire must be paired with a release or later calls
  // compile a new statement each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataFromDatabase;

  // The constructor only stores the database and the query factories; each SQL string is compiled
  // when its holder first acquires a statement, so a malformed query would fail on first use
  // rather than here.
  public RuleConfigDaoImpl2(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRuleConfigEntity_v2 = new EntityInsertionAdapter<VulnerabilityRecord>(__db) {
      @Override
      public String createQuery() {
        // The column list and the fifteen placeholders are positional: the Nth backticked column
        // receives the value bound at index N in bind below. All three insert strings list the
        // same columns in the same order, so adding or moving a column means changing all three
        // strings, all three bind methods and the three read methods together.
        return "INSERT OR ABORT INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VulnerabilityRecord value) {
        // Each property is bound by position, 1 through 15, in the same order as the column list.
        // A null property is stored as SQL NULL, not as an empty string. Because every column
        // takes a string, binding two properties in swapped order would not fail; it would
        // silently store each value in the other's column.
        if (value.getRuleid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleid());
        }
        if (value.getClassname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassname());
        }
        if (value.getMethodname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMethodname());
        }
        // Example: a record whose getMsg() returns null gets NULL in column 4; reading it back,
        // the isNull check in the query methods turns it into null again, so null round-trips
        // unchanged.
        if (value.getMsg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsg());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getCallbackFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCallbackFlag());
        }
        if (value.getResult() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResult());
        }
        if (value.getRuleaction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRuleaction());
        }
        if (value.getThreatDateAndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThreatDateAndTime());
        }
        if (value.getThreatDetectedFlag() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThreatDetectedFlag());
        }
        // Index 11 holds getMobileSessionID(); this same column is the second condition of the
        // DELETE statement, so a record saved with a null session can never be removed by
        // deleteAllDataFromDatabase.
        if (value.getMobileSessionID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMobileSessionID());
        }
        if (value.getDefaultValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDefaultValue());
        }
        if (value.getShortdescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShortdescription());
        }
        if (value.getRecommendation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRecommendation());
        }
        // Index 15 is the last placeholder; the count of binds here must equal the fifteen
        // question marks, or SQLite rejects the statement with a bind range error.
        if (value.getRedirecturl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRedirecturl());
        }
      }
    };
    this.__insertionAdapterOfRuleConfigEntity_v2_1 = new EntityInsertionAdapter<VulnerabilityRecord>(__db) {
      @Override
      public String createQuery() {
        // Identical to the first adapter's query except for OR IGNORE: a row that would break a
        // unique or primary key constraint on the table is skipped without error, and the existing
        // row is left untouched.
        return "INSERT OR IGNORE INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VulnerabilityRecord value) {
        // Same positional binding as the first adapter; any change to one bind method must be
        // mirrored here and in the third.
        if (value.getRuleid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleid());
        }
        if (value.getClassname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassname());
        }
        if (value.getMethodname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMethodname());
        }
        if (value.getMsg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsg());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getCallbackFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCallbackFlag());
        }
        if (value.getResult() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResult());
        }
        if (value.getRuleaction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRuleaction());
        }
        if (value.getThreatDateAndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThreatDateAndTime());
        }
        if (value.getThreatDetectedFlag() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThreatDetectedFlag());
        }
        if (value.getMobileSessionID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMobileSessionID());
        }
        if (value.getDefaultValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDefaultValue());
        }
        if (value.getShortdescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShortdescription());
        }
        if (value.getRecommendation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRecommendation());
        }
        if (value.getRedirecturl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRedirecturl());
        }
      }
    };
    this.__insertionAdapterOfRuleConfigEntity_v2_2 = new EntityInsertionAdapter<VulnerabilityRecord>(__db) {
      @Override
      public String createQuery() {
        // Identical column list with OR REPLACE: any existing row that conflicts with the new one
        // on a unique constraint is deleted first, then the new row is inserted, so every column
        // of the old row is replaced, including those the new record leaves null.
        return "INSERT OR REPLACE INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VulnerabilityRecord value) {
        // Same positional binding again; with REPLACE a null property here overwrites a stored
        // value with NULL rather than keeping it.
        if (value.getRuleid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleid());
        }
        if (value.getClassname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassname());
        }
        if (value.getMethodname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMethodname());
        }
        if (value.getMsg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsg());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getCallbackFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCallbackFlag());
        }
        if (value.getResult() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResult());
        }
        if (value.getRuleaction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRuleaction());
        }
        if (value.getThreatDateAndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThreatDateAndTime());
        }
        if (value.getThreatDetectedFlag() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThreatDetectedFlag());
        }
        if (value.getMobileSessionID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMobileSessionID());
        }
        if (value.getDefaultValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDefaultValue());
        }
        if (value.getShortdescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShortdescription());
        }
        if (value.getRecommendation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRecommendation());
        }
        if (value.getRedirecturl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRedirecturl());
        }
      }
    };
    this.__preparedStmtOfDeleteAllDataFromDatabase = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold: the first column, written from getRuleid(), and the column
        // written from getMobileSessionID(). Because `=` with NULL is never true in SQL, passing
        // null for either argument deletes nothing.
        final String _query = "DELETE FROM RuleConfigEntity_v2 WHERE C7F1F66C4B1E=? and  D8EBF8604E1FD55D815DEDF6BEF735=?";
        return _query;
      }
    };
  }

  @Override
  public void saveRuleConfigInDB(final VulnerabilityRecord ruleConfigEntity) {
    // Throws if the calling thread is inside a Room suspending transaction, since this blocking
    // transaction could not join that one.
    __db.assertNotSuspendingTransaction();
    // The insert is wrapped in a transaction so that, with any conflict clause, the change is
    // committed only when setTransactionSuccessful has run; if insert throws, endTransaction in
    // the finally block rolls back instead.
    __db.beginTransaction();
    try {
      // With OR ABORT, a constraint conflict makes this call throw, setTransactionSuccessful is
      // skipped, the transaction is rolled back and the exception reaches the caller.
      __insertionAdapterOfRuleConfigEntity_v2.insert(ruleConfigEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveDataInVulnerabilityDB(final VulnerabilityRecord vulnerabilityRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR IGNORE this call does not throw on a conflict, so the caller cannot tell from this
      // method whether the record was stored or dropped.
      __insertionAdapterOfRuleConfigEntity_v2_1.insert(vulnerabilityRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAndUpdateDataInRuleConfigDB(final VulnerabilityRecord vulnerabilityRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE this call writes the record whether or not a conflicting row existed,
      // making repeated calls with the same key act as an update.
      __insertionAdapterOfRuleConfigEntity_v2_2.insert(vulnerabilityRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row whose first column equals `ruleId` and whose session column equals
  // `mobilesessionid`. Rows matching only one of the two values are kept.
  @Override
  public void deleteAllDataFromDatabase(String ruleId, String mobilesessionid) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be acquired before binding; the matching release is in the finally
    // block below so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataFromDatabase.acquire();
    int _argIndex = 1;
    // Arguments are bound before the transaction starts; binding only sets parameter values and
    // touches no rows, so nothing needs to be rolled back if it fails.
    if (ruleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ruleId);
    }
    _argIndex = 2;
    if (mobilesessionid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mobilesessionid);
    }
    // The delete commits only after executeUpdateDelete returns normally; a failure leaves every
    // row in place.
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by SQLite but discarded here, so a call that
      // matches no rows is indistinguishable from one that removed many.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // endTransaction comes before release so the statement goes back to the holder only after
      // the transaction that used it is closed.
      __preparedStmtOfDeleteAllDataFromDatabase.release(_stmt);
    }
  }

  @Override
  public List<VulnerabilityRecord> getAllRuleConfig() {
    // No WHERE and no ORDER BY: every row is returned, in whatever order SQLite scans the table,
    // so callers must not rely on insertion order.
    final String _sql = "Select * from RuleConfigEntity_v2";
    // RoomSQLiteQuery objects come from a pool; the second argument is the number of bind
    // parameters, zero here because the SQL has no placeholders. The release in the finally block
    // returns the object to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without copying the cursor and without a cancellation
    // signal, so the cursor must be read and closed here before returning.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop, so reads do not depend
      // on the table's column order. If any of the fifteen names is missing from the result, this
      // throws and no record is built.
      final int _cursorIndexOfRuleid = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfClassname = CursorUtil.getColumnIndexOrThrow(_cursor, "D6E8FB7A5114E75597");
      final int _cursorIndexOfMethodname = CursorUtil.getColumnIndexOrThrow(_cursor, "D8E1EE614D1EE8599F4B");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "D8F7FD");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "C1EDEE6547");
      final int _cursorIndexOfCallbackFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "D6E5F665401BE553B442E5FE");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1E97C4E0E");
      final int _cursorIndexOfRuleaction = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C6319F2519D40");
      final int _cursorIndexOfThreatDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC259864BC5F7B4EA18E5FA");
      final int _cursorIndexOfThreatDetectedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC25D864BE7EDB5DA37E4FE00");
      final int _cursorIndexOfMobileSessionID = CursorUtil.getColumnIndexOrThrow(_cursor, "D8EBF8604E1FD55D815DEDF6BEF735");
      final int _cursorIndexOfDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "D1E1FC685716F24E9342F1FC");
      final int _cursorIndexOfShortdescription = CursorUtil.getColumnIndexOrThrow(_cursor, "C6ECF57B563EE34B915CEDE9A4D71EE6");
      final int _cursorIndexOfRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1F9664F17E356964FF0F0BFD025EDE713");
      final int _cursorIndexOfRedirecturl = CursorUtil.getColumnIndexOrThrow(_cursor, "E7E1FE60501FE54C875CE8");
      // Sized to the cursor's row count so the list never grows while being filled; with no rows
      // it is an empty list, never null.
      final List<VulnerabilityRecord> _result = new ArrayList<VulnerabilityRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VulnerabilityRecord _item;
        _item = new VulnerabilityRecord();
        final String _tmpRuleid;
        // Every column is read with the same pattern: isNull first, then getString, so a stored
        // NULL reaches the record as null rather than being converted.
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        // Each value is placed on the record through its setter, in the same pairing of column and
        // property that the bind methods use when writing, so a saved record reads back with each
        // property in its original place.
        _item.setRuleid(_tmpRuleid);
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        final String _tmpMethodname;
        if (_cursor.isNull(_cursorIndexOfMethodname)) {
          _tmpMethodname = null;
        } else {
          _tmpMethodname = _cursor.getString(_cursorIndexOfMethodname);
        }
        _item.setMethodname(_tmpMethodname);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCallbackFlag;
        if (_cursor.isNull(_cursorIndexOfCallbackFlag)) {
          _tmpCallbackFlag = null;
        } else {
          _tmpCallbackFlag = _cursor.getString(_cursorIndexOfCallbackFlag);
        }
        _item.setCallbackFlag(_tmpCallbackFlag);
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final String _tmpRuleaction;
        if (_cursor.isNull(_cursorIndexOfRuleaction)) {
          _tmpRuleaction = null;
        } else {
          _tmpRuleaction = _cursor.getString(_cursorIndexOfRuleaction);
        }
        _item.setRuleaction(_tmpRuleaction);
        final String _tmpThreatDateAndTime;
        if (_cursor.isNull(_cursorIndexOfThreatDateAndTime)) {
          _tmpThreatDateAndTime = null;
        } else {
          _tmpThreatDateAndTime = _cursor.getString(_cursorIndexOfThreatDateAndTime);
        }
        _item.setThreatDateAndTime(_tmpThreatDateAndTime);
        final String _tmpThreatDetectedFlag;
        if (_cursor.isNull(_cursorIndexOfThreatDetectedFlag)) {
          _tmpThreatDetectedFlag = null;
        } else {
          _tmpThreatDetectedFlag = _cursor.getString(_cursorIndexOfThreatDetectedFlag);
        }
        _item.setThreatDetectedFlag(_tmpThreatDetectedFlag);
        final String _tmpMobileSessionID;
        if (_cursor.isNull(_cursorIndexOfMobileSessionID)) {
          _tmpMobileSessionID = null;
        } else {
          _tmpMobileSessionID = _cursor.getString(_cursorIndexOfMobileSessionID);
        }
        _item.setMobileSessionID(_tmpMobileSessionID);
        final String _tmpDefaultValue;
        if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
          _tmpDefaultValue = null;
        } else {
          _tmpDefaultValue = _cursor.getString(_cursorIndexOfDefaultValue);
        }
        _item.setDefaultValue(_tmpDefaultValue);
        final String _tmpShortdescription;
        if (_cursor.isNull(_cursorIndexOfShortdescription)) {
          _tmpShortdescription = null;
        } else {
          _tmpShortdescription = _cursor.getString(_cursorIndexOfShortdescription);
        }
        _item.setShortdescription(_tmpShortdescription);
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        _item.setRecommendation(_tmpRecommendation);
        final String _tmpRedirecturl;
        if (_cursor.isNull(_cursorIndexOfRedirecturl)) {
          _tmpRedirecturl = null;
        } else {
          _tmpRedirecturl = _cursor.getString(_cursorIndexOfRedirecturl);
        }
        _item.setRedirecturl(_tmpRedirecturl);
        // A fresh VulnerabilityRecord is created for every row, so the returned items share no
        // state with one another or with the cursor.
        _result.add(_item);
      }
      // Returned before the finally block runs; the cursor is closed and the query released only
      // after the list is fully built, so no item depends on the open cursor.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, freeing the result set first;
      // both happen on success and on exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VulnerabilityRecord> getDefaultRules(String defaultvalue) {
    // Filters on the column written from getDefaultValue(), the twelfth one in the insert list.
    // The comparison is exact equality on the stored string, so a value differing only in spacing
    // or, under SQLite's default collation, in letter case does not match.
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE D1E1FC685716F24E9342F1FC=?";
    // One bind parameter this time, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, and `= NULL` is never true, so the method then returns an
    // empty list rather than rows whose default value is NULL.
    if (defaultvalue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultvalue);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleid = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfClassname = CursorUtil.getColumnIndexOrThrow(_cursor, "D6E8FB7A5114E75597");
      final int _cursorIndexOfMethodname = CursorUtil.getColumnIndexOrThrow(_cursor, "D8E1EE614D1EE8599F4B");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "D8F7FD");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "C1EDEE6547");
      final int _cursorIndexOfCallbackFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "D6E5F665401BE553B442E5FE");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1E97C4E0E");
      final int _cursorIndexOfRuleaction = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C6319F2519D40");
      final int _cursorIndexOfThreatDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC259864BC5F7B4EA18E5FA");
      final int _cursorIndexOfThreatDetectedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC25D864BE7EDB5DA37E4FE00");
      final int _cursorIndexOfMobileSessionID = CursorUtil.getColumnIndexOrThrow(_cursor, "D8EBF8604E1FD55D815DEDF6BEF735");
      final int _cursorIndexOfDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "D1E1FC685716F24E9342F1FC");
      final int _cursorIndexOfShortdescription = CursorUtil.getColumnIndexOrThrow(_cursor, "C6ECF57B563EE34B915CEDE9A4D71EE6");
      final int _cursorIndexOfRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1F9664F17E356964FF0F0BFD025EDE713");
      final int _cursorIndexOfRedirecturl = CursorUtil.getColumnIndexOrThrow(_cursor, "E7E1FE60501FE54C875CE8");
      // From here on the row mapping is the same as in getAllRuleConfig; only the WHERE clause
      // differs, so the result holds exactly the rows whose twelfth column equals the argument.
      final List<VulnerabilityRecord> _result = new ArrayList<VulnerabilityRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VulnerabilityRecord _item;
        _item = new VulnerabilityRecord();
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        _item.setRuleid(_tmpRuleid);
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        final String _tmpMethodname;
        if (_cursor.isNull(_cursorIndexOfMethodname)) {
          _tmpMethodname = null;
        } else {
          _tmpMethodname = _cursor.getString(_cursorIndexOfMethodname);
        }
        _item.setMethodname(_tmpMethodname);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCallbackFlag;
        if (_cursor.isNull(_cursorIndexOfCallbackFlag)) {
          _tmpCallbackFlag = null;
        } else {
          _tmpCallbackFlag = _cursor.getString(_cursorIndexOfCallbackFlag);
        }
        _item.setCallbackFlag(_tmpCallbackFlag);
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final String _tmpRuleaction;
        if (_cursor.isNull(_cursorIndexOfRuleaction)) {
          _tmpRuleaction = null;
        } else {
          _tmpRuleaction = _cursor.getString(_cursorIndexOfRuleaction);
        }
        _item.setRuleaction(_tmpRuleaction);
        final String _tmpThreatDateAndTime;
        if (_cursor.isNull(_cursorIndexOfThreatDateAndTime)) {
          _tmpThreatDateAndTime = null;
        } else {
          _tmpThreatDateAndTime = _cursor.getString(_cursorIndexOfThreatDateAndTime);
        }
        _item.setThreatDateAndTime(_tmpThreatDateAndTime);
        final String _tmpThreatDetectedFlag;
        if (_cursor.isNull(_cursorIndexOfThreatDetectedFlag)) {
          _tmpThreatDetectedFlag = null;
        } else {
          _tmpThreatDetectedFlag = _cursor.getString(_cursorIndexOfThreatDetectedFlag);
        }
        _item.setThreatDetectedFlag(_tmpThreatDetectedFlag);
        final String _tmpMobileSessionID;
        if (_cursor.isNull(_cursorIndexOfMobileSessionID)) {
          _tmpMobileSessionID = null;
        } else {
          _tmpMobileSessionID = _cursor.getString(_cursorIndexOfMobileSessionID);
        }
        _item.setMobileSessionID(_tmpMobileSessionID);
        final String _tmpDefaultValue;
        if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
          _tmpDefaultValue = null;
        } else {
          _tmpDefaultValue = _cursor.getString(_cursorIndexOfDefaultValue);
        }
        _item.setDefaultValue(_tmpDefaultValue);
        final String _tmpShortdescription;
        if (_cursor.isNull(_cursorIndexOfShortdescription)) {
          _tmpShortdescription = null;
        } else {
          _tmpShortdescription = _cursor.getString(_cursorIndexOfShortdescription);
        }
        _item.setShortdescription(_tmpShortdescription);
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        _item.setRecommendation(_tmpRecommendation);
        final String _tmpRedirecturl;
        if (_cursor.isNull(_cursorIndexOfRedirecturl)) {
          _tmpRedirecturl = null;
        } else {
          _tmpRedirecturl = _cursor.getString(_cursorIndexOfRedirecturl);
        }
        _item.setRedirecturl(_tmpRedirecturl);
        _result.add(_item);
      }
      // Returns an empty list when no row matches; callers can iterate the result without a null
      // check.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VulnerabilityRecord> getSingleRuleConfig(String ruleId) {
    // The single argument is matched against the first column of the table, the one `getRuleid()`
    // is bound to in the insert statements. A null argument matches no rows and yields an empty
    // list.
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE C7F1F66C4B1E=?";
    // Same pooled query pattern as the other reads, with one parameter for the rule id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ruleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleId);
    }
    __db.assertNotSuspendingTransaction();
    // Nothing in this method limits the result to one row; every row whose first column equals the
    // argument is mapped, so if several records were saved with the same rule id all of them
    // appear in the list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleid = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfClassname = CursorUtil.getColumnIndexOrThrow(_cursor, "D6E8FB7A5114E75597");
      final int _cursorIndexOfMethodname = CursorUtil.getColumnIndexOrThrow(_cursor, "D8E1EE614D1EE8599F4B");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "D8F7FD");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "C1EDEE6547");
      final int _cursorIndexOfCallbackFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "D6E5F665401BE553B442E5FE");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1E97C4E0E");
      final int _cursorIndexOfRuleaction = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C6319F2519D40");
      final int _cursorIndexOfThreatDateAndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC259864BC5F7B4EA18E5FA");
      final int _cursorIndexOfThreatDetectedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "C1ECE86C430EC25D864BE7EDB5DA37E4FE00");
      final int _cursorIndexOfMobileSessionID = CursorUtil.getColumnIndexOrThrow(_cursor, "D8EBF8604E1FD55D815DEDF6BEF735");
      final int _cursorIndexOfDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "D1E1FC685716F24E9342F1FC");
      final int _cursorIndexOfShortdescription = CursorUtil.getColumnIndexOrThrow(_cursor, "C6ECF57B563EE34B915CEDE9A4D71EE6");
      final int _cursorIndexOfRecommendation = CursorUtil.getColumnIndexOrThrow(_cursor, "C7E1F9664F17E356964FF0F0BFD025EDE713");
      final int _cursorIndexOfRedirecturl = CursorUtil.getColumnIndexOrThrow(_cursor, "E7E1FE60501FE54C875CE8");
      // An empty result gives a zero-capacity list, which a caller can test with isEmpty to learn
      // that no rule with this id is stored.
      final List<VulnerabilityRecord> _result = new ArrayList<VulnerabilityRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VulnerabilityRecord _item;
        _item = new VulnerabilityRecord();
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        _item.setRuleid(_tmpRuleid);
        final String _tmpClassname;
        if (_cursor.isNull(_cursorIndexOfClassname)) {
          _tmpClassname = null;
        } else {
          _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
        }
        _item.setClassname(_tmpClassname);
        final String _tmpMethodname;
        if (_cursor.isNull(_cursorIndexOfMethodname)) {
          _tmpMethodname = null;
        } else {
          _tmpMethodname = _cursor.getString(_cursorIndexOfMethodname);
        }
        _item.setMethodname(_tmpMethodname);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpCallbackFlag;
        if (_cursor.isNull(_cursorIndexOfCallbackFlag)) {
          _tmpCallbackFlag = null;
        } else {
          _tmpCallbackFlag = _cursor.getString(_cursorIndexOfCallbackFlag);
        }
        _item.setCallbackFlag(_tmpCallbackFlag);
        final String _tmpResult;
        if (_cursor.isNull(_cursorIndexOfResult)) {
          _tmpResult = null;
        } else {
          _tmpResult = _cursor.getString(_cursorIndexOfResult);
        }
        _item.setResult(_tmpResult);
        final String _tmpRuleaction;
        if (_cursor.isNull(_cursorIndexOfRuleaction)) {
          _tmpRuleaction = null;
        } else {
          _tmpRuleaction = _cursor.getString(_cursorIndexOfRuleaction);
        }
        _item.setRuleaction(_tmpRuleaction);
        final String _tmpThreatDateAndTime;
        if (_cursor.isNull(_cursorIndexOfThreatDateAndTime)) {
          _tmpThreatDateAndTime = null;
        } else {
          _tmpThreatDateAndTime = _cursor.getString(_cursorIndexOfThreatDateAndTime);
        }
        _item.setThreatDateAndTime(_tmpThreatDateAndTime);
        final String _tmpThreatDetectedFlag;
        if (_cursor.isNull(_cursorIndexOfThreatDetectedFlag)) {
          _tmpThreatDetectedFlag = null;
        } else {
          _tmpThreatDetectedFlag = _cursor.getString(_cursorIndexOfThreatDetectedFlag);
        }
        _item.setThreatDetectedFlag(_tmpThreatDetectedFlag);
        final String _tmpMobileSessionID;
        if (_cursor.isNull(_cursorIndexOfMobileSessionID)) {
          _tmpMobileSessionID = null;
        } else {
          _tmpMobileSessionID = _cursor.getString(_cursorIndexOfMobileSessionID);
        }
        _item.setMobileSessionID(_tmpMobileSessionID);
        final String _tmpDefaultValue;
        if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
          _tmpDefaultValue = null;
        } else {
          _tmpDefaultValue = _cursor.getString(_cursorIndexOfDefaultValue);
        }
        _item.setDefaultValue(_tmpDefaultValue);
        final String _tmpShortdescription;
        if (_cursor.isNull(_cursorIndexOfShortdescription)) {
          _tmpShortdescription = null;
        } else {
          _tmpShortdescription = _cursor.getString(_cursorIndexOfShortdescription);
        }
        _item.setShortdescription(_tmpShortdescription);
        final String _tmpRecommendation;
        if (_cursor.isNull(_cursorIndexOfRecommendation)) {
          _tmpRecommendation = null;
        } else {
          _tmpRecommendation = _cursor.getString(_cursorIndexOfRecommendation);
        }
        _item.setRecommendation(_tmpRecommendation);
        final String _tmpRedirecturl;
        if (_cursor.isNull(_cursorIndexOfRedirecturl)) {
          _tmpRedirecturl = null;
        } else {
          _tmpRedirecturl = _cursor.getString(_cursorIndexOfRedirecturl);
        }
        _item.setRedirecturl(_tmpRedirecturl);
        _result.add(_item);
      }
      // The list is returned as built; its order follows the cursor, which SQLite does not
      // guarantee without ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRowCount() {
    // COUNT on a named column counts only rows where that column is not NULL, unlike COUNT(*).
    // Example: three rows, one saved with a null rule id, gives 2.
    final String _sql = "SELECT COUNT(C7F1F66C4B1E) FROM RuleConfigEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY yields exactly one row, so moveToFirst succeeds and
      // column 0 holds the count; the branch that returns 0 covers a cursor with no row at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every stored property is a plain string that SQLite holds
  // directly, so no type converter is needed to read or write any column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
