package com.tf.jdlexpense.app

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.tf.jdlexpense.data.onboarding.SharedPrefOnboardingStore
import com.tf.jdlexpense.data.profile.LocalProfileStore
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.UserProfile
import kotlinx.coroutines.runBlocking

/**
 * Starts the app the way the launcher (or a link, [intent]) does. Robolectric does not run the
 * manifest's androidx.startup provider, so WorkManager's test driver takes its place first.
 */
fun startApp(intent: Intent? = null): ActivityScenario<MainActivity> {
    WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
    // With a null intent, the activity launches as from the launcher. A given intent, such as a
    // join link, is launched as it is.
    return if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
}

/** A demo profile that has finished onboarding, as the stores keep it. */
fun onboardedAsDemo() = runBlocking {
    val context = ApplicationProvider.getApplicationContext<Context>()
    // Marking onboarding done and saving a demo profile (user 0, empty and null fields, JPY) makes
    // the next start open the main screen.
    SharedPrefOnboardingStore(context).advance(OnboardingStep.DONE)
    LocalProfileStore(context).save(UserProfile(AccountModel.DEMO, 0, "", null, "JPY"))
}
