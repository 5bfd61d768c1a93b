/*
 * Draws a check mark only for the selected track. Its tint switches between white and green
 * according to isTrackFocused on the focus state it shares with the row.
 */
package com.lorriza.player.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class TrackCheckIcon(
    private val isSelected: Boolean,
    private val isFocused: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Unselected tracks emit nothing, so the row's trailing slot stays empty.
        if (isSelected) {
            Icon(
                Icons.Default.Check,
                contentDescription = null,
                tint = if (isTrackFocused(isFocused)) Color.White else Color.Green
            )
        }
    }
}
