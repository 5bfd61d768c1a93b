package com.lorriza.player.ui

import androidx.compose.runtime.MutableState

// Reads the focus flag that TrackListItemFocusChanged writes; reading it in composition makes the
// caller recompose when focus moves.
internal fun isTrackFocused(state: MutableState<Boolean>): Boolean = state.value
