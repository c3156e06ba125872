/*
 * Renders a full-width, tappable bar coloured by the active profile's account model, which opens a
 * dropdown for switching profiles or adding a new one. ProfileBanner takes its colours from
 * bannerColors and its label text from bannerLabel, and keeps the menu's open flag in remembered
 * local state. Switching and adding are left to the caller's callbacks, and the banner changes no
 * profile data itself. The bar only updates after the caller passes a new active profile.
 */
package com.tf.jdlexpense.app.tabs.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.UserProfile

/**
 * Compact profile-switch bar showing the active profile's name.
 * Tapping it opens a menu listing all profiles plus an entry for adding a new one.
 * Colour-banded by account model so the active profile is obvious at a glance:
 *   - DEMO         (amber)
 *   - LOCAL        (blue)
 *   - GOOGLE_CLOUD (teal)
 *   - ENTERPRISE   (purple)
 */
@Composable
fun ProfileBanner(
    profiles: List<UserProfile>,
    active: UserProfile,
    onSwitch: (UserProfile) -> Unit,
    onAddProfile: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This state survives recomposition, so the menu stays open while the parent redraws. The
    // row's click sets it, and dismissing the menu or choosing either kind of menu entry clears
    // it.
    val menuOpen = remember { mutableStateOf(false) }

    // The pair is split so that bg fills the bar while fg colours the label, dot and arrow. For
    // example, LOCAL gives a blue bar with white text.
    val (bg, fg) = active.accountModel.bannerColors()
    // The outer Box anchors the DropdownMenu to the bar, so the menu opens at the banner's
    // position rather than elsewhere in the parent layout.
    Box(modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().background(bg)
                .clickable { menuOpen.value = true }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The small dot uses fg at 70% alpha so it reads as softer than the label text
                // beside it.
                Box(
                    modifier = Modifier.size(10.dp).clip(CircleShape)
                        .background(fg.copy(alpha = 0.7f)),
                )
                Text(text = active.bannerLabel(), color = fg, style = MaterialTheme.typography.labelLarge)
            }
            // The arrow points up while the menu is open and down while it is closed.
            Text(if (menuOpen.value) "▴" else "▾", color = fg, style = MaterialTheme.typography.labelLarge)
        }

        DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
            profiles.forEach { p ->
                val isActive = p.trdActId == active.trdActId
                // Each profile item calls onSwitch before closing the menu, including when the
                // tapped profile is already active. The active profile is matched by trdActId, so
                // a copy with other changed fields still counts as active.
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(p.bannerLabel())
                            // Only the active entry gets a second line, which shows the raw enum
                            // constant name, such as GOOGLE_CLOUD.
                            if (isActive) {
                                Text(
                                    p.accountModel.name,
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                    },
                    onClick = {
                        onSwitch(p)
                        menuOpen.value = false
                    },
                    leadingIcon = {
                        if (isActive) Text("●", color = MaterialTheme.colorScheme.primary)
                        else Text("○", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    },
                )
            }
            HorizontalDivider()
            // The add entry is listed after every profile, even when the list is empty. It closes
            // the menu before calling onAddProfile, the reverse of the switch items' order.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.profile_add_new)) },
                onClick = {
                    menuOpen.value = false
                    onAddProfile()
                },
                leadingIcon = { Text("＋") },
            )
        }
    }
}

/**
 * This is composable because it reads string resources. DEMO always shows a fixed label and
 * ignores displayName. The other models fall back to their model title when displayName is blank,
 * so a name of only spaces also shows the title.
 */
@Composable
fun UserProfile.bannerLabel(): String = when (accountModel) {
    AccountModel.DEMO -> stringResource(R.string.profile_banner_demo)
    AccountModel.LOCAL -> displayName.ifBlank { stringResource(R.string.account_model_local_title) }
    AccountModel.GOOGLE_CLOUD -> displayName.ifBlank { stringResource(R.string.account_model_cloud_title) }
    AccountModel.ENTERPRISE -> displayName.ifBlank { stringResource(R.string.account_model_enterprise_title) }
}

/**
 * This is a plain function, so the colours stay the same whatever the theme. The when has no else
 * branch, so adding an AccountModel constant requires a new entry here and in bannerLabel.
 */
fun AccountModel.bannerColors(): Pair<Color, Color> = when (this) {
    AccountModel.DEMO -> Color(0xFFFFA000) to Color(0xFF1A1A1A)     // amber / near-black
    AccountModel.LOCAL -> Color(0xFF1565C0) to Color(0xFFFFFFFF)    // blue / white
    AccountModel.GOOGLE_CLOUD -> Color(0xFF00796B) to Color(0xFFFFFFFF) // teal / white
    AccountModel.ENTERPRISE -> Color(0xFF6650A4) to Color(0xFFFFFFFF)   // purple / white
}
