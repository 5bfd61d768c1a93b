/*
 * Records viewing state in the playback_history preferences file: watched flags for episodes and
 * movies, resume positions, favourite flags and a recent continue-watching list. Each kind of data
 * uses its own key prefix. Episode flags are keyed by series and episode id, movie flags by movie
 * id, and favourites by type and id. Every write goes through apply(). The continue-watching list
 * is one JSON string that is read, changed and rewritten whole on each add.
 */
package com.lorriza.player.data

import android.content.Context
import android.content.SharedPreferences
import com.lorriza.player.model.ContinueWatchingItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PlaybackHistoryManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("playback_history", Context.MODE_PRIVATE)
    private val gson = Gson()

    // Séries
    fun markAsWatched(seriesId: Int, episodeId: String) {
        prefs.edit().putBoolean("watched_${seriesId}_$episodeId", true).apply()
    }
    fun isWatched(seriesId: Int, episodeId: String): Boolean {
        return prefs.getBoolean("watched_${seriesId}_$episodeId", false)
    }

    // Filmes
    fun markMovieAsWatched(movieId: String) {
        prefs.edit().putBoolean("watched_movie_$movieId", true).apply()
    }
    fun isMovieWatched(movieId: String): Boolean {
        return prefs.getBoolean("watched_movie_$movieId", false)
    }

    // Posição
    fun savePosition(contentId: String, position: Long) {
        prefs.edit().putLong("pos_$contentId", position).apply()
    }
    fun getPosition(contentId: String): Long {
        // Returns 0 for content with no saved position.
        return prefs.getLong("pos_$contentId", 0L)
    }

    // Favoritos
    fun toggleFavorite(type: String, id: String) {
        // The call reads the flag and writes its opposite. An absent key counts as false, so the
        // first call sets it to true and the second clears it.
        val current = isFavorite(type, id)
        prefs.edit().putBoolean("fav_${type}_$id", !current).apply()
    }
    fun isFavorite(type: String, id: String): Boolean {
        return prefs.getBoolean("fav_${type}_$id", false)
    }

    // --- CONTINUAR ASSISTINDO ---
    fun addContinueWatching(item: ContinueWatchingItem) {
        val currentList = getContinueWatchingList().toMutableList()

        // Remove item se já existir na lista (para atualizar posição e mover para o topo)
        currentList.removeAll { it.id == item.id }

        // Adiciona no inicio
        currentList.add(0, item)

        // Mantém apenas os 20 itens mais recentes
        val limitedList = currentList.take(20)

        // The list keeps at most 20 items, newest first. Adding a new id to a full list gives 21
        // items, and take(20) drops the oldest one at the end.
        val json = gson.toJson(limitedList)
        prefs.edit().putString("continue_watching_list", json).apply()
    }

    fun getContinueWatchingList(): List<ContinueWatchingItem> {
        val json = prefs.getString("continue_watching_list", null)
        return if (json != null) {
            try {
                // Desserialização segura de Lista
                val type = object : TypeToken<List<ContinueWatchingItem>>() {}.type
                // The anonymous TypeToken subclass keeps the element type, so the JSON array is
                // read back as ContinueWatchingItem objects.
                gson.fromJson(json, type)
            } catch (e: Exception) {
                // Unreadable JSON gives an empty list. The next add then overwrites the stored
                // value with a list holding only the new item.
                emptyList()
            }
        } else {
            emptyList()
        }
    }
}
