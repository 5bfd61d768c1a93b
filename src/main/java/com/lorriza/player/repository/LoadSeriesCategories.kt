/*
 * Returns series categories from memory, then the "series_categories" disk cache, then the API,
 * and saves API results to both caches. forceRefresh skips both cache reads.
 */
package com.lorriza.player.repository

import android.util.Log
import com.lorriza.player.model.XtreamCategory

suspend fun XtreamRepository.loadSeriesCategories(forceRefresh: Boolean): List<XtreamCategory> {
    if (!forceRefresh && cachedSeriesCategories != null) {
        return cachedSeriesCategories!!
    }

    // Tentar carregar do cache disco
    if (!forceRefresh) {
        val cachedFromDisk = cacheManager.loadFromCache<List<XtreamCategory>>(
            "series_categories",
            object : com.google.gson.reflect.TypeToken<List<XtreamCategory>>() {}
        )
        if (cachedFromDisk != null) {
            // Filling the field here means later calls return before reading the disk.
            cachedSeriesCategories = cachedFromDisk
            return cachedFromDisk
        }
    }

    // Only the API fetch and save are inside the try, so errors from loading the disk cache reach
    // the caller without going through translateError.
    try {
        cachedSeriesCategories = apiService.getSeriesCategories(currentUsername, currentPassword)
        
        // Salvar no cache disco
        cacheManager.saveToCache("series_categories", cachedSeriesCategories)
        
        return cachedSeriesCategories!!
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Erro ao buscar series categories", e)
        throw Exception(translateError(e))
    }
}
