package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.viewmodel.MoviesViewModel

/**
 * Same behaviour as TvMovieCategoryClick: selects this category's id on the view model.
 */
class MovieCategoryClick(
    private val viewModel: MoviesViewModel,
    private val category: XtreamCategory
) : () -> Unit {
    /**
     * Passes only the id. What selecting it does is up to the view model.
     */
    override fun invoke() {
        viewModel.selectCategory(category.id)
    }
}
