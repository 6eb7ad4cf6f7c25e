package com.raltarel.android.data.local;

import a3.j_2;
import a3.k_2;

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

import w2.o_2;
import w2.w_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PicnicDatabase_Impl extends PicnicDatabase {
  // Both DAO fields are volatile so the unlocked first read in each getter sees a fully built
  // instance; each getter hands out one DAO per database object.
  private volatile UserDao featureIntroductionDao;

  private volatile MessageDao messageDao;

  // The second null check inside the lock stops two racing threads from each building a
  // MessageDaoImpl.
  @Override
  public MessageDao getMessageDao() {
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

  // Same lazy pattern; the UserDao handed out is a FeatureIntroductionDaoImpl, which is why the
  // field carries that name.
  @Override
  public UserDao getUserDao() {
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

  @Override
  protected o_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must list every table created below; there are no shadow tables or views.
    return new o_2(this, _shadowTablesMap, _viewTables, "user","feature_introduction","message");
  }

  @Override
  protected k_2 h(w2.f_2 config) {
    final w_2 _openHelperDelegate = new w_2(config,
        new w_2.b_2(3) {
      @Override
      public void a(j_2 db) {
        db.D("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // feature_introduction and message reference user.id with cascading update and delete,
        // checked only at commit because the constraint is deferred.
        db.D("CREATE TABLE IF NOT EXISTS `feature_introduction` (`name` TEXT NOT NULL, `version` INTEGER NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`name`, `userId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.D("CREATE TABLE IF NOT EXISTS `message` (`id` TEXT NOT NULL, `state` TEXT NOT NULL, `userId` TEXT NOT NULL, `expiryDate` INTEGER NOT NULL, `displayedAt` INTEGER, PRIMARY KEY(`id`, `userId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.D("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keep this hash identical to the first hash string passed with the delegate below.
        db.D("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39166f316e3bb7b5339894d805b79df4')");
      }

      @Override
      public void b(j_2 db) {
        // After the drops each entry of h gets b(db); the size is read once, so entries added
        // during the loop are skipped.
        db.D("DROP TABLE IF EXISTS `user`");
        db.D("DROP TABLE IF EXISTS `feature_introduction`");
        db.D("DROP TABLE IF EXISTS `message`");
        if (PicnicDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = PicnicDatabase_Impl.this.h.size(); _i < _size; _i++) {
            PicnicDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(j_2 db) {
        if (PicnicDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = PicnicDatabase_Impl.this.h.size(); _i < _size; _i++) {
            PicnicDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(j_2 db) {
        PicnicDatabase_Impl.this.a = db;
        db.D("PRAGMA foreign_keys = ON");
        PicnicDatabase_Impl.this.u(db);
        if (PicnicDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = PicnicDatabase_Impl.this.h.size(); _i < _size; _i++) {
            PicnicDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(j_2 db) {

      }

      @Override
      public void f(j_2 db) {
        z2.b_2.a(db);
      }

      @Override
      public w_2.c_2 g(j_2 db) {
        final HashMap<String, z2.e_2.a_2> _columnsUser = new HashMap<String, z2.e_2.a_2>(1);
        _columnsUser.put("id", new z2.e_2.a_2("id", "TEXT", true, 1, null, 1));
        final HashSet<z2.e_2.c_2> _foreignKeysUser = new HashSet<z2.e_2.c_2>(0);
        final HashSet<z2.e_2.e_3> _indicesUser = new HashSet<z2.e_2.e_3>(0);
        final z2.e_2 _infoUser = new z2.e_2("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final z2.e_2 _existingUser = z2.e_2.a(db, "user");
        if (!_infoUser.equals(_existingUser)) {
          return new w_2.c_2(false, "user(com.raltarel.android.data.local.user.UserEntity).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, z2.e_2.a_2> _columnsFeatureIntroduction = new HashMap<String, z2.e_2.a_2>(3);
        _columnsFeatureIntroduction.put("name", new z2.e_2.a_2("name", "TEXT", true, 1, null, 1));
        _columnsFeatureIntroduction.put("version", new z2.e_2.a_2("version", "INTEGER", true, 0, null, 1));
        _columnsFeatureIntroduction.put("userId", new z2.e_2.a_2("userId", "TEXT", true, 2, null, 1));
        final HashSet<z2.e_2.c_2> _foreignKeysFeatureIntroduction = new HashSet<z2.e_2.c_2>(1);
        // Keep these CASCADE values in step with the ON UPDATE and ON DELETE clauses in the CREATE
        // statement.
        _foreignKeysFeatureIntroduction.add(new z2.e_2.c_2("user", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet<z2.e_2.e_3> _indicesFeatureIntroduction = new HashSet<z2.e_2.e_3>(0);
        final z2.e_2 _infoFeatureIntroduction = new z2.e_2("feature_introduction", _columnsFeatureIntroduction, _foreignKeysFeatureIntroduction, _indicesFeatureIntroduction);
        final z2.e_2 _existingFeatureIntroduction = z2.e_2.a(db, "feature_introduction");
        if (!_infoFeatureIntroduction.equals(_existingFeatureIntroduction)) {
          return new w_2.c_2(false, "feature_introduction(com.raltarel.android.data.local.user.FeatureIntroductionEntity).\n"
                  + " Expected:\n" + _infoFeatureIntroduction + "\n"
                  + " Found:\n" + _existingFeatureIntroduction);
        }
        final HashMap<String, z2.e_2.a_2> _columnsMessage = new HashMap<String, z2.e_2.a_2>(5);
        _columnsMessage.put("id", new z2.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMessage.put("state", new z2.e_2.a_2("state", "TEXT", true, 0, null, 1));
        _columnsMessage.put("userId", new z2.e_2.a_2("userId", "TEXT", true, 2, null, 1));
        _columnsMessage.put("expiryDate", new z2.e_2.a_2("expiryDate", "INTEGER", true, 0, null, 1));
        // displayedAt is the only column passed false here, matching it being the only column
        // created without NOT NULL.
        _columnsMessage.put("displayedAt", new z2.e_2.a_2("displayedAt", "INTEGER", false, 0, null, 1));
        final HashSet<z2.e_2.c_2> _foreignKeysMessage = new HashSet<z2.e_2.c_2>(1);
        _foreignKeysMessage.add(new z2.e_2.c_2("user", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet<z2.e_2.e_3> _indicesMessage = new HashSet<z2.e_2.e_3>(0);
        final z2.e_2 _infoMessage = new z2.e_2("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final z2.e_2 _existingMessage = z2.e_2.a(db, "message");
        if (!_infoMessage.equals(_existingMessage)) {
          return new w_2.c_2(false, "message(com.raltarel.android.data.local.message.MessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        return new w_2.c_2(true, null);
      }
    }, "39166f316e3bb7b5339894d805b79df4", "e259a3e620ca93a6014738268f1e2621");
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(config.a).d(config.b).c(_openHelperDelegate).b();
    final k_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<x2.b_2> j(
      Map<Class<? extends x2.a_2>, x2.a_2> autoMigrationSpecs) {
    // No auto migrations: the list and the spec set below are both empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends x2.a_2>> o() {
    final HashSet<Class<? extends x2.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends x2.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _daoDependencies = new HashMap<Class<?>, List<Class<?>>>();
    // UserDao is keyed to FeatureIntroductionDaoImpl's converters, matching the class getUserDao
    // builds.
    _daoDependencies.put(UserDao.class, FeatureIntroductionDaoImpl.getRequiredConverters());
    _daoDependencies.put(MessageDao.class, MessageDaoImpl.getRequiredConverters());
    return _daoDependencies;
  }
}
