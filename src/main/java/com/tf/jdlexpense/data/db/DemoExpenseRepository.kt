/*
 * Adds one-time demo seeding on top of an ExpenseRepository, while Kotlin delegation forwards
 * every interface call to delegate. A private SharedPreferences flag records whether seeding has
 * run. seedIfEmpty checks the flag, saves three sample records dated from the clock and then sets
 * the flag. clearSeedFlag removes the flag so that a later seedIfEmpty seeds again.
 */
package com.tf.jdlexpense.data.db

import android.content.Context
import android.content.SharedPreferences
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import com.tf.jdlexpense.domain.expense.Money
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.util.ClockProvider
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Wraps an [ExpenseRepository], delegating every call to [delegate] and
 * adding a one-time seeding of demo records.
 */
class DemoExpenseRepository(
    private val delegate: ExpenseRepository,
    private val clock: ClockProvider,
    context: Context,
    private val userId: Long,
) : ExpenseRepository by delegate {

    /**
     * Only the preferences object is kept, because the context parameter is not stored as a
     * property.
     */
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Seed demo records through [delegate] once.
     * Safe no-op if already seeded.
     */
    suspend fun seedIfEmpty() {
        // The check reads only the stored flag, not whether the delegate already holds records.
        if (prefs.getBoolean(KEY_SEEDED, false)) return

        // Each sample's timestamp is its ISO date plus a fixed time: for example, the second
        // sample uses yesterday's date followed by T12:30:00. Its receiptDate is the same date
        // without the time.
        val today = clock.today()
        val fmt = DateTimeFormatter.ISO_LOCAL_DATE

        // Three samples: a transit JPY fare, a meal JPY receipt, and a
        // USD overseas receipt.
        val demos = listOf(
            ExpenseRecord(
                UUID.randomUUID().toString(),
                0,
                userId,
                AccountModel.DEMO,
                today.format(fmt) + "T10:00:00",
                null,
                "JPY",
                1500,
                false,
                "交通費",
                "",
                memo             = "電車 新宿→渋谷",
                receiptDate      = today.format(fmt),
                status = ExpenseStatus.SYNCED,
            ),
            ExpenseRecord(
                UUID.randomUUID().toString(),
                0,
                userId,
                AccountModel.DEMO,
                today.minusDays(1).format(fmt) + "T12:30:00",
                null,
                "JPY",
                3800,
                false,
                "接待費",
                "",
                memo             = "昼食 取引先と",
                receiptDate      = today.minusDays(1).format(fmt),
                status = ExpenseStatus.SYNCED,
            ),
            ExpenseRecord(
                UUID.randomUUID().toString(),
                0,
                userId,
                AccountModel.DEMO,
                today.minusDays(2).format(fmt) + "T09:15:00",
                Money(2500L, "USD"),
                "USD",
                null,
                true,
                "旅費",
                "",
                memo             = "Uber — airport transfer",
                receiptDate      = today.minusDays(2).format(fmt),
                status = ExpenseStatus.PENDING_SYNC,
            ),
        )
        // Records are saved one at a time in list order. Each gets a fresh random UUID, so saving
        // the same sample twice gives two distinct client ids.
        demos.forEach { delegate.save(it) }
        // The flag is set only after every save returns, so an exception from save leaves it unset
        // and the next call runs the seeding again. apply writes to disk in the background.
        prefs.edit().putBoolean(KEY_SEEDED, true).apply()
    }

    /**
     * Clear the seeded flag so the next [seedIfEmpty] call seeds again.
     */
    fun clearSeedFlag() {
        prefs.edit().remove(KEY_SEEDED).apply()
    }
}

private const val PREFS_NAME = "capsure_demo"
private const val KEY_SEEDED = "demo_seeded"
