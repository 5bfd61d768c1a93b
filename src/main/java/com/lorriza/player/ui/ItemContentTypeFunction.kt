/*
 * Turns a list index into that item's content type using the given function.
 */
package com.lorriza.player.ui

class ItemContentTypeFunction(
    internal val contentType: Function1<Any?, Any?>,
    internal val items: List<*>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
