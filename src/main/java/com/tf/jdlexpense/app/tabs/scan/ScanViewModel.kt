package com.tf.jdlexpense.app.tabs.scan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.AppInfo
import com.tf.jdlexpense.domain.capture.CaptureDivergence
import com.tf.jdlexpense.domain.capture.CorrectableField
import com.tf.jdlexpense.domain.capture.CurrencyDetector
import com.tf.jdlexpense.domain.capture.FieldAnchor
import com.tf.jdlexpense.domain.capture.FieldAssignment
import com.tf.jdlexpense.domain.capture.FieldChip
import com.tf.jdlexpense.domain.capture.FieldFollowUp
import com.tf.jdlexpense.domain.capture.FieldPlausibility
import com.tf.jdlexpense.domain.capture.ImageViewTransform
import com.tf.jdlexpense.domain.capture.SpatialAmount
import com.tf.jdlexpense.domain.capture.SpatialGrouping
import com.tf.jdlexpense.domain.capture.TapHitTest
import com.tf.jdlexpense.domain.capture.VisualLine
import com.tf.jdlexpense.domain.expense.DefaultCategories
import com.tf.jdlexpense.domain.expense.DefaultPaymentMethods
import com.tf.jdlexpense.domain.expense.Evidence
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseTsv
import com.tf.jdlexpense.domain.expense.Money
import com.tf.jdlexpense.domain.merchant.MerchantLearning
import com.tf.jdlexpense.domain.util.DebugLog
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Scan tab: OCR -> field/category assignment -> queue.
 *
 * Constructor-injected ViewModel: the app passes the [AppContainer]; deps are
 * container fields, never constructed here.
 */
class ScanViewModel(private val container: AppContainer) : ViewModel() {
    /** Sticky merchant→category history. */
    private val learning = MerchantLearning(container.merchantSource)

    // Per-record detail lines of the pending queue.
    private var queueSnapshot: List<String> = emptyList()

    /**
     * Single source of truth for the screen; every mutator below replaces the whole value with a
     * copy, so each change is one emission.
     */
    private val _ui = MutableStateFlow(UiState())
    val ui: StateFlow<UiState> = _ui

    private fun loadMerchantHistory() {
        viewModelScope.launch {
            val h = learning.load()
            DebugLog.log("history", "loaded ${h.size} entries: " +
                h.joinToString(", ") { "'${it.merchant}' -> '${it.categoryJaLabel}'" })
        }
    }

    init {
        DebugLog.version = AppInfo.VERSION
        loadMerchantHistory()
    }

    // The destination accounts (JP labels).
    private val accounts = listOf(
        "旅費交通費", "交際費・会議費", "消耗品費", "新聞図書費",
    )

    fun availableAccounts(): List<String> = accounts

    private suspend fun pendingForActiveProfile(): List<ExpenseRecord> =
        container.repository.pending().filter { it.trdActId == container.activeProfile.trdActId }

    /** Called after a camera capture; the OCR and prefill live in addImage. */
    fun onImageCaptured(imagePath: String) { addImage(imagePath) }

