/*
 * Cleanup for a DisposableEffect that removes the lifecycle observer, then stops and releases the
 * player.
 */
package com.lorriza.player.ui

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val exoPlayer: ExoPlayer
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        // Removed first so no lifecycle callback can act on the player after it is released.
        lifecycleOwner.lifecycle.removeObserver(observer)
        exoPlayer.stop(); exoPlayer.release()
    }
}
