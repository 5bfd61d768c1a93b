package com.lorriza.player.ui

object NullItemKey : (Any?) -> Void? {
    /**
     * Always yields null, so every item gets the same null key.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
