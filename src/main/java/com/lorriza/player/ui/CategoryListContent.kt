/*
 * Draws the category row at a given list index, highlighting it when its id equals the selected
 * category id and handing the view model and category to its click action.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.SeriesUIState
import com.lorriza.player.viewmodel.SeriesViewModel

internal class CategoryListContent(
    private val items: List<Any?>,
    private val uiState: SeriesUIState,
    private val viewModel: SeriesViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Precondition: items holds only XtreamCategory and uiState is Success, otherwise these
        // casts throw ClassCastException.
        val category = items[index] as XtreamCategory
        CategoryItem(
            name = category.name,
            isSelected = category.id == (uiState as SeriesUIState.Success).selectedCategoryId,
            onClick = SelectCategoryAction(viewModel, category)
        )
    }
}
