/*
 * Sets up the single-table SQLite database behind AddParamsDB_v2 using Room's open-helper
 * machinery. createOpenHelper builds a RoomOpenHelper delegate that creates, drops, checks and
 * opens `AddParamsEntity_v2`, then passes that callback to the configured helper factory. When the
 * database opens, the delegate stores it and starts the invalidation tracker, which
 * createInvalidationTracker sets up for the same table. clearAllTables deletes every row off the
 * main thread. AddParamsDAO_v2 lazily builds one shared AddParamsDaoImpl, and the auto-migration
 * methods return empty collections.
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
public final class AddParamsDB_v2_Impl extends AddParamsDB_v2 {
  // Lazily created DAO. It is volatile so the locked initialisation in AddParamsDAO_v2 is seen in
  // full by other threads.
  private volatile AddParamsDao _addParamsDAOV2;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1. The first string after the delegate must equal the hash inserted into
    // room_master_table; the second is the legacy identity hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Five TEXT columns; the first two are NOT NULL, but only the second is the primary key.
        // The first column is required yet not unique. onValidateSchema must list the same
        // columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AddParamsEntity_v2` (`C7F1F66C4B1E` TEXT NOT NULL, `C5E5E8684F13E2` TEXT NOT NULL, `D4E0FE794308B7` TEXT, `D4E0FE794308B4` TEXT, `D4E0FE794308B5` TEXT, PRIMARY KEY(`C5E5E8684F13E2`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in row 42. A mismatch with the hash given to RoomOpenHelper
        // makes Room reject the file on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4ca43058cfc4f08b349653c18bd39fcf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Removes just the data table, then notifies each callback of the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `AddParamsEntity_v2`");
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
        // The handle is saved before tracker setup and callback dispatch, since both rely on it.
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
        // Clears any full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAddParamsEntityV2 = new HashMap<String, TableInfo.Column>(5);
        // Arguments are name, type, notNull, key position, default value and origin. This column
        // is notNull with key position 0; the next has position 1, which matches PRIMARY KEY in
        // the CREATE statement.
        _columnsAddParamsEntityV2.put("C7F1F66C4B1E", new TableInfo.Column("C7F1F66C4B1E", "TEXT", true, 0, null, 1));
        _columnsAddParamsEntityV2.put("C5E5E8684F13E2", new TableInfo.Column("C5E5E8684F13E2", "TEXT", true, 1, null, 1));
        _columnsAddParamsEntityV2.put("D4E0FE794308B7", new TableInfo.Column("D4E0FE794308B7", "TEXT", false, 0, null, 1));
        _columnsAddParamsEntityV2.put("D4E0FE794308B4", new TableInfo.Column("D4E0FE794308B4", "TEXT", false, 0, null, 1));
        _columnsAddParamsEntityV2.put("D4E0FE794308B5", new TableInfo.Column("D4E0FE794308B5", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysAddParamsEntityV2 = new HashSet(0);
        final HashSet _indicesAddParamsEntityV2 = new HashSet(0);
        final TableInfo _infoAddParamsEntityV2 = new TableInfo("AddParamsEntity_v2", _columnsAddParamsEntityV2, _foreignKeysAddParamsEntityV2, _indicesAddParamsEntityV2);
        // Compares the live definition with the expected one, including foreign keys and indices.
        // Any difference returns a failed result showing both.
        final TableInfo _existingAddParamsEntityV2 = TableInfo.read(db, "AddParamsEntity_v2");
        if (!_infoAddParamsEntityV2.equals(_existingAddParamsEntityV2)) {
          return new RoomOpenHelper.ValidationResult(false, "AddParamsEntity_v2(ai.syrovio.app.security.shouldnotobfuscated.database_v2.AddParamsEntity_v2).\n"
                  + " Expected:\n" + _infoAddParamsEntityV2 + "\n"
                  + " Found:\n" + _existingAddParamsEntityV2);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4ca43058cfc4f08b349653c18bd39fcf", "43d83e4d9ecc96b6ee6341217d2b32a2");
    // The helper is built with the configured file name and the RoomOpenHelper as its lifecycle
    // callback.
    final  SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final  SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches only `AddParamsEntity_v2`; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AddParamsEntity_v2");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls because the work below blocks on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE commits in its own transaction. Cleanup stays in finally so the checkpoint runs
      // even if the delete throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AddParamsEntity_v2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint merges the write-ahead log into the main file, and VACUUM then shrinks
      // it. VACUUM is skipped while an enclosing transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converter classes are supplied by the DAO implementation and keyed by the DAO interface.
    _typeConvertersMap.put(AddParamsDao.class, AddParamsDaoImpl.getRequiredConverters());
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
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public AddParamsDao AddParamsDAO_v2() {
    // Returns the cached DAO without locking. On a miss it locks and checks again, so concurrent
    // first calls get the same instance.
    if (_addParamsDAOV2 != null) {
      return _addParamsDAOV2;
    } else {
      synchronized(this) {
        if(_addParamsDAOV2 == null) {
          _addParamsDAOV2 = new AddParamsDaoImpl(this);
        }
        return _addParamsDAOV2;
      }
    }
  }
}
