/*
 * Converts an item-based span function into the index-based form lazy grid span callbacks take,
 * passing the scope through unchanged.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class NestedGridSpan(private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan, private val items: List<*>) : ((LazyGridItemSpanScope, Int) -> GridItemSpan) {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
