/*
 * Implements AppListDao on the RoomDatabase passed in, storing per-app rows of six string columns:
 * name, package, version and three hash strings. Inserts use INSERT OR IGNORE, so a conflicting
 * stored row is kept. To change values, callers use saveAndUpdateParamsInDB, which runs UPDATE OR
 * REPLACE matched on the package column. Reads return all rows, only the package column, or the
 * first row for one package, copying each cursor row into a new AppInfoEntity through its setters.
 * Both adapters are built once in the constructor and reused for every call.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
public final class AppListDaoImpl implements AppListDao {
  private final RoomDatabase __db;

  /**
   * Backs saveParamsInDB; its statement skips rows that conflict with a stored one.
   */
  private final EntityInsertionAdapter<AppInfoEntity> __insertionAdapterOfAppListEntity_v2;

  /**
   * Backs saveAndUpdateParamsInDB. Its bind fills seven placeholders: the six columns, plus the
   * package again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<AppInfoEntity> __updateAdapterOfAppListEntity_v2;

  public AppListDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppListEntity_v2 = new EntityInsertionAdapter<AppInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, an entity that conflicts with a stored row leaves that row unchanged,
        // including its old version and hashes, and nothing tells the caller that the insert was
        // skipped.
        return "INSERT OR IGNORE INTO `AppListEntity_v2` (`D4F4EA474317E3`,`C5E5F962431DE3769343E1`,`C3E1E87A4B15E87B9D4AE1`,`D8C0AF`,`C6CCDB38`,`C6CCDB3B174C`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AppInfoEntity value) {
        // Placeholders 1 to 6 follow the column list above in order. Each null field binds SQL
        // NULL instead of calling bindString.
        if (value.getAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppName());
        }
        if (value.getAppPackage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppPackage());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppVersion());
        }
        if (value.getAppHashMD5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppHashMD5());
        }
        if (value.getAppHashSHA1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppHashSHA1());
        }
        if (value.getAppHashSHA256() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppHashSHA256());
        }
      }
    };
    this.__updateAdapterOfAppListEntity_v2 = new EntityDeletionOrUpdateAdapter<AppInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The package value is both set and matched in WHERE, so the update rewrites the row that
        // already holds this package, and writes nothing if no row does. OR REPLACE lets a
        // constraint conflict replace the other row instead of aborting the statement.
        return "UPDATE OR REPLACE `AppListEntity_v2` SET `D4F4EA474317E3` = ?,`C5E5F962431DE3769343E1` = ?,`C3E1E87A4B15E87B9D4AE1` = ?,`D8C0AF` = ?,`C6CCDB38` = ?,`C6CCDB3B174C` = ? WHERE `C5E5F962431DE3769343E1` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final AppInfoEntity value) {
        if (value.getAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppName());
        }
        if (value.getAppPackage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppPackage());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppVersion());
        }
        if (value.getAppHashMD5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppHashMD5());
        }
        if (value.getAppHashSHA1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppHashSHA1());
        }
        if (value.getAppHashSHA256() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppHashSHA256());
        }
        // the package is also the key of the WHERE clause
        if (value.getAppPackage() == null) {
          // A null package binds NULL here, and WHERE column = NULL matches no row, so the update
          // changes nothing.
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppPackage());
        }
      }
    };
  }

  /**
   * No type converters are registered, since all six fields are bound as text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void saveParamsInDB(final AppInfoEntity appInfoEntity) {
    // The insert commits only if setTransactionSuccessful is reached. An exception skips that
    // call, and endTransaction then rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppListEntity_v2.insert(appInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAndUpdateParamsInDB(final AppInfoEntity appInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update and returns the number of changed rows. That count is not used
      // here, so an update that matched no package gives the caller no sign.
      __updateAdapterOfAppListEntity_v2.handle(appInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppInfoEntity> getAllAppList() {
    // The list is empty, never null, when the table has no rows.
    final String _sql = "Select * from AppListEntity_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so these indices stay correct even if the table's column
      // order differs from the insert's column list.
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "D4F4EA474317E3");
      final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5F962431DE3769343E1");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "C3E1E87A4B15E87B9D4AE1");
      final int _cursorIndexOfAppHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "D8C0AF");
      final int _cursorIndexOfAppHashSHA1 = CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB38");
      final int _cursorIndexOfAppHashSHA256 = CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB3B174C");
      final List<AppInfoEntity> _result = new ArrayList<AppInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppInfoEntity _item;
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfAppPackage)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpAppHashMD5;
        if (_cursor.isNull(_cursorIndexOfAppHashMD5)) {
          _tmpAppHashMD5 = null;
        } else {
          _tmpAppHashMD5 = _cursor.getString(_cursorIndexOfAppHashMD5);
        }
        final String _tmpAppHashSHA1;
        if (_cursor.isNull(_cursorIndexOfAppHashSHA1)) {
          _tmpAppHashSHA1 = null;
        } else {
          _tmpAppHashSHA1 = _cursor.getString(_cursorIndexOfAppHashSHA1);
        }
        final String _tmpAppHashSHA256;
        if (_cursor.isNull(_cursorIndexOfAppHashSHA256)) {
          _tmpAppHashSHA256 = null;
        } else {
          _tmpAppHashSHA256 = _cursor.getString(_cursorIndexOfAppHashSHA256);
        }
        // Uses the no-argument constructor and setters, which AppInfoEntity must keep for this
        // mapping.
        _item = new AppInfoEntity();
        _item.setAppName(_tmpAppName);
        _item.setAppPackage(_tmpAppPackage);
        _item.setAppVersion(_tmpAppVersion);
        _item.setAppHashMD5(_tmpAppHashMD5);
        _item.setAppHashSHA1(_tmpAppHashSHA1);
        _item.setAppHashSHA256(_tmpAppHashSHA256);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor is not leaked and the pooled query goes back to
      // RoomSQLiteQuery's shared pool. The statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getListofAppFromDB() {
    // Only the package column is selected, so it is always at cursor index 0.
    final String _sql = "SELECT C5E5F962431DE3769343E1 FROM AppListEntity_v2 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A row with a NULL package adds a null entry to the list instead of being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AppInfoEntity getRowById(final String id) {
    // Matches on the package column. A null id binds NULL, which equals nothing in SQL, so the
    // method returns null.
    final String _sql = "SELECT * FROM AppListEntity_v2 WHERE  C5E5F962431DE3769343E1 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "D4F4EA474317E3");
      final int _cursorIndexOfAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "C5E5F962431DE3769343E1");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "C3E1E87A4B15E87B9D4AE1");
      final int _cursorIndexOfAppHashMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "D8C0AF");
      final int _cursorIndexOfAppHashSHA1 = CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB38");
      final int _cursorIndexOfAppHashSHA256 = CursorUtil.getColumnIndexOrThrow(_cursor, "C6CCDB3B174C");
      final AppInfoEntity _result;
      // Only the first matching row is read and any later matches are ignored. With no match the
      // method returns null, so callers must check for it.
      if (_cursor.moveToFirst()) {
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppPackage;
        if (_cursor.isNull(_cursorIndexOfAppPackage)) {
          _tmpAppPackage = null;
        } else {
          _tmpAppPackage = _cursor.getString(_cursorIndexOfAppPackage);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpAppHashMD5;
        if (_cursor.isNull(_cursorIndexOfAppHashMD5)) {
          _tmpAppHashMD5 = null;
        } else {
          _tmpAppHashMD5 = _cursor.getString(_cursorIndexOfAppHashMD5);
        }
        final String _tmpAppHashSHA1;
        if (_cursor.isNull(_cursorIndexOfAppHashSHA1)) {
          _tmpAppHashSHA1 = null;
        } else {
          _tmpAppHashSHA1 = _cursor.getString(_cursorIndexOfAppHashSHA1);
        }
        final String _tmpAppHashSHA256;
        if (_cursor.isNull(_cursorIndexOfAppHashSHA256)) {
          _tmpAppHashSHA256 = null;
        } else {
          _tmpAppHashSHA256 = _cursor.getString(_cursorIndexOfAppHashSHA256);
        }
        _result = new AppInfoEntity();
        _result.setAppName(_tmpAppName);
        _result.setAppPackage(_tmpAppPackage);
        _result.setAppVersion(_tmpAppVersion);
        _result.setAppHashMD5(_tmpAppHashMD5);
        _result.setAppHashSHA1(_tmpAppHashSHA1);
        _result.setAppHashSHA256(_tmpAppHashSHA256);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
