/*
 * Asks for series detail only for series content whose seriesId is not -1.
 */
package com.lorriza.player

import com.lorriza.player.viewmodel.SeriesViewModel

fun requestSeriesDetail(type: String, seriesId: Int, seriesVM: SeriesViewModel) {
  if (type == "series" && seriesId != -1) {
    seriesVM.loadSeriesDetail(seriesId)
  }
}
