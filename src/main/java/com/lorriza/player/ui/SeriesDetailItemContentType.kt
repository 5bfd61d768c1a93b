/*
 * Maps a list index to the content type of that index's item.
 */
package com.lorriza.player.ui

private class SeriesDetailItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