    /**
     * The first image is OCR'd to prefill the form, then the assign-fields
     * overlay opens. Any later image is only appended as a supporting image.
     */
    fun addImage(imagePath: String) {
        // Emptiness of the evidence list decides the role: only the first image drives OCR and
        // prefill.
        val first = _ui.value.evidenceImages.isEmpty()
        val accumulated = Evidence.add(_ui.value.evidenceImages, imagePath)
        if (!first) {
            _ui.value = _ui.value.copy(evidenceImages = accumulated, message = "Added supporting image (${accumulated.size})")
            return
        }
        _ui.value = _ui.value.copy(busy = true, message = "Reading receipt…")
        viewModelScope.launch {
            try {
                val result = container.capturePresenter.capture(imagePath)
                // EXIF supplies the capture location, if any.
                val meta = container.exifExtractor.read(imagePath)
                // Passes the user's earlier symbol→currency choices so detection repeats them.
                val detectedCurrency = CurrencyDetector.detect(result.rawText, _currencyForSymbol)
                // Prefer the spatially chosen amount; the parsed one is the fallback.
                // A differing alternate reading (for the detected currency) becomes
                // the shown amount, with the raw reading kept as the alternate.
                val best = result.spatialAmount ?: result.parsed.amount
                // JPY is the assumed currency when none is detected, here and in the form state
                // below.
                val prefCur = detectedCurrency.currency ?: "JPY"
                val detectedAlternate = SpatialAmount.amountAlternate(result.rawText, prefCur, best)
                // Kept only when it differs from the best reading; e.g. best=1200 and alternate
                // 1200 gives no alternate.
                val autoAlt = detectedAlternate?.toString()?.takeIf { it != best?.toString() }
                DebugLog.log("amt", "auto bestAmount=$best alt=$autoAlt cur=$prefCur")
                val rawAmount = best?.toString().orEmpty()
                val primaryAmount = autoAlt ?: rawAmount
                // The raw reading becomes the alternate only when an alternate replaced it and it
                // is non-empty; with best=null and an alternate, the alternate is shown and no
                // fallback exists.
                val altAmount = rawAmount.takeIf { autoAlt != null && it.isNotEmpty() }
                _ui.value = _ui.value.copy(
                    busy = false,
                    merchant = result.parsed.merchant.orEmpty(),
                    amount = primaryAmount,
                    merchantTaxId = result.parsed.merchantTaxId.orEmpty(),
                    currency = detectedCurrency.currency ?: "JPY",
                    receiptDate = result.parsed.txnDate?.toString().orEmpty(),
                    rawText = result.rawText,
                    dateIso = result.parsed.txnDate?.toString().orEmpty(),
                    captureLat = meta.location?.latitude,
                    captureLng = meta.location?.longitude,
                    locationSource = if (meta.location != null) "EXIF" else "NONE",
                    currentSymbol = detectedCurrency.symbol,
                    amountAlternate = altAmount,
                    evidenceImages = accumulated,
                    primaryBlocks = result.blocks,
                    primaryImageWidth = result.imageWidth,
                    primaryImageHeight = result.imageHeight,
                    message = "Parsed — review and save",
                )
                // Category resolution runs after the state update so it reads the merchant just
                // set by OCR.
                resolveCategoryFor(_ui.value.merchant)
                // Returns early with a status message when OCR found no blocks.
                openAssign()   // drop straight into field-assign on this screen
            } catch (e: Exception) {
                // On failure the evidence list stays unchanged, so the next image is again treated
                // as the first.
                _ui.value = _ui.value.copy(busy = false, message = "OCR failed: ${e.message}")
            }
        }
    }

    /**
     * Pre-assign the category from the sticky merchant history. Called whenever
     * the merchant changes (OCR prefill, manual edit, field follow-up). If a
     * history entry exists, its category and sub-categories are applied; if
     * not, the current category is left as it is.
     */
    private fun resolveCategoryFor(merchant: String) {
        val cat = learning.resolve(merchant).orEmpty()
        DebugLog.log("resolve", "merchant='$merchant' -> '${cat}' " +
            "(history=${learning.current().size})")
        // An empty result means no history, so the current category is kept rather than cleared.
        if (cat.isNotEmpty()) {
            val c = DefaultCategories.byJaLabel(cat)
            val subs = c?.subCategories?.map { it.bilingualLabel() } ?: emptyList()
            _ui.value = _ui.value.copy(primaryAccount = cat, subAccountOptions = subs)
        }
    }

    /**
     * A manual merchant change re-resolves the category; an inline chip edit does not.
     */
    fun setMerchant(v: String) { _ui.value = _ui.value.copy(merchant = v); resolveCategoryFor(v) }
    fun setAmount(v: String) { _ui.value = _ui.value.copy(amount = v) }
    fun setMerchantTaxId(v: String) { _ui.value = _ui.value.copy(merchantTaxId = v) }

    /** Picking a category clears the sub-account and loads its sub-categories. */
    fun setPrimary(v: String) {
        // An unknown label yields no sub-categories rather than failing.
        val subs = DefaultCategories.byJaLabel(v)?.subCategories?.map { it.bilingualLabel() } ?: emptyList()
        _ui.value = _ui.value.copy(primaryAccount = v, subAccount = "", subAccountOptions = subs)
    }

