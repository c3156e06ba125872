/*
 * Tests MerchantHistory, a capped, most-recent-first list of merchant-to-category pairs. Also
 * tests MerchantLearning, which loads that list from a MerchantCategorySource, resolves merchants
 * against it and saves each update back.
 */
package com.tf.jdlexpense.domain.merchant

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class MerchantTest {
    @Test
    fun historyNormalisesMovesToFrontAndCaps() {
        val full = (1..30).map { MerchantCategory("Shop $it", "消耗品費") }
        // The list is full at 30. Recording a merchant already present moves a trimmed entry to
        // the front without changing the size.
        val h = MerchantHistory.record(full, "  shop   7 ", " 新聞図書費 ")
        assertEquals(30, h.size)
        assertEquals(MerchantCategory("shop   7", "新聞図書費"), h.first())
        assertEquals(1, h.count { it.merchant.lowercase().replace(" ", "") == "shop7" })
        // A new merchant goes to the front and the last entry, Shop 30, drops off.
        val added = MerchantHistory.record(full, "New", "旅費交通費")
        assertEquals(listOf("New") + (1..29).map { "Shop $it" }, added.map { it.merchant })
        // A blank merchant or category returns the same list instance.
        assertSame(full, MerchantHistory.record(full, " ", "旅費交通費"))
        assertSame(full, MerchantHistory.record(full, "New", ""))
        // Lookup ignores case and whitespace, tabs included.
        assertEquals("新聞図書費", MerchantHistory.lookup(h, "SHOP\t7"))
        assertNull(MerchantHistory.lookup(listOf(MerchantCategory("", "x")), "  "))
    }

    @Test
    fun learningLoadsResolvesAndPersists() = runBlocking {
        val saved = mutableListOf<List<MerchantCategory>>()
        val learning = MerchantLearning(object : MerchantCategorySource {
            override suspend fun all() = listOf(MerchantCategory("Cafe", "交際費・会議費"))
            override suspend fun save(history: List<MerchantCategory>) { saved += history }
        })
        // Before load the history is empty and no default is given, so the result is an empty
        // string.
        assertEquals("", learning.resolve("cafe"))
        learning.load()
        assertEquals("交際費・会議費", learning.resolve("CAFE", "消耗品費"))
        // recordAndSave passes the new table to the source and returns it, and current reflects it
        // afterwards.
        val table = learning.recordAndSave("Kiosk", "新聞図書費")
        assertEquals(listOf(table), saved)
        assertEquals(listOf("Kiosk", "Cafe"), learning.current().map { it.merchant })
    }
}
