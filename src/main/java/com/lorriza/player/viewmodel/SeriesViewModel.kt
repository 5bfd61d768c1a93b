/*
 * Holds the state for a series screen as two StateFlows: one for the category and series list, and
 * one for the episode detail. loadSeries fetches the categories and puts three virtual ids in
 * front of them ("all", "favorites", "recent"). It publishes Success and then calls
 * selectCategory, which fills the series list and caches each result by category id. Toggling the
 * sort, toggling a favorite and refreshing each clear the cached lists that would be stale, then
 * reselect. Episode loading, next-episode lookup, title cleanup and watched history work on
 * episode data apart from the list state.
 */
package com.lorriza.player.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamEpisode
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.repository.loadSeries
import com.lorriza.player.repository.loadSeriesCategories
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel para a tela de Séries.
 * Gerencia estados, histórico de assistidos e navegação de episódios.
 */
class SeriesViewModel(val repository: XtreamRepository) : ViewModel() {

    /**
     * Starts as Loading; selectCategory does nothing until this holds Success, so loadSeries must
     * run first.
     */
    private val _uiState = MutableStateFlow<SeriesUIState>(SeriesUIState.Loading)
    val uiState: StateFlow<SeriesUIState> = _uiState

    private val _detailState = MutableStateFlow<SeriesDetailUIState>(SeriesDetailUIState.Idle)
    val detailState: StateFlow<SeriesDetailUIState> = _detailState

    // Cache de séries por categoria
    private val categoryCache = mutableMapOf<String, List<XtreamSeries>>()