    fun setSubAccount(v: String) { _ui.value = _ui.value.copy(subAccount = v) }

    /** Justification selected on this screen. */
    fun setJustification(v: String) { _ui.value = _ui.value.copy(justification = v) }

    /** Payment method (bilingual label) selected on this screen. */
    fun setPaymentMethod(v: String) { _ui.value = _ui.value.copy(paymentMethodLabel = v) }
    /** Also remember the choice for the detected symbol so later currency
     *  detection follows what the user set. */
    fun setCurrency(v: String) {
        // Without a detected symbol the choice applies to this receipt only.
        _ui.value.currentSymbol?.let { _currencyForSymbol[it] = v }
        _ui.value = _ui.value.copy(currency = v)
    }

    /** 日付 (date, no time). */
    fun setReceiptDate(v: String) { _ui.value = _ui.value.copy(receiptDate = v, dateIso = v) }

    fun save() {
        val state = _ui.value
        // The whole part with every non-digit dropped, so "1,200.50" becomes 1200 (JPY has no
        // minor unit); a value too large for Int gives null and the "valid amount" message.
        val amount = state.amount.substringBefore('.').filter { it.isDigit() }.toIntOrNull()
        if (amount == null) {
            _ui.value = state.copy(message = "Enter a valid amount"); return
        }
        if (state.primaryAccount.isBlank()) {
            _ui.value = state.copy(message = "Select a category"); return
        }
        viewModelScope.launch {
            try {
                val id = UUID.randomUUID().toString()
                val jpy = state.currency.isEmpty() || state.currency == "JPY"
                val rec = ExpenseRecord(
                    clientId = id,
                    trdActId = container.activeProfile.trdActId,
                    userId = container.userId,
                    capturedAtIso = OffsetDateTime.now().toString(),
                    currency = if (state.currency.isEmpty()) "JPY" else state.currency,
                    foreignAmount = if (jpy) null else Money.fromDisplay(state.amount, state.currency),
                    settledAmountJpy = if (jpy) amount else null, awaitingSettlement = !jpy,
                    categoryCode = state.primaryAccount,
                    subCategoryCode = state.subAccount,
                    merchantTaxId = state.merchantTaxId.takeIf { it.isNotEmpty() },
                    memo = state.merchant,
                    rawOcrText = state.rawText,
                    receiptDate = state.receiptDate.takeIf { it.isNotEmpty() },
                    daysCaptureAfterReceipt = CaptureDivergence.days(OffsetDateTime.now().toString(),
                        parseReceiptDateOrNull(state.receiptDate)),   // days between receipt date and now
                    captureLatitude = state.captureLat,
                    captureLongitude = state.captureLng,
                    locationSource = state.locationSource,
                    evidenceImages = state.evidenceImages,
                    justification = state.justification,
                    paymentMethodType = DefaultPaymentMethods.byBilingualLabel(state.paymentMethodLabel)?.typeEn ?: "",
                    paymentMethodName = DefaultPaymentMethods.byBilingualLabel(state.paymentMethodLabel)?.nameEn ?: "",
                )
                container.repository.save(rec)
                DebugLog.log("save", "recording merchant='${state.merchant}' category='${state.primaryAccount}'")
                // History is recorded only after the repository save succeeded; a save exception
                // skips it.
                val hist = learning.recordAndSave(state.merchant, state.primaryAccount)
                DebugLog.log("save", "history now ${hist.size} entries")
                val pending = pendingForActiveProfile()
                queueSnapshot = fullQueueLines(pending)
                val remain = pending.map { "${it.categoryCode}  ${queueAmount(it)}  ${it.memo}" }
                // Fresh form; only the queue and status carry over.
                _ui.value = UiState(queued = remain, message = "Queued (${remain.size} pending)")
            } catch (e: Exception) {
                android.util.Log.e("JDLExpense", "save() failed", e)
                // The form is kept on failure so the user can retry without re-entering.
                _ui.value = _ui.value.copy(
                    message = "Save failed: ${e.javaClass.simpleName}: ${e.message}",
                )
            }
        }
    }

