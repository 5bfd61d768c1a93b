/*
 * Persists any value as JSON in the app's cache directory, one file per key named
 * cache_<key>.json, through a single Gson instance. saveToCache and loadFromCache build the same
 * name from the key, so a value is found only under the key it was saved with. clearCache deletes
 * every file with the cache_ prefix. Errors are logged and swallowed, so a failed write is silent
 * and a failed read returns null.
 */
package com.lorriza.player.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class DataCacheManager(context: Context) {
    private val gson = Gson()
    private val cacheDir = context.cacheDir

    /**
     * Salva dados no cache
     */
    fun <T> saveToCache(key: String, data: T) {
        try {
            // Writing replaces any earlier file for the same key.
            val file = File(cacheDir, "cache_$key.json")
            val json = gson.toJson(data)
            file.writeText(json)
        } catch (e: Exception) {
            android.util.Log.e("DataCacheManager", "Erro ao salvar cache: $key", e)
        }
    }

    /**
     * Carrega dados do cache usando o TypeToken informado
     */
    fun <T> loadFromCache(key: String, typeToken: TypeToken<T>): T? {
        return try {
            val file = File(cacheDir, "cache_$key.json")
            // A missing file returns null before the catch, so nothing is logged or deleted.
            if (!file.exists()) return null
            
            val json = file.readText()
            // The TypeToken carries the full generic type, such as a List of some class, which the
            // erased T cannot supply.
            gson.fromJson(json, typeToken.type)
        } catch (e: Exception) {
            android.util.Log.e("DataCacheManager", "Erro ao carregar cache: $key. Removendo arquivo corrompido.", e)
            try {
                val file = File(cacheDir, "cache_$key.json")
                // Deleting the unreadable file makes the next load for this key return null
                // without an error.
                if (file.exists()) file.delete()
            } catch(e2: Exception) {}
            null
        }
    }

    /**
     * Remove todos os arquivos de cache
     */
    fun clearCache() {
        try {
            cacheDir.listFiles { _, name -> name.startsWith("cache_") }?.forEach { it.delete() }
        } catch (e: Exception) {
            android.util.Log.e("DataCacheManager", "Erro ao limpar cache", e)
        }
    }
}
