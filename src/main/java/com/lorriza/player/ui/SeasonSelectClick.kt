package com.lorriza.player.ui

import androidx.compose.runtime.MutableState

/**
 * Click handler of a season row: makes this season the selected one.
 */
internal class SeasonSelectClick(
    private val season: String,
    private val selectedSeason: MutableState<String?>
) : () -> Unit {
    /**
     * A write recomposes every reader. Writing the already selected season changes nothing, since
     * the value is equal.
     */
    override fun invoke() { selectedSeason.value = season }
}
