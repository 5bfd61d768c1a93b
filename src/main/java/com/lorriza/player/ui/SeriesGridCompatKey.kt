/*
 * Maps a grid index to the key computed for the item there.
 */
package com.lorriza.player.ui

internal class SeriesGridCompatKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
