/*
 * Detail view of one movie: the poster on one side and, beside it, back, title, a watched badge
 * and the play and favourite buttons. Play and back are handed to the caller, while favourite and
 * watched status come from MoviesViewModel. The favourite flag is mirrored in local state, keyed
 * by the movie and read back from the view model after each toggle, while watched status is
 * queried on every composition.
 */
package com.lorriza.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.viewmodel.MoviesViewModel

/**
 * One movie: poster and name, play, the favourite toggle and the watched mark.
 */
@Composable
fun MovieDetailScreen(
    movie: XtreamStream,
    vm: MoviesViewModel,
    onPlay: (XtreamStream) -> Unit,
    onBack: () -> Unit
) {
    // Held here because the view model's favourites are not observable: the button must change
    // at once, so the stored value is read back after each toggle.
    var isFavorite by remember(movie) { mutableStateOf(vm.isFavorite(movie)) }

    // A dark full-screen background sits behind the padded row of poster and details.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF121212))) {
        // The poster has a fixed width and the details column takes the rest through weight(1f).
        Row(modifier = Modifier.fillMaxSize().padding(24.dp)) {
            // 260 dp wide at a width-to-height ratio of 0.66 gives a poster about 394 dp tall.
            Card(
                modifier = Modifier.width(260.dp).aspectRatio(0.66f),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1E1E1E))
            ) {
                // Crop fills the card and cuts the edges of images of another shape, and the movie
                // name doubles as the accessibility label.
                AsyncImage(
                    model = movie.icon,
                    contentDescription = movie.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.width(32.dp))
            Column(modifier = Modifier.weight(1f)) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
                }
                Spacer(Modifier.height(8.dp))
                // Titles longer than two lines are cut, since no overflow is set and Text clips by
                // default.
                Text(
                    text = movie.name,
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    maxLines = 2
                )
                // Read on each composition: the player marks the movie, and this screen composes
                // again when the user comes back from it.
                if (vm.isWatched(movie)) {
                    Spacer(Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFF4CAF50))
                        Spacer(Modifier.width(6.dp))
                        Text("Assistido", color = Color(0xFF4CAF50))
                    }
                }
                Spacer(Modifier.height(24.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The movie is handed to onPlay as it is, and navigation to the player is up
                    // to the caller.
                    Button(onClick = { onPlay(movie) }, shape = RoundedCornerShape(8.dp)) {
                        Icon(Icons.Default.PlayArrow, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text("ASSISTIR", fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(16.dp))
                    // The view model toggles first and the flag is then read back, so the label
                    // shows what was stored rather than an assumed flip.
                    OutlinedButton(
                        onClick = {
                            vm.toggleFavorite(movie)
                            isFavorite = vm.isFavorite(movie)
                        },
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Icon(
                            imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = null,
                            tint = if (isFavorite) Color.Red else Color.White
                        )
                        Spacer(Modifier.width(8.dp))
                        // The label, the icon and its tint all follow the same mirrored flag.
                        Text(if (isFavorite) "Favorito" else "Adicionar Favorito", color = Color.White)
                    }
                }
            }
        }
    }
}
