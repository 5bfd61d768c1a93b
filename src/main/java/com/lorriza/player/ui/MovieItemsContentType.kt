/*
 * Turns a per-item content-type function into a lookup by grid index.
 */
package com.lorriza.player.ui

class MovieItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
