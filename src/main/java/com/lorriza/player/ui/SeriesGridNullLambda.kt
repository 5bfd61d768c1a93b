package com.lorriza.player.ui

// Default content type: no content type for any item.
internal object SeriesGridNullLambda : (Any?) -> Any? {
    /**
     * Null is itself a type, so every cell counts as compatible for reuse.
     */
    override fun invoke(item: Any?): Any? = null
}
