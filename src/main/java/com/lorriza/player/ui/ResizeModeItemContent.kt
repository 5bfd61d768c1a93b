/*
 * Draws one row of a TV lazy list of resize modes, reads its mode, label and icon from
 * items[index], and passes that mode to onSelect when the row is clicked. Focus is held in local
 * remembered state and drives the row's fill and border. isSelected comes from comparing the mode
 * with currentMode. Together these two flags pick the text weight and whether content is gray or
 * white.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

@Composable
fun TvLazyListItemScope.ResizeModeItemContent(
    items: List<Any>,
    currentMode: Int,
    onSelect: (Int) -> Unit,
    index: Int
) {
    // Each element must be a Triple of mode id, label and icon. A non-Triple element throws
    // ClassCastException, and an index outside items throws IndexOutOfBoundsException.
    val (mode, label, icon) = items[index] as Triple<Int, String, ImageVector>
    val isSelected = currentMode == mode
    // The flag is remembered per row across recompositions and only onFocusChanged below sets it,
    // so a row starts unfocused.
    var isFocused by remember { mutableStateOf(false) }

    // A focused row gets the primary color fill and a 2 dp white border; any other row stays
    // transparent with no border.
    Surface(
        onClick = { onSelect(mode) },
        modifier = Modifier.fillMaxWidth().onFocusChanged { isFocused = it.isFocused },
        shape = RoundedCornerShape(4.dp),
        color = if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent,
        border = if (isFocused) BorderStroke(2.dp, Color.White) else null
    ) {
        // Gray, normal-weight content means the row is neither focused nor selected. The check
        // mark shows only on the selected mode: green while unfocused, white once focused.
        ListItem(
            leadingContent = {
                Icon(
                    icon,
                    null,
                    tint = if (!isFocused && !isSelected) Color.Gray else Color.White
                )
            },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
            headlineContent = {
                Text(
                    label.uppercase(),
                    color = if (!isFocused && !isSelected) Color.Gray else Color.White,
                    fontWeight = if (!isFocused && !isSelected) FontWeight.Normal else FontWeight.Bold
                )
            },
            trailingContent = {
                if (isSelected) Icon(
                    Icons.Default.Check,
                    null,
                    tint = if (isFocused) Color.White else Color.Green
                )
            }
        )
    }
}
