/*
 * Renders one category row as a CategoryItem, selected when its id matches the selectedCategoryId
 * of uiState, with a MovieCategoryClick built from viewModel and the category.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.MoviesUIState
import com.lorriza.player.viewmodel.MoviesViewModel

class LazyCategoryItems(private val items: List<*>, private val uiState: MoviesUIState, private val viewModel: MoviesViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
    // Elements must be XtreamCategory and uiState must be MoviesUIState.Success, or the casts
    // throw ClassCastException.
    val category = items[index] as XtreamCategory
    CategoryItem(
        name = category.name,
        isSelected = category.id == (uiState as MoviesUIState.Success).selectedCategoryId,
        onClick = MovieCategoryClick(viewModel, category)
    )
}
    }
}
