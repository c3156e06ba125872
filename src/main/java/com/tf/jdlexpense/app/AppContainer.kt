package com.tf.jdlexpense.app

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.tf.jdlexpense.data.DataFactory
import com.tf.jdlexpense.data.db.DemoExpenseRepository
import com.tf.jdlexpense.data.exif.ExifExtractor
import com.tf.jdlexpense.data.security.CredentialStore
import com.tf.jdlexpense.data.sync.WorkManagerSyncScheduler
import com.tf.jdlexpense.domain.capture.OcrEngine
import com.tf.jdlexpense.domain.capture.ReceiptParser
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.merchant.MerchantCategorySource
import com.tf.jdlexpense.domain.onboarding.OnboardingRepository
import com.tf.jdlexpense.domain.presentation.CapturePresenter
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.CloudSignupApi
import com.tf.jdlexpense.domain.profile.EnterpriseSignupApi
import com.tf.jdlexpense.domain.profile.LocalSignupApi
import com.tf.jdlexpense.domain.profile.ProfileRepository
import com.tf.jdlexpense.domain.profile.SecureUserIdGenerator
import com.tf.jdlexpense.domain.profile.UserProfile
import com.tf.jdlexpense.domain.sync.ConnectivityMonitor
import com.tf.jdlexpense.domain.sync.SyncApi
import com.tf.jdlexpense.domain.sync.SyncScheduler
import com.tf.jdlexpense.domain.util.SystemClock
import kotlinx.coroutines.runBlocking

/**
 * Hand-rolled DI container. Wires data sources over domain interfaces, and
 * exposes them as simple properties.
 */
class AppContainer(
    context: Context,
) {
    private val ctx = context.applicationContext
    /**
     * Device-wide settings such as home currency and user id live here, outside any profile.
     */
    private val devicePrefs: SharedPreferences = ctx.getSharedPreferences("capsure_device", Context.MODE_PRIVATE)

    // ── Multi-profile ──────────────────────────────────────────────────────────

    val profileRepository: ProfileRepository = DataFactory.profileRepository(ctx)

    /** All locally-saved profiles; mutable so Compose recompositions pick up changes. */
    var profiles: List<UserProfile> by mutableStateOf(runBlocking { profileRepository.loadAll() })
        /**
         * Only refreshProfiles replaces the list, so activeProfile is re-resolved whenever it
         * changes.
         */
        private set

    /**
     * The currently active profile, used to scope all data operations.
     * Defaults to the first saved profile, or a synthetic demo profile.
     */
    var activeProfile: UserProfile by mutableStateOf(
        profiles.firstOrNull()
            ?: UserProfile(AccountModel.DEMO, 0, "", null, homeCurrency),
    )

    /**
     * The user's home currency (ISO 4217, e.g. "JPY").
     * Persisted per-device.
     */
    var homeCurrency: String
        get() = devicePrefs.getString("home_currency", "JPY") ?: "JPY"
        set(value) {
            // apply() writes asynchronously, but the in-memory preferences update at once, so the
            // getter sees the new value immediately.
            devicePrefs.edit().putString("home_currency", value).apply()
        }

    /** Reload profiles from store (call after save/delete). Keeps [activeProfile] in sync. */
    suspend fun refreshProfiles() {
        profiles = profileRepository.loadAll()
        // Matches the old active profile by trdActId in the reloaded list; if it was deleted,
        // falls back to the first profile, and if none remain keeps the current one rather than
        // leaving it unset.
        activeProfile = profiles.find { it.trdActId == activeProfile.trdActId } ?: profiles.firstOrNull() ?: activeProfile
    }

    // Created on first use and dropped by releaseOcrEngine().
    private var ocrEngineInstance: OcrEngine? = null

    /**
     * Not synchronized; two threads on first use could each build an engine, and the last one
     * assigned is kept.
     */
    private fun ocrEngine(): OcrEngine =
        ocrEngineInstance ?: DataFactory.ocrEngine(ctx).also { ocrEngineInstance = it }

    /**
     * 0 doubles as "not stored yet", so a generated id of 0 would be replaced by a new one on the
     * next launch; otherwise the id is created once per install and reused.
     */
    val userId: Long by lazy {
        val existingId = devicePrefs.getLong(KEY_USER_ID, 0L)
        if (existingId != 0L) {
            existingId
        } else {
            val newId = SecureUserIdGenerator.generateUserId()
            devicePrefs.edit().putLong(KEY_USER_ID, newId).apply()
            newId
        }
    }

    /**
     * Kept private; callers reach expenses through repository, which wraps this store.
     */
    private val roomRepository: ExpenseRepository = DataFactory.expenseRepository(ctx)

    /** Demo repository. */
    val demoRepository: DemoExpenseRepository = DataFactory.demoExpenseRepository(roomRepository, ctx, userId)

    /** The active repository; currently the demo repository. */
    val repository: ExpenseRepository = demoRepository

    // ── Backend stubs ──────────────────────────────────────────────────────────
    val syncApi: SyncApi = DataFactory.noOpSyncApi()

    // ── Connectivity monitor ──────────────────────────────────────────────────
    val connectivity: ConnectivityMonitor = DataFactory.connectivityMonitor(ctx)

    // ── Sync scheduler ────────────────────────────────────────────────────────
    val syncScheduler: SyncScheduler = DataFactory.syncScheduler(ctx)

    // ── Credential store ──────────────────────────────────────────────────────
    val credentialStore: CredentialStore = DataFactory.credentialStore(ctx)

    // ── Merchant category data source ─────────────────────────────────────────
    val merchantSource: MerchantCategorySource = DataFactory.merchantSource(ctx)

    // ── Centralized EXIF handling ─────────────────────────────────────────────
    val exifExtractor: ExifExtractor = DataFactory.exifExtractor(ctx)

    // ── Onboarding completion flag ─────────────────────────────────────────────
    val onboardingRepository: OnboardingRepository = DataFactory.onboardingRepository(ctx)

    // ── Signup API stubs ──────────────────────────────────────────────────────
    val enterpriseSignupApi: EnterpriseSignupApi = DataFactory.enterpriseSignupApi(profileRepository)
    val localSignupApi: LocalSignupApi = DataFactory.localSignupApi(profileRepository)
    val cloudSignupApi: CloudSignupApi = DataFactory.cloudSignupApi(profileRepository)

    // ── Cross-screen signal ───────────────────────────────────────────────────
    // Join code waiting to be picked up by another screen.
    var pendingJoinCode: String? = null

    /**
     * Runs after every property declared above is initialised; properties declared below are not
     * yet set here.
     */
    init {
        // Schedule periodic background sync at startup
        if (syncScheduler is WorkManagerSyncScheduler) {
            syncScheduler.schedulePeriodicSync()
        }
    }

    // ── Non-shared stateless helpers ──────────────────────────────────────────
    private val parser = ReceiptParser(SystemClock())

    /**
     * Builds a new presenter on every read, picking up a rebuilt OCR engine after
     * releaseOcrEngine.
     */
    val capturePresenter: CapturePresenter
        get() = CapturePresenter(
            ocrEngine(),
            parser,
            null,
        )

    /** Frees OCR memory under pressure; rebuilt lazily on next capture. */
    fun releaseOcrEngine() {
        // Presenters already built keep their own reference until they are discarded.
        ocrEngineInstance = null
    }

    private companion object {
        const val KEY_USER_ID = "user_id"
    }
}
