package com.lorriza.player.ui

// Default content type selector: every channel row gets none.
internal object ChannelNullContentType : Function1<Any?, Nothing?> {
    /**
     * Returning null puts every row in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
