/*
 * Renders the onboarding permissions step as a Compose screen that shows exactly one action at a
 * time, based on two grant flags held in remembered state. Each flag is read from the system when
 * the screen is first composed and afterwards changes only through its permission launcher's
 * result callback. The screen asks for camera first, then for notifications, and finally offers a
 * button that calls vm.advance(OnboardingStep.READY) to move onboarding on.
 */
package com.tf.jdlexpense.app.onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.onboarding.OnboardingStep

/** Permissions step. Camera must be granted before continuing. Notifications
 *  are requested only on API 33+ and can be skipped. */
@Composable
fun PermissionsScreen(vm: OnboardingViewModel) {
    val ctx = LocalContext.current

    // The system check runs once when the screen first composes; recomposition does not re-read
    // the permission, so only the launcher callback below updates this flag.
    var cameraGranted by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
    }
    // The callback receives true when the user grants CAMERA, and setting the state recomposes the
    // screen into the next branch.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        cameraGranted = it
    }

    // TIRAMISU is API 33, where POST_NOTIFICATIONS became a runtime permission.
    val notifRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    // On devices below API 33 this starts as true and never changes, so the notification branch is
    // never shown there.
    var notifGranted by remember {
        mutableStateOf(
            if (notifRequired) {
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            } else true
        )
    }
    val notifLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        notifGranted = it
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.permission_camera_rationale), style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(12.dp))
        // The branches are checked in order, camera before notifications, so the notification
        // prompt appears only after camera has been granted.
        if (!cameraGranted) {
            Button(onClick = { cameraLauncher.launch(Manifest.permission.CAMERA) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.permission_camera_rationale))
            }
        } else if (notifRequired && !notifGranted) {
            Spacer(Modifier.height(24.dp))
            Text(stringResource(R.string.permission_notification_rationale), style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = { notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.permission_notification_rationale))
            }
            Spacer(Modifier.height(8.dp))
            // Skipping calls the same advance as the continue button, so onboarding goes on with
            // notifications left denied.
            TextButton(onClick = { vm.advance(OnboardingStep.READY) }) {
                Text(stringResource(R.string.permission_notification_skip))
            }
        } else {
            // This branch is reached when camera is granted and notifications are either granted
            // or not a runtime permission on the device.
            Spacer(Modifier.height(24.dp))
            Button(onClick = { vm.advance(OnboardingStep.READY) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.onboarding_continue))
            }
        }
    }
}
