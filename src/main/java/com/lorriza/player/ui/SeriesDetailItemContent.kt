/*
 * Draws one season entry of a lazy list, marking it selected when it equals the shared
 * selectedSeason value and giving it a click handler.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SeriesDetailItemContent(
    private val items: List<Any?>,
    private val selectedSeason: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the item at index is not a String.
        val season = items[index] as String
        val isSelected = selectedSeason.value == season
        // Keyed on season, so a new handler is built only when the season changes.
        val onSeasonClick = remember(season) { SeasonSelectClick(season, selectedSeason) }
        SeasonItem(
            season = season,
            isSelected = isSelected,
            onClick = onSeasonClick
        )
    }
}
