/*
 * Maps a grid index to key(items[index]) for stable item identity.
 */
package com.lorriza.player.ui

class NestedGridKey(private val key: (Any?) -> Any, private val items: List<*>) : ((Int) -> Any) {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
