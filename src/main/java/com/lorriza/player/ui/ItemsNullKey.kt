package com.lorriza.player.ui

import kotlin.jvm.internal.Lambda

/**
 * A key function that returns null for every item, so no item gets an explicit key.
 */
class ItemsNullKey : Lambda<Void?>(1), Function1<Any?, Void?> {

    override fun invoke(item: Any?): Void? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsNullKey()
    }
}
