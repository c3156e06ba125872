/*
 * Tests ScanViewModel directly on the application container, idling the Robolectric main looper by
 * hand so saves and OCR results reach ui. The save test covers validation, amount parsing per
 * currency, the queue text, TSV export and clearing the queue. Other tests read a rendered receipt
 * to cover currency reuse, supporting images, chip dragging and canvas taps. JUnit builds a fresh
 * instance per test, so each test gets its own view model on the shared container.
 */
package com.tf.jdlexpense.app.tabs.scan

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.domain.capture.CorrectableField
import com.tf.jdlexpense.domain.capture.FieldAnchor
import com.tf.jdlexpense.domain.capture.TapHitTest
import com.tf.jdlexpense.domain.expense.ExpenseTsv
import com.tf.jdlexpense.domain.expense.Money
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanViewModelTest {
    private val container = ApplicationProvider.getApplicationContext<CapsureApplication>().let {
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(it)
        it.container
    }
    private val vm = ScanViewModel(container)
    /**
     * Reads the latest state on every access.
     */
    private val ui get() = vm.ui.value

    /**
     * Idles the main looper every 10 ms until the condition holds. After 30 s it fails, with the
     * current state in the message.
     */
    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $ui" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }
    /**
     * Adds the default rendered receipt by its file uri and waits until OCR is no longer busy and
     * has produced text.
     */
    private fun read() {
        vm.addImage(receiptImage().toURI().toString())
        idleUntil { !ui.busy && ui.rawText.isNotEmpty() }
    }
    private fun pending() = runBlocking { container.repository.pending() }

    @Test fun saveNeedsAmountAndCategoryAndKeepsTheAmountAsEntered() {
        vm.setPrimary("旅費交通費"); vm.save()
        // The amount is checked before the category.
        assertEquals("Enter a valid amount", ui.message)
        vm.setAmount("1,280"); vm.setPrimary(""); vm.save()
        assertEquals("Select a category", ui.message)
        // Lets any posted work run before confirming that nothing was queued.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pending().isEmpty())

        vm.setAmount("1,280"); vm.setPrimary("旅費交通費"); vm.setMerchant("ローソン"); vm.save()
        idleUntil { ui.queued.size == 1 }
        // "1,280" is kept as 1280 and shown with the yen sign.
        assertEquals("旅費交通費  ¥1280  ローソン", ui.queued[0])
        vm.setAmount("12.50"); vm.setCurrency("USD"); vm.setPrimary("消耗品費"); vm.save()
        idleUntil { ui.queued.size == 2 }
        val usd = pending().single { it.currency == "USD" }
        // 12.50 USD becomes 1250 minor units. With no yen figure yet, the record awaits
        // settlement.
        assertEquals(Money(1250, "USD"), usd.foreignAmount)
        assertNull(usd.settledAmountJpy)
        assertTrue(usd.awaitingSettlement)
        assertTrue(ui.queued.any { "12.50 USD" in it })
        vm.setAmount("980.00"); vm.setPrimary("消耗品費"); vm.save()
        idleUntil { ui.queued.size == 3 }
        // 980.00 in JPY settles as 980 yen.
        assertEquals(980, pending().single { it.currency == "JPY" && it.categoryCode == "消耗品費" }.settledAmountJpy)
        val tsv = runBlocking { vm.tsvForQueue() }.lines()
        assertEquals(ExpenseTsv.HEADER, tsv[0])
        // The ローソン row carries 1280 as a tab-separated column.
        assertTrue(tsv.any { "\t1280\t" in it && "ローソン" in it })
        vm.clearQueue()
        idleUntil { ui.queued.isEmpty() }
        assertTrue(pending().isEmpty())
    }

    @Test fun currencyChosenForASymbolIsReusedAndALaterImageIsSupporting() {
        read()
        // The ¥ on the receipt reads as JPY.
        assertEquals("JPY", ui.currency)
        vm.setCurrency("CNY")
        vm.assignChipLine(CorrectableField.MERCHANT, 0)
        // Cancelling empties the fields, markers and images, but the choice of CNY carries over to
        // the next read.
        vm.cancelCapture()
        assertEquals(listOf("", "", "", ""), listOf(ui.merchant, ui.amount, ui.receiptDate, ui.currency))
        assertTrue(ui.fieldMarkers.isEmpty())
        assertTrue(ui.evidenceImages.isEmpty())
        read()
        // The same receipt now reads as CNY.
        assertEquals("CNY", ui.currency)
        vm.addImage("file:///second.png")
        // While one image is held, another is kept as supporting evidence and counted.
        assertEquals("Added supporting image (2)", ui.message)
        assertEquals(2, ui.evidenceImages.size)
    }

    @Test fun offTextReleaseSnapsToTheLastLinkedLineOnlyOnce() {
        read()
        // Finds the OCR line that holds the date, then the centre of its bounds.
        val date = vm.visualLines().first { "2024" in it.text }
        val b = TapHitTest.lineBounds(date)!!
        val centre = FieldAnchor.Point(b.x + b.width / 2f, b.y + b.height / 2f)
        vm.setReceiptDate("")
        vm.beginChipDrag(CorrectableField.DATE)
        // Dropping the chip on the line's centre assigns that line's date in ISO form.
        vm.assignChipLineAt(CorrectableField.DATE, centre.x, centre.y)
        assertEquals("2024-05-10", ui.receiptDate)
        // Releasing off the text snaps the anchor back to the linked line's centre.
        vm.assignChipFromTip(CorrectableField.DATE, -50f, -50f)
        assertEquals(centre, ui.chipAnchors[CorrectableField.DATE])
        vm.moveChipCentre(CorrectableField.DATE, 1f, 1f)
        vm.assignChipFromTip(CorrectableField.DATE, -50f, -50f)
        // After the chip centre is moved, a second release off the text leaves the anchor where it
        // was moved, so the snap happens only once.
        assertEquals(FieldAnchor.Point(1f, 1f), ui.chipAnchors[CorrectableField.DATE])
    }

    @Test fun canvasTapEndsASelectionButNotATypedEdit() {
        vm.setActiveField(CorrectableField.MERCHANT)
        // A selection with nothing typed ends on a canvas tap.
        vm.tryExitOnCanvasTap()
        assertNull(ui.activeField)
        vm.setActiveField(CorrectableField.AMOUNT)
        vm.editActiveValue("999")
        // After typing, a canvas tap keeps the field active and keeps the typed value.
        vm.tryExitOnCanvasTap()
        assertEquals(CorrectableField.AMOUNT, ui.activeField)
        assertEquals("999", ui.amount)
        // completeEdit ends the edit. A new selection with nothing typed ends on a tap again.
        vm.completeEdit()
        assertNull(ui.activeField)
        vm.setActiveField(CorrectableField.AMOUNT)
        vm.tryExitOnCanvasTap()
        assertNull(ui.activeField)
    }
}