    /** Parse ISO YYYY-MM-DD or null. */
    private fun parseReceiptDateOrNull(value: String): java.time.LocalDate? {
        val v = value.trim()
        if (v.isEmpty()) return null
        return try { java.time.LocalDate.parse(v) } catch (e: Exception) {
            android.util.Log.w("JDLExpense", "unparseable receipt date: '$v'", e); null
        }
    }

    // A settled JPY amount shows as ¥; one awaiting settlement as its foreign amount and currency.
    private fun queueAmount(r: ExpenseRecord): String =
        r.settledAmountJpy?.let { "¥$it" } ?: "${r.foreignAmount?.format()} ${r.currency}"

    fun refreshQueue() {
        viewModelScope.launch {
            val pending = pendingForActiveProfile()
            queueSnapshot = fullQueueLines(pending)
            _ui.value = _ui.value.copy(queued = pending.map { "${it.categoryCode}  ${queueAmount(it)}  ${it.memo}" })
        }
    }

    /** TSV export of the pending queue. */
    suspend fun tsvForQueue(): String = ExpenseTsv.export(pendingForActiveProfile())

    // ---- Assign receipt fields: tap-to-pick mode ----
    // applyPick receives the overlay's laid-out size: the image is drawn
    // scaled-to-fit, so a tap must be mapped to image coordinates to find the line.
    fun startPick(field: CorrectableField) {
        // Picking needs OCR regions; without them the mode is never entered.
        if (_ui.value.primaryBlocks.isEmpty()) { _ui.value = _ui.value.copy(message = "No OCR regions to pick from"); return }
        _ui.value = _ui.value.copy(pickingField = field)
    }

    fun cancelPick() { _ui.value = _ui.value.copy(pickingField = null) }

    fun applyPick(tapX: Float, tapY: Float, viewWidth: Float, viewHeight: Float) {
        // Ignored unless a pick was started, so stray taps do nothing.
        val field = _ui.value.pickingField ?: return
        // Maps view coordinates back to image pixels, because the image is scaled to fit the
        // overlay.
        val transform = ImageViewTransform(
            imageWidth = _ui.value.primaryImageWidth, imageHeight = _ui.value.primaryImageHeight,
            viewWidth = viewWidth, viewHeight = viewHeight,
        )
        val line = TapHitTest.lineAt(
            tapX = tapX, tapY = tapY,
            lines = SpatialGrouping.lines(_ui.value.primaryBlocks), transform = transform,
        )
        if (line == null) {
            _ui.value = _ui.value.copy(message = "No region there — try again"); return
        }
        val a = FieldChip.of(field).assignFrom(line)
        // pickingField clears and the draft updates in one emission.
        _ui.value = applyAssignment(_ui.value, a).copy(
            pickingField = null, message = "Updated ${field.name.lowercase()}",
        )
        // Runs after the state update so a merchant pick resolves its category from the new value.
        runFollowUp(field)
    }

    // ---- Assign receipt fields: DRAG-on-canvas mode ----
    fun openAssign() {
        if (_ui.value.primaryBlocks.isEmpty()) { _ui.value = _ui.value.copy(message = "No OCR regions to assign from"); return }
        DebugLog.log("ui", "assign-fields opened")
        val lines = SpatialGrouping.lines(_ui.value.primaryBlocks)
        // Pre-position every field whose current value matches an OCR line.
        val preview = buildMap {
            FieldAnchor.initialAnchor(CorrectableField.MERCHANT, _ui.value.merchant, lines)?.let { put(CorrectableField.MERCHANT, it) }
            FieldAnchor.initialAnchor(CorrectableField.AMOUNT, _ui.value.amount, lines)?.let { put(CorrectableField.AMOUNT, it) }
            FieldAnchor.initialAnchor(CorrectableField.DATE, _ui.value.receiptDate, lines)?.let { put(CorrectableField.DATE, it) }
            FieldAnchor.initialAnchor(CorrectableField.MERCHANT_TAX_ID, _ui.value.merchantTaxId, lines)?.let { put(CorrectableField.MERCHANT_TAX_ID, it) }
        }
        _ui.value = _ui.value.copy(assignMode = true, chipAnchors = preview, activeField = null)
    }

