/*
 * Carries out AdaptiveDao against the AdaptiveEntity table. The insertion adapter binds each
 * RuleMessages field to one of six columns and writes the row with INSERT OR REPLACE inside a
 * transaction. The lookup binds a rule id, runs the select and copies the first matching row into
 * a new RuleMessages. Both methods refuse to run inside a suspending transaction. The lookup's
 * cursor and query statement are released before it returns.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdaptiveDao_Impl implements AdaptiveDao {
  private final RoomDatabase __db;

  // Holds the prepared insert; bind() fills its six placeholders in the order of the column list
  // in createQuery().
  private final EntityInsertionAdapter<RuleMessages> __insertionAdapterOfAdaptiveEntity;

  public AdaptiveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdaptiveEntity = new EntityInsertionAdapter<RuleMessages>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AdaptiveEntity` (`E7F1F66C6B1E`,`F6EBF46D4B0EEF579C4FE8CDB9CA1DED`,`ECE1E9444709F559954B`,`FBEBD76C5109E75F97`,`E1EDF76C721FF4519D4A`,`F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RuleMessages value) {
        // Positions follow that column list: ruleId 1, yesMessage 2, conditionalTitle 3, noMessage
        // 4, timePeriod 5, conditionalMessage 6. A null field is written as SQL NULL, not skipped.
        if (value.getRuleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleId());
        }
        if (value.getYesMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getYesMessage());
        }
        if (value.getConditionalTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConditionalTitle());
        }
        if (value.getNoMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNoMessage());
        }
        if (value.getTimePeriod() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTimePeriod());
        }
        if (value.getConditionalMessage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConditionalMessage());
        }
      }
    };
  }

  @Override
  public void insertAdaptiveConfig(final RuleMessages ruleMessages) {
    // Throws when called inside a suspending transaction, so this blocking write is not mixed into
    // one.
    __db.assertNotSuspendingTransaction();
    // The row commits only if setTransactionSuccessful is reached; if insert throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdaptiveEntity.insert(ruleMessages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RuleMessages getAdaptiveConfig(final String ruleId) {
    // A null rule id is bound as NULL, and "= NULL" is never true in SQL, so that lookup finds no
    // row and returns null.
    final String _sql = "Select * from AdaptiveEntity WHERE E7F1F66C6B1E=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ruleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once; getColumnIndexOrThrow throws if the table
      // lacks any of the six columns.
      final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "E7F1F66C6B1E");
      final int _cursorIndexOfYesMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "F6EBF46D4B0EEF579C4FE8CDB9CA1DED");
      final int _cursorIndexOfConditionalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ECE1E9444709F559954B");
      final int _cursorIndexOfNoMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "FBEBD76C5109E75F97");
      final int _cursorIndexOfTimePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "E1EDF76C721FF4519D4A");
      final int _cursorIndexOfConditionalMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802");
      final RuleMessages _result;
      // Only the first matching row is read; with no row the result is null, not an empty
      // RuleMessages.
      if(_cursor.moveToFirst()) {
        _result = new RuleMessages();
        final String _tmpRuleId;
        // Each column is checked for NULL before getString, so a stored NULL comes back as a Java
        // null.
        if (_cursor.isNull(_cursorIndexOfRuleId)) {
          _tmpRuleId = null;
        } else {
          _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
        }
        _result.setRuleId(_tmpRuleId);
        final String _tmpYesMessage;
        if (_cursor.isNull(_cursorIndexOfYesMessage)) {
          _tmpYesMessage = null;
        } else {
          _tmpYesMessage = _cursor.getString(_cursorIndexOfYesMessage);
        }
        _result.setYesMessage(_tmpYesMessage);
        final String _tmpConditionalTitle;
        if (_cursor.isNull(_cursorIndexOfConditionalTitle)) {
          _tmpConditionalTitle = null;
        } else {
          _tmpConditionalTitle = _cursor.getString(_cursorIndexOfConditionalTitle);
        }
        _result.setConditionalTitle(_tmpConditionalTitle);
        final String _tmpNoMessage;
        if (_cursor.isNull(_cursorIndexOfNoMessage)) {
          _tmpNoMessage = null;
        } else {
          _tmpNoMessage = _cursor.getString(_cursorIndexOfNoMessage);
        }
        _result.setNoMessage(_tmpNoMessage);
        final String _tmpTimePeriod;
        if (_cursor.isNull(_cursorIndexOfTimePeriod)) {
          _tmpTimePeriod = null;
        } else {
          _tmpTimePeriod = _cursor.getString(_cursorIndexOfTimePeriod);
        }
        _result.setTimePeriod(_tmpTimePeriod);
        final String _tmpConditionalMessage;
        if (_cursor.isNull(_cursorIndexOfConditionalMessage)) {
          _tmpConditionalMessage = null;
        } else {
          _tmpConditionalMessage = _cursor.getString(_cursorIndexOfConditionalMessage);
        }
        _result.setConditionalMessage(_tmpConditionalMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Freed in finally so the cursor and the pooled query are released even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because all six columns hold plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
