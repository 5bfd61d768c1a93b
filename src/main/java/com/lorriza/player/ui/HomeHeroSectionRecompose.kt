package com.lorriza.player.ui

import androidx.compose.runtime.Composer
import com.lorriza.player.model.ContinueWatchingItem

/**
 * Captures the hero section arguments and masks so that exact call can be rerun on recomposition.
 */
class HomeHeroSectionRecompose(
    @JvmField val recommendedList: List<ContinueWatchingItem>,
    @JvmField val providerName: String,
    @JvmField val providerColor: Long,
    @JvmField val onPlayItem: Function1<ContinueWatchingItem, Unit>,
    @JvmField val onDetailsClick: Function1<ContinueWatchingItem, Unit>,
    @JvmField val flag: Boolean,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The flag and both masks are passed through unchanged, so the replay sees the same defaults
     * as the first call.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return HomeScreenKt.homeScreenContent8(recommendedList, providerName, providerColor, onPlayItem, onDetailsClick, flag, changedFlags, defaultFlags, composer as Composer, changed as Int)
    }
}
