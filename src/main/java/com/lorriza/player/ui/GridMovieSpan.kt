/*
 * Adapts an item-based span function to the index-based form a TV lazy grid takes, looking up
 * items[index] and passing the same scope.
 */
package com.lorriza.player.ui

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope

class GridMovieSpan(private val span: (TvLazyGridItemSpanScope, Any?) -> TvGridItemSpan, private val items: List<*>) : ((TvLazyGridItemSpanScope, Int) -> TvGridItemSpan) {
    override fun invoke(scope: TvLazyGridItemSpanScope, index: Int): TvGridItemSpan {
        return span(scope, items[index])
    }
}
