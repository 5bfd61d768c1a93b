package com.lorriza.player.ui

import android.app.Activity
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.lorriza.player.repository.XtreamRepository

/**
 * Full-screen playback of one stream with the system bars hidden: back and the title on top, the
 * next episode when there is one, and the options dialog for tracks and resize mode. Non-live
 * content resumes where it was left; leaving saves the position (see
 * VideoPlayerScreenSavePositionDispose) and releases the player.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerScreen(
    streamUrl: String,
    type: String,
    contentId: String,
    title: String,
    episodeTitle: String?,
    repository: XtreamRepository,
    onBack: () -> Unit,
    onNext: () -> Unit
) {
    val context = LocalContext.current
    val view = LocalView.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Only opens the options dialog. Closing it keeps the player and resize mode untouched.
    var showOptions by remember { mutableStateOf(false) }
    // Kept here, not in the dialog, so the chosen mode outlives closing the dialog.
    var resizeMode by remember { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }

    // remember has no keys, so one player is built for the screen's whole life. A different
    // streamUrl while on screen doesn't replace the media.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(streamUrl))
            // Live has no position to return to; a saved 0 (never played, or finished) starts
            // from the beginning.
            val saved = if (type != "live") repository.historyManager.getPosition(contentId) else 0L
            // The seek comes before prepare, so the first buffering starts at the saved position
            // rather than at 0.
            if (saved > 0L) seekTo(saved)
            prepare()
            playWhenReady = true
        }
    }

    // The movies grid's watched badge reads this mark.
    LaunchedEffect(contentId) {
        if (type == "movie") repository.markMovieWatched(contentId)
    }

    // Keyed on a player that never changes, so its dispose runs once, when the screen leaves
    // composition.
    DisposableEffect(player) {
        VideoPlayerScreenSavePositionDispose(type, contentId, repository, player)
    }

    // Playback stops while the app is in the background and goes on when it returns.
    DisposableEffect(lifecycleOwner, player) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> player.pause()
                Lifecycle.Event.ON_RESUME -> player.play()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Disposing removes the observer, so later lifecycle events no longer reach this screen's
        // player.
        VideoPlayerScreenObserverDispose(lifecycleOwner, observer)
    }

    DisposableEffect(view) {
        // Without an activity (e.g. in a preview) there is no window whose bars could be hidden.
        val window = (context as? Activity)?.window
        if (window == null) {
            VideoPlayerScreenEmptyDispose()
        } else {
            val controller = WindowInsetsControllerCompat(window, view)
            // Hiding is bound to this view. The dispose shows the bars again, so screens after
            // playback get them back.
            controller.hide(WindowInsetsCompat.Type.systemBars())
            VideoPlayerScreenShowBarsDispose(controller)
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The factory runs once. update reapplies resizeMode whenever the dialog changes it, on
        // the same PlayerView.
        AndroidView(
            factory = { PlayerView(it).apply { this.player = player } },
            update = { it.resizeMode = resizeMode },
            modifier = Modifier.fillMaxSize()
        )
        // This row comes after the video in the Box, so it is drawn on top of it, half
        // transparent.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.5f))
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
            }
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = title,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // episodeTitle stays null until a next episode is found, so movies, live channels and a
            // series' last episode have no next action.
            if (episodeTitle != null) {
                TextButton(onClick = onNext) {
                    Icon(Icons.Filled.SkipNext, contentDescription = null, tint = Color.White)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Próximo: $episodeTitle", color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            IconButton(onClick = { showOptions = true }) {
                Icon(Icons.Filled.Settings, contentDescription = "Opções", tint = Color.White)
            }
        }
    }

    if (showOptions) {
        // The dialog gets the same player, so track choices apply to the running playback.
        VideoOptionsDialog(
            player = player,
            currentResizeMode = resizeMode,
            onResizeModeChange = { resizeMode = it },
            onDismiss = { showOptions = false }
        )
    }
}
