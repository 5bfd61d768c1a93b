/*
 * Draws one category row in a lazy list and highlights it when its id matches the selected
 * category id of the Success state.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState

internal class LazyCategoryItemContent(
    private val items: List<Any?>,
    private val uiState: LiveUIState,
    private val viewModel: LiveChannelsViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index] as XtreamCategory
        // Requires a Success state; any other LiveUIState throws ClassCastException.
        val state = uiState as LiveUIState.Success
        val selected = state.selectedCategoryId == category.id
        // Remembered per viewModel and category, so recomposition reuses the same handler until
        // either changes.
        val onCategorySelected = remember(viewModel, category) { CategoryClick(viewModel, category) }
        CategoryItem(category.name, selected, onClick = onCategorySelected)
    }
}
