package com.lorriza.player.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationBarKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Draws the five navigation bar items. Home, live, movies and series are highlighted by comparing
 * selectedMenuState with a fixed string, and refresh is never highlighted.
 */
internal class HomeScreenNavigationBarContent(
    val providerColor: Long,
    val onNavigateToLive: Function0<Unit>,
    val onNavigateToMovies: Function0<Unit>,
    val onNavigateToSeries: Function0<Unit>,
    val onRefresh: Function0<Unit>,
    val selectedMenuState: MutableState<String>
) : Function3<RowScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(navigationBarScope: RowScope, composer: Composer, changed: Int) {
        ComposerKt.sourceInformation(composer, "C159@7556L25,162@7761L346,157@7444L685,172@8262L22,175@8462L346,170@8150L680,185@8965L24,188@9170L346,183@8851L687,198@9673L24,201@9875L346,196@9559L684,211@10359L15,214@10561L156,209@10264L475:HomeScreen.kt#x94uq7")
        // Bits 1 and 2 record whether navigationBarScope changed; when the caller left them clear,
        // composer.changed fills them in (4 for changed, 2 for unchanged).
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(navigationBarScope)) 4 else 2
        }
        // The body is skipped only when the scope is unchanged and the composer allows skipping.
        // Any other result from the mask test, such as 0x13 with bit 0 set, forces the items to be
        // drawn again.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-49500175, dirty, -1, "com.lorriza.player.ui.HomeScreen.<anonymous>.<anonymous> (HomeScreen.kt:157)")
            }

            // Compared on every pass, so changing selectedMenuState re-highlights the items. Any
            // value outside the four strings leaves no item selected.
            val isHomeSelected = selectedMenuState.value == "home"
            composer.startReplaceableGroup(186682785)
            ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
            // The home handler captures only the state object, so it is created once and kept
            // while this group stays in the composition.
            var homeClick = composer.rememberedValue()
            // The empty sentinel marks the first composition, when nothing has been remembered
            // yet.
            if (homeClick === Composer.Companion_2.getEmpty()) {
                // Unlike the other items, tapping home only changes the selection and does not
                // navigate.
                homeClick = { selectedMenuState.value = "home" }
                composer.updateRememberedValue(homeClick)
            }
            composer.endReplaceableGroup()
            NavigationBarKt.NavigationBarItem(navigationBarScope, isHomeSelected, homeClick as Function0<Unit>, ComposableSingletonsHomeScreenKt.lambda1, null, false, ComposableSingletonsHomeScreenKt.lambda2, false, NavigationBarItemDefaults.INSTANCE.colors_69fazGs(providerColor, providerColor, Color.Companion.getTransparent_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), 0L, 0L, composer, (NavigationBarItemDefaults.`$stable` shl 21) or 0x6d80, 96), null, composer, (dirty and 0xe) or 0x180d80, 344)

            val isLiveSelected = selectedMenuState.value == "live"
            composer.startReplaceableGroup(186705374)
            ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
            // The live handler is rebuilt whenever onNavigateToLive changes, so a tap never calls
            // an outdated callback.
            val liveInvalid = composer.changed(onNavigateToLive)
            var liveClick = composer.rememberedValue()
            if (liveInvalid || liveClick === Composer.Companion_2.getEmpty()) {
                liveClick = { onNavigateToLive.invoke() }
                composer.updateRememberedValue(liveClick)
            }
            composer.endReplaceableGroup()
            // Selected colours use providerColor for both icon and text, with a transparent
            // indicator; unselected icon and text are gray.
            NavigationBarKt.NavigationBarItem(navigationBarScope, isLiveSelected, liveClick as Function0<Unit>, ComposableSingletonsHomeScreenKt.lambda3, null, false, ComposableSingletonsHomeScreenKt.lambda4, false, NavigationBarItemDefaults.INSTANCE.colors_69fazGs(providerColor, providerColor, Color.Companion.getTransparent_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), 0L, 0L, composer, (NavigationBarItemDefaults.`$stable` shl 21) or 0x6d80, 96), null, composer, (dirty and 0xe) or 0x180c00, 344)

            val isMoviesSelected = selectedMenuState.value == "movies"
            composer.startReplaceableGroup(186727872)
            ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
            // The movies handler is rebuilt whenever onNavigateToMovies changes.
            val moviesInvalid = composer.changed(onNavigateToMovies)
            var moviesClick = composer.rememberedValue()
            if (moviesInvalid || moviesClick === Composer.Companion_2.getEmpty()) {
                moviesClick = { onNavigateToMovies.invoke() }
                composer.updateRememberedValue(moviesClick)
            }
            composer.endReplaceableGroup()
            NavigationBarKt.NavigationBarItem(navigationBarScope, isMoviesSelected, moviesClick as Function0<Unit>, ComposableSingletonsHomeScreenKt.lambda5, null, false, ComposableSingletonsHomeScreenKt.lambda6, false, NavigationBarItemDefaults.INSTANCE.colors_69fazGs(providerColor, providerColor, Color.Companion.getTransparent_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), 0L, 0L, composer, (NavigationBarItemDefaults.`$stable` shl 21) or 0x6d80, 96), null, composer, (dirty and 0xe) or 0x180c00, 344)

            val isSeriesSelected = selectedMenuState.value == "series"
            composer.startReplaceableGroup(186750528)
            ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
            // The series handler is rebuilt whenever onNavigateToSeries changes.
            val seriesInvalid = composer.changed(onNavigateToSeries)
            var seriesClick = composer.rememberedValue()
            if (seriesInvalid || seriesClick === Composer.Companion_2.getEmpty()) {
                seriesClick = { onNavigateToSeries.invoke() }
                composer.updateRememberedValue(seriesClick)
            }
            composer.endReplaceableGroup()
            NavigationBarKt.NavigationBarItem(navigationBarScope, isSeriesSelected, seriesClick as Function0<Unit>, ComposableSingletonsHomeScreenKt.lambda7, null, false, ComposableSingletonsHomeScreenKt.lambda8, false, NavigationBarItemDefaults.INSTANCE.colors_69fazGs(providerColor, providerColor, Color.Companion.getTransparent_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), 0L, 0L, composer, (NavigationBarItemDefaults.`$stable` shl 21) or 0x6d80, 96), null, composer, (dirty and 0xe) or 0x180c00, 344)

            // The refresh item is an action only and is never shown as selected
            composer.startReplaceableGroup(186772471)
            ComposerKt.sourceInformation(composer, "CC(remember):HomeScreen.kt#9igjgp")
            // The refresh handler is rebuilt whenever onRefresh changes.
            val refreshInvalid = composer.changed(onRefresh)
            var refreshClick = composer.rememberedValue()
            if (refreshInvalid || refreshClick === Composer.Companion_2.getEmpty()) {
                refreshClick = { onRefresh.invoke() }
                composer.updateRememberedValue(refreshClick)
            }
            composer.endReplaceableGroup()
            // The selected colours are passed as 0L, and the 103 mask leaves them to the library
            // defaults instead of providerColor.
            NavigationBarKt.NavigationBarItem(navigationBarScope, false, refreshClick as Function0<Unit>, ComposableSingletonsHomeScreenKt.lambda9, null, false, ComposableSingletonsHomeScreenKt.lambda10, false, NavigationBarItemDefaults.INSTANCE.colors_69fazGs(0L, 0L, 0L, Color.Companion.getGray_0d7_KjU(), Color.Companion.getGray_0d7_KjU(), 0L, 0L, composer, (NavigationBarItemDefaults.`$stable` shl 21) or 0x6c00, 103), null, composer, (dirty and 0xe) or 0x180c30, 344)

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
