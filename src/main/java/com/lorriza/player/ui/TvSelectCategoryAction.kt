/*
 * Holds a view model and a category, and invoking it selects that category's id on the view model.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.SeriesViewModel

internal class TvSelectCategoryAction(
    private val viewModel: SeriesViewModel,
    private val category: XtreamCategory
) : () -> Unit {
    override fun invoke() { viewModel.selectCategory(category.id) }
}
