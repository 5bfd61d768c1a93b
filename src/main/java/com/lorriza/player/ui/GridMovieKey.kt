/*
 * Gives the grid the key that key returns for items[index].
 */
package com.lorriza.player.ui

class GridMovieKey(private val key: (Any?) -> Any, private val items: List<*>) : ((Int) -> Any) {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
