/*
 * Renders the category at the given list position as a row, marked selected when its id equals the
 * Success state's selected category id, with a click handler remembered per view model and
 * category pair.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.LiveChannelsViewModel
import com.lorriza.player.viewmodel.LiveUIState

// One row of the category list; selecting it hands the category to the view model.
@Composable
fun TvLazyListItemScope.CategoryItemContent(
    items: List<XtreamCategory>,
    index: Int,
    uiState: LiveUIState,
    viewModel: LiveChannelsViewModel
) {
    val category = items[index]
    // uiState must be Success here, or the cast below throws.
    CategoryItem(
        name = category.name,
        isSelected = (uiState as LiveUIState.Success).selectedCategoryId == category.id,
        onClick = remember(viewModel, category) { CategoryClick(viewModel, category) }
    )
}
