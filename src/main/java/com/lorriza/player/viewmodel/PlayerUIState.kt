/*
 * States the player screen moves through, from idle or loading to a ready stream URL with its
 * item, or an error message.
 */
package com.lorriza.player.viewmodel

sealed class PlayerUIState {
    object Idle : PlayerUIState()
    object Loading : PlayerUIState()
    data class Ready(val url: String, val item: Any) : PlayerUIState()
    data class Error(val message: String) : PlayerUIState()
}
