/*
 * Implements the Room database for three tables: user, feature_introduction and message. The last
 * two reference user by userId through cascading, deferred foreign keys. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, validates and opens this schema at version 3, then
 * builds the SQLite helper from the supplied configuration. Each DAO accessor lazily creates one
 * shared instance under the database lock. createInvalidationTracker lists the same three tables
 * so changes to them are tracked, and clearAllTables empties them inside one transaction.
 */
package com.raltarel.android.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.message.MessageDao;
import app.message.MessageDaoImpl;
import app.user.FeatureIntroductionDaoImpl;
import app.user.UserDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


@SuppressWarnings({"unchecked", "deprecation"})
public final class PicnicDatabase_Impl extends PicnicDatabase {
  // Holds the FeatureIntroductionDaoImpl returned by userDao(). It is volatile so the unlocked
  // null check in the accessor sees a fully built instance.
  private volatile UserDao featureIntroductionDao;

  private volatile MessageDao messageDao;

  // Double-checked lazy init: once the field is set, the fast path skips locking. The second check
  // inside synchronized(this) stops two threads that both saw null from creating two instances.
  @Override
  public MessageDao messageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  // Uses the same double-checked pattern as messageDao(): the UserDao type is backed by
  // FeatureIntroductionDaoImpl and cached in featureIntroductionDao.
  @Override
  public UserDao userDao() {
    if (featureIntroductionDao != null) {
      return featureIntroductionDao;
    } else {
      synchronized(this) {
        if(featureIntroductionDao == null) {
          featureIntroductionDao = new FeatureIntroductionDaoImpl(this);
        }
        return featureIntroductionDao;
      }
    }
  }

  // No shadow tables or views exist, so both maps are empty. The table names passed must match
  // those created in createAllTables for change tracking to cover them.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","feature_introduction","message");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openHelperDelegate = new RoomOpenHelper(config,
        new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The composite key (name, userId) allows one row per feature name for each user.
        // DEFERRABLE INITIALLY DEFERRED postpones the userId check until commit, so within one
        // transaction a row may be written before its user exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `feature_introduction` (`name` TEXT NOT NULL, `version` INTEGER NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`name`, `userId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        // displayedAt is the only nullable column in the schema; expiryDate and displayedAt are
        // stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` TEXT NOT NULL, `state` TEXT NOT NULL, `userId` TEXT NOT NULL, `expiryDate` INTEGER NOT NULL, `displayedAt` INTEGER, PRIMARY KEY(`id`, `userId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39166f316e3bb7b5339894d805b79df4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // After the drops each entry of mCallbacks gets onDestructiveMigration(db); the size is read once, so entries added
        // during the loop are skipped.
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `feature_introduction`");
        db.execSQL("DROP TABLE IF EXISTS `message`");
        if (PicnicDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PicnicDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PicnicDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Tables are made by createAllTables. This method only forwards to each registered callback
      // and does nothing when mCallbacks is null.
      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (PicnicDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PicnicDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PicnicDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both see the open database.
        PicnicDatabase_Impl.this.mDatabase = db;
        // SQLite turns foreign key enforcement off by default on each connection. Without this
        // line the CASCADE actions declared above would not fire.
        db.execSQL("PRAGMA foreign_keys = ON");
        PicnicDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (PicnicDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PicnicDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            PicnicDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing needs doing after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {

      }

      // No FTS tables are declared here, but sync triggers are still dropped before any migration
      // runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(1);
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(db, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(com.raltarel.android.data.local.user.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsFeatureIntroduction = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the column's position in the primary key, or 0 outside it. Here
        // name is 1, version 0 and userId 2, matching PRIMARY KEY(name, userId).
        _columnsFeatureIntroduction.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        _columnsFeatureIntroduction.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsFeatureIntroduction.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureIntroduction = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the delete and update actions (both CASCADE),
        // the local columns and the referenced columns, mirroring the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysFeatureIntroduction.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeatureIntroduction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeatureIntroduction = new TableInfo("feature_introduction", _columnsFeatureIntroduction, _foreignKeysFeatureIntroduction, _indicesFeatureIntroduction);
        final TableInfo _existingFeatureIntroduction = TableInfo.read(db, "feature_introduction");
        if (!_infoFeatureIntroduction.equals(_existingFeatureIntroduction)) {
          return new RoomOpenHelper.ValidationResult(false, "feature_introduction(com.raltarel.android.data.local.user.FeatureIntroductionEntity).\n"
                  + " Expected:\n" + _infoFeatureIntroduction + "\n"
                  + " Found:\n" + _existingFeatureIntroduction);
        }
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(5);
        _columnsMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsMessage.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsMessage.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, 1));
        _columnsMessage.put("expiryDate", new TableInfo.Column("expiryDate", "INTEGER", true, 0, null, 1));
        // false marks displayedAt as nullable, matching its declaration without NOT NULL in
        // createAllTables.
        _columnsMessage.put("displayedAt", new TableInfo.Column("displayedAt", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMessage.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(db, "message");
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.raltarel.android.data.local.message.MessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Reaching here means all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "39166f316e3bb7b5339894d805b79df4", "e259a3e620ca93a6014738268f1e2621");
    // The database file name and context come from the configuration; the configured factory
    // chooses the SQLiteOpenHelper implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelperDelegate).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Empties every table but keeps the schema. assertNotMainThread rejects calls from the main
  // thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys postpones checks until commit and resets when the transaction ends,
        // so it must be set after beginTransaction.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred or switched off, deleting user before the tables that reference it
      // raises no constraint failure mid-transaction.
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `feature_introduction`");
      _db.execSQL("DELETE FROM `message`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete rolls back instead of leaving the
      // transaction open. Foreign keys are then switched back on for older devices.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The checkpoint moves WAL content into the main file, then VACUUM reclaims freed space.
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No auto-migrations are defined, so the list is empty; the specs map is unused.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the converters its implementation reports needing. The UserDao entry
  // comes from FeatureIntroductionDaoImpl.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _daoDependencies = new HashMap<Class<?>, List<Class<?>>>();
    _daoDependencies.put(UserDao.class, FeatureIntroductionDaoImpl.getRequiredConverters());
    _daoDependencies.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    return _daoDependencies;
  }
}
