package com.lorriza.player.ui

// Maps a list position to the key of the item at that position.
class ItemKeyLookupAlt(
    private val key: Function1<Any?, Any>,
    private val items: List<*>
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException for an index outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
