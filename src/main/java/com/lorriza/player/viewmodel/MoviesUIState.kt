/*
 * Models the three screen states for the movies list, with Success holding the categories, the
 * shown movies and the selected category id.
 */
package com.lorriza.player.viewmodel

import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamStream

sealed class MoviesUIState {
    object Loading : MoviesUIState()
    data class Success(val categories: List<XtreamCategory>, val movies: List<XtreamStream>, val selectedCategoryId: String) : MoviesUIState()
    data class Error(val message: String) : MoviesUIState()
}
