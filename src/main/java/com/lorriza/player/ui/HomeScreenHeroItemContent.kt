package com.lorriza.player.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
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
) : Function3<TvLazyListItemScope, Composer, Int, Unit> {

    override fun invoke(itemScope: TvLazyListItemScope, composer: Composer, changed: Int) {
        ComposerKt.sourceInformation(composer, "C250@11953L89:HomeScreen.kt#x94uq7")
        // The item is skipped only when bit 4 is set, bit 0 is clear and the composer allows
        // skipping. The item scope is never checked for changes.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1372623776, changed, -1, "com.lorriza.player.ui.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:250)")
            }
            // The flag is always false here, and the 32 default mask leaves one parameter to the
            // hero section's own default.
            HomeScreenKt.HomeHeroSection(recommendedList, providerName, providerColor, onPlayItem, onDetailsClick, false, composer, 0, 32)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
