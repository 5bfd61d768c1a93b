/*
 * Turns a grid index into its item's content type via contentType.
 */
package com.lorriza.player.ui

class GridMovieContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
