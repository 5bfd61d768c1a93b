// Stand-in for the IPTV provider's server (player_api.php, streams) and the providers backend (api/providers), for tests and the README's start; serves stubs/data/stub-data.json on 127.0.0.1.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubServer private constructor(
    private val server: HttpServer,
    private val executor: ExecutorService,
    private val data: JsonObject,
    private val media: ByteArray,
    private val image: ByteArray
) {
    val baseUrl: String = "http://127.0.0.1:${server.address.port}/"

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    companion object {
        fun start(): StubServer {
            val json = resource("/stub-data.json") ?: error("classpath resource /stub-data.json missing")
            val data = JsonParser.parseString(json.toString(Charsets.UTF_8)).asJsonObject
            val media = resource("/stub-media.mp4") ?: error("classpath resource /stub-media.mp4 missing")
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            val executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            val image = resource("/stub-image.png") ?: error("classpath resource /stub-image.png missing")
            val stub = StubServer(server, executor, data, media, image)
            server.executor = executor
            server.createContext("/") { exchange ->
                try {
                    stub.handle(exchange)
                } catch (e: Exception) {
                    runCatching { stub.send(exchange, 500, "text/plain", e.toString().toByteArray()) }
                } finally {
                    exchange.close()
                }
            }
            server.start()
            return stub
        }

        private fun resource(name: String): ByteArray? =
            StubServer::class.java.getResourceAsStream(name)?.use { it.readBytes() }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = parseQuery(ex.requestURI.rawQuery)
        when {
            path == "/api/providers" -> json(ex, 200, providers())
            path == "/player_api.php" -> playerApi(ex, query)
            // Every path under /img/ returns the same PNG, whatever id or name the URL carries.
            // Logos, icons, covers and episode images are all one picture here, where a provider
            // serves each item its own artwork.
            path.startsWith("/img/") -> send(ex, 200, "image/png", image)
            path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/") -> stream(ex, path)
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    // ---- backend ----

    private fun providers(): JsonObject {
        val list = JsonArray()
        for (p in data.getAsJsonArray("providers").map { it.asJsonObject }) {
            list.add(JsonObject().apply {
                addProperty("dns", baseUrl.removeSuffix("/"))
                addProperty("name", p.str("name"))
                addProperty("logo", "${baseUrl}img/logo.png")
                addProperty("primary_color", p.str("primary_color"))
                addProperty("secondary_color", p.str("secondary_color"))
            })
        }
        return JsonObject().apply { addProperty("success", true); add("providers", list) }
    }

    // ---- player_api.php ----

    private fun account(user: String?, pass: String?): JsonObject? =
        data.getAsJsonArray("accounts").map { it.asJsonObject }
            .firstOrNull { it.str("username") == user && it.str("password") == pass }

    private fun playerApi(ex: HttpExchange, q: Map<String, String>) {
        val acc = account(q["username"], q["password"])
            ?: return json(ex, 401, JsonObject().apply { add("user_info", JsonObject().apply { addProperty("auth", 0) }) })
        val cat = q["category_id"]
        when (q["action"]) {
            null, "" -> json(ex, 200, login(acc))
            "get_live_categories" -> json(ex, 200, categories("live_categories"))
            "get_vod_categories" -> json(ex, 200, categories("vod_categories"))
            "get_series_categories" -> {
                // Some panels wrap their JSON in junk: a BOM before it and an HTML comment after it.
                val body = "\uFEFF" + gson.toJson(categories("series_categories")) + "\n<!-- cached -->"
                send(ex, 200, "application/json; charset=utf-8", body.toByteArray(Charsets.UTF_8))
            }
            "get_live_streams" -> json(ex, 200, filtered("live_streams", cat) { s ->
                JsonObject().apply {
                    addProperty("stream_id", s.get("stream_id").asInt)
                    addProperty("name", s.str("name"))
                    addProperty("stream_icon", "${baseUrl}img/${s.get("stream_id").asInt}.png")
                    addProperty("category_id", s.str("category_id"))
                    addProperty("epg_title", b64(s.getAsJsonArray("programmes")[1].asJsonObject.str("title")))
                }
            })
            "get_vod_streams" -> json(ex, 200, filtered("vod_streams", cat) { s ->
                JsonObject().apply {
                    addProperty("stream_id", s.get("stream_id").asInt)
                    addProperty("name", s.str("name"))
                    addProperty("stream_icon", "${baseUrl}img/${s.get("stream_id").asInt}.png")
                    addProperty("category_id", s.str("category_id"))
                    addProperty("container_extension", s.str("container_extension"))
                }
            })
            "get_series" -> json(ex, 200, filtered("series", cat) { s ->
                JsonObject().apply {
                    addProperty("series_id", s.get("series_id").asInt)
                    addProperty("name", s.str("name"))
                    addProperty("cover", "${baseUrl}img/${s.get("series_id").asInt}.png")
                    addProperty("plot", s.str("plot"))
                    addProperty("category_id", s.str("category_id"))
                }
            })
            "get_series_info" -> {
                val s = data.getAsJsonArray("series").map { it.asJsonObject }
                    .firstOrNull { it.get("series_id").asString == q["series_id"] }
                if (s == null) json(ex, 404, JsonObject()) else json(ex, 200, seriesInfo(s))
            }
            "get_short_epg" -> {
                val s = data.getAsJsonArray("live_streams").map { it.asJsonObject }
                    .firstOrNull { it.get("stream_id").asString == q["stream_id"] }
                json(ex, 200, JsonObject().apply { add("epg_listings", if (s == null) JsonArray() else epg(s)) })
            }
            else -> json(ex, 400, JsonObject().apply { addProperty("error", "unknown action") })
        }
    }

    private fun login(acc: JsonObject) = JsonObject().apply {
        // The expiry is recomputed from the clock on every login as now plus exp_days, so it moves
        // forward with time instead of staying a fixed date. With exp_days 30 it always reads
        // 2,592,000 seconds ahead of the request.
        val exp = System.currentTimeMillis() / 1000 + acc.get("exp_days").asLong * 86_400
        add("user_info", JsonObject().apply {
            addProperty("username", acc.str("username"))
            addProperty("status", acc.str("status"))
            addProperty("exp_date", exp.toString())
        })
    }

    private fun categories(key: String) = JsonArray().apply {
        for (c in data.getAsJsonArray(key).map { it.asJsonObject }) add(JsonObject().apply {
            addProperty("category_id", c.str("category_id"))
            addProperty("category_name", c.str("category_name"))
            addProperty("parent_id", 0)
        })
    }

    private fun filtered(key: String, categoryId: String?, map: (JsonObject) -> JsonObject) = JsonArray().apply {
        data.getAsJsonArray(key).map { it.asJsonObject }
            .filter { categoryId.isNullOrEmpty() || it.str("category_id") == categoryId }
            .forEach { add(map(it)) }
    }

    private fun seriesInfo(s: JsonObject): JsonObject {
        val name = s.str("name")
        val episodes = s.getAsJsonArray("episodes").map { it.asJsonObject }.map { e ->
            JsonObject().apply {
                addProperty("id", e.str("id"))
                addProperty("title", "$name - Episódio ${e.get("episode_num").asInt}")
                addProperty("episode_num", e.get("episode_num").asInt)
                addProperty("season", e.get("season").asInt)
                addProperty("container_extension", "mp4")
                add("info", JsonObject().apply {
                    addProperty("movie_image", "${baseUrl}img/e${e.str("id")}.png")
                    addProperty("duration", s.str("duration"))
                })
            }
        }
        val grouped: JsonElement = if (s.get("episodes_as_array").asBoolean) {
            JsonArray().apply { episodes.forEach { add(it) } }
        } else {
            JsonObject().apply {
                episodes.groupBy { it.get("season").asInt }.toSortedMap()
                    .forEach { (season, eps) -> add(season.toString(), JsonArray().apply { eps.forEach { add(it) } }) }
            }
        }
        return JsonObject().apply {
            add("info", JsonObject().apply {
                addProperty("name", name)
                addProperty("cover", "${baseUrl}img/${s.get("series_id").asInt}.png")
                addProperty("plot", s.str("plot"))
            })
            add("episodes", grouped)
        }
    }

    /** The channel's three programmes: the one that ended, the one airing now, the next. */
    private fun epg(s: JsonObject) = JsonArray().apply {
        val slot = data.get("epg_slot_minutes").asLong * 60
        val now = System.currentTimeMillis() / 1000
        // The current programme began a third of a slot ago (on a whole minute): now is strictly inside it.
        val currentStart = (now - slot / 3).let { it - it % 60 }
        s.getAsJsonArray("programmes").map { it.asJsonObject }.forEachIndexed { i, p ->
            val start = currentStart + (i - 1) * slot
            add(JsonObject().apply {
                addProperty("title", b64(p.str("title")))
                addProperty("description", b64(p.str("description")))
                addProperty("start_timestamp", start.toString())
                addProperty("stop_timestamp", (start + slot).toString())
            })
        }
    }

    // ---- streams ----

    private fun stream(ex: HttpExchange, path: String) {
        // /live/U/P/<id>.ts, /movie/U/P/<id>.<ext>, /series/U/P/<id>.<ext>
        val parts = path.trim('/').split('/').map { URLDecoder.decode(it, Charsets.UTF_8) }
        if (parts.size != 4) return send(ex, 404, "text/plain", "not found".toByteArray())
        if (account(parts[1], parts[2]) == null) return send(ex, 401, "text/plain", "unauthorized".toByteArray())
        val id = parts[3].substringBefore('.')
        val known = when (parts[0]) {
            "live" -> ids("live_streams", "stream_id")
            "movie" -> ids("vod_streams", "stream_id")
            else -> data.getAsJsonArray("series").flatMap { s -> s.asJsonObject.getAsJsonArray("episodes").map { it.asJsonObject.str("id") } }
        }
        if (id !in known) return send(ex, 404, "text/plain", "not found".toByteArray())

        ex.responseHeaders.add("Accept-Ranges", "bytes")
        // The player asks for "bytes=first-" or "bytes=first-last".
        val range = ex.requestHeaders.getFirst("Range")?.let { Regex("""bytes=(\d+)-(\d*)""").matchEntire(it.trim()) }
        // Live, movie and episode URLs all get these same finite MP4 bytes as video/mp4, even on a
        // .ts live path. A live channel from a provider is an ongoing stream that has no end.
        if (range == null) return send(ex, 200, "video/mp4", media)
        // Only a single "first-" or "first-last" range gets here. A suffix range such as
        // "bytes=-500", or a list of ranges, falls through to the whole file with 200. HTTP allows
        // that, since a server may ignore Range, but it gives less than a server that honours
        // those forms.
        val (a, b) = range.destructured
        val size = media.size.toLong()
        val first = a.toLong()
        val last = if (b.isEmpty()) size - 1 else minOf(b.toLong(), size - 1)
        if (first >= size || first > last) {
            ex.responseHeaders.add("Content-Range", "bytes */$size")
            return send(ex, 416, "text/plain", ByteArray(0))
        }
        ex.responseHeaders.add("Content-Range", "bytes $first-$last/$size")
        send(ex, 206, "video/mp4", media.copyOfRange(first.toInt(), last.toInt() + 1))
    }

    private fun ids(key: String, field: String) = data.getAsJsonArray(key).map { it.asJsonObject.get(field).asString }

    // ---- helpers ----

    private fun json(ex: HttpExchange, code: Int, body: JsonElement) =
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        val head = ex.requestMethod.equals("HEAD", ignoreCase = true)
        ex.sendResponseHeaders(code, if (head || body.isEmpty()) -1 else body.size.toLong())
        if (!head && body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val k = pair.substringBefore('=')
            val v = if ('=' in pair) pair.substringAfter('=') else ""
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }

    private fun b64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

    private fun JsonObject.str(key: String): String = get(key).asString
}
