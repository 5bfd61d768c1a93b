package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.SeriesViewModel

/**
 * Same behavior as TvSelectCategoryAction; selects the captured category's id on invoke.
 */
internal class SelectCategoryAction(
    private val viewModel: SeriesViewModel,
    private val category: XtreamCategory
) : () -> Unit {
    /**
     * Every invoke repeats the call, even for the category already selected. What that does is up
     * to the view model.
     */
    override fun invoke() { viewModel.selectCategory(category.id) }
}
