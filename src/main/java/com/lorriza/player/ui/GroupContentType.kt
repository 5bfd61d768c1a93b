/*
 * Turns a per-item content-type function into an index-based lookup over the given list.
 */
package com.lorriza.player.ui

internal class GroupContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
