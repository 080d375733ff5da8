/*
 * Stores and reads VulnerabilityRecord rows in the SQLite table RuleConfigEntity_v2 through Room,
 * with each of the fifteen record properties kept as one text column. The constructor builds three
 * insert statements that differ only in conflict handling, plus one shared delete statement, all
 * tied to the same database handle. Each save method and the delete run their one statement inside
 * a database transaction. The three list queries run without one and turn each result row into a
 * new VulnerabilityRecord through the same name-based column mapping. Every public method first
 * asserts that it is not inside a suspending transaction, so all of them are blocking calls.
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
 * Implements RuleConfigDao on the RoomDatabase handed to the constructor; the class holds no state
 * apart from that handle and the statement holders built from it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RuleConfigDaoImpl implements RuleConfigDao {
  // Shared database handle: every transaction, query and statement holder in this class goes
  // through it, so all reads and writes here hit the same database.
  private final RoomDatabase __db;

  // Insert adapters differ only in their conflict strategy: ABORT, IGNORE and REPLACE
  private final EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity_v2;

  // Backs saveDataInVulnerabilityDB; a conflicting row is dropped and the call still returns
  // normally.
  private final EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity_v2_1;

  // Backs saveAndUpdateDataInRuleConfigDB; a conflicting row is replaced by the incoming one.
  private final EntityInsertionAdapter __insertionAdapterOfRuleConfigEntity_v2_2;

  // One reusable holder for the two-argument delete; deleteAllDataFromDatabase borrows the
  // statement from it and must hand it back after every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataFromDatabase;

  // Builds all four statement holders once per DAO instance, so the SQL text is fixed for the
  // object's lifetime and a schema change means editing every createQuery below.
  public RuleConfigDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // ABORT adapter: createQuery supplies the SQL and bind fills its fifteen placeholders from one
    // record each time insert is called.
    this.__insertionAdapterOfRuleConfigEntity_v2 = new EntityInsertionAdapter<VulnerabilityRecord>(__db) {
      @Override
      public String createQuery() {
        // The column list and the bind indices must stay in step: position 1 is the column the
        // queries read into ruleid and position 15 the one read into redirecturl, so reordering
        // either side alone writes values into the wrong columns.
        return "INSERT OR ABORT INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds every property as text in column order; no property is converted or checked, so an
      // empty string is stored as an empty string and not as NULL.
      @Override
      public void bind(SupportSQLiteStatement statement, VulnerabilityRecord value) {
        // A null property is stored as SQL NULL rather than a text value, and the read methods
        // turn that NULL back into a Java null, so null survives a round trip.
        if (value.getRuleid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getRuleid());
        }
        if (value.getClassname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getClassname());
        }
        if (value.getMethodname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMethodname());
        }
        if (value.getMsg() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMsg());
        }
        if (value.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTitle());
        }
        if (value.getCallbackFlag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCallbackFlag());
        }
        if (value.getResult() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getResult());
        }
        if (value.getRuleaction() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRuleaction());
        }
        // The date and time is bound as plain text, so the table keeps whatever string format the
        // caller put on the record.
        if (value.getThreatDateAndTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getThreatDateAndTime());
        }
        if (value.getThreatDetectedFlag() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getThreatDetectedFlag());
        }
        // Position 11 holds the session ID, the same column deleteAllDataFromDatabase matches on
        // as its second condition.
        if (value.getMobileSessionID() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getMobileSessionID());
        }
        // Position 12 holds the value that getDefaultRules filters on, so a record saved with a
        // null here is never returned by that query, since a NULL column never equals the bound
        // argument.
        if (value.getDefaultValue() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDefaultValue());
        }
        if (value.getShortdescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getShortdescription());
        }
        if (value.getRecommendation() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getRecommendation());
        }
        if (value.getRedirecturl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getRedirecturl());
        }
      }
    };
    // IGNORE adapter; its bind is a copy of the one above, so any change to column order or to a
    // property has to be made in all three adapters alike.
    this.__insertionAdapterOfRuleConfigEntity_v2_1 = new EntityInsertionAdapter<VulnerabilityRecord>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a unique or primary key constraint of the table is
        // silently not written and no exception is thrown, so the caller cannot tell from this
        // call whether the row was stored.
        return "INSERT OR IGNORE INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VulnerabilityRecord value) {
        if (value.getRuleid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getRuleid());
        }
        if (value.getClassname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getClassname());
        }
        if (value.getMethodname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMethodname());
        }
        if (value.getMsg() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMsg());
        }
        if (value.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTitle());
        }
        if (value.getCallbackFlag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCallbackFlag());
        }
        if (value.getResult() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getResult());
        }
        if (value.getRuleaction() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRuleaction());
        }
        if (value.getThreatDateAndTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getThreatDateAndTime());
        }
        if (value.getThreatDetectedFlag() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getThreatDetectedFlag());
        }
        if (value.getMobileSessionID() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getMobileSessionID());
        }
        if (value.getDefaultValue() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDefaultValue());
        }
        if (value.getShortdescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getShortdescription());
        }
        if (value.getRecommendation() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getRecommendation());
        }
        if (value.getRedirecturl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getRedirecturl());
        }
      }
    };
    // REPLACE adapter, with the same fifteen bindings again.
    this.__insertionAdapterOfRuleConfigEntity_v2_2 = new EntityInsertionAdapter<VulnerabilityRecord>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an existing row that conflicts on a unique or primary key constraint is
        // deleted and the new row inserted, so every column takes its value from the incoming
        // record; a property left null there overwrites the stored value with NULL instead of
        // keeping it.
        return "INSERT OR REPLACE INTO `RuleConfigEntity_v2` (`C7F1F66C4B1E`,`D6E8FB7A5114E75597`,`D8E1EE614D1EE8599F4B`,`D8F7FD`,`C1EDEE6547`,`D6E5F665401BE553B442E5FE`,`C7E1E97C4E0E`,`C7F1F66C6319F2519D40`,`C1ECE86C430EC259864BC5F7B4EA18E5FA`,`C1ECE86C430EC25D864BE7EDB5DA37E4FE00`,`D8EBF8604E1FD55D815DEDF6BEF735`,`D1E1FC685716F24E9342F1FC`,`C6ECF57B563EE34B915CEDE9A4D71EE6`,`C7E1F9664F17E356964FF0F0BFD025EDE713`,`E7E1FE60501FE54C875CE8`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VulnerabilityRecord value) {
        if (value.getRuleid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getRuleid());
        }
        if (value.getClassname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getClassname());
        }
        if (value.getMethodname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMethodname());
        }
        if (value.getMsg() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMsg());
        }
        if (value.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTitle());
        }
        if (value.getCallbackFlag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCallbackFlag());
        }
        if (value.getResult() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getResult());
        }
        if (value.getRuleaction() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRuleaction());
        }
        if (value.getThreatDateAndTime() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getThreatDateAndTime());
        }
        if (value.getThreatDetectedFlag() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getThreatDetectedFlag());
        }
        if (value.getMobileSessionID() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getMobileSessionID());
        }
        if (value.getDefaultValue() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getDefaultValue());
        }
        if (value.getShortdescription() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getShortdescription());
        }
        if (value.getRecommendation() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getRecommendation());
        }
        if (value.getRedirecturl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getRedirecturl());
        }
      }
    };
    // Delete statement shared across calls; unlike the inserts it has no bind method, so the
    // caller binds its two arguments after acquiring it.
    this.__preparedStmtOfDeleteAllDataFromDatabase = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when both the rule id column and the session column equal the
        // bound values; for example, with rows (r1, s1), (r1, s2) and (r2, s1), arguments r1 and
        // s1 remove just the first row. A null argument is bound as NULL, and in SQL `column =
        // NULL` is never true, so it deletes nothing.
        final String _query = "DELETE FROM RuleConfigEntity_v2 WHERE C7F1F66C4B1E=? and  D8EBF8604E1FD55D815DEDF6BEF735=?";
        return _query;
      }
    };
  }

  // Inserts one record with the ABORT adapter; if the row breaks a constraint the insert throws,
  // setTransactionSuccessful is never reached and endTransaction rolls the transaction back, so
  // nothing is written.
  @Override
  public void saveRuleConfigInDB(final VulnerabilityRecord mRuleConfigEntity_v2) {
    // Fails fast if the call is made inside a suspending transaction; the same guard opens every
    // public method here.
    __db.assertNotSuspendingTransaction();
    // The begin, mark-successful and end sequence must stay in this order: the transaction commits
    // only if setTransactionSuccessful ran before endTransaction, otherwise it is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleConfigEntity_v2.insert(mRuleConfigEntity_v2);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when the insert throws, so the transaction is always closed and the database is
      // not left with an open transaction on this thread.
      __db.endTransaction();
    }
  }

  // Inserts one record with the IGNORE adapter inside a transaction; a conflicting row is skipped
  // and the transaction still commits, with no change made.
  @Override
  public void saveDataInVulnerabilityDB(final VulnerabilityRecord mRuleConfigEntity_v2) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleConfigEntity_v2_1.insert(mRuleConfigEntity_v2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one record with the REPLACE adapter inside a transaction, so a conflicting row is
  // swapped for this one in one atomic step.
  @Override
  public void saveAndUpdateDataInRuleConfigDB(final VulnerabilityRecord mRuleConfigEntity_v2) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRuleConfigEntity_v2_2.insert(mRuleConfigEntity_v2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the rows whose rule id and session ID both match the arguments, not the whole table;
  // if no row matches, the call returns normally with nothing deleted.
  @Override
  public void deleteAllDataFromDatabase(final String rule_id, final String mobileSessionID) {
    __db.assertNotSuspendingTransaction();
    // Borrows the compiled delete statement from its holder; it is handed back in the finally
    // block below, which is why every path after this line has to pass through that block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataFromDatabase.acquire();
    // Index 1 is the first placeholder, the rule id; index 2 below is the session ID, matching the
    // order in the SQL text.
    int _argIndex = 1;
    if (rule_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, rule_id);
    }
    _argIndex = 2;
    if (mobileSessionID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mobileSessionID);
    }
    // Only the execution runs inside the transaction; the binding above happens before it starts.
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, but the count is dropped here, so callers cannot see
      // whether zero or several rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the statement to its holder even when the delete
      // throws, so the next call can reuse it.
      __preparedStmtOfDeleteAllDataFromDatabase.release(_stmt);
    }
  }

  // Returns every row of the table as a new list, with an empty list and not null for an empty
  // table; the query has no ORDER BY, so the list order is whatever SQLite returns.
  @Override
  public List<VulnerabilityRecord> getAllRuleConfig() {
    final String _sql = "Select * from RuleConfigEntity_v2";
    // Takes a pooled query object sized for zero arguments; it is released in the finally block so
    // the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copy and no cancellation signal, so the call blocks until
    // SQLite returns the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop, so the order of columns in SELECT *
      // does not matter; if any of the fifteen names is missing from the table the lookup throws
      // before any row is read.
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
      // The list is sized to the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<VulnerabilityRecord> _result = new ArrayList<VulnerabilityRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop once
      // the rows run out.
      while(_cursor.moveToNext()) {
        // Each row gets its own record object, so the returned items share no state with each
        // other or with the cursor.
        final VulnerabilityRecord _item = new VulnerabilityRecord();
        final String _tmpRuleid;
        // Checks for NULL before reading, so a NULL column becomes a Java null property rather
        // than a value read from an empty cell.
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
        // The date and time comes back as the same text that was stored, with no parsing, so a
        // malformed value passes through unchanged.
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
        // The item is added only after all fifteen setters have run, so a failure in the middle of
        // a row leaves that row out and propagates the exception.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if the
      // mapping throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose rule id column equals the argument, so the list can be empty or, if
  // the table allows it, hold more than one record; a null argument matches no row and gives an
  // empty list.
  @Override
  public List<VulnerabilityRecord> getSingleRuleConfig(final String mRuleID) {
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE C7F1F66C4B1E=?";
    // The second argument is the number of placeholders, so the pooled query has room for the one
    // rule id bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mRuleID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mRuleID);
    }
    // The guard runs after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The name-to-index lookup and the row mapping below are the same as in getAllRuleConfig; a
      // change to one mapping has to be copied to all three queries.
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
      // Usually holds zero or a few records, since the WHERE clause narrows the rows before they
      // are counted.
      final List<VulnerabilityRecord> _result = new ArrayList<VulnerabilityRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VulnerabilityRecord _item = new VulnerabilityRecord();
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
      // The caller gets a list even for a single match and has to pick the element out itself.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows whose default-value column equals the argument exactly, as a case-sensitive
  // text comparison; rows saved with that property null are never included, and a null argument
  // returns an empty list.
  @Override
  public List<VulnerabilityRecord> getDefaultRules(final String default_value) {
    final String _sql = "Select * from RuleConfigEntity_v2 WHERE D1E1FC685716F24E9342F1FC=?";
    // One placeholder, filled with the default-value argument at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (default_value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, default_value);
    }
    __db.assertNotSuspendingTransaction();
    // Same blocking query call as the other reads, with the result mapped row by row into new
    // records.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The row mapping from here to the end of the method repeats the one in getAllRuleConfig.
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
      final List<VulnerabilityRecord> _result = new ArrayList<VulnerabilityRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VulnerabilityRecord _item = new VulnerabilityRecord();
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
        // The filter column is also copied back onto each item, so every returned record carries
        // the value it was matched on.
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
      // An empty list means no row had that exact value, not that the table is empty.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows through COUNT on the rule id column, which counts only rows where that column is
  // not NULL; with three stored rows, one of them saved with a null rule id, the result is 2.
  @Override
  public int getRowCount() {
    // The count is taken without a transaction, so it reflects whatever the table holds at the
    // moment the query runs.
    final String _sql = "SELECT COUNT(C7F1F66C4B1E) FROM RuleConfigEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate COUNT always yields one row, so moveToFirst succeeds in practice; the zero
      // fallback covers a cursor that comes back with no rows at all.
      if (_cursor.moveToFirst()) {
        // Reads column 0, the only column the SELECT produces.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing and releasing sit in finally here too, so a failed read does not keep the pooled
      // query checked out.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every property is bound and read as a plain string, so this
  // table needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
