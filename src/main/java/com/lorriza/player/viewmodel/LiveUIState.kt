/*
 * Describes the live-TV screen as loading, as an error message, or as a success snapshot of
 * categories, channels, the selected category id, optional focused and playing channels, and guide
 * listings that default to empty.
 */
package com.lorriza.player.viewmodel

import com.lorriza.player.model.EpgListing
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamStream

sealed class LiveUIState {
    object Loading : LiveUIState()
    data class Success(
        val categories: List<XtreamCategory>,
        val channels: List<XtreamStream>,
        val selectedCategoryId: String,
        val focusedChannel: XtreamStream? = null,
        val playingChannel: XtreamStream? = null,
        val epgList: List<EpgListing> = emptyList()
    ) : LiveUIState()
    data class Error(val message: String) : LiveUIState()
}
