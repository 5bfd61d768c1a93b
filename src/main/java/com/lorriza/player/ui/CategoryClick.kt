package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.LiveChannelsViewModel

/**
 * Click handler of a live category row; only the category id reaches the view model.
 */
internal class CategoryClick(
    private val viewModel: LiveChannelsViewModel,
    private val category: XtreamCategory
) : () -> Unit {
    /**
     * Runs on every click of the row. Selection goes by id alone, so categories sharing an id
     * select together.
     */
    override fun invoke() { viewModel.selectCategory(category.id) }
}
