/*
 * Wraps a per-provider content-type function so it can be looked up by list index.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.ProviderConfig

class ProviderGridContentTypeLambda(
    private val typeFn: (ProviderConfig) -> Any?,
    private val items: List<ProviderConfig>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = typeFn(items[index])
}
