/*
 * Holds the active provider connection (API service, server address, credentials and branding) and
 * serves categories, live streams, movies, series, episodes and short EPG listings by calling the
 * API service on the IO dispatcher. Results are kept in nullable in-memory fields for whole
 * catalogues and in maps keyed by category id. login, saveCredentials and updateXtreamService fill
 * the shared credential and branding state that every later catalog call and buildStreamUrl read,
 * so credentials must be set before fetching. clearCache drops only the in-memory layer, while
 * logout also clears cacheManager, resets branding to its defaults and ends the session.
 * Favorites, watched flags and continue-watching calls go straight to historyManager.
 */
package com.lorriza.player.repository

import android.util.Log
import com.lorriza.player.data.DataCacheManager
import com.lorriza.player.data.PlaybackHistoryManager
import com.lorriza.player.data.SessionManager
import com.lorriza.player.model.ContinueWatchingItem
import com.lorriza.player.model.EpgListing
import com.lorriza.player.model.ProviderConfig
import com.lorriza.player.model.XtreamCategory
import com.lorriza.player.model.XtreamEpisode
import com.lorriza.player.model.XtreamLoginResponse
import com.lorriza.player.model.XtreamSeries
import com.lorriza.player.model.XtreamStream
import com.lorriza.player.network.BackendApiService
import com.lorriza.player.network.XtreamApiService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class XtreamRepository(
    internal var apiService: XtreamApiService,
    private val backendApiService: BackendApiService,
    val historyManager: PlaybackHistoryManager,
    val sessionManager: SessionManager,
    internal val cacheManager: DataCacheManager
) {

    // --- Dados em memória (cache de nível 1) ---
    internal var cachedLiveCategories: List<XtreamCategory>? = null
    /**
     * Each whole-catalogue field stays null until its fetch first succeeds, so null means "not
     * loaded yet", not "empty".
     */
    internal var cachedMovieCategories: List<XtreamCategory>? = null
    internal var cachedSeriesCategories: List<XtreamCategory>? = null
    internal var cachedLiveStreams: List<XtreamStream>? = null
    internal var cachedMovies: List<XtreamStream>? = null
    internal var cachedSeries: List<XtreamSeries>? = null

    /**
     * Filled only by getLiveStreams, getMovies and getSeries when the categoryId is neither null
     * nor "all". Entries stay until clearCache or a forced refresh of that id replaces them.
     */
    internal val categoryLiveCache = mutableMapOf<String, List<XtreamStream>>()
    internal val categoryMovieCache = mutableMapOf<String, List<XtreamStream>>()
    internal val categorySeriesCache = mutableMapOf<String, List<XtreamSeries>>()

    /**
     * Reads memory only and never touches the network. For example, getMoviesSync("12") stays
     * empty until getMovies("12") has completed at least once. Null and "all" both read the
     * whole-catalogue list.
     */
    fun getMoviesSync(categoryId: String? = null): List<XtreamStream> {
        if (categoryId == null || categoryId == "all") return cachedMovies ?: emptyList()
        return categoryMovieCache[categoryId] ?: emptyList()
    }

    /**
     * Same rule as getMoviesSync, but it reads the series caches that getSeries fills.
     */
    fun getSeriesSync(categoryId: String? = null): List<XtreamSeries> {
        if (categoryId == null || categoryId == "all") return cachedSeries ?: emptyList()
        return categorySeriesCache[categoryId] ?: emptyList()
    }

    /**
     * Every API call and buildStreamUrl read these values. They stay empty until login,
     * saveCredentials or updateXtreamService sets them, and logout empties them again.
     */
    internal var currentUsername = ""
    internal var currentPassword = ""
    internal var currentDns = ""
    
    fun getCurrentDns() = currentDns
    fun getUsername() = currentUsername
    fun getPassword() = currentPassword
    
    // Identidade visual do provedor como StateFlow
    internal val _providerName = MutableStateFlow("")
    val providerNameFlow: StateFlow<String> = _providerName.asStateFlow()
    val currentProviderName: String get() = _providerName.value

    internal val _logoUrl = MutableStateFlow("")
    val logoUrlFlow: StateFlow<String> = _logoUrl.asStateFlow()
    val currentLogoUrl: String get() = _logoUrl.value

    /**
     * logout restores this same default, and updateXtreamService falls back to it for an empty
     * color.
     */
    internal val _primaryColor = MutableStateFlow("#2196F3")
    val primaryColorFlow: StateFlow<String> = _primaryColor.asStateFlow()
    val currentPrimaryColor: String get() = _primaryColor.value

    /**
     * Unlike the other branding values this is a plain var, so changes are not pushed to any
     * observer.
     */
    internal var currentSecondaryColor = "#1E1E1E"
    
    fun getCurrentSecondaryColor() = currentSecondaryColor

    /**
     * Atualiza o serviço da API Xtream com nova URL (DNS)
     */
    fun updateXtreamService(
        newApiService: XtreamApiService,
        dns: String,
        providerName: String = "",
        logoUrl: String = "",
        primaryColor: String = "#2196F3",
        secondaryColor: String = "#1E1E1E"
    ) {
        // Cached lists fetched through the previous service remain in memory; only clearCache or
        // logout removes them.
        this.apiService = newApiService
        this.currentDns = dns
        this._providerName.value = providerName
        this._logoUrl.value = logoUrl
        // Only an empty string falls back to the default; any other value is stored as given.
        this._primaryColor.value = primaryColor.ifEmpty { "#2196F3" }
        this.currentSecondaryColor = secondaryColor
        
        // Persistir imediatamente se já tivermos credenciais
        if (currentUsername.isNotEmpty() && currentPassword.isNotEmpty()) {
            sessionManager.saveSession(dns, currentUsername, currentPassword, providerName, logoUrl, primaryColor, secondaryColor)
        }
    }

    /**
     * Sets the credentials in memory only: nothing is persisted and the server is not contacted to
     * check them.
     */
    fun saveCredentials(user: String, pass: String) {
        this.currentUsername = user
        this.currentPassword = pass
    }

    /**
     * Clears the first-level memory caches only; the store behind cacheManager is left untouched.
     */
    fun clearCache() {
        cachedLiveCategories = null
        cachedMovieCategories = null
        cachedSeriesCategories = null
        cachedLiveStreams = null
        cachedMovies = null
        cachedSeries = null
        categoryLiveCache.clear()
        categoryMovieCache.clear()
        categorySeriesCache.clear()
    }

    fun logout() {
        // Both cache layers are cleared before the credentials and branding are reset and the
        // session is closed.
        clearCache()
        cacheManager.clearCache()
        currentUsername = ""
        currentPassword = ""
        currentDns = ""
        _providerName.value = ""
        _logoUrl.value = ""
        _primaryColor.value = "#2196F3"
        currentSecondaryColor = "#1E1E1E"
        sessionManager.logout()
    }

    /**
     * A response with success=false becomes a failure with a generic message. Thrown exceptions
     * are returned as they are, without passing through translateError.
     */
    suspend fun getProviders(): Result<List<ProviderConfig>> = withContext(Dispatchers.IO) {
        try {
            Log.d("ANDROMEDA_DEBUG", "Iniciando busca de provedores no backend...")
            val response = backendApiService.getProviders()
            if (response.success) {
                Log.d("ANDROMEDA_DEBUG", "Provedores recebidos: ${response.providers.size}")
                Result.success(response.providers)
            } else {
                Log.e("ANDROMEDA_DEBUG", "Backend retornou success=false")
                Result.failure(Exception("Erro ao buscar provedores"))
            }
        } catch (e: Exception) {
            Log.e("ANDROMEDA_DEBUG", "Exceção ao buscar provedores: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Maps failures to user-facing Portuguese messages. For example, an HttpException with code
     * 502 gives the maintenance message, code 418 gives the generic text with the code, and any
     * other throwable uses its localized message or a fixed fallback.
     */
    internal fun translateError(e: Throwable): String {
        return when (e) {
            is HttpException -> {
                when (e.code()) {
                    401 -> "Usuário ou senha expirados ou incorretos (Erro 401)."
                    403 -> "Acesso negado pelo servidor (Erro 403). Verifique sua assinatura."
                    404 -> "Servidor indisponível ou credenciais incorretas (Erro 404). Verifique seu usuário/senha ou o DNS."
                    500, 502, 503 -> "Servidor em manutenção ou com erro interno. Tente novamente mais tarde."
                    else -> "Erro na comunicação com o servidor (${e.code()})."
                }
            }
            is UnknownHostException -> "Servidor não encontrado. Verifique se o DNS/URL está correto."
            is ConnectException -> "Falha ao conectar ao servidor. Verifique sua internet."
            is SocketTimeoutException -> "O servidor demorou muito para responder. Tente novamente."
            else -> e.localizedMessage ?: "Erro de conexão desconhecido"
        }
    }

    suspend fun login(username: String, password: String): Result<XtreamLoginResponse> = withContext(Dispatchers.IO) {
        try {
            // The credentials are stored and the session saved only after this call returns
            // without throwing. On failure the previous credentials are kept.
            val response = apiService.login(username, password)
            currentUsername = username
            currentPassword = password
            sessionManager.saveSession(
                currentDns, username, password, _providerName.value, _logoUrl.value,
                _primaryColor.value, currentSecondaryColor
            )
            Result.success(response)
        } catch (e: Exception) {
            // The failure carries only the translated text; the original exception is not attached
            // as a cause.
            Result.failure(Exception(translateError(e)))
        }
    }

    /**
     * Cache-first: returns the stored list unless forceRefresh is true. API exceptions reach the
     * caller untranslated, because these fetch methods have no try/catch.
     */
    suspend fun getLiveCategories(forceRefresh: Boolean = false): List<XtreamCategory> = withContext(Dispatchers.IO) {
        if (!forceRefresh) cachedLiveCategories?.let { return@withContext it }
        val categories = apiService.getLiveCategories(currentUsername, currentPassword)
        cachedLiveCategories = categories
        categories
    }

    suspend fun getMovieCategories(forceRefresh: Boolean = false): List<XtreamCategory> = withContext(Dispatchers.IO) {
        if (!forceRefresh) cachedMovieCategories?.let { return@withContext it }
        val categories = apiService.getMovieCategories(currentUsername, currentPassword)
        cachedMovieCategories = categories
        categories
    }

    suspend fun getSeriesCategories(forceRefresh: Boolean = false): List<XtreamCategory> = withContext(Dispatchers.IO) {
        if (!forceRefresh) cachedSeriesCategories?.let { return@withContext it }
        val categories = apiService.getSeriesCategories(currentUsername, currentPassword)
        cachedSeriesCategories = categories
        categories
    }

    /**
     * Null and "all" both mean the whole catalogue, which is stored in cachedLiveStreams. Any
     * other id is fetched with that filter and cached under it, so the same stream can appear in
     * both layers. forceRefresh overwrites the entry for the id that was asked for.
     */
    suspend fun getLiveStreams(categoryId: String?, forceRefresh: Boolean = false): List<XtreamStream> = withContext(Dispatchers.IO) {
        if (categoryId == null || categoryId == "all") {
            if (!forceRefresh) cachedLiveStreams?.let { return@withContext it }
            val streams = apiService.getLiveStreams(currentUsername, currentPassword)
            cachedLiveStreams = streams
            streams
        } else {
            if (!forceRefresh) categoryLiveCache[categoryId]?.let { return@withContext it }
            val streams = apiService.getLiveStreams(currentUsername, currentPassword, categoryId = categoryId)
            categoryLiveCache[categoryId] = streams
            streams
        }
    }

    /**
     * Same two-layer caching as getLiveStreams, but for movies.
     */
    suspend fun getMovies(categoryId: String?, forceRefresh: Boolean = false): List<XtreamStream> = withContext(Dispatchers.IO) {
        if (categoryId == null || categoryId == "all") {
            if (!forceRefresh) cachedMovies?.let { return@withContext it }
            val movies = apiService.getMovies(currentUsername, currentPassword)
            cachedMovies = movies
            movies
        } else {
            if (!forceRefresh) categoryMovieCache[categoryId]?.let { return@withContext it }
            val movies = apiService.getMovies(currentUsername, currentPassword, categoryId = categoryId)
            categoryMovieCache[categoryId] = movies
            movies
        }
    }

    /**
     * Same two-layer caching as getLiveStreams, but for series.
     */
    suspend fun getSeries(categoryId: String?, forceRefresh: Boolean = false): List<XtreamSeries> = withContext(Dispatchers.IO) {
        if (categoryId == null || categoryId == "all") {
            if (!forceRefresh) cachedSeries?.let { return@withContext it }
            val series = apiService.getSeries(currentUsername, currentPassword)
            cachedSeries = series
            series
        } else {
            if (!forceRefresh) categorySeriesCache[categoryId]?.let { return@withContext it }
            val series = apiService.getSeries(currentUsername, currentPassword, categoryId = categoryId)
            categorySeriesCache[categoryId] = series
            series
        }
    }

    /**
     * Accepts the episodes field in two JSON shapes, an object keyed by season or a flat array,
     * and returns a map from season key to that season's episodes. A missing field gives an empty
     * map.
     */
    suspend fun getEpisodes(seriesId: Int): Map<String, List<XtreamEpisode>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getSeriesInfo(currentUsername, currentPassword, seriesId = seriesId)
            val episodesElement = response.episodes
            val result = mutableMapOf<String, MutableList<XtreamEpisode>>()
            val gson = Gson()

            episodesElement?.let {
                if (it.isJsonObject) {
                    val seasonsJson = it.asJsonObject
                    // Keys of the object are used as season keys exactly as they appear. Values
                    // that are not arrays are skipped, and episodes repeated by id are removed
                    // within each season.
                    for ((seasonKey, episodesListJson) in seasonsJson.entrySet()) {
                        if (episodesListJson.isJsonArray) {
                            val type = object : TypeToken<List<XtreamEpisode>>() {}.type
                            val episodesList: List<XtreamEpisode> = gson.fromJson(episodesListJson, type)
                            result[seasonKey] = episodesList.distinctBy { ep -> ep.id }.toMutableList()
                        }
                    }
                } else if (it.isJsonArray) {
                    val type = object : TypeToken<List<XtreamEpisode>>() {}.type
                    val episodesList: List<XtreamEpisode> = gson.fromJson(it, type)
                    // Groups a flat array by each episode's season, putting a null season under
                    // "1". For example, episodes with seasons "2", "2" and null give a key "2"
                    // with two episodes and a key "1" with one.
                    for (ep in episodesList) {
                        val season = ep.season ?: "1"
                        result.getOrPut(season) { mutableListOf() }.add(ep)
                    }
                    // Duplicates are removed only after grouping. Reassigning the values of
                    // existing keys leaves the set of keys unchanged during the loop.
                    for ((k, list) in result) {
                        result[k] = list.distinctBy { ep -> ep.id }.toMutableList()
                    }
                }
            }
            result
        } catch (e: Exception) {
            Log.e("ANDROMEDA_DEBUG", "Erro ao processar episódios", e)
            throw Exception(translateError(e))
        }
    }

    /**
     * One trailing slash is removed from the base. A null or empty extension becomes mp4, so movie
     * id 55 with no extension ends in "/movie/<user>/<pass>/55.mp4". Live streams always end in
     * .ts whatever extension is passed, and an unknown type returns an empty string.
     */
    fun buildStreamUrl(baseUrl: String, streamId: String, type: String, extension: String? = "mp4"): String {
        val cleanBase = if (baseUrl.endsWith("/")) baseUrl.dropLast(1) else baseUrl
        val actualExtension = if (extension.isNullOrEmpty()) "mp4" else extension
        
        return when (type) {
            "movie" -> "$cleanBase/movie/$currentUsername/$currentPassword/$streamId.$actualExtension"
            "series" -> "$cleanBase/series/$currentUsername/$currentPassword/$streamId.$actualExtension"
            "live" -> "$cleanBase/live/$currentUsername/$currentPassword/$streamId.ts"
            else -> ""
        }
    }

    /**
     * Heuristic decoding: the input comes back unchanged when it is null, empty, shorter than 4
     * characters, contains a space or a character outside the accepted set, or fails to decode.
     */
    internal fun decodeBase64(input: String?): String? {
        if (input.isNullOrEmpty() || input.length < 4 || input.contains(" ")) return input
        return try {
            // Only characters of the Base64 alphabet are accepted
            if (!input.all { it.isLetterOrDigit() || it == '+' || it == '/' || it == '=' }) return input
            val decoded = android.util.Base64.decode(input, android.util.Base64.DEFAULT)
            val decodedString = String(decoded)
            
            // Verify if it looks like text (no too many control characters)
            val controlCharCount = decodedString.count { it.isISOControl() && !it.isWhitespace() }
            // Rejects decoded bytes that do not look like text. For example, 20 decoded characters
            // with 6 non-whitespace control characters give 6 > 20 / 4 = 5, so the original string
            // is kept.
            if (controlCharCount > decodedString.length / 4) return input
            
            decodedString
        } catch (e: Exception) {
            input
        }
    }

    /**
     * Any failure, network or parsing, gives an empty list, so callers cannot tell "no listings"
     * apart from an error.
     */
    suspend fun getShortEpg(streamId: Int): List<EpgListing> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getShortEpg(currentUsername, currentPassword, streamId = streamId)
            // Title and description go through decodeBase64 one by one; null values stay null, and
            // other fields are copied unchanged.
            response.listings.map { listing ->
                listing.copy(
                    title = listing.title?.let { decodeBase64(it) },
                    description = listing.description?.let { decodeBase64(it) }
                )
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getFavorites(type: String) = emptyList<String>() 
    /**
     * These calls go directly to historyManager; nothing here caches or changes their results.
     */
    fun getContinueWatchingList() = historyManager.getContinueWatchingList()
    fun addContinueWatching(item: ContinueWatchingItem) = historyManager.addContinueWatching(item)
    
    fun toggleFavorite(type: String, id: String) = historyManager.toggleFavorite(type, id)
    fun isFavorite(type: String, id: String) = historyManager.isFavorite(type, id)
    fun markMovieWatched(movieId: String) = historyManager.markMovieAsWatched(movieId)
    fun isMovieWatched(movieId: String) = historyManager.isMovieWatched(movieId)
}
