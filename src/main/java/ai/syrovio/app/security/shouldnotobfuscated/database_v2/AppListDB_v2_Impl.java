/*
 * Sets up the single-table SQLite database behind AppListDB_v2 using Room's open-helper machinery.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, checks and opens
 * `AppListEntity_v2`, and hands that callback to the configured helper factory. Opening the
 * database stores it and starts the invalidation tracker, which createInvalidationTracker sets up
 * to watch that one table. clearAllTables empties it away from the main thread. AppListDAO_v2
 * lazily creates a single shared AppListDaoImpl, and the auto-migration methods return empty
 * collections.
 */
package ai.syrovio.app.security.shouldnotobfuscated.database_v2;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppListDB_v2_Impl extends AppListDB_v2 {
  // Holds the DAO once created. It is volatile so other threads never see a partly built instance
  // through the unlocked read in AppListDAO_v2.
  private volatile AppListDao _appListDAOV2;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Declares schema version 1. The trailing first string is the identity hash that
    // createAllTables stores in room_master_table; the second is the legacy identity hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Six TEXT columns; the second is the NOT NULL primary key, and the rest, including the
        // first, accept null. onValidateSchema must describe exactly these.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppListEntity_v2` (`D4F4EA474317E3` TEXT, `C5E5F962431DE3769343E1` TEXT NOT NULL, `C3E1E87A4B15E87B9D4AE1` TEXT, `D8C0AF` TEXT, `C6CCDB38` TEXT, `C6CCDB3B174C` TEXT, PRIMARY KEY(`C5E5F962431DE3769343E1`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 keeps the identity hash. It has to equal the hash handed to RoomOpenHelper, or
        // opening the file fails.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a4e4e61388553fe373ff9b6b5a42b8c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops the data table only, keeps room_master_table, and informs each callback that data
        // was lost.
        db.execSQL("DROP TABLE IF EXISTS `AppListEntity_v2`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Saving the handle first lets the tracker and callbacks work against the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any full-text-search sync triggers ahead of migration.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAppListEntityV2 = new HashMap<String, TableInfo.Column>(6);
        // Arguments are name, type, notNull, key position, default value and origin. This first
        // column is nullable with position 0, while the next entry is notNull with position 1,
        // which mirrors the CREATE statement.
        _columnsAppListEntityV2.put("D4F4EA474317E3", new TableInfo.Column("D4F4EA474317E3", "TEXT", false, 0, null, 1));
        _columnsAppListEntityV2.put("C5E5F962431DE3769343E1", new TableInfo.Column("C5E5F962431DE3769343E1", "TEXT", true, 1, null, 1));
        _columnsAppListEntityV2.put("C3E1E87A4B15E87B9D4AE1", new TableInfo.Column("C3E1E87A4B15E87B9D4AE1", "TEXT", false, 0, null, 1));
        _columnsAppListEntityV2.put("D8C0AF", new TableInfo.Column("D8C0AF", "TEXT", false, 0, null, 1));
        _columnsAppListEntityV2.put("C6CCDB38", new TableInfo.Column("C6CCDB38", "TEXT", false, 0, null, 1));
        _columnsAppListEntityV2.put("C6CCDB3B174C", new TableInfo.Column("C6CCDB3B174C", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysAppListEntityV2 = new HashSet(0);
        final HashSet _indicesAppListEntityV2 = new HashSet(0);
        final TableInfo _infoAppListEntityV2 = new TableInfo("AppListEntity_v2", _columnsAppListEntityV2, _foreignKeysAppListEntityV2, _indicesAppListEntityV2);
        // Reads the actual table shape and compares columns, foreign keys and indices. On a
        // mismatch, the result describes both the expected and the found definitions.
        final TableInfo _existingAppListEntityV2 = TableInfo.read(db, "AppListEntity_v2");
        if (!_infoAppListEntityV2.equals(_existingAppListEntityV2)) {
          return new RoomOpenHelper.ValidationResult(false, "AppListEntity_v2(ai.syrovio.app.security.shouldnotobfuscated.database_v2.AppListEntity_v2).\n"
                  + " Expected:\n" + _infoAppListEntityV2 + "\n"
                  + " Found:\n" + _existingAppListEntityV2);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8a4e4e61388553fe373ff9b6b5a42b8c", "65fed72664af6baedc1d299d99f74d70");
    // Builds the helper with the configured name and routes its lifecycle events to the
    // RoomOpenHelper.
    final  SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final  SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only `AppListEntity_v2`; both maps are empty since no shadow tables or views exist.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppListEntity_v2");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because clearing and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Rows are deleted in a committed transaction. The finally block ends that transaction
      // before the checkpoint and VACUUM, which cannot run inside one.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppListEntity_v2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flushes the write-ahead log into the database file so the following VACUUM can compact it.
      // VACUUM is skipped while an outer transaction remains open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Supplies the DAO's converter classes from its implementation, keyed by the DAO interface.
    _typeConvertersMap.put(AppListDao.class, AppListDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list, so there are no automatic migrations between schema versions.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AppListDao AppListDAO_v2() {
    // Unlocked fast path once the DAO exists. The locked re-check ensures that only one instance
    // is ever assigned.
    if (_appListDAOV2 != null) {
      return _appListDAOV2;
    } else {
      synchronized(this) {
        if(_appListDAOV2 == null) {
          _appListDAOV2 = new AppListDaoImpl(this);
        }
        return _appListDAOV2;
      }
    }
  }
}
