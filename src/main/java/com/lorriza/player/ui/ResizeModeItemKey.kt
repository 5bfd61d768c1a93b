/*
 * Turns an item-based key function into an index-based one by looking up items[index] first.
 */
package com.lorriza.player.ui

class ResizeModeItemKey(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int) = key.invoke(items[index])
}
