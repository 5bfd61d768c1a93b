/*
 * A shared function that returns null for every item, whatever its value.
 */
package com.lorriza.player.ui

class ItemsNullKey : Function1<Any?, Void?> {

    override fun invoke(item: Any?): Void? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsNullKey()
    }
}
