// A stand-in for the game's backend server and for the card payment host, written for local runs
// and tests. It keeps everything in memory, has no real payments, and sends no SMS or e-mail:
// codes are handed to the log instead.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

/** A refusal: answered with this status and {"message": ...}. */
class Fail(val status: Int, message: String) : Exception(message)

/** Card and tariff payments succeed only after a test sets paid. */
class Billing {
    @Volatile
    var paid = false
}

/** One incoming call: query, form, multipart and JSON values all end up in params. */
class Req(val params: Map<String, String>, val files: Map<String, ByteArray>, val token: String?) {
    fun str(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }
    fun int(name: String): Int? = params[name]?.toDoubleOrNull()?.toInt()
    fun need(name: String): String = str(name) ?: throw Fail(422, "The $name field is required.")
    fun needInt(name: String): Int = int(name) ?: throw Fail(422, "The $name field must be a number.")
}

class StubServer(port: Int = 0, val log: (String) -> Unit = ::println) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val routes = mutableMapOf<String, (Req) -> Any?>()
    val billing = Billing()
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    val accounts = Accounts(this)
    val games = Games(this)
    val shop = Shop(this)

    init {
        accounts.register()
        games.register()
        shop.register()
        http.createContext("/") { ex -> synchronized(this) { handle(ex) } }
    }

    fun route(method: String, path: String, handler: (Req) -> Any?) {
        routes["$method $path"] = handler
    }

    fun start() = http.start()

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        try {
            if (ex.requestMethod == "GET" && path.startsWith("/files/")) {
                val bytes = accounts.files[path.removePrefix("/files/")] ?: throw Fail(404, "No such file.")
                return send(ex, 200, bytes, "image/png")
            }
            val handler = routes["${ex.requestMethod} $path"] ?: throw Fail(404, "Not found.")
            val req = read(ex)
            val result = handler(req)
            log("${ex.requestMethod} ${ex.requestURI} -> 200")
            if (result is String) send(ex, 200, result.toByteArray(), "text/plain; charset=utf-8")
            else send(ex, 200, gson.toJson(result ?: mapOf("status" to "ok")).toByteArray(), JSON)
        } catch (e: Fail) {
            log("${ex.requestMethod} $path -> ${e.status}: ${e.message}")
            send(ex, e.status, gson.toJson(mapOf("message" to e.message)).toByteArray(), JSON)
        } catch (e: Exception) {
            log("${ex.requestMethod} $path -> 400: $e")
            send(ex, 400, gson.toJson(mapOf("message" to "Bad request.")).toByteArray(), JSON)
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun read(ex: HttpExchange): Req {
        val params = decode(ex.requestURI.rawQuery).toMutableMap()
        val files = mutableMapOf<String, ByteArray>()
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            type.startsWith("application/x-www-form-urlencoded") -> params += decode(String(body))
            type.startsWith("application/json") && body.isNotEmpty() ->
                gson.fromJson(String(body), JsonObject::class.java).entrySet().forEach { (k, v) ->
                    if (v.isJsonPrimitive) params[k] = v.asString
                }
            type.startsWith("multipart/") -> multipart(body, type.substringAfter("boundary="), params, files)
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        return Req(params, files, token)
    }

    private fun decode(text: String?): Map<String, String> =
        text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    private fun multipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (head.contains("filename=")) files[name] = content else params[name] = String(content, Charsets.UTF_8)
        }
    }

    companion object {
        const val JSON = "application/json; charset=utf-8"
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fun date(d: Date?): String? = d?.let { synchronized(format) { format.format(it) } }
    }
}

/** Runs the stand-in on the port given as the first argument (8089 when none is given). */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8089)
    server.start()
    println("Stand-in server on ${server.url}")
}
