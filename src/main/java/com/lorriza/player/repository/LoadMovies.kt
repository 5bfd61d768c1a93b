package com.lorriza.player.repository

import android.util.Log
import com.lorriza.player.model.XtreamStream

/**
 * A null or "all" categoryId goes through the full-catalogue path, cached in memory and on disk
 * under "movies_all"; other ids use only the in-memory per-category map, so they are lost on
 * restart.
 */
suspend fun XtreamRepository.loadMovies(categoryId: String?, forceRefresh: Boolean): List<XtreamStream> {
    try {
        // Se categoryId for null ou "all", buscar todos os filmes
        if (categoryId == null || categoryId == "all") {
            // Se não forçar refresh e já temos cache, retornar cache
            if (!forceRefresh && cachedMovies != null) {
                return cachedMovies!!
            }
            
            // Tentar carregar do cache disco
            if (!forceRefresh) {
                // The anonymous TypeToken subclass keeps the generic List element type at runtime,
                // which Gson needs to rebuild XtreamStream items instead of untyped maps.
                val cachedFromDisk = cacheManager.loadFromCache<List<XtreamStream>>("movies_all", object : com.google.gson.reflect.TypeToken<List<XtreamStream>>() {})
                if (cachedFromDisk != null) {
                    cachedMovies = cachedFromDisk  // Atualizar variável em memória também
                    return cachedFromDisk
                }
            }
            
            // Buscar todos os filmes da API
            Log.d("ANDROMEDA_DEBUG", "Buscando todos os filmes (sem categoria)")
            val movies = apiService.getMovies(currentUsername, currentPassword, categoryId = null)
            // Duplicate streamIds are dropped, keeping the first occurrence, before the list is
            // cached, so both caches hold the deduplicated list.
            cachedMovies = movies.distinctBy { it.streamId }
            
            // Salvar no cache disco
            cacheManager.saveToCache("movies_all", cachedMovies)
            
            return cachedMovies!!
        }

        // Se não forçar refresh e já tem cache nesta categoria (só se NÃO for "all")
        if (!forceRefresh && categoryId != "all") {
            // A cached empty list is still non-null and is returned, so a category the server
            // answered with nothing is not asked again until forceRefresh.
            categoryMovieCache[categoryId]?.let { return it }
        }

        Log.d("ANDROMEDA_DEBUG", "Buscando filmes da categoria: $categoryId")
        val movies = apiService.getMovies(currentUsername, currentPassword, categoryId = categoryId)
        val filteredMovies = movies.distinctBy { it.streamId }

        if (categoryId != "all") {
            categoryMovieCache[categoryId] = filteredMovies
        }
        return filteredMovies
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Erro ao buscar filmes", e)
        // The original exception is logged above and then replaced by one that carries only the
        // translated message, so callers never see the original type.
        throw Exception(translateError(e))
    }
}
