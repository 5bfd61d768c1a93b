/*
 * Maps a grid index to the content type computed for the item there.
 */
package com.lorriza.player.ui

internal class SeriesGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
