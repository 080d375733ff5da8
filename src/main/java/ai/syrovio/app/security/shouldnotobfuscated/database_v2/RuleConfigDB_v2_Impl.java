/*
 * Backs RuleConfigDB_v2 with a SQLite file. createOpenHelper builds the open callback, which
 * creates the single rule table and checks that the live table matches the expected fifteen-column
 * layout. The callback also forwards create, open and destructive-migration events to any
 * registered callbacks. The invalidation tracker watches that one table, and clearAllTables
 * empties it off the main thread. RuleConfigDAO_v2 lazily builds one DAO that the whole database
 * shares.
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
public final class RuleConfigDB_v2_Impl extends RuleConfigDB_v2 {
  // Volatile so that the double-checked creation in RuleConfigDAO_v2 hands other threads a fully
  // built DAO.
  private volatile RuleConfigDao _ruleConfigDAOV2;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 matches the @Database version. The identity hash passed at the end must
    // equal the one createAllTables writes into room_master_table; a stored hash that differs
    // makes the open fail.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Fifteen TEXT columns. Only the first is NOT NULL, and it is the primary key, so there is
        // one row per rule id. IF NOT EXISTS keeps a repeated call from failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RuleConfigEntity_v2` (`C7F1F66C4B1E` TEXT NOT NULL, `D6E8FB7A5114E75597` TEXT, `D8E1EE614D1EE8599F4B` TEXT, `D8F7FD` TEXT, `C1EDEE6547` TEXT, `D6E5F665401BE553B442E5FE` TEXT, `C7E1E97C4E0E` TEXT, `C7F1F66C6319F2519D40` TEXT, `C1ECE86C430EC259864BC5F7B4EA18E5FA` TEXT, `C1ECE86C430EC25D864BE7EDB5DA37E4FE00` TEXT, `D8EBF8604E1FD55D815DEDF6BEF735` TEXT, `D1E1FC685716F24E9342F1FC` TEXT, `C6ECF57B563EE34B915CEDE9A4D71EE6` TEXT, `C7E1F9664F17E356964FF0F0BFD025EDE713` TEXT, `E7E1FE60501FE54C875CE8` TEXT, PRIMARY KEY(`C7F1F66C4B1E`))");
        // Room's bookkeeping table: row 42 holds the schema's identity hash, which later opens
        // compare with the expected one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '038e24b5bb1a1de29b81e816675894ec')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Runs on a destructive migration: the rule table is dropped, losing every stored rule,
        // and then each registered callback is told.
        db.execSQL("DROP TABLE IF EXISTS `RuleConfigEntity_v2`");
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
        // The database handle and the invalidation tracker are set before the callbacks run, so a
        // callback that queries sees a working database.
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
        // Removes FTS sync triggers before a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected layout: each Column gives name, type, NOT NULL flag, primary-key position (1
        // for the first column, 0 elsewhere), no default, and a created-from marker. The capacity
        // of 15 matches the column count.
        final HashMap<String, TableInfo.Column> _columnsRuleConfigEntityV2 = new HashMap<String, TableInfo.Column>(15);
        _columnsRuleConfigEntityV2.put("C7F1F66C4B1E", new TableInfo.Column("C7F1F66C4B1E", "TEXT", true, 1, null, 1));
        _columnsRuleConfigEntityV2.put("D6E8FB7A5114E75597", new TableInfo.Column("D6E8FB7A5114E75597", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("D8E1EE614D1EE8599F4B", new TableInfo.Column("D8E1EE614D1EE8599F4B", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("D8F7FD", new TableInfo.Column("D8F7FD", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C1EDEE6547", new TableInfo.Column("C1EDEE6547", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("D6E5F665401BE553B442E5FE", new TableInfo.Column("D6E5F665401BE553B442E5FE", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C7E1E97C4E0E", new TableInfo.Column("C7E1E97C4E0E", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C7F1F66C6319F2519D40", new TableInfo.Column("C7F1F66C6319F2519D40", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C1ECE86C430EC259864BC5F7B4EA18E5FA", new TableInfo.Column("C1ECE86C430EC259864BC5F7B4EA18E5FA", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C1ECE86C430EC25D864BE7EDB5DA37E4FE00", new TableInfo.Column("C1ECE86C430EC25D864BE7EDB5DA37E4FE00", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("D8EBF8604E1FD55D815DEDF6BEF735", new TableInfo.Column("D8EBF8604E1FD55D815DEDF6BEF735", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("D1E1FC685716F24E9342F1FC", new TableInfo.Column("D1E1FC685716F24E9342F1FC", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C6ECF57B563EE34B915CEDE9A4D71EE6", new TableInfo.Column("C6ECF57B563EE34B915CEDE9A4D71EE6", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("C7E1F9664F17E356964FF0F0BFD025EDE713", new TableInfo.Column("C7E1F9664F17E356964FF0F0BFD025EDE713", "TEXT", false, 0, null, 1));
        _columnsRuleConfigEntityV2.put("E7E1FE60501FE54C875CE8", new TableInfo.Column("E7E1FE60501FE54C875CE8", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected, so an index added to the file outside this
        // schema fails validation.
        final HashSet _foreignKeysRuleConfigEntityV2 = new HashSet(0);
        final HashSet _indicesRuleConfigEntityV2 = new HashSet(0);
        final TableInfo _infoRuleConfigEntityV2 = new TableInfo("RuleConfigEntity_v2", _columnsRuleConfigEntityV2, _foreignKeysRuleConfigEntityV2, _indicesRuleConfigEntityV2);
        final TableInfo _existingRuleConfigEntityV2 = TableInfo.read(db, "RuleConfigEntity_v2");
        // Any difference in column name, type, nullability or key position makes the result
        // invalid. The message carries both the expected and the found layout.
        if (!_infoRuleConfigEntityV2.equals(_existingRuleConfigEntityV2)) {
          return new RoomOpenHelper.ValidationResult(false, "RuleConfigEntity_v2(ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityRecord).\n"
                  + " Expected:\n" + _infoRuleConfigEntityV2 + "\n"
                  + " Found:\n" + _existingRuleConfigEntityV2);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "038e24b5bb1a1de29b81e816675894ec", "1db12e8df7f61653dfc321988ce0d1c4");
    // The open helper gets the context, the file name from the configuration and the callback
    // above; the factory in the configuration picks the SQLite implementation.
    final  SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final  SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow or view tables, the tracker watches RuleConfigEntity_v2 alone, so observers
    // see only changes to rule rows.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RuleConfigEntity_v2");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete and the vacuum block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RuleConfigEntity_v2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an outer transaction is still open, because SQLite cannot vacuum
      // inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are looked up per DAO; the DAO class reports which ones it needs.
    _typeConvertersMap.put(RuleConfigDao.class, RuleConfigDaoImpl2.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set, and the empty list below: version 1 has no auto-migrations.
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
  public RuleConfigDao RuleConfigDAO_v2() {
    // Fast path without locking once the DAO exists. Otherwise the check is repeated under the
    // lock, so two racing threads still build only one instance.
    if (_ruleConfigDAOV2 != null) {
      return _ruleConfigDAOV2;
    } else {
      synchronized(this) {
        if(_ruleConfigDAOV2 == null) {
          _ruleConfigDAOV2 = new RuleConfigDaoImpl2(this);
        }
        return _ruleConfigDAOV2;
      }
    }
  }
}
