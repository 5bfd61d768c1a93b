/*
 * Maps a list index to the possibly null key computed from that item.
 */
package com.lorriza.player.ui

internal class GroupKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
