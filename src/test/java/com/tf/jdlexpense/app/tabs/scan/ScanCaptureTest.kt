/*
 * Runs the scan flow in MainActivity under Robolectric, answering the camera and gallery launches
 * with receipt images rendered for the run. After an image is read, the tests wait for the editor
 * dialog and then check the form fields outside it. Any node inside a dialog counts as the editor.
 * One test edits the merchant chip, saves to the queue, then picks again from the gallery. The
 * other chooses which of two amount readings to confirm. The test reaches the app only through
 * semantics nodes and the activity's recorded started-for-result intents.
 */
package com.tf.jdlexpense.app.tabs.scan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.MainActivity
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Scan job end to end: the camera and the gallery through MainActivity's launchers, OCR, the editor, save, queue. */
@RunWith(RobolectricTestRunner::class)
class ScanCaptureTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Waits up to 30 s for at least one matching node. A timeout of 1 turns it into a check of
     * what is already shown.
     */
    private fun shown(m: SemanticsMatcher, timeout: Long = 30_000) =
        compose.waitUntil(timeout) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Every node under a dialog counts as part of the editor.
     */
    private val inEditor = hasAnyAncestor(isDialog())

    /**
     * Marks onboarding done before launch so the activity opens on the main screens. Test
     * WorkManager is set up first because the container schedules sync work.
     */
    private fun launch(): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<CapsureApplication>()
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app)
        runBlocking(Dispatchers.IO) { app.container.onboardingRepository.advance(OnboardingStep.DONE) }
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Opens the gallery option, copies the image into the app's files, and answers the picker
     * launch with that file's uri.
     */
    private fun pickFromGallery(scenario: ActivityScenario<MainActivity>, image: File) {
        compose.onNodeWithText("Add receipt").performScrollTo().performClick()
        compose.onNodeWithText("Gallery").performClick()
        scenario.onActivity { a ->
            val file = File(a.filesDir, "captures/picked.png").apply { parentFile!!.mkdirs(); writeBytes(image.readBytes()) }
            // A file uri: FileProvider keeps its roots in a static cache that would outlive this test's data dir.
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    @Test fun captureFillsTheFormEditsInTheEditorAndQueues() {
        val scenario = launch()

        // The camera app answers by writing the receipt to the capture uri.
        shown(hasText("Add receipt"))
        compose.onNodeWithText("Add receipt").performScrollTo().performClick()
        compose.onNodeWithText("Camera").performClick()
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult.intent
            val uri = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            a.contentResolver.openOutputStream(uri)!!.use { it.write(receiptImage().readBytes()) }
            // The result intent is empty because the image is already at the output uri.
            shadowOf(a).receiveResult(started, Activity.RESULT_OK, Intent())
        }
        // The editor opens once the image has been read, and it shows the Tax ID chip.
        shown(hasText("Tax ID") and inEditor)
        // Store name, total, ISO date and T-number from the rendered receipt each fill a form
        // field outside the editor.
        for (v in listOf("新宿店", "1280", "2024-05-10", "T1234567890123"))
            shown(hasText(v, substring = true) and hasSetTextAction() and !inEditor, 1)
        shown(hasText("Currency: JPY"), 1)
        // The editor shows a chip for each of merchant, amount and date.
        for (label in listOf("Merchant", "Amount", "Date")) shown(hasText(label) and inEditor, 1)

        // Tap a chip, type, ✓ ends the edit, the save button closes the editor.
        compose.onNode(hasText("Merchant") and inEditor).performClick()
        compose.onNode(hasSetTextAction() and inEditor).performTextReplacement("セブン")
        // The first clickable node in the editor that is not a text field is taken as ✓.
        compose.onAllNodes(hasClickAction() and inEditor and !hasSetTextAction())[0].performClick()
        compose.waitUntil { compose.onAllNodes(hasSetTextAction() and inEditor).fetchSemanticsNodes().isEmpty() }
        // With no field being edited, the editor's first clickable node is the save button.
        compose.onNode(hasClickAction() and inEditor).performClick()
        compose.waitUntil { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        shown(hasText("セブン") and hasSetTextAction(), 1)

        compose.onNodeWithText("Category", substring = true).performScrollTo().performClick()
        compose.onNodeWithText("旅費交通費").performClick()
        compose.onNodeWithText("Save to queue").performScrollTo().performClick()
        // The queue line gives category, yen amount and merchant, each separated by two spaces.
        shown(hasText("旅費交通費  ¥1280  セブン"))

        // A gallery pick after the save is a first image again: read and prefilled the same way.
        pickFromGallery(scenario, receiptImage())
        shown(hasText("Tax ID") and inEditor)
        shown(hasText("T1234567890123") and hasSetTextAction() and !inEditor, 1)
    }

    @Test fun theConfirmBesideEitherAmountReadingSetsItAndEndsTheEdit() {
        val scenario = launch()
        shown(hasText("Add receipt"))
        // 合計 8,640 gives two amount readings, 640 and 8640.
        pickFromGallery(scenario, receiptImage("ローソン 新宿店\n合計 8,640"))
        shown(hasText("Tax ID") and inEditor)
        compose.onNode(hasText("Amount") and inEditor).performClick()
        shown(hasText("640") and hasSetTextAction() and inEditor, 1)
        // Finds the clickable node that is not a text field, lies right of the 8640 reading, and
        // has its vertical centre within that reading's bounds.
        val reading = compose.onNode(hasText("8640") and hasSetTextAction() and inEditor).fetchSemanticsNode().boundsInRoot
        val confirm = compose.onAllNodes(hasClickAction() and !hasSetTextAction() and inEditor).fetchSemanticsNodes()
            .first { it.boundsInRoot.left >= reading.right && it.boundsInRoot.center.y in reading.top..reading.bottom }
        // Clicks that exact node by its semantics id.
        compose.onNode(SemanticsMatcher("the ✓ beside 8640") { it.id == confirm.id }).performClick()

        // Confirming ends the edit: the hint comes back and no text field remains in the editor.
        shown(hasText("Tap a bubble to edit"), 1)
        compose.waitUntil { compose.onAllNodes(hasSetTextAction() and inEditor).fetchSemanticsNodes().isEmpty() }
        shown(hasText("8640") and inEditor, 1)
        // 8640 is now set both in the editor and in the form's amount field.
        shown(hasText("8640") and hasSetTextAction() and !inEditor, 1)
        compose.onNode(hasText("Merchant") and inEditor).performClick()
        // A later tap on a chip starts a new edit.
        shown(hasText("Editing", substring = true), 1)
    }
}

/** A receipt drawn for the run, by default: store name, date, total, T-number. */
internal fun receiptImage(text: String = "ローソン 新宿店\n2024年5月10日\n合計 ¥1,280\nT1234567890123"): File = File.createTempFile("receipt", ".png").also {
    // Renders the text with ImageMagick's convert into the temp file, black on white at 36 pt in a
    // CJK font with a 40 px border. The command and that font must exist on the machine.
    val p = ProcessBuilder("convert", "-background", "white", "-fill", "black",
        "-font", "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc", "-pointsize", "36",
        "-bordercolor", "white", "-border", "40",
        "label:$text", it.path).inheritIO().start()
    // A non-zero exit from convert fails the check with an IllegalStateException.
    check(p.waitFor() == 0)
}
