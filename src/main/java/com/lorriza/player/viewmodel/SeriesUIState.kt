/*
 * States for the series browsing screen, where Success bundles the categories, the series shown
 * and the selected category id, and there is no idle state.
 */
package com.lorriza.player.viewmodel

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamSeries

sealed class SeriesUIState {
    object Loading : SeriesUIState()
    data class Success(
        val categories: List<XtreamCategory>,
        val seriesList: List<XtreamSeries>,
        val selectedCategoryId: String
    ) : SeriesUIState()
    data class Error(val message: String) : SeriesUIState()
}
