/*
 * Writes and reads rows of the AddParamsEntity_v2 table for AddParamsDao, using the RoomDatabase
 * passed to the constructor. Every write goes through one insertion adapter, built once, that
 * binds five string fields of an AddParamsEntity to an INSERT OR REPLACE statement. Both reads run
 * a SELECT *, find the five columns by name, and copy each row into a new AddParamsEntity through
 * its setters. Each method first asserts that no suspending transaction is in progress.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AddParamsDaoImpl implements AddParamsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AddParamsEntity> __insertionAdapterOfAddParamsEntity_v2;

  public AddParamsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddParamsEntity_v2 = new EntityInsertionAdapter<AddParamsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a new row conflicts with a stored row on a table constraint,
        // the stored row is removed and the new one written, so saving the same key twice keeps
        // only the latest values. The five placeholders are filled in bind in the order of this
        // column list.
        return "INSERT OR REPLACE INTO `AddParamsEntity_v2` (`C7F1F66C4B1E`,`C5E5E8684F13E2`,`D4E0FE794308B7`,`D4E0FE794308B4`,`D4E0FE794308B5`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AddParamsEntity value) {
        // Fields are bound by position, 1 to 5, matching the column list in createQuery. A null
        // field binds SQL NULL because bindString does not accept null. Reordering the columns or
        // these binds would store values in the wrong columns with no error.
        if (value.getRuleid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleid());
        }
        if (value.getParamid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParamid());
        }
        if (value.getAddpar1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddpar1());
        }
        if (value.getAddpar2() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddpar2());
        }
        if (value.getAddpar3() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddpar3());
        }
      }
    };
  }

  /**
   * No type converters are registered for this DAO, since every bound field is a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveParamsInDB(final AddParamsEntity addParamsEntity) {
    // Throws if a suspending transaction is in progress, before the blocking transaction below is
    // opened.
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached. If insert throws,
    // endTransaction in the finally block rolls the write back and the exception reaches the
    // caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddParamsEntity_v2.insert(addParamsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AddParamsEntity> getAllParams() {
    // No filter is applied, so the list holds every row, and it is empty rather than null when the
    // table is empty.
    final String _sql = "Select * from AddParamsEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once per query, so the table's column order does not
      // matter. A missing column throws IllegalArgumentException instead of returning misread
      // data.
      final int _cursorIndexOfRuleid = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfParamid = CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5E8684F13E2");
      final int _cursorIndexOfAddpar1 = CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B7");
      final int _cursorIndexOfAddpar2 = CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B4");
      final int _cursorIndexOfAddpar3 = CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B5");
      final List<AddParamsEntity> _result = new ArrayList<AddParamsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddParamsEntity _item;
        final String _tmpRuleid;
        // Each column is checked for SQL NULL first, so a null stored value comes back as a null
        // field.
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        final String _tmpParamid;
        if (_cursor.isNull(_cursorIndexOfParamid)) {
          _tmpParamid = null;
        } else {
          _tmpParamid = _cursor.getString(_cursorIndexOfParamid);
        }
        final String _tmpAddpar1;
        if (_cursor.isNull(_cursorIndexOfAddpar1)) {
          _tmpAddpar1 = null;
        } else {
          _tmpAddpar1 = _cursor.getString(_cursorIndexOfAddpar1);
        }
        final String _tmpAddpar2;
        if (_cursor.isNull(_cursorIndexOfAddpar2)) {
          _tmpAddpar2 = null;
        } else {
          _tmpAddpar2 = _cursor.getString(_cursorIndexOfAddpar2);
        }
        final String _tmpAddpar3;
        if (_cursor.isNull(_cursorIndexOfAddpar3)) {
          _tmpAddpar3 = null;
        } else {
          _tmpAddpar3 = _cursor.getString(_cursorIndexOfAddpar3);
        }
        // The entity is built with its no-argument constructor and filled through setters, so
        // AddParamsEntity must keep both.
        _item = new AddParamsEntity();
        _item.setRuleid(_tmpRuleid);
        _item.setParamid(_tmpParamid);
        _item.setAddpar1(_tmpAddpar1);
        _item.setAddpar2(_tmpAddpar2);
        _item.setAddpar3(_tmpAddpar3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including a failure while mapping. release returns the statement to
      // RoomSQLiteQuery's shared pool, so it must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddParamsEntity> getParamsConfig(final String ruleid) {
    // Filters on the column that bind fills from getRuleid. A null ruleid binds NULL, and NULL =
    // NULL is never true in SQL, so that call returns an empty list, not the rows whose rule id is
    // null.
    final String _sql = "Select * from AddParamsEntity_v2 WHERE C7F1F66C4B1E=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ruleid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleid = CursorUtil.getColumnIndexOrThrow(_cursor, "C7F1F66C4B1E");
      final int _cursorIndexOfParamid = CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5E8684F13E2");
      final int _cursorIndexOfAddpar1 = CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B7");
      final int _cursorIndexOfAddpar2 = CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B4");
      final int _cursorIndexOfAddpar3 = CursorUtil.getColumnIndexOrThrow(_cursor, "D4E0FE794308B5");
      final List<AddParamsEntity> _result = new ArrayList<AddParamsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AddParamsEntity _item;
        final String _tmpRuleid;
        if (_cursor.isNull(_cursorIndexOfRuleid)) {
          _tmpRuleid = null;
        } else {
          _tmpRuleid = _cursor.getString(_cursorIndexOfRuleid);
        }
        final String _tmpParamid;
        if (_cursor.isNull(_cursorIndexOfParamid)) {
          _tmpParamid = null;
        } else {
          _tmpParamid = _cursor.getString(_cursorIndexOfParamid);
        }
        final String _tmpAddpar1;
        if (_cursor.isNull(_cursorIndexOfAddpar1)) {
          _tmpAddpar1 = null;
        } else {
          _tmpAddpar1 = _cursor.getString(_cursorIndexOfAddpar1);
        }
        final String _tmpAddpar2;
        if (_cursor.isNull(_cursorIndexOfAddpar2)) {
          _tmpAddpar2 = null;
        } else {
          _tmpAddpar2 = _cursor.getString(_cursorIndexOfAddpar2);
        }
        final String _tmpAddpar3;
        if (_cursor.isNull(_cursorIndexOfAddpar3)) {
          _tmpAddpar3 = null;
        } else {
          _tmpAddpar3 = _cursor.getString(_cursorIndexOfAddpar3);
        }
        _item = new AddParamsEntity();
        _item.setRuleid(_tmpRuleid);
        _item.setParamid(_tmpParamid);
        _item.setAddpar1(_tmpAddpar1);
        _item.setAddpar2(_tmpAddpar2);
        _item.setAddpar3(_tmpAddpar3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