    /** Delete every pending record of the active profile. */
    fun clearQueue() {
        viewModelScope.launch {
            // Deletes one at a time, then re-reads the queue so the display shows what actually
            // remains.
            pendingForActiveProfile().forEach { container.repository.delete(it.clientId) }
            val pending = pendingForActiveProfile()
            queueSnapshot = fullQueueLines(pending)
            _ui.value = _ui.value.copy(queued = pending.map { "${it.categoryCode}  ${queueAmount(it)}  ${it.memo}" }, message = "Queue cleared")
            DebugLog.log("queue", "cleared pending queue")
        }
    }

    fun closeAssign() {
        // Every field's follow-up runs when assignment ends, regardless of
        // which chip was edited last.
        DebugLog.log("ui", "assign-fields closed")
        // Runs every field's follow-up, so the category is re-resolved after a merchant edit
        // inside the overlay.
        CorrectableField.values()
            .forEach { runFollowUp(it) }
        _ui.value = _ui.value.copy(
            assignMode = false, activeField = null,
        )
    }

    /** Tap a chip: it becomes the active field; entering it is not an edit. */
    fun setActiveField(field: CorrectableField) {
        DebugLog.log("ui", "active chip: ${field.name}")
        // Entering a chip resets the edit flag, so a canvas tap can exit until the user types.
        _ui.value = _ui.value.copy(activeField = field, manuallyEdited = false)
    }

    // Per field: the line index last seen by assignChipLineAt.
    private val _lastLineAt = mutableMapOf<CorrectableField, Int>()
    // Per field: the last linked line, used to snap an off-text release.
    private val _lastLinkedLine = mutableMapOf<CorrectableField, Int>()

    fun dragChipTo(field: CorrectableField, imgX: Float, imgY: Float) {
        // The anchor follows the finger; the value is reassigned only when the
        // drag enters a different line.
        val li = lineIndexAt(imgX, imgY)
        // A null entry (no drag begun for this field) counts as a change, so the first point
        // always assigns.
        val prev = _lastDragLine[field]
        if (prev == null || li != prev) {
            _lastDragLine[field] = li
            // An index of -1 (off-text) only updates the tracker; the value from the last line
            // entered is kept.
            if (li >= 0) assignChipLine(field, li)
        }
        _ui.value = _ui.value.copy(
            chipAnchors = _ui.value.chipAnchors + (field to FieldAnchor.Point(imgX, imgY)),
            activeField = field,
        )
    }

    /** Drag start: reset the line tracking (-2 = nothing seen yet) so the first
     *  line entered is assigned, and make the chip active. */
    fun beginChipDrag(field: CorrectableField) {
        // -2 differs from every value lineIndexAt can return (-1 or an index), so the first line
        // entered, even "no line", registers as a change.
        _lastDragLine[field] = -2
        _lastLineAt[field] = -2
        setActiveField(field)
    }

    private fun runFollowUp(field: CorrectableField) {
        when (FieldChip.of(field).followUp()) {
            is FieldFollowUp.ResolveCategory -> resolveCategoryFor(_ui.value.merchant)
            is FieldFollowUp.None -> Unit
        }
    }

    /** Write the assigned value into its field and record its bounds as a marker. */
    private fun applyAssignment(state: UiState, a: FieldAssignment): UiState {
        val withValue = when (a.field) {
            CorrectableField.AMOUNT -> state.copy(amount = a.value)
            CorrectableField.MERCHANT -> state.copy(merchant = a.value)
            CorrectableField.DATE -> state.copy(receiptDate = a.value, dateIso = a.value)
            CorrectableField.MERCHANT_TAX_ID -> state.copy(merchantTaxId = a.value)
        }
        // An assignment without bounds keeps the field's previous marker.
        val markers = a.bounds?.let { withValue.fieldMarkers + (a.field to it) } ?: withValue.fieldMarkers
        return withValue.copy(fieldMarkers = markers)
    }

