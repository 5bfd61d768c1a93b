package com.lorriza.player.ui

// Content type used by the category list: every item has none.
object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Returning null for every item puts them all in one shared content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
