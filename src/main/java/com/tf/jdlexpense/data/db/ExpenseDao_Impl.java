/*
 * Stores and reads expense rows in the SQLite table expenses through Room, as suspend functions
 * called from Java with a Continuation. Writes go through one insertion adapter and five shared
 * statements built once in the constructor. Each write acquires its compiled statement, binds
 * arguments, runs a single SQL command inside its own transaction and releases the statement.
 * Reads take a pooled RoomSQLiteQuery per call and map each cursor row, column by column, into an
 * ExpenseEntity of 31 fields. Rows are keyed for updates and lookups by clientId, and the status
 * text PENDING_SYNC links insertion, the pending listing and bulk deletion.
 */
package com.tf.jdlexpense.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each public method returns Object because, seen from Java, it is a suspend function: it takes
 * the caller's Continuation and passes the work to CoroutinesRoom.execute, which resumes that
 * continuation with the result or with the thrown exception.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExpenseDao_Impl implements ExpenseDao {
  // Database handle used by every statement and query here; all transactions begin and end on it,
  // so each write below commits or rolls back as one unit.
  private final RoomDatabase __db;

  // Inserts a whole ExpenseEntity as one row; the column list in its SQL and the positions in its
  // bind method must stay in the same order, 31 entries each, or values land in the wrong columns.
  private final EntityInsertionAdapter<ExpenseEntity> __insertionAdapterOfExpenseEntity;

  // Shared statements are created once and reused: acquire hands back the cached compiled
  // statement when it is free, and every acquire must be paired with a release so later callers
  // can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPending;

  // Reused by delete for removing a single row keyed by clientId.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reused by markSynced; its SQL takes three arguments in the order status, serverId, clientId.
  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  // Reused by applyStatus to overwrite status and rejectionReason together.
  private final SharedSQLiteStatement __preparedStmtOfApplyStatus;

  // Reused by settleJpy to write the yen amount and clear the awaiting flag in one statement.
  private final SharedSQLiteStatement __preparedStmtOfSettleJpy;

  public ExpenseDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter holds only the SQL and the bind logic; the database compiles the statement when
    // it is first acquired and then reuses it for each insert.
    this.__insertionAdapterOfExpenseEntity = new EntityInsertionAdapter<ExpenseEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE turns a conflicting insert into a silent no-op rather than an error: when the
        // new row would break a constraint such as a key or unique index, the existing row stays
        // untouched and nothing is written.
        return "INSERT OR IGNORE INTO `expenses` (`clientId`,`tenantId`,`trdActId`,`accountModel`,`userId`,`capturedAtIso`,`foreignMinor`,`foreignCurrency`,`currency`,`settledAmountJpy`,`awaitingSettlement`,`primaryAccount`,`subAccount`,`categoryCode`,`subCategoryCode`,`invoiceRegNo`,`merchantTaxId`,`memo`,`rawOcrText`,`evidenceJson`,`receiptDate`,`daysCaptureAfterReceipt`,`captureLatitude`,`captureLongitude`,`locationSource`,`explanation`,`status`,`rejectionReason`,`imageDeletable`,`serverId`,`serverIdLong`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ExpenseEntity entity) {
        // Positions are 1-based and follow the column list above, so position 1 is clientId and 31
        // is serverIdLong. Columns without a null check are bound directly, so their getters must
        // not return null; binding a null string this way throws.
        statement.bindString(1, entity.getClientId());
        statement.bindString(2, entity.getTenantId());
        statement.bindLong(3, entity.getTrdActId());
        statement.bindString(4, entity.getAccountModel());
        statement.bindLong(5, entity.getUserId());
        statement.bindString(6, entity.getCapturedAtIso());
        // Nullable columns are checked first and bound as SQL NULL, so a later read sees isNull
        // true and restores Java null instead of zero or an empty string.
        if (entity.getForeignMinor() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getForeignMinor());
        }
        if (entity.getForeignCurrency() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getForeignCurrency());
        }
        statement.bindString(9, entity.getCurrency());
        // settledAmountJpy may be stored as NULL at insert time; settleJpy later overwrites it for
        // the row with a given clientId.
        if (entity.getSettledAmountJpy() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getSettledAmountJpy());
        }
        // SQLite has no boolean type, so flags are stored as 1 or 0: a true awaitingSettlement
        // becomes 1 at position 11, and the read side turns any nonzero value back into true.
        final int _tmp = entity.getAwaitingSettlement() ? 1 : 0;
        statement.bindLong(11, _tmp);
        statement.bindString(12, entity.getPrimaryAccount());
        statement.bindString(13, entity.getSubAccount());
        statement.bindString(14, entity.getCategoryCode());
        statement.bindString(15, entity.getSubCategoryCode());
        if (entity.getInvoiceRegNo() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getInvoiceRegNo());
        }
        if (entity.getMerchantTaxId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getMerchantTaxId());
        }
        // memo, rawOcrText and evidenceJson are bound without a null check, so the entity must
        // carry a string for each, even if it is empty.
        statement.bindString(18, entity.getMemo());
        statement.bindString(19, entity.getRawOcrText());
        statement.bindString(20, entity.getEvidenceJson());
        if (entity.getReceiptDate() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getReceiptDate());
        }
        if (entity.getDaysCaptureAfterReceipt() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getDaysCaptureAfterReceipt());
        }
        // Latitude and longitude are bound as REAL and are checked separately, so one can be
        // stored while the other is NULL.
        if (entity.getCaptureLatitude() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, entity.getCaptureLatitude());
        }
        if (entity.getCaptureLongitude() == null) {
          statement.bindNull(24);
        } else {
          statement.bindDouble(24, entity.getCaptureLongitude());
        }
        statement.bindString(25, entity.getLocationSource());
        statement.bindString(26, entity.getExplanation());
        statement.bindString(27, entity.getStatus());
        if (entity.getRejectionReason() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getRejectionReason());
        }
        // imageDeletable uses the same 1/0 encoding at position 29; markSynced later sets it to 1
        // directly in SQL.
        final int _tmp_1 = entity.getImageDeletable() ? 1 : 0;
        statement.bindLong(29, _tmp_1);
        // Both server identifiers are optional on insert: serverId is stored as text and
        // serverIdLong as an integer, each NULL when absent.
        if (entity.getServerId() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getServerId());
        }
        if (entity.getServerIdLong() == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, entity.getServerIdLong());
        }
      }
    };
    // Matches only rows whose status is exactly the text PENDING_SYNC; the default SQLite
    // comparison is case-sensitive, and this literal must equal the one used by pending so both
    // treat the same rows as pending.
    this.__preparedStmtOfDeleteAllPending = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM expenses WHERE status = 'PENDING_SYNC'";
        return _query;
      }
    };
    // Deletes only rows with the given clientId; an unknown clientId deletes nothing and raises no
    // error.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM expenses WHERE clientId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The placeholder order here is status, serverId, clientId, which differs from the
        // markSynced parameter order; the binds in markSynced follow this SQL. Setting
        // imageDeletable to 1 in the same statement means the flag and the new status are written
        // together.
        final String _query = "UPDATE expenses SET status = ?, serverId = ?,\n              imageDeletable = 1 WHERE clientId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfApplyStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // rejectionReason is overwritten on every call, so passing a null reason clears any
        // earlier one.
        final String _query = "UPDATE expenses SET status = ?, rejectionReason = ? WHERE clientId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSettleJpy = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writing the amount and clearing awaitingSettlement in one UPDATE keeps the two columns
        // in step: this statement cannot clear the flag without also writing the amount.
        final String _query = "UPDATE expenses SET settledAmountJpy = ?, awaitingSettlement = 0\n              WHERE clientId = ?";
        return _query;
      }
    };
  }

  // Inserts the entity and yields its SQLite row id; when OR IGNORE skips the row because of a
  // conflict, the id returned is -1, which lets a caller tell a fresh insert from a duplicate.
  @Override
  public Object insertIfAbsent(final ExpenseEntity entity,
      final Continuation<? super Long> $completion) {
    // The second argument, true, marks the callable as transactional work for Room; the caller
    // stays suspended until the callable returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The transaction commits only if setTransactionSuccessful runs; an exception skips that
        // call, and endTransaction in the finally then rolls the insert back.
        __db.beginTransaction();
        try {
          // The adapter acquires its statement, binds the entity, executes the insert and releases
          // the statement itself.
          final Long _result = __insertionAdapterOfExpenseEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Bulk removal of all pending rows in one DELETE; the Unit result only tells the suspended
  // caller that the work is done.
  @Override
  public Object deleteAllPending(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired before the transaction opens so the outer finally can release it even if
        // beginTransaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPending.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of affected rows, but the count is dropped,
            // so callers cannot learn how many rows were removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing in the outermost finally returns the shared statement whether the delete
          // committed or rolled back.
          __preparedStmtOfDeleteAllPending.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes one expense by clientId in its own transaction.
  @Override
  public Object delete(final String clientId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // The single placeholder is clientId at position 1; binding happens before the transaction
        // starts.
        _stmt.bindString(_argIndex, clientId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets the status and serverId of the row with this clientId and marks its image deletable; if
  // no row has that clientId, nothing changes.
  @Override
  public Object markSynced(final String clientId, final String status, final String serverId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
        int _argIndex = 1;
        // Position 1 is status because the SET clause lists it first, even though clientId comes
        // first in this method's parameters.
        _stmt.bindString(_argIndex, status);
        _argIndex = 2;
        // A null serverId is stored as SQL NULL, which clears any earlier server id while the
        // status and imageDeletable still change.
        if (serverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverId);
        }
        _argIndex = 3;
        // clientId fills the WHERE placeholder, the last of the three positions.
        _stmt.bindString(_argIndex, clientId);
        try {
          __db.beginTransaction();
          try {
            // One UPDATE inside the transaction; if it fails, endTransaction rolls back and the
            // exception reaches the caller through the continuation.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkSynced.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes a new status and rejectionReason for the row with this clientId in a single UPDATE.
  @Override
  public Object applyStatus(final String clientId, final String status, final String reason,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfApplyStatus.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, status);
        _argIndex = 2;
        // A null reason is bound as NULL, so a status can be applied while clearing a rejection
        // reason left by an earlier call.
        if (reason == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, reason);
        }
        _argIndex = 3;
        // clientId takes position 3, matching the WHERE clause after the two SET placeholders.
        _stmt.bindString(_argIndex, clientId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfApplyStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  // Records the settled yen amount for one clientId and clears its awaitingSettlement flag.
  @Override
  public Object settleJpy(final String clientId, final int jpy,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSettleJpy.acquire();
        int _argIndex = 1;
        // The int amount is widened to long for binding, and the read side uses getInt, so any int
        // round-trips unchanged: jpy 1500 binds as 1500L and reads back as Integer 1500.
        _stmt.bindLong(_argIndex, jpy);
        _argIndex = 2;
        // clientId takes position 2, the WHERE placeholder.
        _stmt.bindString(_argIndex, clientId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSettleJpy.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads one expense by clientId and yields null when no row matches; the false flag runs the
  // read without Room opening a transaction for it.
  @Override
  public Object get(final String clientId, final Continuation<? super ExpenseEntity> $completion) {
    final String _sql = "SELECT * FROM expenses WHERE clientId = ?";
    // The query comes from Room's pool with one argument slot; it must be released after use,
    // which the finally below does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, clientId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExpenseEntity>() {
      @Override
      @Nullable
      public ExpenseEntity call() throws Exception {
        // The third argument, false, means the cursor is used as returned rather than copied into
        // memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before any row is read; the lookup throws
          // when a column is missing, so a table lacking a column expected here fails at this
          // point instead of yielding shuffled fields.
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfTrdActId = CursorUtil.getColumnIndexOrThrow(_cursor, "trdActId");
          final int _cursorIndexOfAccountModel = CursorUtil.getColumnIndexOrThrow(_cursor, "accountModel");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCapturedAtIso = CursorUtil.getColumnIndexOrThrow(_cursor, "capturedAtIso");
          final int _cursorIndexOfForeignMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignMinor");
          final int _cursorIndexOfForeignCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignCurrency");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSettledAmountJpy = CursorUtil.getColumnIndexOrThrow(_cursor, "settledAmountJpy");
          final int _cursorIndexOfAwaitingSettlement = CursorUtil.getColumnIndexOrThrow(_cursor, "awaitingSettlement");
          final int _cursorIndexOfPrimaryAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryAccount");
          final int _cursorIndexOfSubAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "subAccount");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryCode");
          final int _cursorIndexOfSubCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryCode");
          final int _cursorIndexOfInvoiceRegNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceRegNo");
          final int _cursorIndexOfMerchantTaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTaxId");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRawOcrText = CursorUtil.getColumnIndexOrThrow(_cursor, "rawOcrText");
          final int _cursorIndexOfEvidenceJson = CursorUtil.getColumnIndexOrThrow(_cursor, "evidenceJson");
          final int _cursorIndexOfReceiptDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptDate");
          final int _cursorIndexOfDaysCaptureAfterReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "daysCaptureAfterReceipt");
          final int _cursorIndexOfCaptureLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "captureLatitude");
          final int _cursorIndexOfCaptureLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "captureLongitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSource");
          final int _cursorIndexOfExplanation = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRejectionReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionReason");
          final int _cursorIndexOfImageDeletable = CursorUtil.getColumnIndexOrThrow(_cursor, "imageDeletable");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfServerIdLong = CursorUtil.getColumnIndexOrThrow(_cursor, "serverIdLong");
          final ExpenseEntity _result;
          // Only the first row is mapped; with no rows the result is null, and any further rows
          // would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpTenantId;
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            final int _tmpTrdActId;
            _tmpTrdActId = _cursor.getInt(_cursorIndexOfTrdActId);
            final String _tmpAccountModel;
            _tmpAccountModel = _cursor.getString(_cursorIndexOfAccountModel);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpCapturedAtIso;
            _tmpCapturedAtIso = _cursor.getString(_cursorIndexOfCapturedAtIso);
            final Long _tmpForeignMinor;
            // Each nullable column is tested with isNull before its typed read, because typed
            // getters do not report NULL and may yield 0, turning an absent amount into a zero
            // amount.
            if (_cursor.isNull(_cursorIndexOfForeignMinor)) {
              _tmpForeignMinor = null;
            } else {
              _tmpForeignMinor = _cursor.getLong(_cursorIndexOfForeignMinor);
            }
            final String _tmpForeignCurrency;
            if (_cursor.isNull(_cursorIndexOfForeignCurrency)) {
              _tmpForeignCurrency = null;
            } else {
              _tmpForeignCurrency = _cursor.getString(_cursorIndexOfForeignCurrency);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final Integer _tmpSettledAmountJpy;
            if (_cursor.isNull(_cursorIndexOfSettledAmountJpy)) {
              _tmpSettledAmountJpy = null;
            } else {
              _tmpSettledAmountJpy = _cursor.getInt(_cursorIndexOfSettledAmountJpy);
            }
            final boolean _tmpAwaitingSettlement;
            final int _tmp;
            // Decodes the flag written at bind position 11: 0 reads as false and any other value
            // as true.
            _tmp = _cursor.getInt(_cursorIndexOfAwaitingSettlement);
            _tmpAwaitingSettlement = _tmp != 0;
            final String _tmpPrimaryAccount;
            _tmpPrimaryAccount = _cursor.getString(_cursorIndexOfPrimaryAccount);
            final String _tmpSubAccount;
            _tmpSubAccount = _cursor.getString(_cursorIndexOfSubAccount);
            final String _tmpCategoryCode;
            _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
            final String _tmpSubCategoryCode;
            _tmpSubCategoryCode = _cursor.getString(_cursorIndexOfSubCategoryCode);
            final String _tmpInvoiceRegNo;
            if (_cursor.isNull(_cursorIndexOfInvoiceRegNo)) {
              _tmpInvoiceRegNo = null;
            } else {
              _tmpInvoiceRegNo = _cursor.getString(_cursorIndexOfInvoiceRegNo);
            }
            final String _tmpMerchantTaxId;
            if (_cursor.isNull(_cursorIndexOfMerchantTaxId)) {
              _tmpMerchantTaxId = null;
            } else {
              _tmpMerchantTaxId = _cursor.getString(_cursorIndexOfMerchantTaxId);
            }
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRawOcrText;
            _tmpRawOcrText = _cursor.getString(_cursorIndexOfRawOcrText);
            final String _tmpEvidenceJson;
            _tmpEvidenceJson = _cursor.getString(_cursorIndexOfEvidenceJson);
            final String _tmpReceiptDate;
            if (_cursor.isNull(_cursorIndexOfReceiptDate)) {
              _tmpReceiptDate = null;
            } else {
              _tmpReceiptDate = _cursor.getString(_cursorIndexOfReceiptDate);
            }
            final Integer _tmpDaysCaptureAfterReceipt;
            if (_cursor.isNull(_cursorIndexOfDaysCaptureAfterReceipt)) {
              _tmpDaysCaptureAfterReceipt = null;
            } else {
              _tmpDaysCaptureAfterReceipt = _cursor.getInt(_cursorIndexOfDaysCaptureAfterReceipt);
            }
            final Double _tmpCaptureLatitude;
            if (_cursor.isNull(_cursorIndexOfCaptureLatitude)) {
              _tmpCaptureLatitude = null;
            } else {
              _tmpCaptureLatitude = _cursor.getDouble(_cursorIndexOfCaptureLatitude);
            }
            final Double _tmpCaptureLongitude;
            if (_cursor.isNull(_cursorIndexOfCaptureLongitude)) {
              _tmpCaptureLongitude = null;
            } else {
              _tmpCaptureLongitude = _cursor.getDouble(_cursorIndexOfCaptureLongitude);
            }
            final String _tmpLocationSource;
            _tmpLocationSource = _cursor.getString(_cursorIndexOfLocationSource);
            final String _tmpExplanation;
            _tmpExplanation = _cursor.getString(_cursorIndexOfExplanation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpRejectionReason;
            if (_cursor.isNull(_cursorIndexOfRejectionReason)) {
              _tmpRejectionReason = null;
            } else {
              _tmpRejectionReason = _cursor.getString(_cursorIndexOfRejectionReason);
            }
            final boolean _tmpImageDeletable;
            final int _tmp_1;
            // Same decoding for imageDeletable; a row updated by markSynced reads back true here.
            _tmp_1 = _cursor.getInt(_cursorIndexOfImageDeletable);
            _tmpImageDeletable = _tmp_1 != 0;
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final Long _tmpServerIdLong;
            if (_cursor.isNull(_cursorIndexOfServerIdLong)) {
              _tmpServerIdLong = null;
            } else {
              _tmpServerIdLong = _cursor.getLong(_cursorIndexOfServerIdLong);
            }
            // The constructor arguments follow the same 31-column order as the insert; swapping
            // two arguments of the same type would still compile but would mix up fields.
            _result = new ExpenseEntity(_tmpClientId,_tmpTenantId,_tmpTrdActId,_tmpAccountModel,_tmpUserId,_tmpCapturedAtIso,_tmpForeignMinor,_tmpForeignCurrency,_tmpCurrency,_tmpSettledAmountJpy,_tmpAwaitingSettlement,_tmpPrimaryAccount,_tmpSubAccount,_tmpCategoryCode,_tmpSubCategoryCode,_tmpInvoiceRegNo,_tmpMerchantTaxId,_tmpMemo,_tmpRawOcrText,_tmpEvidenceJson,_tmpReceiptDate,_tmpDaysCaptureAfterReceipt,_tmpCaptureLatitude,_tmpCaptureLongitude,_tmpLocationSource,_tmpExplanation,_tmpStatus,_tmpRejectionReason,_tmpImageDeletable,_tmpServerId,_tmpServerIdLong);
          } else {
            _result = null;
          }
          // Returning from inside try still runs the finally, so the cursor is closed and the
          // pooled query released before the value reaches the caller.
          return _result;
        } finally {
          // The cursor closes before the query is released, and both steps run even if mapping a
          // row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists rows whose status is PENDING_SYNC, earliest capturedAtIso first.
  @Override
  public Object pending(final Continuation<? super List<ExpenseEntity>> $completion) {
    // capturedAtIso is compared as text, so ascending order matches capture time only when all
    // values share the same ISO layout and zone offset; rows with equal values come back in no
    // defined order.
    final String _sql = "SELECT * FROM expenses WHERE status = 'PENDING_SYNC' ORDER BY capturedAtIso ASC";
    // Zero argument slots, since the status filter is a literal in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExpenseEntity>>() {
      @Override
      @NonNull
      public List<ExpenseEntity> call() throws Exception {
        // Runs the query as in get, without copying the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Resolved once per call, before the row loop, so the loop reuses the indexes for every
          // row.
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfTrdActId = CursorUtil.getColumnIndexOrThrow(_cursor, "trdActId");
          final int _cursorIndexOfAccountModel = CursorUtil.getColumnIndexOrThrow(_cursor, "accountModel");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCapturedAtIso = CursorUtil.getColumnIndexOrThrow(_cursor, "capturedAtIso");
          final int _cursorIndexOfForeignMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignMinor");
          final int _cursorIndexOfForeignCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignCurrency");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSettledAmountJpy = CursorUtil.getColumnIndexOrThrow(_cursor, "settledAmountJpy");
          final int _cursorIndexOfAwaitingSettlement = CursorUtil.getColumnIndexOrThrow(_cursor, "awaitingSettlement");
          final int _cursorIndexOfPrimaryAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryAccount");
          final int _cursorIndexOfSubAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "subAccount");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryCode");
          final int _cursorIndexOfSubCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryCode");
          final int _cursorIndexOfInvoiceRegNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceRegNo");
          final int _cursorIndexOfMerchantTaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTaxId");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRawOcrText = CursorUtil.getColumnIndexOrThrow(_cursor, "rawOcrText");
          final int _cursorIndexOfEvidenceJson = CursorUtil.getColumnIndexOrThrow(_cursor, "evidenceJson");
          final int _cursorIndexOfReceiptDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptDate");
          final int _cursorIndexOfDaysCaptureAfterReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "daysCaptureAfterReceipt");
          final int _cursorIndexOfCaptureLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "captureLatitude");
          final int _cursorIndexOfCaptureLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "captureLongitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSource");
          final int _cursorIndexOfExplanation = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRejectionReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionReason");
          final int _cursorIndexOfImageDeletable = CursorUtil.getColumnIndexOrThrow(_cursor, "imageDeletable");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfServerIdLong = CursorUtil.getColumnIndexOrThrow(_cursor, "serverIdLong");
          // Presized to the row count; an empty result gives an empty list, never null.
          final List<ExpenseEntity> _result = new ArrayList<ExpenseEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so each matching row is visited once, in the
          // ORDER BY order.
          while (_cursor.moveToNext()) {
            final ExpenseEntity _item;
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpTenantId;
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            final int _tmpTrdActId;
            _tmpTrdActId = _cursor.getInt(_cursorIndexOfTrdActId);
            final String _tmpAccountModel;
            _tmpAccountModel = _cursor.getString(_cursorIndexOfAccountModel);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpCapturedAtIso;
            _tmpCapturedAtIso = _cursor.getString(_cursorIndexOfCapturedAtIso);
            final Long _tmpForeignMinor;
            // Nullable columns use the same isNull check as in get, keeping NULL apart from zero.
            if (_cursor.isNull(_cursorIndexOfForeignMinor)) {
              _tmpForeignMinor = null;
            } else {
              _tmpForeignMinor = _cursor.getLong(_cursorIndexOfForeignMinor);
            }
            final String _tmpForeignCurrency;
            if (_cursor.isNull(_cursorIndexOfForeignCurrency)) {
              _tmpForeignCurrency = null;
            } else {
              _tmpForeignCurrency = _cursor.getString(_cursorIndexOfForeignCurrency);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final Integer _tmpSettledAmountJpy;
            if (_cursor.isNull(_cursorIndexOfSettledAmountJpy)) {
              _tmpSettledAmountJpy = null;
            } else {
              _tmpSettledAmountJpy = _cursor.getInt(_cursorIndexOfSettledAmountJpy);
            }
            final boolean _tmpAwaitingSettlement;
            final int _tmp;
            // Any nonzero stored value becomes true.
            _tmp = _cursor.getInt(_cursorIndexOfAwaitingSettlement);
            _tmpAwaitingSettlement = _tmp != 0;
            final String _tmpPrimaryAccount;
            _tmpPrimaryAccount = _cursor.getString(_cursorIndexOfPrimaryAccount);
            final String _tmpSubAccount;
            _tmpSubAccount = _cursor.getString(_cursorIndexOfSubAccount);
            final String _tmpCategoryCode;
            _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
            final String _tmpSubCategoryCode;
            _tmpSubCategoryCode = _cursor.getString(_cursorIndexOfSubCategoryCode);
            final String _tmpInvoiceRegNo;
            if (_cursor.isNull(_cursorIndexOfInvoiceRegNo)) {
              _tmpInvoiceRegNo = null;
            } else {
              _tmpInvoiceRegNo = _cursor.getString(_cursorIndexOfInvoiceRegNo);
            }
            final String _tmpMerchantTaxId;
            if (_cursor.isNull(_cursorIndexOfMerchantTaxId)) {
              _tmpMerchantTaxId = null;
            } else {
              _tmpMerchantTaxId = _cursor.getString(_cursorIndexOfMerchantTaxId);
            }
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRawOcrText;
            _tmpRawOcrText = _cursor.getString(_cursorIndexOfRawOcrText);
            final String _tmpEvidenceJson;
            _tmpEvidenceJson = _cursor.getString(_cursorIndexOfEvidenceJson);
            final String _tmpReceiptDate;
            if (_cursor.isNull(_cursorIndexOfReceiptDate)) {
              _tmpReceiptDate = null;
            } else {
              _tmpReceiptDate = _cursor.getString(_cursorIndexOfReceiptDate);
            }
            final Integer _tmpDaysCaptureAfterReceipt;
            if (_cursor.isNull(_cursorIndexOfDaysCaptureAfterReceipt)) {
              _tmpDaysCaptureAfterReceipt = null;
            } else {
              _tmpDaysCaptureAfterReceipt = _cursor.getInt(_cursorIndexOfDaysCaptureAfterReceipt);
            }
            final Double _tmpCaptureLatitude;
            if (_cursor.isNull(_cursorIndexOfCaptureLatitude)) {
              _tmpCaptureLatitude = null;
            } else {
              _tmpCaptureLatitude = _cursor.getDouble(_cursorIndexOfCaptureLatitude);
            }
            final Double _tmpCaptureLongitude;
            if (_cursor.isNull(_cursorIndexOfCaptureLongitude)) {
              _tmpCaptureLongitude = null;
            } else {
              _tmpCaptureLongitude = _cursor.getDouble(_cursorIndexOfCaptureLongitude);
            }
            final String _tmpLocationSource;
            _tmpLocationSource = _cursor.getString(_cursorIndexOfLocationSource);
            final String _tmpExplanation;
            _tmpExplanation = _cursor.getString(_cursorIndexOfExplanation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpRejectionReason;
            if (_cursor.isNull(_cursorIndexOfRejectionReason)) {
              _tmpRejectionReason = null;
            } else {
              _tmpRejectionReason = _cursor.getString(_cursorIndexOfRejectionReason);
            }
            final boolean _tmpImageDeletable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfImageDeletable);
            _tmpImageDeletable = _tmp_1 != 0;
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final Long _tmpServerIdLong;
            if (_cursor.isNull(_cursorIndexOfServerIdLong)) {
              _tmpServerIdLong = null;
            } else {
              _tmpServerIdLong = _cursor.getLong(_cursorIndexOfServerIdLong);
            }
            // Each row becomes a new entity, built with the same argument order as in get.
            _item = new ExpenseEntity(_tmpClientId,_tmpTenantId,_tmpTrdActId,_tmpAccountModel,_tmpUserId,_tmpCapturedAtIso,_tmpForeignMinor,_tmpForeignCurrency,_tmpCurrency,_tmpSettledAmountJpy,_tmpAwaitingSettlement,_tmpPrimaryAccount,_tmpSubAccount,_tmpCategoryCode,_tmpSubCategoryCode,_tmpInvoiceRegNo,_tmpMerchantTaxId,_tmpMemo,_tmpRawOcrText,_tmpEvidenceJson,_tmpReceiptDate,_tmpDaysCaptureAfterReceipt,_tmpCaptureLatitude,_tmpCaptureLongitude,_tmpLocationSource,_tmpExplanation,_tmpStatus,_tmpRejectionReason,_tmpImageDeletable,_tmpServerId,_tmpServerIdLong);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success and on failure, releasing the cursor and the pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists every expense regardless of status, latest capturedAtIso first.
  @Override
  public Object allDescending(final Continuation<? super List<ExpenseEntity>> $completion) {
    // Same text ordering on capturedAtIso as pending, reversed; there is no filter, so the list
    // grows with the table.
    final String _sql = "SELECT * FROM expenses ORDER BY capturedAtIso DESC";
    // No placeholders, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExpenseEntity>>() {
      @Override
      @NonNull
      public List<ExpenseEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfTrdActId = CursorUtil.getColumnIndexOrThrow(_cursor, "trdActId");
          final int _cursorIndexOfAccountModel = CursorUtil.getColumnIndexOrThrow(_cursor, "accountModel");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCapturedAtIso = CursorUtil.getColumnIndexOrThrow(_cursor, "capturedAtIso");
          final int _cursorIndexOfForeignMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignMinor");
          final int _cursorIndexOfForeignCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "foreignCurrency");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSettledAmountJpy = CursorUtil.getColumnIndexOrThrow(_cursor, "settledAmountJpy");
          final int _cursorIndexOfAwaitingSettlement = CursorUtil.getColumnIndexOrThrow(_cursor, "awaitingSettlement");
          final int _cursorIndexOfPrimaryAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryAccount");
          final int _cursorIndexOfSubAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "subAccount");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryCode");
          final int _cursorIndexOfSubCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryCode");
          final int _cursorIndexOfInvoiceRegNo = CursorUtil.getColumnIndexOrThrow(_cursor, "invoiceRegNo");
          final int _cursorIndexOfMerchantTaxId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantTaxId");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "memo");
          final int _cursorIndexOfRawOcrText = CursorUtil.getColumnIndexOrThrow(_cursor, "rawOcrText");
          final int _cursorIndexOfEvidenceJson = CursorUtil.getColumnIndexOrThrow(_cursor, "evidenceJson");
          final int _cursorIndexOfReceiptDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptDate");
          final int _cursorIndexOfDaysCaptureAfterReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "daysCaptureAfterReceipt");
          final int _cursorIndexOfCaptureLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "captureLatitude");
          final int _cursorIndexOfCaptureLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "captureLongitude");
          final int _cursorIndexOfLocationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSource");
          final int _cursorIndexOfExplanation = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRejectionReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectionReason");
          final int _cursorIndexOfImageDeletable = CursorUtil.getColumnIndexOrThrow(_cursor, "imageDeletable");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfServerIdLong = CursorUtil.getColumnIndexOrThrow(_cursor, "serverIdLong");
          // Presized to the row count; an empty table gives an empty list.
          final List<ExpenseEntity> _result = new ArrayList<ExpenseEntity>(_cursor.getCount());
          // Rows are appended in cursor order, which is the descending capture order.
          while (_cursor.moveToNext()) {
            final ExpenseEntity _item;
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpTenantId;
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            final int _tmpTrdActId;
            _tmpTrdActId = _cursor.getInt(_cursorIndexOfTrdActId);
            final String _tmpAccountModel;
            _tmpAccountModel = _cursor.getString(_cursorIndexOfAccountModel);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final String _tmpCapturedAtIso;
            _tmpCapturedAtIso = _cursor.getString(_cursorIndexOfCapturedAtIso);
            final Long _tmpForeignMinor;
            if (_cursor.isNull(_cursorIndexOfForeignMinor)) {
              _tmpForeignMinor = null;
            } else {
              _tmpForeignMinor = _cursor.getLong(_cursorIndexOfForeignMinor);
            }
            final String _tmpForeignCurrency;
            if (_cursor.isNull(_cursorIndexOfForeignCurrency)) {
              _tmpForeignCurrency = null;
            } else {
              _tmpForeignCurrency = _cursor.getString(_cursorIndexOfForeignCurrency);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final Integer _tmpSettledAmountJpy;
            if (_cursor.isNull(_cursorIndexOfSettledAmountJpy)) {
              _tmpSettledAmountJpy = null;
            } else {
              _tmpSettledAmountJpy = _cursor.getInt(_cursorIndexOfSettledAmountJpy);
            }
            final boolean _tmpAwaitingSettlement;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAwaitingSettlement);
            _tmpAwaitingSettlement = _tmp != 0;
            final String _tmpPrimaryAccount;
            _tmpPrimaryAccount = _cursor.getString(_cursorIndexOfPrimaryAccount);
            final String _tmpSubAccount;
            _tmpSubAccount = _cursor.getString(_cursorIndexOfSubAccount);
            final String _tmpCategoryCode;
            _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
            final String _tmpSubCategoryCode;
            _tmpSubCategoryCode = _cursor.getString(_cursorIndexOfSubCategoryCode);
            final String _tmpInvoiceRegNo;
            if (_cursor.isNull(_cursorIndexOfInvoiceRegNo)) {
              _tmpInvoiceRegNo = null;
            } else {
              _tmpInvoiceRegNo = _cursor.getString(_cursorIndexOfInvoiceRegNo);
            }
            final String _tmpMerchantTaxId;
            if (_cursor.isNull(_cursorIndexOfMerchantTaxId)) {
              _tmpMerchantTaxId = null;
            } else {
              _tmpMerchantTaxId = _cursor.getString(_cursorIndexOfMerchantTaxId);
            }
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpRawOcrText;
            _tmpRawOcrText = _cursor.getString(_cursorIndexOfRawOcrText);
            final String _tmpEvidenceJson;
            _tmpEvidenceJson = _cursor.getString(_cursorIndexOfEvidenceJson);
            final String _tmpReceiptDate;
            if (_cursor.isNull(_cursorIndexOfReceiptDate)) {
              _tmpReceiptDate = null;
            } else {
              _tmpReceiptDate = _cursor.getString(_cursorIndexOfReceiptDate);
            }
            final Integer _tmpDaysCaptureAfterReceipt;
            if (_cursor.isNull(_cursorIndexOfDaysCaptureAfterReceipt)) {
              _tmpDaysCaptureAfterReceipt = null;
            } else {
              _tmpDaysCaptureAfterReceipt = _cursor.getInt(_cursorIndexOfDaysCaptureAfterReceipt);
            }
            final Double _tmpCaptureLatitude;
            if (_cursor.isNull(_cursorIndexOfCaptureLatitude)) {
              _tmpCaptureLatitude = null;
            } else {
              _tmpCaptureLatitude = _cursor.getDouble(_cursorIndexOfCaptureLatitude);
            }
            final Double _tmpCaptureLongitude;
            if (_cursor.isNull(_cursorIndexOfCaptureLongitude)) {
              _tmpCaptureLongitude = null;
            } else {
              _tmpCaptureLongitude = _cursor.getDouble(_cursorIndexOfCaptureLongitude);
            }
            final String _tmpLocationSource;
            _tmpLocationSource = _cursor.getString(_cursorIndexOfLocationSource);
            final String _tmpExplanation;
            _tmpExplanation = _cursor.getString(_cursorIndexOfExplanation);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpRejectionReason;
            if (_cursor.isNull(_cursorIndexOfRejectionReason)) {
              _tmpRejectionReason = null;
            } else {
              _tmpRejectionReason = _cursor.getString(_cursorIndexOfRejectionReason);
            }
            final boolean _tmpImageDeletable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfImageDeletable);
            _tmpImageDeletable = _tmp_1 != 0;
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final Long _tmpServerIdLong;
            if (_cursor.isNull(_cursorIndexOfServerIdLong)) {
              _tmpServerIdLong = null;
            } else {
              _tmpServerIdLong = _cursor.getLong(_cursorIndexOfServerIdLong);
            }
            // Built with the same 31-argument order as the insert binds.
            _item = new ExpenseEntity(_tmpClientId,_tmpTenantId,_tmpTrdActId,_tmpAccountModel,_tmpUserId,_tmpCapturedAtIso,_tmpForeignMinor,_tmpForeignCurrency,_tmpCurrency,_tmpSettledAmountJpy,_tmpAwaitingSettlement,_tmpPrimaryAccount,_tmpSubAccount,_tmpCategoryCode,_tmpSubCategoryCode,_tmpInvoiceRegNo,_tmpMerchantTaxId,_tmpMemo,_tmpRawOcrText,_tmpEvidenceJson,_tmpReceiptDate,_tmpDaysCaptureAfterReceipt,_tmpCaptureLatitude,_tmpCaptureLongitude,_tmpLocationSource,_tmpExplanation,_tmpStatus,_tmpRejectionReason,_tmpImageDeletable,_tmpServerId,_tmpServerIdLong);
            _result.add(_item);
          }
          // The finally below still closes the cursor and releases the query after this return.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Room asks each DAO for the type converter classes it relies on; the list is empty because
  // every column maps to text, a number, or a flag stored as an integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
