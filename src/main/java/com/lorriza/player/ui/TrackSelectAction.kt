/*
 * Click handler that forwards the row's media TrackGroup and track index to onSelect.
 */
package com.lorriza.player.ui

import androidx.media3.common.Tracks

internal class TrackSelectAction(
    private val onSelect: (androidx.media3.common.TrackGroup, Int) -> Unit,
    private val group: Tracks.Group,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onSelect(group.mediaTrackGroup, index)
    }
}
