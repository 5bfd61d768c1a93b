/*
 * Draws one selectable row of a category list as a clickable Surface. The look combines two
 * inputs: focus, tracked locally, and selection, passed in by the caller. The click goes straight
 * to the caller's onClick.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// One row of a category list. Focus wins over selection, as in SeasonItem, so the focused row
// always stands out.
@Composable
fun CategoryItem(
    name: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Set only by onFocusChanged below, and kept with this row while it stays composed.
    var isFocused by remember { mutableStateOf(false) }
    // The theme's primary colour, which AppNavigation builds from the repository's provider
    // colour.
    val providerColor = MaterialTheme.colorScheme.primary

    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .onFocusChanged { isFocused = it.isFocused },
        shape = RoundedCornerShape(8.dp),
        color = when {
            // A focused row gets the full colour plus a white border; a row that is selected but
            // not focused gets the colour at 30% alpha.
            isFocused -> providerColor
            isSelected -> providerColor.copy(alpha = 0.3f)
            else -> Color.Transparent
        },
        border = if (isFocused) BorderStroke(2.dp, Color.White) else null
    ) {
        // The text is white and bold when the row is focused or selected, grey otherwise, and is
        // cut to one line with an ellipsis.
        Text(
            text = name,
            modifier = Modifier.padding(12.dp),
            color = if (isFocused || isSelected) Color.White else Color.Gray,
            fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
