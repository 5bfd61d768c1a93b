package com.lorriza.player.ui

// Default content type: no content type for any item.
internal object CategoryListNullLambda : (Any?) -> Any? {
    /**
     * Null still counts as a type, so all items share it for reuse.
     */
    override fun invoke(item: Any?): Any? = null
}
