package com.lorriza.player.ui

// Content type used by the second list: every item has none.
object NullContentTypeAlt : Function1<Any?, Nothing?> {
    /**
     * Every item gets null, so all of them share one content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
