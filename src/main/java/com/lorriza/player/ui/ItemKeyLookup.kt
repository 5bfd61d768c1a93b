package com.lorriza.player.ui

import com.lorriza.player.model.XtreamCategory

// Maps a list position to the key of the category at that position.
class ItemKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<XtreamCategory>
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException for a position outside items; the key comes from the
     * caller's function.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
