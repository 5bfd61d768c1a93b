/*
 * Returns series for a category, checking in order the in-memory cachedSeries, the "series_all"
 * disk cache, then the API, and saving API results to both caches. forceRefresh skips both cache
 * reads. Any exception is logged and rethrown as a new Exception carrying translateError's
 * message.
 */
package com.lorriza.player.repository

import android.util.Log
import com.lorriza.player.model.XtreamSeries

suspend fun XtreamRepository.loadSeries(categoryId: String?, forceRefresh: Boolean): List<XtreamSeries> {
    try {
        // Both null and "all" mean the full list. Any other id goes straight to the API, even when
        // forceRefresh is false.
        if (categoryId != null && categoryId != "all") {
            // Busca séries de uma categoria específica, sem cache.
            Log.d("ANDROMEDA_DEBUG", "Buscando séries da categoria: $categoryId")
            val series = apiService.getSeries(currentUsername, currentPassword, categoryId = categoryId)
            return series.distinctBy { it.seriesId }
        }

        // Se não forçar refresh e já tem cache em memória
        if (!forceRefresh && cachedSeries != null) {
            return cachedSeries!!
        }

        // Tentar carregar do cache disco
        if (!forceRefresh) {
            val cachedFromDisk = cacheManager.loadFromCache<List<XtreamSeries>>(
                "series_all",
                object : com.google.gson.reflect.TypeToken<List<XtreamSeries>>() {}
            )
            if (cachedFromDisk != null) {
                cachedSeries = cachedFromDisk
                return cachedFromDisk
            }
        }

        Log.d("ANDROMEDA_DEBUG", "Buscando todas as séries (sem categoria)")
        val series = apiService.getSeries(currentUsername, currentPassword, categoryId = null)
        // distinctBy keeps the first entry for each seriesId, so ids [5, 7, 5] become [5, 7].
        cachedSeries = series.distinctBy { it.seriesId }

        // Salvar no cache disco
        cacheManager.saveToCache("series_all", cachedSeries)

        return cachedSeries!!
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Erro ao buscar séries", e)
        throw Exception(translateError(e))
    }
}
