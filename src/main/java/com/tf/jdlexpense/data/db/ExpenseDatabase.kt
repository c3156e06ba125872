package com.tf.jdlexpense.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 8 is reached through MIGRATION_5_6, MIGRATION_6_7 and MIGRATION_7_8; each step must
 * match the entity schema Room validates.
 * The type converters let Room store evidence lists as a single JSON text column.
 */
@Database(
    entities = [ExpenseEntity::class],
    version = 8,
    exportSchema = false,
)
@TypeConverters(EvidenceConverter::class)
abstract class ExpenseDatabase : RoomDatabase() {
    abstract fun expenseDao(): ExpenseDao

    companion object {
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // NOT NULL columns added by ALTER TABLE need a DEFAULT so existing rows get a
                // value.
                db.execSQL("ALTER TABLE expenses ADD COLUMN trdActId INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE expenses ADD COLUMN accountModel TEXT NOT NULL DEFAULT 'DEMO'")
                db.execSQL("ALTER TABLE expenses ADD COLUMN categoryCode TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE expenses ADD COLUMN subCategoryCode TEXT NOT NULL DEFAULT ''")
                // No NOT NULL here, so existing rows keep NULL.
                db.execSQL("ALTER TABLE expenses ADD COLUMN serverIdLong INTEGER")
                // Populate category columns from primaryAccount / subAccount.
                db.execSQL(
                    """
                    UPDATE expenses SET
                      categoryCode    = COALESCE(primaryAccount, ''),
                      subCategoryCode = COALESCE(subAccount, '')
                    """.trimIndent()
                )
            }
        }

        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Rows created before this version get userId 0.
                db.execSQL("ALTER TABLE expenses ADD COLUMN userId INTEGER NOT NULL DEFAULT 0")
            }
        }

        // Add merchantTaxId and backfill it by copying existing invoiceRegNo values.
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Nullable, so no default is needed when adding it.
                db.execSQL("ALTER TABLE expenses ADD COLUMN merchantTaxId TEXT")
                // Runs once during the upgrade; later rows get merchantTaxId only from what is
                // inserted.
                db.execSQL("UPDATE expenses SET merchantTaxId = invoiceRegNo")
            }
        }
    }
}
