package com.lorriza.player.ui

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.lorriza.player.model.ContinueWatchingItem

/**
 * Renders the hero section as one item of a TV lazy list, using the values captured when the list
 * was built.
 */
internal class HomeScreenHeroItemContent(
    val recommendedList: List<ContinueWatchingItem>,
    val providerName: String,
    val providerColor: Long,
    val onPlayItem: Function1<ContinueWatchingItem, Unit>,
    val onDetailsClick: Function1<ContinueWatchingItem, Unit>
) {

    @Composable
    operator fun invoke(itemScope: TvLazyListItemScope) {
        // The item scope is not used. The flag is left to the hero section's own default, false.
        HomeHeroSection(recommendedList, providerName, providerColor, onPlayItem, onDetailsClick)
    }
}
