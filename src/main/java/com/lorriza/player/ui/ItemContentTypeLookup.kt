package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory

// Maps a list position to the content type of the category at that position.
class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<XtreamCategory>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException for a position outside items; the result is whatever
     * contentType returns for that category.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
