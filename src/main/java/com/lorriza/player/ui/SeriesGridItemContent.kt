package com.lorriza.player.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.viewmodel.SeriesViewModel

class SeriesGridItemContent(
    private val items: List<Any?>,
    private val viewModel: SeriesViewModel,
    private val onSeriesClick: (XtreamSeries) -> Unit
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C461@19441L22:LazyGridDsl.kt#7791vq")
        var dirty = changed
        // Bits 1-3 carry the scope's change state; when none is supplied, ask the composer and set
        // 4 (changed) or 2 (same).
        if ((changed and 0xe) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Bits 4-6 carry the index state the same way: 32 means changed, 16 means same.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip recomposition when neither the scope nor the index changed
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                699646206, dirty, -1,
                "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:461)"
            )
        }
        // Every item in the list must be an XtreamSeries, otherwise this cast throws.
        val series = items[index] as XtreamSeries
        val changedScope = dirty and 0xe
        composer.startReplaceableGroup(-2087759352)
        sourceInformation(composer, "C*211@10779L25,208@10530L320:SeriesScreen.kt#x94uq7")
        val isWatched = viewModel.hasWatchedEpisodes(series.seriesId)
        composer.startReplaceableGroup(-1175718060)
        sourceInformation(composer, "CC(remember):SeriesScreen.kt#9igjgp")
        // Reuse the remembered click handler unless the series or the callback changed
        val onSeriesClickChanged = composer.changed(onSeriesClick)
        // Uses non-short-circuit or so both changed() calls always run and the remembered slots
        // stay in step.
        val invalid = composer.changed(series) or onSeriesClickChanged
        val cached = composer.rememberedValue()
        val onClick: () -> Unit
        // Composer.Empty marks a slot never written, so the first composition always builds and
        // stores the lambda.
        if (!invalid && cached !== Composer.Empty) {
            @Suppress("UNCHECKED_CAST")
            onClick = cached as () -> Unit
        } else {
            val value: () -> Unit = { onSeriesClick(series) }
            composer.updateRememberedValue(value)
            onClick = value
        }
        composer.endReplaceableGroup()
        SeriesGridItem(
            series,
            isWatched,
            onClick,
            composer,
            changedScope shr 3 and 0xe
        )
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