    private fun lineAtPoint(imgX: Float, imgY: Float): VisualLine? =
        SpatialGrouping.lines(_ui.value.primaryBlocks).firstOrNull { line ->
            val b = TapHitTest.lineBounds(line)
            // Returns the first line whose bounds contain the point, edges included; overlapping
            // lines resolve to the earlier one.
            b != null && imgX >= b.x && imgX <= b.x + b.width && imgY >= b.y && imgY <= b.y + b.height
        }

    /** Currency the user chose per detected symbol, fed back into detection. */
    private val _currencyForSymbol = mutableMapOf<String, String>()

    fun lineIndexAt(imgX: Float, imgY: Float): Int {
        val lines = SpatialGrouping.lines(_ui.value.primaryBlocks)
        return lines.indexOfFirst { line ->
            val b = TapHitTest.lineBounds(line)
            b != null && imgX >= b.x && imgX <= b.x + b.width && imgY >= b.y && imgY <= b.y + b.height
        }
    }

    // Per field: the line index last entered while dragging.
    private val _lastDragLine = mutableMapOf<CorrectableField, Int>()

    fun latchChipSide(field: CorrectableField, side: String) {
        // Emits only on a change of side.
        if (_ui.value.chipSides[field] == side) return      // no spurious recompose
        _ui.value = _ui.value.copy(chipSides = _ui.value.chipSides + (field to side))
        DebugLog.log("ui", "chip ${field.name}: tail side latched -> $side")
    }

    /** Move a chip's centre, clamped to the image bounds. Position only: no
     *  assignment, no follow-up. */
    fun moveChipCentre(field: CorrectableField, centreX: Float, centreY: Float) {
        // coerceAtLeast(0f) keeps the range valid when no image is loaded (size 0), so the centre
        // clamps to 0.
        val maxX = _ui.value.primaryImageWidth.toFloat().coerceAtLeast(0f)
        val maxY = _ui.value.primaryImageHeight.toFloat().coerceAtLeast(0f)
        val clamped = FieldAnchor.Point(centreX.coerceIn(0f, maxX), centreY.coerceIn(0f, maxY))
        _ui.value = _ui.value.copy(
            chipAnchors = _ui.value.chipAnchors + (field to clamped),
            activeField = field,
        )
    }

    /** At release the chip's tip gets one line-hit test. On a line, the line's
     *  value is assigned and the chip centres on it. Off text, the chip snaps to
     *  the last linked line if there is one; otherwise its anchor is kept.
     */
    fun assignChipFromTip(field: CorrectableField, tipX: Float, tipY: Float) {
        val line = lineAtPoint(tipX, tipY)
        if (line == null) {
            val lastLi = _lastLinkedLine[field] ?: -1
            // Uses the line index recorded by the last link; if the OCR blocks changed since then,
            // getOrNull yields null and the chip simply keeps its anchor.
            val lb = (if (lastLi >= 0) SpatialGrouping.lines(_ui.value.primaryBlocks).getOrNull(lastLi) else null)
                ?.let { TapHitTest.lineBounds(it) }
            if (lb != null) {
                // The chip centres on the last linked line.
                _ui.value = _ui.value.copy(
                    chipAnchors = _ui.value.chipAnchors + (field to FieldAnchor.Point(lb.x + lb.width / 2f, lb.y + lb.height / 2f)),
                    activeField = field,
                )
                DebugLog.log("ui", "chip ${field.name}: tip off-text — snapped to last linked line $lastLi")
            } else {
                _ui.value = _ui.value.copy(activeField = field)
                DebugLog.log("ui", "chip ${field.name}: tip off-text — no linked line, anchor kept")
            }
            // The linked-line memory is consumed on release, so a second off-text release on the
            // same chip keeps its anchor rather than snapping again.
            _lastLinkedLine.remove(field)
            return
        }
        val b = TapHitTest.lineBounds(line)
        val a = FieldChip.of(field).assignFrom(line)
        var updated = applyAssignment(_ui.value, a).copy(
            activeField = field, message = "Assigned ${field.name.lowercase()}",
        )
        // Only the amount gets the alternate re-read; other fields take FieldChip's assigned value
        // as is.
        if (field == CorrectableField.AMOUNT) {
            // Re-read the line as an amount; a differing alternate reading
            // becomes the amount and the raw reading stays as the alternate.
            val lineText = line.text.trim()
            val cur = _ui.value.currency.ifEmpty { "JPY" }
            // The raw reading falls back to the line's digits alone, so "¥1,200" still yields
            // "1200" when the amount parser finds nothing.
            val raw = SpatialAmount.amountFromText(lineText, jpyContext = cur == "JPY")?.toString()
                ?: lineText.filter { it.isDigit() }
            val corrected = SpatialAmount.amountAlternate(lineText, cur)?.toString()
                ?.takeIf { it != raw }
            DebugLog.log("amt", "drag line='$lineText' raw=$raw correction=$corrected cur=$cur")
            // amountAlternate is set only when the two readings differ; otherwise any earlier
            // alternate is cleared so it never refers to a previous line.
            updated = updated.copy(amount = corrected ?: raw,
                amountAlternate = if (corrected != null) raw else null)
        }
        if (b != null)
            updated = updated.copy(chipAnchors = updated.chipAnchors + (field to FieldAnchor.Point(b.x + b.width / 2f, b.y + b.height / 2f)))
        _ui.value = updated
        // Cleared on a successful hit as well, so snapping only ever refers to a line linked after
        // this release.
        _lastLinkedLine.remove(field)
        DebugLog.log("ui", "chip ${field.name} -> '${a.value}' anchor=line")
    }

