/*
 * Sets up the single-table SQLite database behind AdaptiveDB using Room's open-helper machinery.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and opens the
 * `AdaptiveEntity` table, then passes that callback to the configured helper factory. When the
 * database opens, the delegate stores it and starts the invalidation tracker, which
 * createInvalidationTracker sets up to watch the same table. clearAllTables empties the table off
 * the main thread. AdaptiveDAO lazily creates one shared AdaptiveDao_Impl bound to this database,
 * and the auto-migration methods return empty collections.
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
public final class AdaptiveDB_Impl extends AdaptiveDB {
  // Cached DAO instance. It is volatile so that the double-checked lock in AdaptiveDAO publishes a
  // fully built object to other threads.
  private volatile AdaptiveDao _adaptiveDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. Of the two strings passed after the delegate, the
    // first is the identity hash that createAllTables also writes into room_master_table, and the
    // second is the legacy identity hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // One table with six TEXT columns; only the first is NOT NULL, and it is the primary key.
        // This must match the column list in onValidateSchema, or the schema check fails on every
        // open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AdaptiveEntity` (`E7F1F66C6B1E` TEXT NOT NULL, `F6EBF46D4B0EEF579C4FE8CDB9CA1DED` TEXT, `ECE1E9444709F559954B` TEXT, `FBEBD76C5109E75F97` TEXT, `E1EDF76C721FF4519D4A` TEXT, `F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802` TEXT, PRIMARY KEY(`E7F1F66C6B1E`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash, which must equal the first string given to
        // RoomOpenHelper. A schema change therefore needs both places updated together.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe7974f8ece0477bba0170d2c719b376')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops only the data table and leaves room_master_table in place, then tells each
        // registered callback that a destructive migration wiped the data.
        db.execSQL("DROP TABLE IF EXISTS `AdaptiveEntity`");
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
        // The database is stored before the tracker is initialised and callbacks run, so both see
        // an open handle.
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
        // Removes any full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAdaptiveEntity = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type, notNull, primary-key position, default value and
        // origin. Position 1 marks the sole key column; the five others use 0, which matches the
        // CREATE statement.
        _columnsAdaptiveEntity.put("E7F1F66C6B1E", new TableInfo.Column("E7F1F66C6B1E", "TEXT", true, 1, null, 1));
        _columnsAdaptiveEntity.put("F6EBF46D4B0EEF579C4FE8CDB9CA1DED", new TableInfo.Column("F6EBF46D4B0EEF579C4FE8CDB9CA1DED", "TEXT", false, 0, null, 1));
        _columnsAdaptiveEntity.put("ECE1E9444709F559954B", new TableInfo.Column("ECE1E9444709F559954B", "TEXT", false, 0, null, 1));
        _columnsAdaptiveEntity.put("FBEBD76C5109E75F97", new TableInfo.Column("FBEBD76C5109E75F97", "TEXT", false, 0, null, 1));
        _columnsAdaptiveEntity.put("E1EDF76C721FF4519D4A", new TableInfo.Column("E1EDF76C721FF4519D4A", "TEXT", false, 0, null, 1));
        _columnsAdaptiveEntity.put("F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802", new TableInfo.Column("F6EBF46D4B0EEF579C4FE8D4B5CD02E9F802", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysAdaptiveEntity = new HashSet(0);
        final HashSet _indicesAdaptiveEntity = new HashSet(0);
        final TableInfo _infoAdaptiveEntity = new TableInfo("AdaptiveEntity", _columnsAdaptiveEntity, _foreignKeysAdaptiveEntity, _indicesAdaptiveEntity);
        // Reads the live table definition from the database. Columns, foreign keys and indices
        // must all equal the expected ones; otherwise a failure result carries both descriptions.
        final TableInfo _existingAdaptiveEntity = TableInfo.read(db, "AdaptiveEntity");
        if (!_infoAdaptiveEntity.equals(_existingAdaptiveEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AdaptiveEntity(ai.syrovio.app.security.shouldnotobfuscated.database_v2.AdaptiveEntity).\n"
                  + " Expected:\n" + _infoAdaptiveEntity + "\n"
                  + " Found:\n" + _existingAdaptiveEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fe7974f8ece0477bba0170d2c719b376", "7e6bc47c2de328fb48028ed750ecd006");
    // The database file name comes from config, and the RoomOpenHelper receives open, create and
    // upgrade events.
    final  SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final  SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `AdaptiveEntity` is observed; the shadow-table and view maps are empty because the
    // schema has neither.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AdaptiveEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete commits inside a transaction. The checkpoint and VACUUM run in finally, after
      // endTransaction, because VACUUM cannot run while a transaction is open.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AdaptiveEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file first, so VACUUM can
      // reclaim the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Skips VACUUM if the caller still holds an outer transaction on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The type converters the DAO needs are taken from its implementation class, keyed by the DAO
    // interface.
    _typeConvertersMap.put(AdaptiveDao.class, AdaptiveDao_Impl.getRequiredConverters());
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
  public AdaptiveDao AdaptiveDAO() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two racing threads from each creating an instance.
    if (_adaptiveDAO != null) {
      return _adaptiveDAO;
    } else {
      synchronized(this) {
        if(_adaptiveDAO == null) {
          _adaptiveDAO = new AdaptiveDao_Impl(this);
        }
        return _adaptiveDAO;
      }
    }
  }
}
