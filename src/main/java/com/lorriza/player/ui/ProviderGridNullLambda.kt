/*
 * Returns null for any item, so all items share one content type.
 */
package com.lorriza.player.ui

object ProviderGridNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
