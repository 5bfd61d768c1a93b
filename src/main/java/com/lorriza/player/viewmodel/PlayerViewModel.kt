/*
 * Turns a selected item into a playable stream URL and publishes the result as a StateFlow that
 * goes from Loading to Ready or Error. preparePlayback saves the playlist and the item's position
 * in it, so playNext can step forward by calling preparePlayback again.
 */
package com.lorriza.player.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.repository.XtreamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayerViewModel(private val repository: XtreamRepository) : ViewModel() {
    private val _playerState = MutableStateFlow<PlayerUIState>(PlayerUIState.Idle)
    val playerState: StateFlow<PlayerUIState> = _playerState

    private var currentIndex = -1
    private var playlist: List<Any> = emptyList()

    fun preparePlayback(item: Any, list: List<Any> = emptyList()) {
        playlist = list
        // indexOf gives -1 when the item is absent; with a non-empty list playNext then starts at
        // index 0, and with the empty default list it does nothing.
        currentIndex = playlist.indexOf(item)
        
        viewModelScope.launch {
            _playerState.value = PlayerUIState.Loading
            try {
                // Only live streams get a URL here; other item types end in an error state
                val streamUrl: String? = when (item) {
                    is XtreamStream -> repository.buildStreamUrl(repository.getCurrentDns(), item.streamId.toString(), "live")
                    else -> null
                }

                if (streamUrl != null) {
                    _playerState.value = PlayerUIState.Ready(streamUrl, item)
                } else {
                    _playerState.value = PlayerUIState.Error("Não foi possível gerar a URL de stream")
                }
            } catch (e: Exception) {
                _playerState.value = PlayerUIState.Error(e.message ?: "Erro desconhecido")
            }
        }
    }

    fun playNext() {
        // Stops at the last entry with no wraparound: with 3 items and index 2, the check 2 < 2
        // fails and nothing happens.
        if (currentIndex < playlist.size - 1) {
            currentIndex++
            preparePlayback(playlist[currentIndex], playlist)
        }
    }
}