    // Search State
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery
    
    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }
    
    /**
     * Only applied when a list is fetched fresh, so cached lists keep the order in force when they
     * were stored.
     */
    private var isAlphabetical = false

    /**
     * When the list is already loaded and no refresh is forced, this returns without any work.
     */
    fun loadSeries(forceRefresh: Boolean = false) {
        if (forceRefresh || _uiState.value !is SeriesUIState.Success) {
            viewModelScope.launch {
                _uiState.value = SeriesUIState.Loading
                try {
                    Log.d("ANDROMEDA_DEBUG", "SeriesViewModel: Buscando categorias...")
                    val categories = repository.loadSeriesCategories(forceRefresh)
                    val newCatsList = listOf(
                        XtreamCategory("all", "Todas as Séries", 0),
                        XtreamCategory("favorites", "Minhas Favoritas ❤️", 0),
                        XtreamCategory("recent", "Recém Adicionadas 🆕", 0)
                    ) + categories
                    // Success is published with an empty series list first, so the Success check
                    // in selectCategory passes for the call below.
                    _uiState.value = SeriesUIState.Success(
                        categories = newCatsList,
                        seriesList = emptyList(),
                        selectedCategoryId = "all"
                    )

                    // Seleciona a primeira categoria real disponível, ou "all" se não houver
                    val initialCatId = if (categories.isNotEmpty()) categories[0].id else "all"
                    // selectedCategoryId moves from "all" to the first real category once its list
                    // arrives, or stays "all" when there are no real categories.
                    selectCategory(initialCatId, forceRefresh)
                } catch (e: Exception) {
                    Log.e("ANDROMEDA_DEBUG", "SeriesViewModel: Erro ao carregar", e)
                    _uiState.value = SeriesUIState.Error("Falha ao carregar: ${e.localizedMessage}")
                }
            }
        }
    }

    /**
     * The state is read once, before the coroutine starts, and the result is copied from that
     * snapshot; when the state is not Success the call does nothing.
     */
    fun selectCategory(categoryId: String, forceRefresh: Boolean = false) {
        val currentState = _uiState.value
        if (currentState is SeriesUIState.Success) {
            viewModelScope.launch {
                try {
                    // A cache hit returns at once, without sorting or fetching again; forceRefresh
                    // skips the cache.
                    if (!forceRefresh && categoryCache.containsKey(categoryId)) {
                        _uiState.value = currentState.copy(
                            selectedCategoryId = categoryId,
                            seriesList = categoryCache[categoryId]!!
                        )
                        return@launch
                    }
                    // "favorites" filters the full list by the repository's favorite flag.
                    // "recent" takes the last 60 entries of the full list in reverse order: with
                    // 100 entries it shows entries 100 down to 41.
                    var seriesList = when (categoryId) {
                        "favorites" -> repository.loadSeries(null, forceRefresh).filter { repository.isFavorite("series", it.seriesId.toString()) }
                        "recent" -> repository.loadSeries(null, forceRefresh).takeLast(60).reversed()
                        "all" -> repository.loadSeries(null, forceRefresh)
                        else -> repository.loadSeries(categoryId, forceRefresh)
                    }
                    
                    // "recent" is never sorted, so its reversed order is kept.
                    if (isAlphabetical && categoryId != "recent") {
                        seriesList = seriesList.sortedBy { it.name }
                    }
                    
                    categoryCache[categoryId] = seriesList
                    _uiState.value = currentState.copy(
                        selectedCategoryId = categoryId,
                        seriesList = seriesList
                    )
                } catch (e: Exception) {
                    // Failures are only logged, so the previous category and list stay on screen.
                    Log.e("ANDROMEDA_DEBUG", "Erro ao selecionar categoria Series", e)
                }
            }
        }
    }

    /**
     * The flag flips and every cached list is dropped, so reselecting the current category fetches
     * and sorts it again.
     */
    fun toggleSorting() {
        isAlphabetical = !isAlphabetical
        // Cached lists were sorted with the previous setting
        categoryCache.clear()
        val currentState = _uiState.value
        if (currentState is SeriesUIState.Success) {
            selectCategory(currentState.selectedCategoryId)
        }
    }

    /**
     * loadSeries(true) goes ahead even though the state is now Loading, because forceRefresh
     * bypasses the Success check. The repository cache is cleared as well as the local one.
     */
    fun refreshSeries() {
        _uiState.value = SeriesUIState.Loading
        categoryCache.clear()
        repository.clearCache()
        loadSeries(true)
    }

    /**
     * An empty episode list ends as Error, not Success.
     */
    fun loadSeriesDetail(seriesId: Int) {
        viewModelScope.launch {
            _detailState.value = SeriesDetailUIState.Loading
            // getEpisodes throws with the translated message when the request fails.
            try {
                val episodes = repository.getEpisodes(seriesId)
                if (episodes.isNotEmpty()) {
                    _detailState.value = SeriesDetailUIState.Success(episodes)
                } else {
                    _detailState.value = SeriesDetailUIState.Error("Nenhum episódio encontrado")
                }
            } catch (e: Exception) {
                // The exception message is shown as is, with a fixed text when it is null.
                _detailState.value = SeriesDetailUIState.Error(e.message ?: "Erro ao carregar episódios")
            }
        }
    }

    fun markAsWatched(seriesId: Int, episodeId: String) {
        // Watched history lives in repository.historyManager; isWatched and hasWatchedEpisodes
        // read from the same manager.
        repository.historyManager.markAsWatched(seriesId, episodeId)
        val currentState = _detailState.value
        if (currentState is SeriesDetailUIState.Success) {
            _detailState.value = currentState.copy()
        }
    }

    fun isWatched(seriesId: Int, episodeId: String): Boolean {
        return repository.historyManager.isWatched(seriesId, episodeId)
    }

    /**
     * Only the "favorites" list is dropped from the cache, and it is reloaded at once only if it
     * is the category on screen.
     */
    fun toggleFavorite(series: XtreamSeries) {
        repository.toggleFavorite("series", series.seriesId.toString())
        // Favorites membership changed, so its cached list is stale.
        categoryCache.remove("favorites")
        val currentState = _uiState.value
        if (currentState is SeriesUIState.Success && currentState.selectedCategoryId == "favorites") {
            selectCategory("favorites")
        }
    }

    fun isFavorite(series: XtreamSeries): Boolean {
        return repository.isFavorite("series", series.seriesId.toString())
    }

    /**
     * Retorna o próximo episódio para manter o usuário assistindo.
     * Procura no dicionário de temporadas atualmente carregado.
     */
    fun getNextEpisode(
        currentEpisode: XtreamEpisode,
        seasons: Map<String, List<XtreamEpisode>>
    ): XtreamEpisode? {
        // 1. Encontra em qual temporada o episódio atual está
        var currentSeasonKey = currentEpisode.season ?: "1"
        // The season number is made from the key's digits, so "S02" gives 2; a key with no digits
        // gives 1.
        val currentSeasonNum = currentSeasonKey.filter { it.isDigit() }.toIntOrNull() ?: 1
        
        // Tenta achar a temporada pela chave fornecida
        var seasonEpisodes = seasons[currentSeasonKey]
        
        // Fallback: se a chave não bater diretamente (ex: temporada = "01" mas a chave é "1")
        if (seasonEpisodes == null) {
            // This matches a key whose digits equal the number with no leading zeros. A season
            // "01" finds key "1", but a season "1" does not find key "01".
            val matchingKey = seasons.keys.firstOrNull { it.filter { c -> c.isDigit() } == currentSeasonNum.toString() }
            seasonEpisodes = seasons[matchingKey]
        }
            
        // If no season matches, there is no next episode.
        if (seasonEpisodes == null) return null
        
        // Helper local para extrair o número do episódio de forma segura
        fun parseEpNum(ep: XtreamEpisode): Int {
            // Trailing digits are used first: "E05" and "1x05" both give 5. If there are no
            // trailing digits, all digits are joined, so "5x" gives 5. An empty value, or one with
            // no digits, gives 0.
            val raw = ep.episodeNum ?: ""
            if (raw.isEmpty()) return 0
            
            // Lógica para capturar números mesmo em strings complexas
            val parsed = raw.takeLastWhile { it.isDigit() }.toIntOrNull()
            
            return parsed ?: raw.filter { it.isDigit() }.toIntOrNull() ?: 0
        }

        // 2. Tenta achar o próximo na mesma temporada (ordenado numericamente)
        val currentEpNum = parseEpNum(currentEpisode)
        
        // The list is sorted in ascending order, so this picks the smallest episode number
        // strictly greater than the current one. Episodes that share the current number are
        // skipped.
        val nextInSeason = seasonEpisodes
            .sortedBy { parseEpNum(it) }
            .firstOrNull { parseEpNum(it) > currentEpNum }

        if (nextInSeason != null) return nextInSeason
        
        // 3. Se acabou a temporada, tenta a primeira da próxima
        val nextSeasonNum = currentSeasonNum + 1
        
        // Busca da próxima temporada lidando com chaves "01", "02", etc.
        val nextSeasonKey = seasons.keys
            .filter { it.filter { c -> c.isDigit() }.isNotEmpty() }
            .sortedBy { it.filter { c -> c.isDigit() }.toInt() }
            .firstOrNull { it.filter { c -> c.isDigit() }.toInt() == nextSeasonNum }
            
        // Here keys are compared as integers, so "02" matches season 2. The lowest-numbered
        // episode of that season is returned. If season n+1 is missing, the result is null even
        // when later seasons exist.
        return seasons[nextSeasonKey]?.minByOrNull { parseEpNum(it) }
    }

    /**
     * Limpa o título do episódio (ex: "Serie X - Titulo" vira "Titulo")
     */
    fun getCleanEpisodeTitle(seriesName: String, episodeTitle: String?): String {
        // A null title becomes "Sem título", which is then returned unchanged.
        val title = episodeTitle ?: "Sem título"
        // The prefix match ignores case: with seriesName "Serie X", the title "serie x - Pilot"
        // leaves "- Pilot" and returns "Pilot". A title equal to the name leaves nothing and is
        // returned whole.
        if (title.startsWith(seriesName, ignoreCase = true)) {
            val stripped = title.substring(seriesName.length).trim()
            if (stripped.startsWith("-") || stripped.startsWith(":")) {
                return stripped.substring(1).trim()
            } else if (stripped.isNotEmpty()) {
                return stripped
            }
        }
        return title
    }

    fun hasWatchedEpisodes(seriesId: Int): Boolean {
        // True if any continue-watching entry carries this series id.
        val continueWatching = repository.historyManager.getContinueWatchingList()
        return continueWatching.any { it.seriesId == seriesId }
    }

    /**
     * Because the state goes back to Loading and the cache is emptied, the next loadSeries call
     * does a full load.
     */
    fun resetState() {
        _uiState.value = SeriesUIState.Loading
        _detailState.value = SeriesDetailUIState.Idle
        categoryCache.clear()
    }
}
