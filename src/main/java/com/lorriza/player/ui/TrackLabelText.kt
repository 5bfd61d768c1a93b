/*
 * Draws a track's label in upper case. It is white and bold when the track is selected or
 * isTrackFocused holds for its state, and gray at normal weight otherwise.
 */
package com.lorriza.player.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

internal class TrackLabelText(
    private val label: String,
    private val isSelected: Boolean,
    private val isFocused: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = label.uppercase(),
            color = if (isTrackFocused(isFocused) || isSelected) Color.White else Color.Gray,
            fontWeight = if (isSelected || isTrackFocused(isFocused)) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
