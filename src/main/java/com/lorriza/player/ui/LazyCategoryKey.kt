/*
 * Supplies the list key that key computes for items[index].
 */
package com.lorriza.player.ui

class LazyCategoryKey(private val key: (Any?) -> Any, private val items: List<*>) : ((Int) -> Any) {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
