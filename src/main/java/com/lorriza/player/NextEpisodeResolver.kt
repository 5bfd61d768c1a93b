/*
 * Finds the episode now playing in a loaded series detail and stores its successor, computed by
 * SeriesViewModel.getNextEpisode, in nextEpisode; nothing changes for non-series content, while
 * the detail state is not Success, or when no episode matches.
 */
package com.lorriza.player

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.lorriza.player.model.XtreamEpisode
import com.lorriza.player.viewmodel.SeriesDetailUIState
import com.lorriza.player.viewmodel.SeriesViewModel

fun resolveNextEpisode(
  type: String,
  episodeId: String,
  seriesVM: SeriesViewModel,
  detailState: State<SeriesDetailUIState>,
  nextEpisode: MutableState<XtreamEpisode?>,
) {
  if (type != "series") return

  val state = detailState.value as? SeriesDetailUIState.Success ?: return
  val seasonsMap = state.seasons
  // Match by exact id, or by the digits of the id when the formats differ.
  val current =
    seasonsMap.values.flatten().find { ep ->
      val eid = ep.id ?: return@find false
      // Keeping only digits lets an id such as "ep123" match "123"; the first match in season-map
      // order wins.
      eid == episodeId || eid.filter { it.isDigit() } == episodeId.filter { it.isDigit() }
    }

  if (current != null) {
    nextEpisode.value = seriesVM.getNextEpisode(current, seasonsMap)
    Log.d("NEXT_EP_DEBUG", "Atual encontado: ${current.title}, Próximo: ${nextEpisode.value?.title}")
  } else {
    Log.e("NEXT_EP_DEBUG", "Não foi possível encontrar o episódio atual na lista: $episodeId")
  }
}
