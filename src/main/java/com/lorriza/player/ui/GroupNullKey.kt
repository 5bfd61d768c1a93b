package com.lorriza.player.ui

// Default key selector: items get no explicit key.
internal object GroupNullKey : Function1<Any?, Nothing?> {
    /**
     * Returning null leaves item identity to its position in the list.
     */
    override fun invoke(item: Any?): Nothing? = null
}
