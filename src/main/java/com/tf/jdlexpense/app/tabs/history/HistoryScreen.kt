/*
 * Lists the active profile's expense records from a HistoryViewModel and lets the user delete a
 * pending one or copy everything as TSV. Records arrive through the view model's expenses flow and
 * are reloaded by a launched effect keyed on the active profile. Deletion goes through a nullable
 * dialog state that holds the chosen record until it is confirmed or dismissed. amountText and
 * statusLabel turn one record into its display text.
 */
package com.tf.jdlexpense.app.tabs.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.tabs.shared.ProfileBanner
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseStatus

/** The active profile's expenses, newest first; a pending one can be deleted, the list copied as TSV. */
@Composable
fun HistoryScreen(container: AppContainer, onAddProfile: () -> Unit) {
    val vm: HistoryViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                HistoryViewModel(container.repository) { container.activeProfile.trdActId } as T
        }
    )
    val expenses by vm.expenses.collectAsState()
    // Non-null only while the confirm dialog is open; it keeps the record so the confirm button
    // can delete by its clientId.
    var deleting by remember { mutableStateOf<ExpenseRecord?>(null) }
    val clipboard = LocalClipboardManager.current
    // Reloads on entry and whenever another profile becomes active.
    LaunchedEffect(container.activeProfile) { vm.load() }

    Column(Modifier.fillMaxSize()) {
        ProfileBanner(container.profiles, container.activeProfile, { container.activeProfile = it }, onAddProfile)
        // The TSV is produced at tap time, so the clipboard gets the view model's contents as they
        // are when pressed.
        TextButton(onClick = { clipboard.setText(AnnotatedString(vm.exportTsv())) }) {
            Text(stringResource(R.string.copy_all_tsv))
        }
        // The empty note is drawn above the list, and the LazyColumn is still composed with no
        // items.
        if (expenses.isEmpty()) {
            Text(stringResource(R.string.history_empty), Modifier.padding(16.dp))
        }
        LazyColumn {
            // clientId is the item key, so it must be unique across the list; LazyColumn rejects
            // duplicate keys.
            items(expenses, key = { it.clientId }) { record ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // Without a receipt date, the first ten characters of capturedAtIso are
                        // shown, which is the yyyy-MM-dd part of an ISO timestamp.
                        Text("${record.receiptDate ?: record.capturedAtIso.take(10)}  ${record.categoryCode}")
                        Text(amountText(record), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(statusLabel(record.status)), style = MaterialTheme.typography.labelSmall)
                    }
                    /**
                     * Only records still pending sync offer delete; synced, approved and rejected
                     * records are read-only here.
                     */
                    if (record.status == ExpenseStatus.PENDING_SYNC) {
                        TextButton(onClick = { deleting = record }) { Text(stringResource(R.string.btn_delete)) }
                    }
                }
                HorizontalDivider()
            }
        }
    }

    // The confirm button deletes first and then clears the state to close the dialog; dismissing
    // or cancelling only clears it.
    deleting?.let { record ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text(stringResource(R.string.history_delete_title)) },
            text = { Text(stringResource(R.string.history_delete_body)) },
            confirmButton = {
                TextButton(onClick = { vm.delete(record.clientId); deleting = null }) {
                    Text(stringResource(R.string.btn_delete))
                }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
}

/**
 * Prefers the formatted foreign amount. Otherwise it uses settledAmountJpy, or an empty amount
 * when that is null too, always followed by the currency. Example: foreignAmount null,
 * settledAmountJpy 1200, currency JPY gives "1200 JPY".
 */
private fun amountText(record: ExpenseRecord): String =
    record.foreignAmount?.let { "${it.format()} ${record.currency}" }
        ?: "${record.settledAmountJpy ?: ""} ${record.currency}"

/**
 * The when is exhaustive over ExpenseStatus, so adding a status stops compilation until it is
 * given a label here.
 */
private fun statusLabel(status: ExpenseStatus): Int = when (status) {
    ExpenseStatus.PENDING_SYNC -> R.string.status_pending_sync
    ExpenseStatus.SYNCED -> R.string.status_synced
    ExpenseStatus.APPROVED -> R.string.status_approved
    ExpenseStatus.REJECTED -> R.string.status_rejected
}
