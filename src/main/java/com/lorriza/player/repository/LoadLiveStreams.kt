/*
 * Fetches live channels either for one category or for all of them, with a separate cache path for
 * each. Per-category results are kept only in categoryLiveCache, while the full list goes through
 * the in-memory field, then the disk cache key live_streams_all, and finally the API. Lists coming
 * from the network or from disk have their base64 EPG titles decoded into epgTitle before they are
 * returned.
 */
package com.lorriza.player.repository

import android.util.Log

import com.lorriza.player.model.XtreamStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun XtreamRepository.loadLiveStreams(categoryId: String? = null, forceRefresh: Boolean = false): List<XtreamStream> = withContext(Dispatchers.IO) {
    try {
        // Check category cache
        if (categoryId != null && categoryId != "all") {
            if (!forceRefresh && categoryId != "all") {
                categoryLiveCache.get(categoryId)?.let { return@withContext it }
            }
            Log.d("ANDROMEDA_DEBUG", "Buscando canais da categoria: $categoryId")
            // distinctBy keeps the first stream for each streamId, so two entries with id 42
            // collapse into one.
            val result = apiService.getLiveStreams(currentUsername, currentPassword, categoryId = categoryId).distinctBy { it.streamId }
            result.forEach { stream ->
                val b64 = stream.safeEpgTitle
                if (!b64.isNullOrEmpty()) stream.epgTitle = decodeBase64(b64)
            }
            if (categoryId != "all") {
                categoryLiveCache.put(categoryId, result)
            }
            result
        } else {
            // Check global cache
            if (!forceRefresh && cachedLiveStreams != null) {
                return@withContext cachedLiveStreams!!
            }
            
            // Try disk cache
            if (!forceRefresh) {
                val cached = cacheManager.loadFromCache<List<XtreamStream>>("live_streams_all", LiveStreamsListType())
                if (cached != null) {
                    // Titles are decoded again after loading from disk, just as on the network
                    // path.
                    cached.forEach { stream ->
                        val b64 = stream.safeEpgTitle
                        if (!b64.isNullOrEmpty()) stream.epgTitle = decodeBase64(b64)
                    }
                    cachedLiveStreams = cached
                    return@withContext cached
                }
            }
            
            Log.d("ANDROMEDA_DEBUG", "Buscando todos os canais (sem categoria)")
            cachedLiveStreams = apiService.getLiveStreams(currentUsername, currentPassword, categoryId = null).distinctBy { it.streamId }
            cachedLiveStreams!!.forEach { stream ->
                val b64 = stream.safeEpgTitle
                if (!b64.isNullOrEmpty()) stream.epgTitle = decodeBase64(b64)
            }
            cacheManager.saveToCache("live_streams_all", cachedLiveStreams)
            cachedLiveStreams!!
        }
    } catch (e: Exception) {
        Log.e("ANDROMEDA_DEBUG", "Erro ao buscar live streams", e)
        // Every failure, including a failed disk-cache read, is logged and rethrown as a new
        // Exception built from translateError(e).
        throw Exception(translateError(e))
    }
}
