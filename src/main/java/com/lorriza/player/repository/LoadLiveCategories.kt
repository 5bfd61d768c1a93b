/*
 * Returns the live categories for the repository's current credentials. It looks first at the
 * in-memory field, then at the disk cache under the key live_categories, and only then at the API,
 * whose result refills both caches.
 */
package com.lorriza.player.repository

import android.util.Log

import com.lorriza.player.model.XtreamCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun XtreamRepository.loadLiveCategories(forceRefresh: Boolean = false): List<XtreamCategory> = withContext(Dispatchers.IO) {
    // Check memory cache first
    if (!forceRefresh && cachedLiveCategories != null) {
        return@withContext cachedLiveCategories!!
    }
    
    // Try disk cache
    if (!forceRefresh) {
        // A disk hit is copied into memory so the next call skips the disk read.
        val cached = cacheManager.loadFromCache<List<XtreamCategory>>("live_categories", LiveCategoriesListType())
        if (cached != null) {
            cachedLiveCategories = cached
            return@withContext cached
        }
    }
    
    try {
        cachedLiveCategories = apiService.getLiveCategories(currentUsername, currentPassword)
        cacheManager.saveToCache("live_categories", cachedLiveCategories)
        cachedLiveCategories!!
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Erro ao buscar live categories", e)
        throw Exception(translateError(e))
    }
}
