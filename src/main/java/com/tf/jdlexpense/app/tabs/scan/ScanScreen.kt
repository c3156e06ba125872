/*
 * Receipt capture tab. The user adds an image by camera or gallery, corrects the fields read from
 * it, and saves the record to a queue that can be cleared, copied as TSV or shared with
 * diagnostics. ScanViewModel owns the form state and exposes it as one ui flow; this composable
 * renders it and sends edits back through method references. The first evidence image drives the
 * picking tools: a field button starts a pick, and a tap on the image reports the tap position
 * along with the box size. Only the image-source dialog's visibility is kept locally.
 */
package com.tf.jdlexpense.app.tabs.scan

import android.content.Intent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.onboarding.HomeCurrencyOptions
import com.tf.jdlexpense.app.tabs.shared.Choice
import com.tf.jdlexpense.app.tabs.shared.ProfileBanner
import com.tf.jdlexpense.data.net.NetworkStatus
import com.tf.jdlexpense.domain.capture.CorrectableField
import com.tf.jdlexpense.domain.expense.DefaultPaymentMethods
import kotlinx.coroutines.launch

/** The scan tab: add a receipt image, review the fields read from it, save it to the queue. */
@Composable
fun ScanScreen(
    container: AppContainer,
    launchCamera: (onResult: (String?) -> Unit) -> Unit,
    launchGallery: (onResult: (String?) -> Unit) -> Unit,
    onAddProfile: () -> Unit,
) {
    val vm: ScanViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ScanViewModel(container) as T
        }
    )
    val ui by vm.ui.collectAsState()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // True only while the camera-or-gallery dialog shows; each of its buttons clears it before
    // launching.
    var choosingSource by remember { mutableStateOf(false) }
    // The first image is the one used for tap picking and for the assign overlay; when it is null,
    // both are hidden.
    val primary = ui.evidenceImages.firstOrNull()
    // Reloads on entry and whenever another profile becomes active.
    LaunchedEffect(container.activeProfile) { vm.refreshQueue() }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        ProfileBanner(container.profiles, container.activeProfile, onSwitch = { container.activeProfile = it }, onAddProfile = onAddProfile)
        Column(Modifier.padding(16.dp)) {
            Button(onClick = { choosingSource = true }) { Text(stringResource(R.string.add_receipt)) }
            // The hint shows only while no image has been added.
            if (ui.evidenceImages.isEmpty()) Text(stringResource(R.string.add_receipt_hint))
            ui.message?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }

            if (primary != null) {
                Row {
                    TextButton(onClick = { vm.openAssign() }) { Text(stringResource(R.string.assign_fields)) }
                    TextButton(onClick = { vm.cancelCapture() }) { Text(stringResource(R.string.cancel)) }
                }
                // Tap-to-pick: choose a field, then tap its line on the image.
                Text(stringResource(R.string.pick_image))
                Row {
                    // One button per CorrectableField value, so a new field gets a pick button
                    // without changes here.
                    CorrectableField.values().forEach { f ->
                        TextButton(onClick = { vm.startPick(f) }) { Text(chipLabel(f)) }
                    }
                }
                if (ui.pickingField != null) {
                    // pointerInput is keyed on Unit, so the tap handler is installed once.
                    // Coordinates are pixels inside the 320 dp box, and the box's width and height
                    // go with them. Example: a tap at the centre passes x and y equal to half of
                    // each.
                    Box(Modifier.fillMaxWidth().height(320.dp).pointerInput(Unit) {
                        detectTapGestures { vm.applyPick(it.x, it.y, size.width.toFloat(), size.height.toFloat()) }
                    }) {
                        // ContentScale.Fit keeps the image's aspect ratio inside the box, so there
                        // may be empty bands, and tap positions stay relative to the box rather
                        // than the image.
                        AsyncImage(model = primary.localUri, contentDescription = null,
                            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                    }
                    TextButton(onClick = { vm.cancelPick() }) { Text(stringResource(R.string.cancel)) }
                }
            }

            // Each field shows only what ui holds and writes back through its setter, so typing
            // reaches the screen only via the view model.
            OutlinedTextField(ui.merchant, vm::setMerchant, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.merchant_memo)) })
            OutlinedTextField(ui.amount, vm::setAmount, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.amount_jpy)) })
            Choice(stringResource(R.string.currency_label), ui.currency, HomeCurrencyOptions.all, vm::setCurrency)
            OutlinedTextField(ui.receiptDate, vm::setReceiptDate, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.receipt_date)) })
            OutlinedTextField(ui.merchantTaxId, vm::setMerchantTaxId, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.merchant_tax_id)) })
            // An empty primary account shows the select-category prompt as the current value.
            Choice(stringResource(R.string.category), ui.primaryAccount.ifEmpty { stringResource(R.string.select_category) },
                vm.availableAccounts(), vm::setPrimary)
            // The sub-category chooser appears only when the chosen category has sub-account
            // options.
            if (ui.subAccountOptions.isNotEmpty()) {
                Choice(stringResource(R.string.sub_category), ui.subAccount, ui.subAccountOptions, vm::setSubAccount)
            }
            // Options are the bilingual labels of DefaultPaymentMethods, and the current value is
            // matched against them as a label.
            Choice(stringResource(R.string.payment_method), ui.paymentMethodLabel,
                DefaultPaymentMethods.all.map { it.bilingualLabel() }, vm::setPaymentMethod)
            OutlinedTextField(ui.justification, vm::setJustification, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.justification)) })
            Button(onClick = { vm.save() }) { Text(stringResource(R.string.save_to_queue)) }

            Text(stringResource(R.string.queued), style = MaterialTheme.typography.titleMedium)
            ui.queued.forEach { Text(it) }
            Row {
                TextButton(onClick = { vm.clearQueue() }) { Text(stringResource(R.string.clear_queue)) }
                // tsvForQueue runs inside a launched coroutine, so it may suspend; the clipboard
                // is set once it returns.
                TextButton(onClick = { scope.launch { clipboard.setText(AnnotatedString(vm.tsvForQueue())) } }) {
                    Text(stringResource(R.string.copy_all_tsv))
                }
            }
            // The raw OCR text section appears only when some text has been read.
            if (ui.rawText.isNotEmpty()) {
                Text(stringResource(R.string.ocr_raw_label), style = MaterialTheme.typography.titleMedium)
                Text(ui.rawText, style = MaterialTheme.typography.bodySmall)
            }
            // Builds a plain-text share intent whose body is the view model's debug dump together
            // with a network status description, and opens the system chooser.
            TextButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, vm.richDebugDump(NetworkStatus.describe(context)))
                context.startActivity(Intent.createChooser(send, null))
            }) { Text(stringResource(R.string.btn_share_logs)) }
        }
    }

    if (choosingSource) {
        // Camera results go to onImageCaptured and gallery results go to addImage. A null result,
        // such as a cancelled pick, changes nothing.
        AlertDialog(
            onDismissRequest = { choosingSource = false },
            title = { Text(stringResource(R.string.choose_image_source)) },
            confirmButton = {
                TextButton(onClick = { choosingSource = false; launchCamera { it?.let(vm::onImageCaptured) } }) {
                    Text(stringResource(R.string.source_camera))
                }
                TextButton(onClick = { choosingSource = false; launchGallery { it?.let(vm::addImage) } }) {
                    Text(stringResource(R.string.source_gallery))
                }
            },
            dismissButton = { TextButton(onClick = { choosingSource = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }

    // Assign mode also needs a primary image; without one, the overlay stays hidden even if
    // assignMode is set.
    if (ui.assignMode && primary != null) DragAssignView(primary.localUri, vm)
}
