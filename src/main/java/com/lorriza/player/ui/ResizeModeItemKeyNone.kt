/*
 * An item-to-key function that returns null for any item, as its Nothing? return type allows only
 * null.
 */
package com.lorriza.player.ui

object ResizeModeItemKeyNone : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
