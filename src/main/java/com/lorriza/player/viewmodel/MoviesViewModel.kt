/*
 * Holds the movie browsing screen state as a StateFlow that moves from Loading to Success or
 * Error. loadMovies builds the category list first, publishing Success with no movies, then calls
 * selectCategory for the first real category. selectCategory works only from a Success state and
 * fills the movie list per category, keeping each result in categoryCache. Sorting, refresh, reset
 * and favorite changes clear all or part of that cache so later selections fetch again.
 */
package com.lorriza.player.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.repository.XtreamRepository
import com.lorriza.player.repository.loadMovieCategories
import com.lorriza.player.repository.loadMovies
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MoviesViewModel(val repository: XtreamRepository) : ViewModel() {
    private val _uiState = MutableStateFlow<MoviesUIState>(MoviesUIState.Loading)
    val uiState: StateFlow<MoviesUIState> = _uiState
    private var isAlphabetical = false
    /**
     * Maps a category id to its last loaded, already sorted movie list; it must be cleared
     * whenever the sorting or source data changes.
     */
    private val categoryCache = mutableMapOf<String, List<XtreamStream>>()
    private val _searchQuery = kotlinx.coroutines.flow.MutableStateFlow("")
    val searchQuery: kotlinx.coroutines.flow.StateFlow<String> = _searchQuery
    fun setSearchQuery(query: String) { _searchQuery.value = query }
    fun loadMovies(forceRefresh: Boolean = false) {
        // Skips reloading once data is shown, unless a refresh is forced.
        if (!forceRefresh && _uiState.value is MoviesUIState.Success) return
        viewModelScope.launch {
            _uiState.value = MoviesUIState.Loading
            try {
                android.util.Log.d("ANDROMEDA_DEBUG", "MoviesViewModel: Buscando categorias...")
                // Especiais no início, seguidos das categorias reais
                val realCategories = repository.loadMovieCategories(forceRefresh)
                // The "all", "favorites" and "recent" ids are handled by selectCategory rather
                // than sent to the repository as category ids.
                val allCategories = listOf(
                    XtreamCategory("all", "Todos os Filmes", 0),
                    XtreamCategory("favorites", "Meus Favoritos \u2764\ufe0f", 0),
                    XtreamCategory("recent", "Rec\u00e9m Adicionados \ud83c\udd95", 0)
                ) + realCategories
                
                // Success must be set before selectCategory runs, since selectCategory does
                // nothing in any other state.
                _uiState.value = MoviesUIState.Success(allCategories, emptyList(), "all")
                
                // Carregar o conteúdo inicial após definir as categorias
                val initialCatId = if (realCategories.isNotEmpty()) realCategories[0].id else "all"
                // With no real categories the screen opens on the "all" list.
                selectCategory(initialCatId, forceRefresh)
            } catch (e: Exception) { 
                android.util.Log.e("ANDROMEDA_DEBUG", "MoviesViewModel: Erro ao carregar", e)
                _uiState.value = MoviesUIState.Error("Falha ao carregar: ${e.localizedMessage}") 
            }
        }
    }
        /**
         * Reads the state before launching, so the new movies are copied into the categories
         * present at call time; a failure is only logged and leaves the state as it was.
         */
        fun selectCategory(categoryId: String, forceRefresh: Boolean = false) {
        val currentState = _uiState.value
        if (currentState is MoviesUIState.Success) {
            viewModelScope.launch {
                try {
                    if (!forceRefresh && categoryCache.containsKey(categoryId)) {
                        // The cached list is shown without calling the repository.
                        _uiState.value = currentState.copy(movies = categoryCache[categoryId]!!, selectedCategoryId = categoryId)
                        return@launch
                    }
                    // "recent" takes the last 60 streams and reverses them, so with 100 streams it
                    // shows items 100 down to 41.
                    var movies = when(categoryId) {
                        "favorites" -> repository.loadMovies(null, forceRefresh).filter { repository.isFavorite("movie", it.streamId.toString()) }
                        "recent" -> repository.loadMovies(null, forceRefresh).takeLast(60).reversed()
                        "all" -> repository.loadMovies(null, forceRefresh)
                        else -> repository.loadMovies(categoryId, forceRefresh)
                    }
                    // Sorting by name skips "recent" so that list keeps its reversed order.
                    if (isAlphabetical && categoryId != "recent") movies = movies.sortedBy { it.name }
                    categoryCache[categoryId] = movies
                    _uiState.value = currentState.copy(movies = movies, selectedCategoryId = categoryId)
                } catch (e: Exception) {
                    android.util.Log.e("ANDROMEDA_DEBUG", "Erro ao selecionar categoria Movies", e)
                }
            }
        }
    }
fun toggleSorting() {
        isAlphabetical = !isAlphabetical
        // Cached lists were sorted with the previous setting
        categoryCache.clear()
        val currentState = _uiState.value
        if (currentState is MoviesUIState.Success) {
            // Reloads the selected category under the new sort setting, because the cache was just
            // emptied.
            selectCategory(currentState.selectedCategoryId)
        }
    }
    fun refreshMovies() {
        // Shows Loading at once, before the coroutine in loadMovies starts.
        _uiState.value = MoviesUIState.Loading
        categoryCache.clear()
        repository.clearCache()
        loadMovies(forceRefresh = true)
    }
    fun toggleFavorite(movie: XtreamStream) {
        repository.toggleFavorite("movie", movie.streamId.toString())
        // Drops only the favorites list; other cached categories are not affected by a favorite
        // change.
        categoryCache.remove("favorites")
        // Update list if we are in favorites category
        val currentState = _uiState.value
        if (currentState is MoviesUIState.Success && currentState.selectedCategoryId == "favorites") {
            selectCategory("favorites")
        }
    }
    fun isFavorite(movie: XtreamStream): Boolean {
        return repository.isFavorite("movie", movie.streamId.toString())
    }
    fun isWatched(movie: XtreamStream): Boolean {
        return repository.isMovieWatched(movie.streamId.toString())
    }
    fun resetState() {
        // With the state set to Loading, the next loadMovies call runs fully and selectCategory
        // does nothing until Success.
        _uiState.value = MoviesUIState.Loading
        categoryCache.clear()
    }
}
