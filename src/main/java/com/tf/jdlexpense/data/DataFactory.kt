/*
 * Hands out the data-layer object for each domain port. Every method except expenseRepository
 * constructs a new object from its arguments on each call. The expense repository is the only one
 * built over the cached Room database, so repeated calls with contexts of the same application
 * share one connection. The demo repository and the three signup APIs do not open anything
 * themselves; they wrap the repository or profile store passed in.
 */
package com.tf.jdlexpense.data

import android.content.Context
import androidx.room.Room
import com.tf.jdlexpense.data.db.DemoExpenseRepository
import com.tf.jdlexpense.data.db.ExpenseDatabase
import com.tf.jdlexpense.data.db.RoomExpenseRepository
import com.tf.jdlexpense.data.exif.ExifExtractor
import com.tf.jdlexpense.data.merchant.LocalMerchantStore
import com.tf.jdlexpense.data.net.AndroidConnectivityMonitor
import com.tf.jdlexpense.data.ocr.MlKitOcrEngine
import com.tf.jdlexpense.data.onboarding.SharedPrefOnboardingStore
import com.tf.jdlexpense.data.profile.LocalProfileStore
import com.tf.jdlexpense.data.profile.StubCloudSignupApi
import com.tf.jdlexpense.data.profile.StubEnterpriseSignupApi
import com.tf.jdlexpense.data.profile.StubLocalSignupApi
import com.tf.jdlexpense.data.security.CredentialStore
import com.tf.jdlexpense.data.sync.NoOpSyncApi
import com.tf.jdlexpense.data.sync.WorkManagerSyncScheduler
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.profile.ProfileRepository
import com.tf.jdlexpense.domain.util.SystemClock

/**
 * Builds the data-layer implementation behind each domain port. The Room database is opened once
 * per application and shared by every repository built over it.
 */
object DataFactory {
    private const val DB_NAME = "capsure_expenses.db"

    /**
     * The database paired with the application context that built it. A call with a different
     * application context builds a new database and replaces this pair.
     */
    private var database: Pair<Context, ExpenseDatabase>? = null

    /**
     * Synchronized so that two first callers on different threads cannot each build a database and
     * race to store it.
     */
    @Synchronized
    private fun database(context: Context): ExpenseDatabase {
        // Keying on applicationContext lets an Activity, a Service or the Application itself reach
        // the same cached database.
        val app = context.applicationContext
        database?.let { (owner, db) -> if (owner === app) return db }
        // The migrations chain 5 to 6, 6 to 7 and 7 to 8. An existing file at any of those
        // versions is upgraded step by step on first open before Room validates it.
        return Room.databaseBuilder(app, ExpenseDatabase::class.java, DB_NAME)
            .addMigrations(ExpenseDatabase.MIGRATION_5_6, ExpenseDatabase.MIGRATION_6_7, ExpenseDatabase.MIGRATION_7_8)
            .build()
            .also { database = app to it }
    }

    fun profileRepository(context: Context): ProfileRepository = LocalProfileStore(context)
    fun ocrEngine(context: Context) = MlKitOcrEngine(context)
    /**
     * Each call wraps the shared database's DAO in a new repository object. Only the DAO is
     * shared, not the repository.
     */
    fun expenseRepository(context: Context): ExpenseRepository = RoomExpenseRepository(database(context).expenseDao())
    /**
     * Wraps the delegate passed in, adding a new system clock, the context and the given user id.
     */
    fun demoExpenseRepository(delegate: ExpenseRepository, context: Context, userId: Long) =
        DemoExpenseRepository(delegate, SystemClock(), context, userId)
    fun noOpSyncApi() = NoOpSyncApi()
    fun connectivityMonitor(context: Context) = AndroidConnectivityMonitor(context)
    fun syncScheduler(context: Context) = WorkManagerSyncScheduler(context)
    fun credentialStore(context: Context) = CredentialStore(context)
    fun merchantSource(context: Context) = LocalMerchantStore(context)
    fun exifExtractor(context: Context) = ExifExtractor(context)
    fun onboardingRepository(context: Context) = SharedPrefOnboardingStore(context)
    fun enterpriseSignupApi(profiles: ProfileRepository) = StubEnterpriseSignupApi(profiles)
    fun localSignupApi(profiles: ProfileRepository) = StubLocalSignupApi(profiles)
    fun cloudSignupApi(profiles: ProfileRepository) = StubCloudSignupApi(profiles)
}
