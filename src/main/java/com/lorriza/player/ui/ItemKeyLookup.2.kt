package com.lorriza.player.ui

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
