/*
 * A focus-change callback that copies each FocusState's isFocused flag into the given
 * MutableState, so Compose readers of that state recompose.
 */
package com.lorriza.player.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class TrackListItemFocusChanged(private val isFocused: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isFocused.value = focusState.isFocused
    }
}
