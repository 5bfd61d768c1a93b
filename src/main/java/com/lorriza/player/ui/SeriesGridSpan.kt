/*
 * Adapts a per-item span function to the index-based form a TV lazy grid expects, looking up the
 * item at that index before calling it.
 */
package com.lorriza.player.ui

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope

internal class SeriesGridSpan(
    private val span: (TvLazyGridItemSpanScope, Any?) -> TvGridItemSpan,
    private val items: List<Any?>
) : (TvLazyGridItemSpanScope, Int) -> TvGridItemSpan {
    override fun invoke(scope: TvLazyGridItemSpanScope, index: Int): TvGridItemSpan {
        return span(scope, items[index])
    }
}
