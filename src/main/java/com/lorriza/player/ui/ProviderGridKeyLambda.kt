/*
 * Wraps a per-provider key function so it can be looked up by index over the provider list.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.ProviderConfig

class ProviderGridKeyLambda(
    private val keyFn: (ProviderConfig) -> Any,
    private val items: List<ProviderConfig>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyFn(items[index])
}
