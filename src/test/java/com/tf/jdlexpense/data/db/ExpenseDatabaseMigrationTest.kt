/*
 * Builds a version-5 expenses database by hand, then opens it through DataFactory so Room migrates
 * it to version 8. It checks both the mapped record and the raw columns. The old row's values
 * reappear under the new column names. Columns with no old counterpart hold the defaults the
 * assertions expect.
 */
package com.tf.jdlexpense.data.db

import android.database.sqlite.SQLiteDatabase
import com.tf.jdlexpense.data.DataFactory
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExpenseDatabaseMigrationTest {
    @Test fun version5FileOpensAtVersion8ThroughTheMigrationsWithRowsKeptAndBackfilled() {
        val app = RuntimeEnvironment.getApplication()
        // The migrated row shows that DataFactory opens this same path.
        val file = app.getDatabasePath("capsure_expenses.db").apply { parentFile!!.mkdirs() }
        // The table before MIGRATION_5_6: no trdActId, accountModel, categoryCode, subCategoryCode,
        // serverIdLong, userId or merchantTaxId.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL(
                "CREATE TABLE `expenses` (`clientId` TEXT NOT NULL, `tenantId` TEXT NOT NULL, `capturedAtIso` TEXT NOT NULL, " +
                    "`foreignMinor` INTEGER, `foreignCurrency` TEXT, `currency` TEXT NOT NULL, `settledAmountJpy` INTEGER, " +
                    "`awaitingSettlement` INTEGER NOT NULL, `primaryAccount` TEXT NOT NULL, `subAccount` TEXT NOT NULL, " +
                    "`invoiceRegNo` TEXT, `memo` TEXT NOT NULL, `rawOcrText` TEXT NOT NULL, `evidenceJson` TEXT NOT NULL, " +
                    "`receiptDate` TEXT, `daysCaptureAfterReceipt` INTEGER, `captureLatitude` REAL, `captureLongitude` REAL, " +
                    "`locationSource` TEXT NOT NULL, `explanation` TEXT NOT NULL, `status` TEXT NOT NULL, `rejectionReason` TEXT, " +
                    "`imageDeletable` INTEGER NOT NULL, `serverId` TEXT, PRIMARY KEY(`clientId`))"
            )
            // One row in column order: tenantId "0", 2500 minor units of USD, primaryAccount 旅費,
            // subAccount 航空, an invoice number and status PENDING_SYNC.
            db.execSQL(
                "INSERT INTO expenses VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                arrayOf("c5", "0", "2025-04-01T09:00:00", 2500L, "USD", "USD", null, 1, "旅費", "航空", "T1234567890123",
                    "memo", "", "[]", "2025-04-01", 0, null, null, "NONE", "", "PENDING_SYNC", null, 0, null)
            )
            // Sets the user_version that Room reads to decide which migrations to run.
            db.version = 5
        }

        // Opening through DataFactory runs the three migrations and Room's schema check.
        val record = runBlocking(Dispatchers.IO) { DataFactory.expenseRepository(app).all() }.single()
        assertEquals("c5" to ExpenseStatus.PENDING_SYNC, record.clientId to record.status)
        // foreignMinor 2500 comes back as the foreign amount's minor units.
        assertEquals(2500L, record.foreignAmount!!.minor)
        // The old invoiceRegNo value is read as merchantTaxId.
        assertEquals("T1234567890123", record.merchantTaxId)

        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(8, db.version)
            db.rawQuery("SELECT categoryCode, subCategoryCode, merchantTaxId, trdActId, userId, accountModel FROM expenses", null).use {
                it.moveToFirst()
                // categoryCode, subCategoryCode and merchantTaxId carry primaryAccount, subAccount
                // and invoiceRegNo. trdActId matches tenantId "0", and the old row gets userId 0
                // and accountModel DEMO. getString reads the integer columns as text.
                assertEquals(listOf("旅費", "航空", "T1234567890123", "0", "0", "DEMO"), (0..5).map(it::getString))
            }
        }
    }
}
