package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.onboarding.HomeCurrencyOptions
import com.tf.jdlexpense.domain.capture.CorrectableField
import com.tf.jdlexpense.domain.capture.FieldAnchor
import com.tf.jdlexpense.domain.capture.ImageViewTransform
import kotlin.math.roundToInt

/**
 * Drag-to-assign editor. Over [imageUri] we overlay speech-bubble chips —
 * one per field. Each bubble's TAIL TIP rides a `FieldAnchor.Point`:
 * zoom/pan the image to find the value, then drag the active bubble.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DragAssignView(imageUri: String, vm: ScanViewModel) {
    val uiState = vm.ui.collectAsState()
    val ui by uiState
    val viewSize = remember { mutableStateOf(IntSize.Zero) }
    val zoom = remember { mutableStateOf(1f) }
    val pan = remember { mutableStateOf(Offset.Zero) }

    val editing = ui.activeField != null

    // Dismissing the dialog goes through the same closeAssign as the Save button.
    Dialog(
        onDismissRequest = { vm.closeAssign() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(Modifier.fillMaxSize().background(Color(0xFF111111))) {
            Column(Modifier.fillMaxSize()) {
                // ── Instruction bar ──
                Row(
                    Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (editing) "Editing — drag or type, then tap ✓"
                        else "Tap a bubble to edit",
                        color = Color.White, style = MaterialTheme.typography.titleMedium,
                    )
                }

                // ── Image viewport ──
                Box(
                    Modifier.weight(1f).fillMaxWidth().clipToBounds()
                        .onSizeChanged(DragAssignViewSizeListener(viewSize))
                        .then(if (!editing) Modifier.pointerInput(Unit) {
                            // Zoom is multiplicative and pan additive. Both stay in screen pixels,
                            // which is the space imgToScreen expects.
                            detectZoomAndPan(zoom, pan)
                        } else Modifier.pointerInput(ui.activeField) {
                            // Editing: a tap on the image ends the edit.
                            detectTapExit(vm)
                        }),
                ) {
                    AsyncImage(model = imageUri, contentDescription = "receipt",
                        modifier = Modifier.fillMaxSize().graphicsLayer(
                            scaleX = zoom.value, scaleY = zoom.value,
                            translationX = pan.value.x, translationY = pan.value.y,
                            transformOrigin = TransformOrigin(0f, 0f),
                        ), contentScale = ContentScale.Fit)
                    // Skip the overlays until the viewport has been measured and the image size is
                    // known. Without this, the fit scale could come from a zero size, and
                    // screenToImg divides by it.
                    if (viewSize.value != IntSize.Zero && ui.primaryImageWidth > 0) {
                        // fitInsideScale/offsets in CONTENT coords (how the
                        // photo lays out inside the ContentScale.Fit viewport).
                        val base = ImageViewTransform(
                            ui.primaryImageWidth, ui.primaryImageHeight,
                            viewSize.value.width.toFloat(), viewSize.value.height.toFloat())
                        val s0 = base.scale; val o0x = base.offsetX; val o0y = base.offsetY

                        // Screen↔image mappers from the content transform → zoom/pan.
                        val imgToScreen = ImageToScreenMapper(s0, o0x, o0y, zoom, pan)
                        val screenToImg = ScreenToImageMapper(s0, o0x, o0y, zoom, pan)

                        // Low-opacity rings at the anchors, in SCREEN space.
                        Canvas(Modifier.fillMaxSize()) {
                            DragAssignDrawMarkers(uiState, editing, s0, o0x, o0y, zoom, pan)(this)
                            ui.chipAnchors.forEach { (f, p) ->
                                if (editing && ui.activeField != f) return@forEach
                                drawCircle(chipColor(f).copy(alpha = 0.35f), radius = 16.dp.toPx(),
                                    center = imgToScreen(p.x, p.y), style = Stroke(2.dp.toPx()))
                            }
                        }

                        // One bubble per field.
                        CorrectableField.values().forEach { field ->
                            key(field) {
                                // A field with no anchor yet starts at the centre of the image.
                                val anchorImg = ui.chipAnchors[field]
                                    ?: FieldAnchor.Point(ui.primaryImageWidth / 2f,
                                                         ui.primaryImageHeight / 2f)
                                val isActive = ui.activeField == field
                                val dimmed = editing && !isActive
                                val label = chipLabel(field)
                                val value = vm.chipValue(field)
                                val color = chipColor(field)
                                // A field without a latched side starts from its initial corner.
                                val side = ui.chipSides[field]
                                    ?: FieldAnchor.initialCorner(field)
                                SpeechBubbleChip(
                                    label = label, value = value, color = color,
                                    active = isActive, dimmed = dimmed,
                                    anchorImg = anchorImg,
                                    latchedCorner = side,
                                    imgToScreen = imgToScreen,
                                    screenToImg = screenToImg,
                                    viewSize = viewSize.value,
                                    draggable = !editing || isActive,
                                    zOnTop = isActive,
                                    onActivate = ActivateChipField(vm, field),
                                    onDragBegin = BeginChipDrag(vm, field),
                                    onDragLineAt = AssignChipLineAt(vm, field),
                                    onDropCentreImg = MoveChipCentre(vm, field),
                                    onDropTipImg = AssignChipFromTip(vm, field),
                                    onLatchSide = LatchChipSide(vm, field),
                                )
                            }
                        }
                    }
                }

                // ── Editor panel (only when a bubble is selected) ──
                ui.activeField?.let { field ->
                    Column(Modifier.fillMaxWidth().background(Color(0xFF222222)).padding(12.dp)) {
                        Text(chipLabel(field), color = chipColor(field),
                            modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
                            style = MaterialTheme.typography.labelSmall)
                        Row(Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {

                            // Currency selector (AMOUNT only)
                            if (field == CorrectableField.AMOUNT) {
                                // This state lives inside the AMOUNT branch, so the menu comes
                                // back closed after switching away from AMOUNT and back.
                                val curOpen = remember { mutableStateOf(false) }
                                ExposedDropdownMenuBox(expanded = curOpen.value,
                                    onExpandedChange = CurOpenToggle(curOpen),
                                    modifier = Modifier.weight(0.45f)) {
                                    // Read-only, and changes are ignored; the currency is only set
                                    // through the menu items.
                                    OutlinedTextField(ui.currency, {}, Modifier.menuAnchor(),
                                        readOnly = true, singleLine = true,
                                        colors = OutlinedTextFieldDefaults.colors(
                                            focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                                            focusedBorderColor = chipColor(field),
                                        ))
                                    ExposedDropdownMenu(expanded = curOpen.value, onDismissRequest = { curOpen.value = false }) {
                                        HomeCurrencyOptions.all.forEach { code ->
                                            DropdownMenuItem(text = { Text(code) },
                                                onClick = { vm.setCurrency(code); curOpen.value = false })
                                        }
                                    }
                                }
                                Spacer(Modifier.width(8.dp))
                            }

                            val fb = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = Color.White, unfocusedTextColor = Color.White,
                                focusedContainerColor = chipColor(field).copy(alpha = 0.25f),
                                unfocusedContainerColor = chipColor(field).copy(alpha = 0.25f),
                                cursorColor = Color.White,
                                focusedBorderColor = chipColor(field),
                                unfocusedBorderColor = chipColor(field).copy(alpha = 0.6f),
                            )

                            // Two amount readings (current and alternate), each with its own confirm.
                            val alt = ui.amountAlternate
                            if (field == CorrectableField.AMOUNT && alt != null) {
                                // Keyed on both the current value and the alternate reading, so
                                // local edits are discarded whenever the view model changes either
                                // one.
                                var boxA by remember(vm.activeValue(), alt) { mutableStateOf(vm.activeValue()) }
                                var boxB by remember(vm.activeValue(), alt) { mutableStateOf(alt) }
                                OutlinedTextField(boxA, { boxA = it }, Modifier.weight(0.42f),
                                    singleLine = true, colors = fb)
                                IconButton(onClick = { vm.editActiveValue(boxA); vm.completeEdit() }) {
                                    Icon(Icons.Default.Check, null, tint = Color.White)
                                }
                                OutlinedTextField(boxB, { boxB = it }, Modifier.weight(0.42f),
                                    singleLine = true, colors = fb)
                                IconButton(onClick = { vm.editActiveValue(boxB); vm.completeEdit() }) {
                                    Icon(Icons.Default.Check, null, tint = Color.White)
                                }
                            } else {
                                // Every keystroke goes straight to the view model. Confirming only
                                // ends the edit.
                                OutlinedTextField(vm.activeValue(), { vm.editActiveValue(it) },
                                    Modifier.weight(if (field == CorrectableField.AMOUNT) 0.6f else 1f),
                                    singleLine = true, colors = fb)
                                IconButton(onClick = { vm.completeEdit() }) {
                                    Icon(Icons.Default.Check, null, tint = Color.White)
                                }
                            }
                        }
                    }
                }
            }

            // Save: drawn last, so it stays on top
            TextButton(onClick = { vm.closeAssign() },
                modifier = Modifier.align(Alignment.TopEnd).padding(12.dp)
                    .background(Color(0xFF444444), RoundedCornerShape(6.dp)),
            ) { Icon(Icons.Default.Save, null, tint = Color.White) }
        }
    }
}

@Composable
fun chipLabel(field: CorrectableField): String = when (field) {
    CorrectableField.MERCHANT -> stringResource(R.string.chip_merchant)
    CorrectableField.AMOUNT -> stringResource(R.string.chip_amount)
    CorrectableField.DATE -> stringResource(R.string.chip_date)
    CorrectableField.MERCHANT_TAX_ID -> stringResource(R.string.chip_merchant_tax_id)
}

fun chipColor(field: CorrectableField): Color = when (field) {
    CorrectableField.MERCHANT -> Color(0xFF2196F3)
    CorrectableField.AMOUNT -> Color(0xFF4CAF50)
    CorrectableField.DATE -> Color(0xFFFF9800)
    CorrectableField.MERCHANT_TAX_ID -> Color(0xFF9C27B0)
}

/**
 * A speech bubble whose tail TIP rides the value's [FieldAnchor.Point]. While
 * dragging, the tail corner latches to a side when the tip nears a viewport
 * edge. Inactive, undimmed bubbles are tappable to open the editor.
 */
