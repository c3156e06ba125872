package com.tf.jdlexpense.app

import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * Starts the app the way the launcher does. Robolectric does not run the manifest's
 * androidx.startup provider, so WorkManager's test driver takes its place first.
 */
fun startApp(): ActivityScenario<MainActivity> {
    WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext())
    return ActivityScenario.launch(MainActivity::class.java)
}
