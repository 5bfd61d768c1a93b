/*
 * Adapts an item-based content-type function to index lookups over the given list.
 */
package com.lorriza.player.ui

class SeriesItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