@Composable
fun SpeechBubbleChip(
    label: String, value: String, color: Color,
    active: Boolean, dimmed: Boolean,
    anchorImg: FieldAnchor.Point,
    latchedCorner: String,
    imgToScreen: (Float, Float) -> Offset,
    screenToImg: (Float, Float) -> Offset,
    viewSize: IntSize,
    draggable: Boolean,
    zOnTop: Boolean,
    onActivate: () -> Unit,
    onDragBegin: () -> Unit,
    onDragLineAt: (Float, Float) -> Unit,
    onDropCentreImg: (Float, Float) -> Unit,
    onDropTipImg: (Float, Float) -> Unit,
    onLatchSide: (String) -> Unit,
) {
    val density = LocalDensity.current
    val tailPx = with(density) { 12.dp.toPx() }
    val bubbleH = with(density) { 48.dp.toPx() }
    val halfW = with(density) { 55.dp.toPx() }
    // Keep the viewport size at 1px or more, so the 15% / 85% edge bands in horizEdge and vertEdge
    // are never computed from a zero size.
    val w = viewSize.width.toFloat().coerceAtLeast(1f)
    val h = viewSize.height.toFloat().coerceAtLeast(1f)

    // Accumulated drag delta; the bubble follows the finger while dragging.
    val dragOffset = remember { mutableStateOf(Offset.Zero) }

    // The pointerInput blocks below are keyed only on draggable, dimmed and label, so their
    // gesture coroutines outlive recompositions. These holders let onDrag and onDragEnd read the
    // current anchor and viewport size instead of the values from when the detector started.
    val anchorState = rememberUpdatedState(anchorImg)
    val wState = rememberUpdatedState(w)
    val hState = rememberUpdatedState(h)

    // Where this value sits on screen, and where the bubble body rests relative
    // to that tip for the latched corner (so the tail lands exactly on the value).
    val tipScreenRest = imgToScreen(anchorImg.x, anchorImg.y)
    val restCentre = centreFromTip(halfW, tailPx, bubbleH, tipScreenRest, latchedCorner)
    val centre = restCentre + dragOffset.value

    // Dimmed bubbles stay faintly visible, 15% opacity, so the other fields remain locatable while
    // one is edited.
    val alpha = if (dimmed) 0.15f else 1f

    // Body sits half-bubble around the centre.
    val bodyPos = Offset(centre.x - halfW, centre.y - bubbleH / 2f)
    // Extra grab margin around the body only while active; otherwise the
    // body alone is the touch target.
    val grab = if (active) 44.dp else 0.dp
    val grabPx = with(density) { grab.toPx() }
    // The touch box is shifted up and left by the grab margin, and padding(grab) below adds the
    // margin back inside. The body therefore stays in the same place while the hit area grows by
    // 44dp on every side when active.
    val grabOffset = IntOffset((bodyPos.x - grabPx).roundToInt(), (bodyPos.y - grabPx).roundToInt())

    Box(
        modifier = Modifier
            .zIndex(if (zOnTop) 1f else 0f)
            .offset { grabOffset }
            .alpha(alpha)
            .then(
                // A tap in the grab box activates the field; dragging
                // (draggable only) moves its value. Dimmed bubbles get no
                // handlers at all.
                if (draggable) {
                    Modifier
                        .pointerInput(draggable, dimmed, label) { detectTapGestures(onTap = TapActivate(onActivate)) }
                        .pointerInput(draggable, dimmed, label) {
                            // Drop the value's CORNER where the tail tip now points; a drag that the
                            // system cancels drops the same way.
                            val drop = DropTip(onDropTipImg, dragOffset, imgToScreen, anchorState,
                                latchedCorner, screenToImg, halfW, tailPx, bubbleH)
                            detectDragGestures(
                                onDragStart = DragStart(onDragBegin, dragOffset),
                                onDragEnd = drop,
                                onDragCancel = drop,
                                // LIVE: report where the tail tip points and latch the side.
                                onDrag = DragMove(imgToScreen, anchorState, latchedCorner, wState, hState,
                                    onDragLineAt, dragOffset, halfW, tailPx, bubbleH, onLatchSide, screenToImg),
                            )
                        }
                } else if (!dimmed) {
                    Modifier.pointerInput(draggable, dimmed, label) { detectTapGestures(onTap = TapActivate(onActivate)) }
                } else Modifier
            )
            .padding(grab),
    ) {
        // Anything other than the three named keys, including "down-right", falls to BottomEnd.
        val cornerAlign = when (latchedCorner) {
            "up-left" -> Alignment.TopStart
            "up-right" -> Alignment.TopEnd
            "down-left" -> Alignment.BottomStart
            else -> Alignment.BottomEnd
        }
        BubbleTailCorner(color = color, alpha = alpha, corner = latchedCorner,
            modifier = Modifier.align(cornerAlign).offset {
                // Push the tail tailPx outside the body corner toward the latched side. This
                // matches the tail term in tipScreenFor and centreFromTip.
                IntOffset(
                    (if (hOf(latchedCorner) == "left") -tailPx else tailPx).roundToInt(),
                    (if (vOf(latchedCorner) == "up") -tailPx else tailPx).roundToInt(),
                )
            },
        )

        // The bubble body.
        Box(
            Modifier
                .background(color.copy(alpha = if (active) 1f else 0.85f), RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .widthIn(min = 90.dp),
        ) {
            Column {
                Text(label, color = Color.White, style = MaterialTheme.typography.labelSmall)
                Text(value.ifBlank { "—" }, color = Color.White, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/**
 * Triangle tail anchored flush to the bubble's body corner AND bulging OUT
 * toward the data (apex at the corner, pointing at the anchored value). The
 * canvas hugs the body corner (the enclosing align+offset already places the
 * corner there), drawing a right triangle whose right angle sits at that
 * corner; [corner] picks which of the four directions it bulges:
 *   up-left → apex top-left  (bulges up-left,    points up-left   at data)
 *   up-right→ apex top-right (bulges up-right,   points up-right  at data)
 *   down-left→ apex bottom-left (bulges down-left, points down-left at data)
 *   down-right→ apex bottom-right (bulges down-right, points down-right at data)
 */
@Composable
fun BubbleTailCorner(color: Color, alpha: Float, corner: String, modifier: Modifier = Modifier) {
    val isUp = corner.substringBefore('-') == "up"
    val isLeft = corner.substringAfter('-') == "left"
    Canvas(modifier.size(14.dp)) {
        val w = size.width; val h = size.height
        // The right angle sits at the apex corner of the 14dp canvas. The two other vertices run
        // along that canvas's top or bottom edge and its left or right edge, and the corner
        // chooses which.
        val apex = Offset(if (isLeft) 0f else w, if (isUp) 0f else h)
        val alongTop = Offset(if (isLeft) w else 0f, apex.y)     // sweeps horizontally
        val alongSide = Offset(apex.x, if (isUp) h else 0f)      // sweeps vertically
        val tri = Path().apply {
            moveTo(apex.x, apex.y)
            lineTo(alongTop.x, alongTop.y)
            lineTo(alongSide.x, alongSide.y)
            close()
        }
        drawPath(tri, color.copy(alpha = alpha))
    }
}

// ── The editor's shared helpers, used by the view and by its gesture and drawing classes ──

// Screen↔image mappers from the content transform → zoom/pan. Image points come as Float (anchors)
// or Int (marker boxes).
internal fun imgToScreen(s0: Float, o0x: Float, o0y: Float, zoom: MutableState<Float>, pan: MutableState<Offset>, ix: Number, iy: Number): Offset =
    Offset(zoom.value * s0 * ix.toFloat() + (zoom.value * o0x + pan.value.x), zoom.value * s0 * iy.toFloat() + (zoom.value * o0y + pan.value.y))
// Inverse of imgToScreen: subtract the combined offset, then divide by the combined scale. This
// divides by zoom * s0, which is nonzero because DragAssignView requires a nonzero image width and
// view size.
internal fun screenToImg(s0: Float, o0x: Float, o0y: Float, zoom: MutableState<Float>, pan: MutableState<Offset>, sx: Float, sy: Float): Offset =
    Offset((sx - (zoom.value * o0x + pan.value.x)) / (zoom.value * s0), (sy - (zoom.value * o0y + pan.value.y)) / (zoom.value * s0))

// Vertical / horizontal half of a corner key such as "up-left".
internal fun vOf(corner: String): String = corner.substringBefore('-')
internal fun hOf(corner: String): String = corner.substringAfter('-')

// Viewport edge a screen point is close to, if any.
internal fun horizEdge(pt: Offset, vw: Float): String? =
    if (pt.x < 0.15f * vw) "left" else if (pt.x > 0.85f * vw) "right" else null
internal fun vertEdge(pt: Offset, vh: Float): String? =
    if (pt.y < 0.15f * vh) "up" else if (pt.y > 0.85f * vh) "down" else null

// The tail TIP for a bubble BODY centre [c] and [corner].
internal fun tipScreenFor(halfW: Float, tailPx: Float, bubbleH: Float, c: Offset, corner: String): Offset {
    // Mirror of centreFromTip: for "up-left" the tip sits halfW + tail to the left of and
    // bubbleH/2 + tail above the centre. With 55dp, 48dp and 12dp, that is 67dp left and 36dp
    // up. Both functions must use the same sign convention, or the tail will miss the value.
    val dx = if (hOf(corner) == "left") -(halfW + tailPx) else halfW + tailPx
    val dy = if (vOf(corner) == "up") -(bubbleH / 2f + tailPx) else bubbleH / 2f + tailPx
    return Offset(c.x + dx, c.y + dy)
}

/**
 * The bubble BODY centre that places its tail TIP at [tip] for the given
 * [corner]: shift the centre by (halfW+tail, bubbleH/2+tail) against the corner.
 */
internal fun centreFromTip(halfW: Float, tailPx: Float, bubbleH: Float, tip: Offset, corner: String): Offset {
    val dx = if (hOf(corner) == "left") halfW + tailPx else -(halfW + tailPx)
    val dy = if (vOf(corner) == "up") bubbleH / 2f + tailPx else -(bubbleH / 2f + tailPx)
    return Offset(tip.x + dx, tip.y + dy)
}

// Image-space tail tip of the bubble moved by [off] from its rest position.
internal fun tipImgFor(
    imgToScreen: (Float, Float) -> Offset, anchorState: State<FieldAnchor.Point>, latchedCorner: String,
    screenToImg: (Float, Float) -> Offset, halfW: Float, tailPx: Float, bubbleH: Float, off: Offset,
): Offset {
    // Rebuild the tip from the live anchor: rest centre plus drag offset, back to the tip,
    // then into image coordinates. With off = 0, this returns the anchor itself because
    // centreFromTip and tipScreenFor cancel.
    val tipScreenAnchor = imgToScreen(anchorState.value.x, anchorState.value.y)
    val restCentre = centreFromTip(halfW, tailPx, bubbleH, tipScreenAnchor, latchedCorner)
    val c = restCentre + off
    val tip = tipScreenFor(halfW, tailPx, bubbleH, c, latchedCorner)
    return screenToImg(tip.x, tip.y)
}
