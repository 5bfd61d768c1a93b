/*
 * Cleans up a Compose effect by showing the system bars again through the given insets controller
 * when the effect leaves composition.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class VideoPlayerScreenShowBarsDispose(
  private val controller: WindowInsetsControllerCompat
) : DisposableEffectResult {
  override fun dispose() {
    controller.show(WindowInsetsCompat.Type.systemBars())
  }
}
