/*
 * Returns the movie categories for the current credentials. It checks the in-memory field, then
 * the disk cache under the key movie_categories, and only then the API, whose result refills both
 * caches.
 */
package com.lorriza.player.repository

import android.util.Log

import com.lorriza.player.model.XtreamCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun XtreamRepository.loadMovieCategories(forceRefresh: Boolean = false): List<XtreamCategory> = withContext(Dispatchers.IO) {
    // Check memory cache first
    if (!forceRefresh && cachedMovieCategories != null) {
        return@withContext cachedMovieCategories!!
    }
    
    // Try disk cache
    if (!forceRefresh) {
        // A disk hit is copied into memory so later calls skip the disk read.
        val cached = cacheManager.loadFromCache<List<XtreamCategory>>("movie_categories", MovieCategoriesListType())
        if (cached != null) {
            cachedMovieCategories = cached
            return@withContext cached
        }
    }
    
    try {
        cachedMovieCategories = apiService.getMovieCategories(currentUsername, currentPassword)
        cacheManager.saveToCache("movie_categories", cachedMovieCategories)
        cachedMovieCategories!!
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Erro ao buscar movie categories", e)
        throw Exception(translateError(e))
    }
}
