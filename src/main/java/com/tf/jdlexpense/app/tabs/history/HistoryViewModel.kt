/*
 * Keeps the history tab's expense list, filtered to records whose trdActId equals
 * activeTrdActId(). load refreshes it in a coroutine, and delete removes a record only while it is
 * PENDING_SYNC and then reloads. exportTsv works on whatever the last finished load stored, which
 * is an empty list before any load completes.
 */
package com.tf.jdlexpense.app.tabs.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import com.tf.jdlexpense.domain.expense.ExpenseTsv
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val repository: ExpenseRepository,
    private val activeTrdActId: () -> Int,
) : ViewModel() {
    private val _expenses = MutableStateFlow<List<ExpenseRecord>>(emptyList())
    val expenses: StateFlow<List<ExpenseRecord>> = _expenses

    fun load() {
        viewModelScope.launch {
            // activeTrdActId is called on every load, so a changed id takes effect at the next
            // load.
            _expenses.value = repository.all().filter { it.trdActId == activeTrdActId() }
        }
    }

    fun delete(clientId: String) {
        viewModelScope.launch {
            val existing = repository.get(clientId) ?: return@launch
            // A missing or non-pending record ends the coroutine without deleting or reloading.
            if (existing.status != ExpenseStatus.PENDING_SYNC) return@launch
            repository.delete(clientId)
            load()
        }
    }

    /** TSV export over the current (already-filtered) list. */
    fun exportTsv(): String = ExpenseTsv.export(_expenses.value)
}
