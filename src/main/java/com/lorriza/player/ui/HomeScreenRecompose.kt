package com.lorriza.player.ui

import androidx.compose.runtime.Composer
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.viewmodel.MoviesViewModel
import com.lorriza.player.viewmodel.SeriesViewModel

/**
 * Holds every argument of the home screen content so the same call can be replayed when this scope
 * recomposes, together with the original changed and default bit masks.
 */
class HomeScreenRecompose(
    @JvmField val repository: XtreamRepository,
    @JvmField val moviesViewModel: MoviesViewModel,
    @JvmField val seriesViewModel: SeriesViewModel,
    @JvmField val firstAction: Function0<Unit>,
    @JvmField val secondAction: Function0<Unit>,
    @JvmField val thirdAction: Function0<Unit>,
    @JvmField val fourthAction: Function0<Unit>,
    @JvmField val fifthAction: Function0<Unit>,
    @JvmField val sixthAction: Function0<Unit>,
    @JvmField val firstConsumer: Function1<Any?, Unit>,
    @JvmField val secondConsumer: Function1<Any?, Unit>,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The composer and changed arguments arrive untyped; they must be a Composer and an Int, or
     * the casts throw.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return HomeScreenKt.homeScreenContent(repository, moviesViewModel, seriesViewModel, firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, firstConsumer, secondConsumer, changedFlags, defaultFlags, composer as Composer, changed as Int)
    }
}
