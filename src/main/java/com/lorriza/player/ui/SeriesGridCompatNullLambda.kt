package com.lorriza.player.ui

// Default content type: no content type for any item.
internal object SeriesGridCompatNullLambda : (Any?) -> Any? {
    /**
     * A null type makes every cell count as compatible for reuse.
     */
    override fun invoke(item: Any?): Any? = null
}
