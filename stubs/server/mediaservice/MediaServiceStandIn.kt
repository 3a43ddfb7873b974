package mediaservice

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Stand-in for the photo-sharing service the app browses (the hosts in app/video/network): the
 * api/v1 calls (following, user info, story tray, user feed), graphql/query by query_hash (post,
 * hashtag, IGTV, highlights, reels), web/search/topsearch and tv/{shortcode}/?__a=1, plus the media
 * files its answers link to (media/NAME, served from stubs/data/media). Every answer is computed from
 * stubs/data/media-service.json and the request: the signed-in user comes from the Cookie header
 * (sessionid and ds_user_id), pages follow max_id/after cursors, search filters by the query. A
 * request it doesn't know, or a malformed one, gets an HTTP error with {"retCode":..,"retMsg":..}.
 * The app goes to it when the system property media.service.url (RetrofitClient.BASE_URL_PROPERTY)
 * holds its url. Run alone: main(port).
 */
class MediaServiceStandIn(private val dataDir: File = File("stubs/data")) {
    private class Fault(val code: Int, message: String) : Exception(message)

    private val data = JsonParser.parseString(File(dataDir, "media-service.json").readText()).asJsonObject
    private val users = data.getAsJsonArray("users").map { it.asJsonObject }.associateBy { it["pk"].asLong }
    private val posts = data.getAsJsonObject("posts")
    private val hashtags = data.getAsJsonArray("hashtags").map { it.asJsonObject }
    private val pageSize = data["page_size"].asInt
    private val server = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = respond(request)
        }
    }

    val url get() = "http://127.0.0.1:${server.port}/"

    fun start(port: Int = 0) = apply { server.start(InetAddress.getByName("127.0.0.1"), port) }

    fun shutdown() = server.shutdown()

    private fun respond(request: RecordedRequest): MockResponse = try {
        val url = request.requestUrl!!
        if (url.encodedPath.startsWith("/media/")) media(request.method, url.pathSegments.last())
        else MockResponse().setHeader("Content-Type", "application/json")
            .setBody(Gson().toJson(answer(url.encodedPath, { url.queryParameter(it) }, signedIn(request))))
    } catch (e: Fault) {
        error(e.code, e.message)
    } catch (e: RuntimeException) { // variables that are no JSON object, or lack a field
        error(400, "malformed request: ${e.message}")
    }

    private fun error(code: Int, message: String?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json")
        .setBody(Gson().toJson(mapOf("retCode" to code, "retMsg" to message)))

    /** The user the session cookie names; the service answers nothing else without one. */
    private fun signedIn(request: RecordedRequest): JsonObject {
        val cookies = request.getHeader("Cookie").orEmpty().split(";").map { it.trim().split("=", limit = 2) }
            .filter { it.size == 2 }.associate { it[0] to it[1] }
        if (cookies["sessionid"].isNullOrBlank()) throw Fault(403, "login required")
        return users[cookies["ds_user_id"]?.toLongOrNull()] ?: throw Fault(403, "login required")
    }

    private fun answer(path: String, query: (String) -> String?, me: JsonObject): Any {
        fun match(pattern: String) = Regex(pattern).matchEntire(path)?.groupValues?.get(1)
        match("/api/v1/friendships/(\\d+)/following/")?.let { id ->
            return mapOf("users" to user(id)["follows"].asJsonArray.map { userJson(user(it.asString)) })
        }
        match("/api/v1/users/(\\d+)/info/")?.let { id -> return mapOf("user" to userInfo(user(id))) }
        match("/api/v1/feed/user/(\\d+)/")?.let { id -> return feed(user(id), query("max_id")) }
        match("/tv/([^/]+)/")?.let { code -> return mapOf("graphql" to mapOf("shortcode_media" to shortcodeMedia(code))) }
        return when (path) {
            "/api/v1/feed/reels_tray/" -> mapOf("tray" to me["follows"].asJsonArray.map { user(it.asString) }
                .filter { it["stories"].asJsonArray.size() > 0 }
                .map { mapOf("latest_reel_media" to latestReelMedia(it), "user" to userJson(it)) })
            "/web/search/topsearch/" -> search(query("query") ?: throw Fault(400, "query missing"))
            "/graphql/query/" -> graphql(query("query_hash"),
                JsonParser.parseString(query("variables") ?: throw Fault(400, "variables missing")).asJsonObject)
            else -> throw Fault(404, "unknown request $path")
        }
    }

    private fun graphql(hash: String?, variables: JsonObject): Any = mapOf("data" to when (hash) {
        "552bb33f4e58c7805d13d4f95da7d3a1" -> mapOf("shortcode_media" to shortcodeMedia(variables["shortcode"].asString))
        "7dabc71d3e758b1ec19ffb85639e427b" -> mapOf("hashtag" to hashtag(variables["tag_name"].asString, variables["after"]?.asString))
        "bc78b344a68ed16dd5d7f264681c4c76" -> user(variables["id"].asString).let { user ->
            val page = page(user["igtv"].asJsonArray.map { it.asString }, variables["after"]?.asString)
            mapOf("user" to mapOf("edge_felix_video_timeline" to mapOf("page_info" to page.info, "edges" to page.codes.map {
                mapOf("node" to mapOf("shortcode" to it, "title" to post(it)["title"]?.asString, "display_url" to mediaUrl(post(it)["image"])))
            })))
        }
        "d4d88dc1500312af6f937f7b804c68c3" -> mapOf("user" to mapOf("edge_highlight_reels" to mapOf("edges" to
            user(variables["user_id"].asString)["highlights"].asJsonArray.map { it.asJsonObject }.map {
                mapOf("node" to mapOf("id" to it["id"].asString, "title" to it["title"].asString,
                    "cover_media_cropped_thumbnail" to mapOf("url" to mediaUrl(it["items"].asJsonArray[0].asJsonObject["image"]))))
            })))
        "f455598773da838d763d2ebad0eb658b" -> {
            val stories = variables["reel_ids"].asJsonArray.map { user(it.asString)["stories"].asJsonArray }
            val highlightIds = variables["highlight_reel_ids"].asJsonArray.map { it.asString }
            val highlights = users.values.flatMap { it["highlights"].asJsonArray.map { h -> h.asJsonObject } }
                .filter { it["id"].asString in highlightIds }.map { it["items"].asJsonArray }
            mapOf("reels_media" to (stories + highlights).filter { it.size() > 0 }.map { items ->
                mapOf("items" to items.map { it.asJsonObject }.map {
                    mapOf("id" to it["id"].asString, "is_video" to it.has("video"), "display_url" to mediaUrl(it["image"]),
                        "video_resources" to it["video"]?.let { video -> listOf(mapOf("src" to mediaUrl(video))) })
                })
            })
        }
        else -> throw Fault(404, "unknown query_hash $hash")
    })

    private fun user(id: String) = users[id.toLongOrNull()] ?: throw Fault(404, "user $id not found")

    private fun post(code: String) = posts.getAsJsonObject(code) ?: throw Fault(404, "media $code not found")

    private fun mediaUrl(name: JsonElement?) = name?.let { url + "media/" + it.asString }

    private fun userJson(user: JsonObject) = mapOf("pk" to user["pk"].asLong, "username" to user["username"].asString,
        "full_name" to user["full_name"].asString, "profile_pic_url" to mediaUrl(user["pic"]))

    private fun userInfo(user: JsonObject) = userJson(user) + mapOf(
        "hd_profile_pic_versions" to listOf(320, 640).map { mapOf("url" to mediaUrl(user["pic"]) + "?size=$it") },
        "hd_profile_pic_url_info" to mapOf("url" to mediaUrl(user["pic"]) + "?size=1080"))

    /** Seconds since the epoch of the user's newest story: its age in the data, counted back from now. */
    private fun latestReelMedia(user: JsonObject) =
        System.currentTimeMillis() / 1000 - user["stories"].asJsonArray.minOf { it.asJsonObject["age"].asLong }

    private class Page(val codes: List<String>, val next: String?) {
        val info = mapOf("has_next_page" to (next != null), "end_cursor" to next)
    }

    /** The page after the cursor (the last code of the previous page; none or "" for the first). */
    private fun page(codes: List<String>, cursor: String?): Page {
        val start = if (cursor.isNullOrEmpty()) 0 else codes.indexOf(cursor) + 1
        if (start == 0 && !cursor.isNullOrEmpty()) throw Fault(400, "bad cursor $cursor")
        val slice = codes.drop(start).take(pageSize)
        return Page(slice, slice.lastOrNull()?.takeIf { start + slice.size < codes.size })
    }

    private fun feed(user: JsonObject, maxId: String?): Any {
        val page = page(user["feed"].asJsonArray.map { it.asString }, maxId)
        return mapOf("items" to page.codes.map { feedItem(it) }, "more_available" to (page.next != null), "next_max_id" to page.next)
    }

    private fun feedItem(code: String): Map<String, Any?> {
        val post = post(code)
        val children = post["children"]?.asJsonArray?.map { feedItem(it.asString) }
        return mapOf("code" to code, "media_type" to if (children != null) 8 else if (post.has("video")) 2 else 1,
            "image_versions2" to post["image"]?.let { mapOf("candidates" to listOf(mapOf("url" to mediaUrl(it)))) },
            "video_versions" to post["video"]?.let { listOf(mapOf("url" to mediaUrl(it))) },
            "carousel_media" to children, "caption" to post["caption"]?.let { mapOf("text" to it.asString) },
            "user" to userJson(user(post["owner"].asString)))
    }

    private fun shortcodeMedia(code: String): Map<String, Any?> {
        val post = post(code)
        val owner = user(post["owner"].asString)
        return mapOf("shortcode" to code, "is_video" to post.has("video"), "title" to post["title"]?.asString,
            "display_url" to displayUrl(post),
            "video_url" to mediaUrl(post["video"]),
            "owner" to mapOf("username" to owner["username"].asString, "profile_pic_url" to mediaUrl(owner["pic"])),
            "edge_media_to_caption" to mapOf("edges" to listOfNotNull(post["caption"]?.let { mapOf("node" to mapOf("text" to it.asString)) })))
    }

    /** A post's picture, or for a carousel its first child's. */
    private fun displayUrl(post: JsonObject) = mediaUrl(post["image"] ?: post(post["children"].asJsonArray[0].asString)["image"])

    /** A hashtag's top posts and, paged, every post whose caption names it. */
    private fun hashtag(name: String, after: String?): Any {
        val tag = hashtags.firstOrNull { it["name"].asString == name }
            ?: throw Fault(404, "hashtag $name not found")
        fun edges(codes: List<String>) = codes.map { code -> post(code).let { mapOf("node" to mapOf("shortcode" to code,
            "is_video" to it.has("video"), "display_url" to displayUrl(it))) } }
        val page = page(posts.keySet().filter { posts[it].asJsonObject["caption"]?.asString.orEmpty().contains("#$name") }, after)
        return mapOf("name" to name, "profile_pic_url" to mediaUrl(tag["pic"]),
            "edge_hashtag_to_top_posts" to mapOf("edges" to edges(tag["top"].asJsonArray.map { it.asString })),
            "edge_hashtag_to_media" to mapOf("page_info" to page.info, "edges" to edges(page.codes)))
    }

    /** Accounts whose user name or full name, and hashtags whose name, contain the query. */
    private fun search(query: String): Any {
        val q = query.trim().lowercase()
        return mapOf("users" to users.values.filter { "${it["username"].asString} ${it["full_name"].asString}".lowercase().contains(q) }
            .map { mapOf("user" to userJson(it)) },
            "hashtags" to hashtags.filter { it["name"].asString.contains(q) }
                .map { mapOf("hashtag" to mapOf("name" to it["name"].asString, "profile_pic_url" to mediaUrl(it["pic"]))) })
    }

    private fun media(method: String?, name: String): MockResponse {
        val file = File(dataDir, "media/$name").takeIf { it.isFile } ?: throw Fault(404, "no file $name")
        val type = if (name.endsWith(".mp4")) "video/mp4" else "image/png"
        val response = MockResponse().setHeader("Content-Type", type)
        return if (method == "HEAD") response.setHeader("Content-Length", file.length())
        else response.setBody(Buffer().write(file.readBytes()))
    }

    companion object {
        /** Serves on the port given (default 8080) until stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = MediaServiceStandIn().start(args.firstOrNull()?.toInt() ?: 8080)
            println("media service stand-in at ${server.url}")
            Thread.currentThread().join()
        }
    }
}
