/*
 * Turns a list index into the key of the item at that index.
 */
package com.lorriza.player.ui

class ItemKeyFunction(
    internal val key: Function1<Any?, Any?>,
    internal val items: List<*>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
