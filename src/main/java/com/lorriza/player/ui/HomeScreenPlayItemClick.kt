/*
 * Wraps a play callback with one item, so invoking it without arguments plays that item.
 */
package com.lorriza.player.ui

import com.lorriza.player.model.ContinueWatchingItem

internal class HomeScreenPlayItemClick(
    val onPlayItem: Function1<ContinueWatchingItem, Unit>,
    val item: ContinueWatchingItem
) : Function0<Unit> {

    override fun invoke() {
        onPlayItem.invoke(item)
    }
}
