package com.lorriza.player.ui

// Maps a list index to the key of the item at that index.
class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when the index is outside the list.
     */
    override fun invoke(index: Int) = key(items[index])
}
