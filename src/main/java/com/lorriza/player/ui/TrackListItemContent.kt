/*
 * Lays out one track row as a ListItem with the label as headline and the check mark as trailing
 * content, both given the same focus state. The container is transparent so the enclosing Surface
 * colour shows through.
 */
package com.lorriza.player.ui

import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class TrackListItemContent(
    private val label: String,
    private val isSelected: Boolean,
    private val isFocused: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        ListItem(
            headlineContent = {
                TrackLabelText(label, isSelected, isFocused)()
            },
            trailingContent = {
                TrackCheckIcon(isSelected, isFocused)()
            },
            colors = ListItemDefaults.colors(
                containerColor = Color.Transparent
            )
        )
    }
}
