/*
 * A click callback object that selects the held category's id on the movies view model.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.MoviesViewModel

class TvMovieCategoryClick(
    private val viewModel: MoviesViewModel,
    private val category: XtreamCategory
) : () -> Unit {
    override fun invoke() {
        viewModel.selectCategory(category.id)
    }
}