    /** Inline edit of the active chip's value; marks the state as manually edited. */
    fun editActiveValue(text: String) {
        // Typing with no active chip is discarded.
        val field = _ui.value.activeField ?: return   // no active chip -> typing writes no one
        // Set before the value so tryExitOnCanvasTap cannot close an edit that has started.
        _ui.value = _ui.value.copy(manuallyEdited = true)
        _ui.value = when (field) {
            CorrectableField.AMOUNT            -> _ui.value.copy(amount = text)
            CorrectableField.MERCHANT          -> _ui.value.copy(merchant = text)   // no category re-resolve here
            CorrectableField.DATE              -> _ui.value.copy(receiptDate = text, dateIso = text)
            CorrectableField.MERCHANT_TAX_ID    -> _ui.value.copy(merchantTaxId = text)
        }
    }

    /** Current value of the active chip, for the inline editor field. */
    fun activeValue(): String = when (_ui.value.activeField) {
        CorrectableField.AMOUNT   -> _ui.value.amount
        CorrectableField.MERCHANT -> _ui.value.merchant
        CorrectableField.DATE     -> _ui.value.receiptDate
        CorrectableField.MERCHANT_TAX_ID -> _ui.value.merchantTaxId
        null -> ""
    }

    /** Value of ANY chip. */
    fun chipValue(field: CorrectableField): String = when (field) {
        CorrectableField.AMOUNT -> _ui.value.amount
        CorrectableField.MERCHANT -> _ui.value.merchant
        CorrectableField.DATE -> _ui.value.receiptDate
        CorrectableField.MERCHANT_TAX_ID -> _ui.value.merchantTaxId
    }

    /** Assign a chip's value from the OCR line under the given point, but only
     *  when the point has moved onto a different line than last time. */
    fun assignChipLineAt(field: CorrectableField, imgX: Float, imgY: Float) {
        val li = lineIndexAt(imgX, imgY)
        DebugLog.log("diag", "lineAt ${field.name} img=(${imgX.toInt()},${imgY.toInt()}) li=$li last=${_lastLineAt[field]}")
        // Compared against the last index, so hovering within one line does not reassign on every
        // move event.
        if (li != _lastLineAt[field]) {
            _lastLineAt[field] = li
            if (li >= 0) assignChipLine(field, li)
        }
    }

    fun assignChipLine(field: CorrectableField, lineIndex: Int) {
        // Guards a direct call with a negative index; an index past the end returns through
        // getOrNull below.
        if (lineIndex < 0) return            // off-text: nothing to assign
        val a = FieldChip.of(field).assignFrom(
            SpatialGrouping.lines(_ui.value.primaryBlocks).getOrNull(lineIndex) ?: return)
        _ui.value = applyAssignment(_ui.value, a)
        _lastLinkedLine[field] = lineIndex
    }

