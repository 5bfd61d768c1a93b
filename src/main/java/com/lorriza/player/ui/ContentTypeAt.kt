package com.lorriza.player.ui

// Maps a list index to the content type of the item at that index.
class ContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when the index is outside the list.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
