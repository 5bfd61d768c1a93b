/*
 * Renders one TV list category row as a CategoryItem, highlighted when its id equals the
 * selectedCategoryId of uiState, and clicking through a TvMovieCategoryClick made from viewModel
 * and the category.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.MoviesUIState
import com.lorriza.player.viewmodel.MoviesViewModel

class TvCategoryListItems(private val items: List<*>, private val uiState: MoviesUIState, private val viewModel: MoviesViewModel) {
    @Composable
    operator fun invoke(scope: TvLazyListItemScope, index: Int) {
        with(scope) {
    // Each element must be an XtreamCategory and uiState a MoviesUIState.Success, or a cast throws
    // ClassCastException.
    val category = items[index] as XtreamCategory
    CategoryItem(
        name = category.name,
        isSelected = category.id == (uiState as MoviesUIState.Success).selectedCategoryId,
        onClick = TvMovieCategoryClick(viewModel, category)
    )
}
    }
}
