/*
 * Draws a movie card's poster cropped to fill the available space and, only when isWatched is
 * true, overlays a small eye badge at the top-end corner. Both layers share one full-size Box, so
 * the later badge is drawn above the image.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lorriza.player.model.XtreamStream

@Composable
fun ColumnScope.MovieGridItemCardContent(movie: XtreamStream, isWatched: Boolean) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The image loads asynchronously from the movie's icon, and Crop scales it to cover the
        // box while trimming any overflow.
        AsyncImage(
            model = movie.icon,
            contentDescription = movie.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        if (isWatched) {
            // Watched badge in the top-end corner of the poster
            Box(
                modifier = Modifier.fillMaxSize().padding(4.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // The background comes before the inner padding, so the whole 20 dp square gets
                // the translucent rounded backing while the icon is inset 2 dp.
                Icon(
                    imageVector = Icons.Default.Visibility,
                    contentDescription = "Assistido",
                    modifier = Modifier
                        .size(20.dp)
                        .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                        .padding(2.dp),
                    tint = Color(0xFF4CAF50)
                )
            }
        }
    }
}
