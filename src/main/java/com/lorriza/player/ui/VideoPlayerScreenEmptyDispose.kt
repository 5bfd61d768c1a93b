package com.lorriza.player.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * Result for a disposable effect that needs no teardown, so callers can still return a result
 * object.
 */
class VideoPlayerScreenEmptyDispose : DisposableEffectResult {
  // Nothing to clean up.
  override fun dispose() {
  }
}
