package com.lorriza.player.ui

// Default per-item lambda that yields no value for any item
object NullItemKey : (Any?) -> Any? {
    /**
     * Returns null for any item, including null.
     */
    override fun invoke(item: Any?): Any? = null
}
