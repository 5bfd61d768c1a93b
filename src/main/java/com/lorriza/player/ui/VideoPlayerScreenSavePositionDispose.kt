/*
 * Cleans up a player's Compose effect. For non-live content it records playback progress through
 * the repository's history manager and continue-watching list, then releases the player. The
 * position and duration are read before release, so that order matters.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.lorriza.player.repository.XtreamRepository

class VideoPlayerScreenSavePositionDispose(
  private val originalContentType: String,
  private val originalContentId: String,
  private val originalRepository: XtreamRepository?,
  private val originalPlayer: ExoPlayer
) : DisposableEffectResult {
  // Stores the playback position of non-live content; a nearly finished video has its position reset.
  override fun dispose() {
    if (originalContentType != "live" && originalContentId.isNotEmpty() && originalRepository != null) {
      val currentPos = originalPlayer.currentPosition
      val duration = originalPlayer.duration
      // Example: at 60000 ms of 100000, the position is above 5000 and below 95000, so it is
      // saved. A duration of zero or less counts as unknown and still allows saving.
      if (currentPos > 5000L && (duration <= 0L || currentPos < duration * 0.95)) {
        originalRepository.historyManager.savePosition(originalContentId, currentPos)
        val currentList = originalRepository.getContinueWatchingList().toMutableList()
        val existingIndex = currentList.indexOfFirst { it.id == originalContentId }
        // Only updates an entry already in the continue-watching list; content not listed is not
        // added here.
        if (existingIndex != -1) {
          val existing = currentList[existingIndex]
          originalRepository.addContinueWatching(existing.copy(position = currentPos, duration = duration))
        }
      } else if (currentPos >= duration * 0.95 && duration > 0) {
        originalRepository.historyManager.savePosition(originalContentId, 0L)
      }
    }

    // Runs even for live content or a null repository, so the player is freed on every dispose.
    originalPlayer.release()
  }
}
