/*
 * Supplies Room with the concrete class behind ExpenseDatabase. It builds the open helper that
 * creates, migrates-then-validates and opens the single expenses table at schema version 8. It
 * also tracks that table for change notifications, clears it on request and lazily hands out one
 * ExpenseDao. Room calls createOpenHelper and createInvalidationTracker while the database is
 * being built. The helper then runs createAllTables on a new file and onOpen on every open. onOpen
 * stores the live connection and starts the tracker before any DAO query or observer needs them.
 */
package com.tf.jdlexpense.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Written by hand in the form Room's annotation processor gives it: Room.databaseBuilder loads
// this class by name. The table is the 31 columns of ExpenseDao_Impl's INSERT, keyed by clientId.
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExpenseDatabase_Impl extends ExpenseDatabase {
  // Cached DAO. It is volatile so the unlocked first read in expenseDao sees an instance fully
  // published by another thread.
  private volatile ExpenseDao _expenseDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 8 is the schema version. A file at a lower version is upgraded through the migrations
    // registered on the builder, the last being 7 to 8, and is then checked by onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // A new file gets the version 8 table directly, without running any migration. Only the
        // optional parts may be NULL, for example foreignMinor, receiptDate, the capture
        // coordinates and both server ids. Every other column must be written on each insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `expenses` (`clientId` TEXT NOT NULL, `tenantId` TEXT NOT NULL, `trdActId` INTEGER NOT NULL, `accountModel` TEXT NOT NULL, `userId` INTEGER NOT NULL, `capturedAtIso` TEXT NOT NULL, `foreignMinor` INTEGER, `foreignCurrency` TEXT, `currency` TEXT NOT NULL, `settledAmountJpy` INTEGER, `awaitingSettlement` INTEGER NOT NULL, `primaryAccount` TEXT NOT NULL, `subAccount` TEXT NOT NULL, `categoryCode` TEXT NOT NULL, `subCategoryCode` TEXT NOT NULL, `invoiceRegNo` TEXT, `merchantTaxId` TEXT, `memo` TEXT NOT NULL, `rawOcrText` TEXT NOT NULL, `evidenceJson` TEXT NOT NULL, `receiptDate` TEXT, `daysCaptureAfterReceipt` INTEGER, `captureLatitude` REAL, `captureLongitude` REAL, `locationSource` TEXT NOT NULL, `explanation` TEXT NOT NULL, `status` TEXT NOT NULL, `rejectionReason` TEXT, `imageDeletable` INTEGER NOT NULL, `serverId` TEXT, `serverIdLong` INTEGER, PRIMARY KEY(`clientId`))");
        // Room keeps a single row here holding the schema identity hash.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // On later opens Room compares this stored hash with the hashes passed at the end of the
        // delegate. A mismatch stops the open with an integrity error, so this literal and those
        // arguments must change together with the schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f246c0ad58f29349fbcdc27e2ea86ee9')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when Room recreates the schema instead of migrating. The table is dropped, and then
        // each registered callback is told that data was destroyed.
        db.execSQL("DROP TABLE IF EXISTS `expenses`");
        // mCallbacks is null when no callbacks were added on the builder, hence the check before
        // looping.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the change-tracking triggers are set up before user
        // callbacks run. A callback that queries or observes therefore already sees a working
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's usual step before migrating. This schema defines no FTS tables, so there are no
        // triggers of its own to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Column defaults are left out (null), so a table reached through the migrations, whose
      // added columns carry DEFAULTs, validates the same as a freshly created one.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of the table. Each entry gives the SQL type, the NOT NULL flag and the
        // primary-key position, which is 1 for clientId and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsExpenses = new HashMap<String, TableInfo.Column>(31);
        _columnsExpenses.put("clientId", new TableInfo.Column("clientId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("trdActId", new TableInfo.Column("trdActId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("accountModel", new TableInfo.Column("accountModel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("capturedAtIso", new TableInfo.Column("capturedAtIso", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("foreignMinor", new TableInfo.Column("foreignMinor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("foreignCurrency", new TableInfo.Column("foreignCurrency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("settledAmountJpy", new TableInfo.Column("settledAmountJpy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("awaitingSettlement", new TableInfo.Column("awaitingSettlement", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("primaryAccount", new TableInfo.Column("primaryAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("subAccount", new TableInfo.Column("subAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("categoryCode", new TableInfo.Column("categoryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("subCategoryCode", new TableInfo.Column("subCategoryCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("invoiceRegNo", new TableInfo.Column("invoiceRegNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("merchantTaxId", new TableInfo.Column("merchantTaxId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("memo", new TableInfo.Column("memo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("rawOcrText", new TableInfo.Column("rawOcrText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("evidenceJson", new TableInfo.Column("evidenceJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("receiptDate", new TableInfo.Column("receiptDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("daysCaptureAfterReceipt", new TableInfo.Column("daysCaptureAfterReceipt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("captureLatitude", new TableInfo.Column("captureLatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("captureLongitude", new TableInfo.Column("captureLongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("locationSource", new TableInfo.Column("locationSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("explanation", new TableInfo.Column("explanation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("rejectionReason", new TableInfo.Column("rejectionReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("imageDeletable", new TableInfo.Column("imageDeletable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpenses.put("serverIdLong", new TableInfo.Column("serverIdLong", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so a migration that added either would fail
        // validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysExpenses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExpenses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExpenses = new TableInfo("expenses", _columnsExpenses, _foreignKeysExpenses, _indicesExpenses);
        // Reads the live table's layout from the file. TableInfo equality compares the table name,
        // columns, foreign keys and indices; column checks cover type, nullability and key
        // position.
        final TableInfo _existingExpenses = TableInfo.read(db, "expenses");
        // On a mismatch Room refuses to open the database and reports both layouts. For example, a
        // migration that added memo as a nullable column would fail here, because memo is expected
        // NOT NULL.
        if (!_infoExpenses.equals(_existingExpenses)) {
          return new RoomOpenHelper.ValidationResult(false, "expenses(com.tf.jdlexpense.data.db.ExpenseEntity).\n"
                  + " Expected:\n" + _infoExpenses + "\n"
                  + " Found:\n" + _existingExpenses);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f246c0ad58f29349fbcdc27e2ea86ee9", "f246c0ad58f29349fbcdc27e2ea86ee9");
    // The file name and the SQLite helper factory come from the configuration Room assembled from
    // the builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, writes to expenses are the only changes tracked, and they
    // notify observers of that one table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "expenses");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside a Room transaction, so the invalidation tracker reports the table
      // as changed when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `expenses`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, the write-ahead log is checkpointed and the file is
      // compacted with VACUUM. SQLite cannot VACUUM inside a transaction, so the check below skips
      // it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs supplied through the builder. Room checks them when the
    // database is built.
    _typeConvertersMap.put(ExpenseDao.class, ExpenseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list, so no auto-migrations run; schema steps come only from the migrations
    // added on the builder.
    return new ArrayList<Migration>();
  }

  @Override
  public ExpenseDao expenseDao() {
    // Double-checked lazy creation. The fast path skips locking once the DAO exists, and the
    // second null check under the lock keeps two threads from building two instances.
    if (_expenseDao != null) {
      return _expenseDao;
    } else {
      synchronized(this) {
        if (_expenseDao == null) {
          _expenseDao = new ExpenseDao_Impl(this);
        }
        return _expenseDao;
      }
    }
  }
}
