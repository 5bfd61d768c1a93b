/*
 * Holds the live-TV screen state for the Xtream repository and publishes it through the uiState
 * flow. loadChannels fetches the categories, puts two virtual entries ("all" and "favorites") in
 * front of them, publishes Success and then calls selectCategory, which loads one category's
 * channels, caches them by category id and prefetches the current guide entry for the first 15
 * channels. Focus, playback and category actions do nothing unless the state is already Success,
 * so loadChannels has to run first. Sorting, refresh and favorite changes clear categoryCache so
 * that the next selection rebuilds its list, while epgCache keeps its entries across all of these.
 */
package com.lorriza.player.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorriza.player.model.EpgListing
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.repository.loadLiveCategories
import com.lorriza.player.repository.loadLiveStreams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LiveChannelsViewModel(val repository: XtreamRepository) : ViewModel() {

    private val _uiState = MutableStateFlow<LiveUIState>(LiveUIState.Loading)

    /**
     * Read only when selectCategory builds a list; toggleSorting flips it and clears the cache so
     * that lists already cached are rebuilt in the new order.
     */
    private var isAlphabetical = false

    val uiState: StateFlow<LiveUIState> = _uiState

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    // Cache de canais por categoria
    private val categoryCache = mutableMapOf<String, List<XtreamStream>>()

    // Cache de EPG por streamId
    private val _epgCache = MutableStateFlow<Map<Int, EpgListing>>(emptyMap())
    val epgCache: StateFlow<Map<Int, EpgListing>> = _epgCache

    fun loadChannels(forceRefresh: Boolean = false) {
        // A loaded screen is kept unless a refresh is forced; Loading and Error states always
        // reload.
        if (!forceRefresh && _uiState.value is LiveUIState.Success) return

        viewModelScope.launch {
            _uiState.value = LiveUIState.Loading
            try {
                Log.d("ANDROMEDA_DEBUG", "LiveChannelsViewModel: Buscando categorias...")
                val categories = repository.loadLiveCategories(forceRefresh)
                
                // Adicionar categorias virtuais (All Channels e Favorites)
                val allCat = XtreamCategory("all", "Todos os Canais", 0)
                val favCat = XtreamCategory("favorites", "Meus Favoritos ❤️", 0)
                val finalCategories = listOf(allCat, favCat) + categories
                
                // Success is published first, with no channels and "all" selected, because
                // selectCategory returns at once unless the state is already Success.
                _uiState.value = LiveUIState.Success(finalCategories, emptyList(), "all")
                
                // Seleciona a primeira categoria real, ou "Todos os Canais" se não houver nenhuma
                val firstCatId = if (categories.isNotEmpty()) categories[0].id else "all"
                // forceRefresh is passed on so that the stream fetch also bypasses both the
                // repository's cache and this class's cache.
                selectCategory(firstCatId, forceRefresh)

            } catch (e: Exception) {
                Log.e("ANDROMEDA_DEBUG", "LiveChannelsViewModel: Erro ao carregar", e)
                _uiState.value = LiveUIState.Error("Falha ao carregar: ${e.localizedMessage}")
            }
        }
    }

    fun selectCategory(categoryId: String, forceRefresh: Boolean = false) {
        val current = _uiState.value
        // current is captured here, before launch, and is reused as a fallback if the state stops
        // being Success during the fetch.
        if (current !is LiveUIState.Success) return
        
        viewModelScope.launch {
            try {
                // A cache hit returns early without prefetching EPG, since those entries were
                // requested when the list was first built.
                if (!forceRefresh) {
                    categoryCache[categoryId]?.let {
                        _uiState.value = current.copy(channels = it, selectedCategoryId = categoryId)
                        return@launch
                    }
                }

                var channels = when (categoryId) {
                    "all" -> repository.loadLiveStreams(null, forceRefresh)
                    "favorites" -> {
                        // Favorites are matched with the same "live" type and string streamId keys
                        // that toggleFavorite and isFavorite use.
                        repository.loadLiveStreams(null, forceRefresh).filter { 
                            repository.isFavorite("live", it.streamId.toString()) 
                        }
                    }
                    else -> repository.loadLiveStreams(categoryId, forceRefresh)
                }

                // Ordenação Alfabética
                if (isAlphabetical && categoryId != "recent") {
                    // This is a case-sensitive string order, so "abc" sorts after "Zed".
                    channels = channels.sortedBy { it.name }
                }

                // The cached list is already sorted, which is why a change of order must clear the
                // cache.
                categoryCache[categoryId] = channels
                // Built on the state as it is now, so focus, playback and guide set during the
                // fetch stay.
                _uiState.value = (_uiState.value as? LiveUIState.Success ?: current).copy(channels = channels, selectedCategoryId = categoryId)
                
                // Busca EPG para os primeiros 15 canais
                prefetchEpg(channels.take(15))

            } catch (e: Exception) {
                Log.e("ANDROMEDA_DEBUG", "Erro ao selecionar categoria Live", e)
            }
        }
    }

    /**
     * A single coroutine fetches the channels one after another. Only a listing whose window
     * contains the current epoch second is stored: start "1000", stop "2000" and now 1500 match. A
     * missing or unparsable stop becomes 0 and so never matches.
     */
    private fun prefetchEpg(channels: List<XtreamStream>) {
        viewModelScope.launch {
            channels.forEach { channel ->
                // Se já está no cache, pula
                if (_epgCache.value.containsKey(channel.streamId)) return@forEach
                
                val listings = repository.getShortEpg(channel.streamId)
                val current = listings.find { 
                    val now = System.currentTimeMillis() / 1000
                    (it.startTimestamp?.toLongOrNull() ?: 0L) <= now && (it.stopTimestamp?.toLongOrNull() ?: 0L) >= now 
                }
                if (current != null) {
                    // Atualiza o estado do cache de forma imutável
                    _epgCache.value = _epgCache.value + (channel.streamId to current)
                }
            }
        }
    }

    fun toggleSorting() {
        isAlphabetical = !isAlphabetical
        val current = _uiState.value
        if (current is LiveUIState.Success) {
            categoryCache.clear()
            // forceRefresh is false, but the cleared cache still forces a rebuild, and that
            // rebuild is sorted by the new flag.
            selectCategory(current.selectedCategoryId, false)
        }
    }

    fun refreshChannels() {
        _uiState.value = LiveUIState.Loading
        categoryCache.clear()
        // Both cache layers are emptied before the forced reload, so the reload starts from the
        // network.
        repository.clearCache()
        loadChannels(true)
    }

    fun focusChannel(channel: XtreamStream) {
        val current = _uiState.value
        if (current is LiveUIState.Success) {
            // The old guide is cleared at once, so the previous channel's listings don't show
            // while the new ones load.
            _uiState.value = current.copy(focusedChannel = channel, epgList = emptyList())
            
            viewModelScope.launch {
                val epg = repository.getShortEpg(channel.streamId)
                val updatedState = _uiState.value
                // If another channel was focused while this fetch ran, its result is dropped, so a
                // slow response can't overwrite a newer focus.
                if (updatedState is LiveUIState.Success && updatedState.focusedChannel?.streamId == channel.streamId) {
                    _uiState.value = updatedState.copy(epgList = epg)
                    
                    val current = epg.find { 
                        val now = System.currentTimeMillis() / 1000
                        (it.startTimestamp?.toLongOrNull() ?: 0L) <= now && (it.stopTimestamp?.toLongOrNull() ?: 0L) >= now 
                    }
                    if (current != null) {
                        // The focused channel's current entry is also written to epgCache, so
                        // channels outside the first 15 can get one too.
                        _epgCache.value = _epgCache.value + (channel.streamId to current)
                    }
                }
            }
        }
    }

    fun playChannel(channel: XtreamStream) {
        val current = _uiState.value
        if (current is LiveUIState.Success) {
            _uiState.value = current.copy(playingChannel = channel)
        }
    }

    fun toggleFavorite(channel: XtreamStream) {
        // The favorite is stored under the "live" type with the stream id as a string, the same
        // keys the favorites filter reads.
        repository.toggleFavorite("live", channel.streamId.toString())
        // Favorites membership changed, so its cached list is stale.
        categoryCache.remove("favorites")
        val current = _uiState.value
        if (current is LiveUIState.Success) {
            _uiState.value = current.copy(channels = current.channels.toList())
            // A shown favorites list is rebuilt, so the change shows in it.
            if (current.selectedCategoryId == "favorites") selectCategory("favorites")
        }
    }

    fun isFavorite(channel: XtreamStream): Boolean {
        return repository.isFavorite("live", channel.streamId.toString())
    }

    fun resetState() {
        // Only the channel cache is dropped; EPG entries stay, and the next loadChannels call
        // loads again because the state is no longer Success.
        _uiState.value = LiveUIState.Loading
        categoryCache.clear()
    }
}
