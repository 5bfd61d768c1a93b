/*
 * Cleans up a Compose effect by unregistering the given lifecycle observer from its owner, so it
 * stops receiving lifecycle events once the effect leaves composition.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class VideoPlayerScreenObserverDispose(
  private val lifecycleOwner: LifecycleOwner,
  private val observer: LifecycleEventObserver
) : DisposableEffectResult {
  override fun dispose() {
    lifecycleOwner.lifecycle.removeObserver(observer)
  }
}
