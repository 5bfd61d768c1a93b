/*
 * Wraps a per-provider span function in the (scope, index) form that a lazy grid's span callback
 * takes. The provider at that index is looked up in the list, and an index outside the list
 * throws.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.lorriza.player.model.ProviderConfig

class ProviderGridSpanLambda(
    private val spanFn: (LazyGridItemSpanScope, ProviderConfig) -> GridItemSpan,
    private val items: List<ProviderConfig>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        spanFn(scope, items[index])
}