    /** A tap on the canvas ends the active selection, unless the value was
     *  manually edited (that ends via completeEdit).
     */
    fun tryExitOnCanvasTap() {
        // A typed edit stays open until completeEdit, so a stray canvas tap never discards the
        // user's focus.
        if (_ui.value.activeField == null || _ui.value.manuallyEdited) return
        DebugLog.log("ui", "edit exited via canvas tap")
        _ui.value = _ui.value.copy(activeField = null)
    }

    /** Finish an active edit: no active chip, edit flag and amount alternate cleared. */
    fun completeEdit() {
        val f = _ui.value.activeField
        if (f != null) DebugLog.log("ui", "edit complete: ${f.name} = '${chipValue(f)}'")
        // The alternate reading is cleared once the user finishes, since it referred to an OCR
        // reading, not the edited value.
        _ui.value = _ui.value.copy(amountAlternate = null, activeField = null, manuallyEdited = false)
    }

    fun visualLines(): List<VisualLine> = SpatialGrouping.lines(_ui.value.primaryBlocks)

    /** Indices of the visual lines that are plausible content for the field. */
    fun plausibleLineIndices(field: CorrectableField): Set<Int> = FieldPlausibility.plausible(field, visualLines())

    private fun fullQueueLines(records: List<ExpenseRecord>): List<String> =
        records.map { r ->
            listOf(
                "capturedAt=${r.capturedAtIso}",
                "account=${r.categoryCode}",
                "sub=${r.subCategoryCode}",
                "pay=${r.paymentMethodType}/${r.paymentMethodName}",
                "ccy=${r.currency}",
                "jpy=${r.settledAmountJpy}",
                "fx=${r.foreignAmount}",
                "memo=${r.memo}",
                "merchantTaxId=${r.merchantTaxId ?: ""}",
                "receiptDate=${r.receiptDate ?: ""}",
                "loc=${r.locationSource}",
                "images=${r.evidenceImages.size}",
                "status=${r.status}",
                "rawLen=${r.rawOcrText.length}",
            ).joinToString(" | ")
        }

    fun debugLogDump(): String = DebugLog.dump()

    fun richDebugDump(network: String): String = DebugLog.richDump(
        network = network,
        merchantMemory = learning.current().map { "'${it.merchant}' -> ${it.categoryJaLabel}" },
        queue = _ui.value.queued,
        extra = buildMap {
            put("queued count", _ui.value.queued.size.toString())
            put("current merchant", _ui.value.merchant)
            put("current category", _ui.value.primaryAccount)
            put("current amount", _ui.value.amount)
            _ui.value.amountAlternate?.let { put("amount alternate", it) }
            put("currency", _ui.value.currency.ifEmpty { "(none)" })
            _ui.value.currentSymbol?.let { put("currency symbol", it) }
            put("location", if (_ui.value.captureLat != null)
                "${_ui.value.captureLat},${_ui.value.captureLng} (${_ui.value.locationSource})"
                else "none (${_ui.value.locationSource})")
            put("image", "${_ui.value.primaryImageWidth}x${_ui.value.primaryImageHeight}")
            // Put last so the multi-line OCR text ends the dump.
            put("ocr raw text", "\n" + _ui.value.rawText.ifEmpty { "(none)" })   // last
        },
    )

    /** Cancel the capture and clear the entered values. */
    fun cancelCapture() {
        DebugLog.log("ui", "capture cancelled")
        // Image size goes back to 0, so moveChipCentre clamps to the origin until a new image
        // arrives.
        _ui.value = _ui.value.copy(
            merchant = "", amount = "", merchantTaxId = "", receiptDate = "",
            currency = "", currentSymbol = null, amountAlternate = null, fieldMarkers = emptyMap(),
            captureLat = null, captureLng = null, locationSource = "NONE",
            primaryAccount = "", subAccount = "", justification = "",
            subAccountOptions = emptyList(),
            rawText = "", dateIso = "", evidenceImages = emptyList(),
            primaryBlocks = emptyList(), primaryImageWidth = 0, primaryImageHeight = 0,
            pickingField = null,
            message = null,
        )
    }
}
