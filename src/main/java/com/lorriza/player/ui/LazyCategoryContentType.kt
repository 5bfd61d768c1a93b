/*
 * Returns contentType applied to items[index], so lookups work by list index.
 */
package com.lorriza.player.ui

class LazyCategoryContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
