/*
 * Stand-in for the app's backend server (AppConfig.BASE_URL ".../bqtd/" and the H5 pages at
 * AppConfig.BASE_URL_H5), which can't be had here. A small HTTP server on 127.0.0.1 that serves by
 * path: point the JVM's http.proxyHost/http.proxyPort at it (AppBackend.startAsProxy()) and the
 * URLs in the code reach it unchanged. HTTPS addresses reach the same routes through a CONNECT
 * tunnel (https.proxyHost) that speaks TLS with the certificate for prod.example in
 * app-backend.p12 beside this file, which the test JVM trusts (pom.xml's javax.net.ssl.trustStore).
 * It works on its own data, loaded from app-backend.json beside this file; what the app sends is
 * kept in memory for the life of the process.
 */
package stub.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import kotlin.math.pow

/** An error the way the app reads it: returnCode other than 0/200 and a Chinese returnMessage. */
class BackendError(val code: Int, message: String) : Exception(message)

/** One request: query, form, JSON or multipart fields merged into [fields]; [body] is the JSON body as sent. */
class BackendRequest(val path: String, val fields: JsonObject, val body: JsonElement?, val files: List<Pair<String, ByteArray>>) {
    /**
     * Tries the keys in order and returns the first whose field is present and not JSON null; a
     * primitive gives its text, an object or array its JSON text. With fields
     * {"userId":null,"id":7}, str("userId", "id") gives "7"; with none of the keys present, null.
     */
    fun str(vararg keys: String): String? {
        for (k in keys) {
            val v = fields.get(k)
            if (v != null && !v.isJsonNull) return if (v.isJsonPrimitive) v.asString else v.toString()
        }
        return null
    }

    /**
     * An empty value counts as missing, as an absent one does: both throw BackendError 400 whose
     * message is [name] followed by the fixed "cannot be empty" text, which serve then puts into
     * returnMessage and msg.
     */
    fun need(key: String, name: String): String =
        str(key)?.takeIf { it.isNotEmpty() } ?: throw BackendError(400, "${name}不能为空")

    /**
     * Gives [default] when the field is absent or its text is not a whole number: "2" gives 2,
     * while "2.0" or "abc" gives [default].
     */
    fun int(key: String, default: Int) = str(key)?.toIntOrNull() ?: default
}

/**
 * One server per process. The data (db), the route table, the server and the tunnel are shared by
 * every request; start, reset and stop lock this object, and serve runs each handler under the
 * same lock, so handlers read and change db one at a time.
 */
object AppBackend {
    /**
     * serializeNulls keeps null members in the reply, so a handler returning null still yields
     * "data": null, and rows keep their JSON null fields instead of losing them.
     */
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    private var tunnel: ServerSocket? = null
    /**
     * The whole data set as one JSON object whose arrays are the tables (users, contracts, audits
     * and so on) beside a few plain objects (counters, reads, decisionEngine). Handlers change its
     * rows in place; start and reset replace it from the data file.
     */
    private lateinit var db: JsonObject
    /**
     * Keyed by the path tail without a leading slash, e.g. "v3/vehicle/queryVehicleBrand"; serve
     * matches the longest tail of each request path against these keys.
     */
    private val routes = HashMap<String, (BackendRequest) -> Any?>()

    /** The data file: system property app.backend.data, else stubs/stub/backend/app-backend.json under the working directory. */
    fun dataFile(): File = File(System.getProperty("app.backend.data") ?: "stubs/stub/backend/app-backend.json")

    /** Starts the server once (later calls return the same port). */
    @JvmStatic
    @Synchronized
    fun start(): Int {
        // A second call neither reloads the data nor opens another socket; reset is what reloads
        // the data.
        server?.let { return it.address.port }
        // The data and the routes are in place before the server starts, so the very first request
        // finds them.
        db = JsonParser.parseString(dataFile().readText(Charsets.UTF_8)).asJsonObject
        registerRoutes()
        // Port 0 lets the system pick a free port, bound to the loopback address only; the chosen
        // port is read back from the bound address.
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { exchange -> serve(exchange) }
        // Daemon threads keep the server from holding the JVM open; although requests arrive on
        // many threads, handlers still run one at a time under the lock taken in serve.
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "app-backend").apply { isDaemon = true } }
        s.start()
        server = s
        return s.address.port
    }

    /** Starts the server and routes the JVM's HTTP traffic through it, and its HTTPS traffic through the tunnel. */
    @JvmStatic
    fun startAsProxy(): Int {
        // start must come first: startTunnel reads the plain server's port and forwards every
        // tunnelled connection to it.
        val port = start()
        // The default ProxySelector reads these properties when a connection is opened, so
        // connections opened afterwards go through this server; serve looks only at the path, so
        // any host in an app URL reaches the same routes.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
        System.setProperty("https.proxyHost", "127.0.0.1")
        // HTTPS goes to the tunnel's own port, not to the plain server's.
        System.setProperty("https.proxyPort", startTunnel().toString())
        return port
    }

    /** The CONNECT tunnel: each connection is answered over TLS and passed on to the plain server; returns its port. */
    @Synchronized
    private fun startTunnel(): Int {
        // Like start, later calls return the running tunnel's port instead of opening another.
        tunnel?.let { return it.localPort }
        val password = "app-backend".toCharArray()
        val store = KeyStore.getInstance("PKCS12")
        // Unlike dataFile, this path has no property override and is resolved against the working
        // directory; the same password opens the store and its key.
        File("stubs/stub/backend/app-backend.p12").inputStream().use { store.load(it, password) }
        // Only key managers are set: the tunnel acts as the TLS server presenting the key from the
        // store, and the null trust managers and random source fall back to the JDK defaults.
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        // Throws when the plain server is not running, which is why startAsProxy calls start
        // before this.
        val port = server!!.address.port
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true, name = "app-backend-connect") {
            try {
                // One thread per accepted connection; the loop ends when stop closes the socket
                // and accept throws, which the catch below absorbs.
                while (true) {
                    val client = socket.accept()
                    thread(isDaemon = true) { relay(client, tls, port) }
                }
            } catch (e: IOException) {
                // 隧道已关闭
            }
        }
        // Set only after the accept thread runs, so a later call finds the tunnel and returns its
        // port.
        tunnel = socket
        return socket.localPort
    }

    /** One CONNECT: the request head is read to its blank line and answered 200, then TLS runs on the socket and the bytes pass both ways. */
    private fun relay(client: Socket, tls: SSLContext, port: Int) {
        try {
            client.use {
                val input = client.getInputStream()
                // The last four bytes read, packed into one int: each new byte shifts in from the
                // right, and the loop stops once they are CR LF CR LF, the blank line ending the
                // CONNECT head. The target host named in the head is never looked at, so every
                // tunnel reaches the same server.
                var last4 = 0
                while (last4 != 0x0D0A0D0A) {
                    val b = input.read()
                    // End of stream before the blank line means the client gave up; returning
                    // closes its socket through use.
                    if (b < 0) return
                    last4 = (last4 shl 8) or b
                }
                // The 200 goes out as plain text first, because the client starts its TLS
                // handshake only after reading it.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                // Layers TLS over the socket already connected (autoClose true, so closing the TLS
                // socket closes it too) and acts as the server side, presenting the certificate
                // loaded in startTunnel.
                val secure = tls.socketFactory.createSocket(client, null, client.port, true) as SSLSocket
                secure.useClientMode = false
                secure.use {
                    // The handshake runs before any relaying, so a client that rejects the
                    // certificate fails here and the IOException ends the connection quietly.
                    secure.startHandshake()
                    // Each tunnel opens its own plain connection to the HTTP server, which then
                    // sees an ordinary request.
                    Socket(InetAddress.getLoopbackAddress(), port).use { upstream ->
                        thread(isDaemon = true) {
                            // Client to server runs on a second thread; shutdownOutput after the
                            // client's stream ends tells the server the request is complete while
                            // its reply can still flow back.
                            try {
                                secure.inputStream.copyTo(upstream.getOutputStream())
                                upstream.shutdownOutput()
                            } catch (e: IOException) {
                                // 一端已关闭
                            }
                        }
                        // Server to client runs on this thread until the server closes; leaving
                        // the use blocks then closes the upstream and TLS sockets, which also ends
                        // the other copy thread.
                        upstream.getInputStream().copyTo(secure.outputStream)
                    }
                }
            }
        } catch (e: IOException) {
            // 一端已关闭
        }
    }

    /** Puts the data back to the data file's state; the server and its open connections stay. */
    @JvmStatic
    @Synchronized
    fun reset() {
        // Counters, uploaded files and read marks live in db, so they are dropped too; the routes
        // need no change because each handler fetches its tables from db when it runs.
        db = JsonParser.parseString(dataFile().readText(Charsets.UTF_8)).asJsonObject
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        // stop(0) stops at once without waiting for exchanges in progress. db and routes stay, so
        // a later start reloads db from the file while registerRoutes skips registering again.
        server?.stop(0)
        server = null
        // Closing the tunnel's socket ends its accept loop; tunnels already open run on until one
        // side closes.
        tunnel?.close()
        tunnel = null
    }

    // ---------------------------------------------------------------- HTTP

    private fun serve(exchange: HttpExchange) {
        // Everything runs inside one try so that any failure, parse errors included, still gets a
        // reply.
        try {
            // 按路径提供服务：去掉前面的环境前缀（如 bqtd/），取与接口表匹配的最长后缀
            val segments = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }
            // Tries the tails from the longest down and keeps the first that is a route. For
            // "/x/y/v3/vehicle/queryVehicleBrand" it tries the whole path, then
            // "y/v3/vehicle/queryVehicleBrand", then "v3/vehicle/queryVehicleBrand", which
            // matches, so whatever prefix a base URL adds does not matter.
            val api = segments.indices.map { segments.drop(it).joinToString("/") }.firstOrNull { it in routes }
            // A file request is a path whose second-to-last segment is the last "files", e.g.
            // ".../files/IMG..._a.jpg"; it is served only when no route matched.
            val fileIndex = segments.lastIndexOf("files")
            if (api == null && fileIndex >= 0 && fileIndex == segments.size - 2) {
                // Uploads are found by exact stored name. When none matches, a placeholder is
                // still given if the data text contains "files/<name>" followed by a quote, i.e.
                // some string value in the data ends with that path; otherwise 404. Uploaded bytes
                // are always sent as image/jpeg, whatever was uploaded.
                val file = table("files").firstOrNull { it.s("name") == segments.last() }
                // 数据文件里提到、却没有上传过的图片（轮播图、产品图、示例图……）：一张纯色占位图
                if (file == null && "files/" + segments.last() + "\"" in db.toString()) reply(exchange, 200, "image/png", placeholder)
                else if (file == null) reply(exchange, 404, "text/plain", "not found".toByteArray())
                else reply(exchange, 200, "image/jpeg", java.util.Base64.getDecoder().decode(file.s("content")))
                return
            }
            // The "!= false" also admits a path with no segments, so "/" gets an index page; any
            // unmatched path ending in ".html" gets a page, while other unmatched paths fall
            // through to the JSON 404 below.
            if (api == null && segments.lastOrNull()?.endsWith(".html") != false) {
                // H5 页面：plain pages named after their path
                val title = segments.lastOrNull() ?: "index"
                // The page shows its own name and the query as received: "a.html?id=3" gives the
                // title "a.html" and the text "id=3".
                val html = "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>" +
                        "<p>${exchange.requestURI.rawQuery ?: ""}</p></body></html>"
                reply(exchange, 200, "text/html; charset=utf-8", html.toByteArray(Charsets.UTF_8))
                return
            }
            // The request is parsed even for an unknown path, so its body is read; the path passed
            // is "" then.
            val request = parse(exchange, api ?: "")
            val json = JsonObject()
            try {
                // An unknown path is answered like a failed call: HTTP 200 with returnCode 404 and
                // a message naming the path.
                val handler = routes[api] ?: throw BackendError(404, "接口不存在：" + segments.joinToString("/"))
                // Only one handler runs at a time across all server threads, and never during
                // reset or stop, because they all lock this object.
                val data = synchronized(this) { handler(request) }
                // The envelope carries both message fields, returnMessage and msg, on success and
                // on failure alike.
                json.addProperty("returnCode", 0)
                json.addProperty("returnMessage", "成功")
                json.addProperty("msg", "success")
                json.add("data", toJson(data))
            } catch (e: BackendError) {
                // A BackendError keeps HTTP 200, puts its code into returnCode and its message
                // into both message fields, and leaves data out.
                json.addProperty("returnCode", e.code)
                json.addProperty("returnMessage", e.message)
                json.addProperty("msg", e.message)
            }
            // Every handled call, success or BackendError, is answered with HTTP 200 and this JSON
            // envelope.
            reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            // Any other exception, e.g. a NumberFormatException from a malformed number or a null
            // met by !!, becomes HTTP 500 with the exception's text as plain text.
            reply(exchange, 500, "text/plain", (e.toString()).toByteArray())
        }
    }

    /** A plain placeholder picture: one solid rectangle, encoded once. */
    private val placeholder: ByteArray by lazy {
        // Built on first use and then kept: a 320 by 160 RGB image filled with one colour and
        // written out as PNG bytes.
        val image = java.awt.image.BufferedImage(320, 160, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = java.awt.Color(0xC8D2DC); fillRect(0, 0, 320, 160); dispose() }
        java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun reply(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        // The length is known, so the reply goes out with a fixed Content-Length; closing the body
        // stream completes the exchange.
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Query fields go in first and body fields after; addProperty and add replace a key, so a body
     * field overrides a query field of the same name.
     */
    private fun parse(exchange: HttpExchange, api: String): BackendRequest {
        val fields = JsonObject()
        var body: JsonElement? = null
        val files = ArrayList<Pair<String, ByteArray>>()
        exchange.requestURI.rawQuery?.let { addForm(fields, it) }
        val bytes = exchange.requestBody.readBytes()
        // An absent Content-Type counts as "", so a body sent with no type is read as JSON.
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            // The boundary is everything after "boundary=" with surrounding quotes trimmed.
            type.startsWith("multipart/") -> parseMultipart(bytes, type.substringAfter("boundary=").trim('"'), fields, files)
            type.contains("x-www-form-urlencoded") -> addForm(fields, String(bytes, Charsets.UTF_8))
            bytes.isNotEmpty() -> {
                // Any other non-empty body must be JSON; text that is not JSON throws and ends as
                // a 500 reply.
                body = JsonParser.parseString(String(bytes, Charsets.UTF_8))
                // A JSON string holding JSON (the app posts GsonUtil.toJson(...) strings too)
                if (body.isJsonPrimitive) body = JsonParser.parseString(body.asString)
                // Only an object's top-level members become fields; an array body stays in body
                // alone, where contacts/insertList and saveGuarantorIdCardImage read it.
                if (body.isJsonObject) body.asJsonObject.entrySet().forEach { fields.add(it.key, it.value) }
            }
        }
        return BackendRequest(api, fields, body, files)
    }

    private fun addForm(fields: JsonObject, form: String) {
        // Each pair is split at its first '=': "a=1&b&c=x%20y" gives a = "1", b = "" and c = "x
        // y". A '+' also decodes to a space, and a repeated key keeps its last value.
        for (pair in form.split('&')) {
            if (pair.isEmpty()) continue
            val k = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            fields.addProperty(k, URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8"))
        }
    }

    private fun parseMultipart(bytes: ByteArray, boundary: String, fields: JsonObject, files: MutableList<Pair<String, ByteArray>>) {
        // ISO-8859-1 maps every byte to one char and back, so binary file content survives
        // splitting as text and returns byte for byte through toByteArray(ISO_8859_1).
        val text = String(bytes, Charsets.ISO_8859_1)
        // Splitting on "--" plus the boundary leaves the preamble and the closing "--" remnant as
        // parts with no blank line, and those are skipped.
        for (part in text.split("--$boundary")) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = part.substring(0, headerEnd)
            // The CRLF before the next boundary line belongs to the delimiter, not to the content,
            // so it is dropped.
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            // A part without a name is skipped; a part with a filename goes to files under its
            // file name (its field name is not kept), and any other part becomes a text field
            // decoded from its bytes as UTF-8.
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (fileName != null) files.add(fileName to content.toByteArray(Charsets.ISO_8859_1))
            else fields.addProperty(name, String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
        }
    }

    // ---------------------------------------------------------------- data

    private fun toJson(value: Any?): JsonElement = when (value) {
        // Strings become JSON strings and JSON elements pass unchanged; anything else goes through
        // Gson, so numbers or maps a handler returns are serialised by it.
        null -> JsonNull.INSTANCE
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        else -> gson.toJsonTree(value)
    }

    /**
     * A missing table is created and attached to db at once, so rows added to it stay until the
     * next reset.
     */
    private fun table(name: String): JsonArray =
        db.getAsJsonArray(name) ?: JsonArray().also { db.add(name, it) }

    /**
     * Every element must be an object; any other element throws and the reply is a 500.
     */
    private fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }

    /**
     * The field as text, or null when absent or JSON null; numbers become their text, so an id
     * stored as 7 matches the string "7" sent in a request.
     */
    private fun JsonObject.s(key: String): String? =
        get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    /**
     * Returns the stored row itself, not a copy, so changing it changes db.
     */
    private fun JsonArray.firstOrNull(test: (JsonObject) -> Boolean) = objects().firstOrNull(test)

    /**
     * A deep copy: changes to the result never reach the stored row.
     */
    private fun JsonObject.copy(): JsonObject = deepCopy()

    /** Copies every field of [from] onto [to] (what the app sends is kept as sent). */
    private fun merge(to: JsonObject, from: JsonObject): JsonObject {
        // Members of [from] replace those of the same name in [to], and members only in [to] stay;
        // [to] is changed in place and returned.
        from.entrySet().forEach { to.add(it.key, it.value) }
        return to
    }

    /**
     * Formats the current time in the JVM's default time zone, with a new formatter on each call.
     */
    private fun now(pattern: String = "yyyy-MM-dd HH:mm:ss") = SimpleDateFormat(pattern).format(Date())

    /** Next number of a named sequence, e.g. "BC20261217" + "0001". */
    private fun nextNo(prefix: String): String {
        // The counters live in db, so numbers restart after reset. Each prefix has one counter
        // that does not restart with the day: the third call of nextNo("BC") gives "BC" plus
        // today's yyyyMMdd plus "0003", and a fourth call on the next day gives that day's date
        // plus "0004". padStart only widens, so number 10000 keeps five digits.
        val counters = db.getAsJsonObject("counters") ?: JsonObject().also { db.add("counters", it) }
        val n = (counters.get(prefix)?.asInt ?: 0) + 1
        counters.addProperty(prefix, n)
        return prefix + now("yyyyMMdd") + n.toString().padStart(4, '0')
    }

    /**
     * Lower-case hex of the digest of the text's UTF-8 bytes, two digits per byte since Formatter
     * treats a negative byte as unsigned: 32 characters for MD5, 40 for SHA-1 below.
     */
    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun sha1(text: String) =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** A page of [rows] as PageListDataBean / PreliminaryListBean. */
    private fun page(rows: List<JsonObject>, current: Int, size: Int): JsonObject {
        val p = JsonObject()
        // A size of zero or less falls back to 10.
        val pageSize = if (size <= 0) 10 else size
        // The offset treats pages below 1 as page 1 and is capped at the row count, so a page past
        // the end gives an empty result. With 23 rows at size 10, page 3 starts at 20 and holds
        // rows 20 to 22; page 5 starts at 23 and holds none.
        val from = ((current.coerceAtLeast(1) - 1) * pageSize).coerceAtMost(rows.size)
        // currentPage echoes the page as sent, so a request for page 0 gets the first rows yet
        // reports 0.
        p.addProperty("currentPage", current)
        p.addProperty("pageSize", pageSize)
        p.addProperty("totalsCount", rows.size)
        // Rounded up: 23 rows at 10 per page give 3 pages, and 0 rows give 0.
        p.addProperty("totalsPage", (rows.size + pageSize - 1) / pageSize)
        p.add("result", JsonArray().apply { rows.subList(from, (from + pageSize).coerceAtMost(rows.size)).forEach { add(it) } })
        return p
    }

    private fun user(req: BackendRequest): JsonObject {
        // The first key present among the six names the user; it is compared with both id and
        // username, so either identifies the row, and the stored row itself is returned.
        val key = req.str("userId", "id", "username", "userName", "phone", "userAccount")
        return table("users").firstOrNull { it.s("id") == key || it.s("username") == key }
            ?: throw BackendError(1002, "用户不存在")
    }

    /** The user as the app sees it: no password. */
    private fun publicUser(u: JsonObject) = u.copy().apply { remove("password") }

    /**
     * The serialno != null test keeps a null key from matching a contract that has no objectno.
     */
    private fun contract(serialno: String?): JsonObject =
        table("contracts").firstOrNull { it.s("objectno") == serialno && serialno != null }
            ?: throw BackendError(3001, "合同不存在")

    /** Saves [record] into [tableName]: replaces the row whose [key] matches, else adds it. */
    private fun upsert(tableName: String, key: String, record: JsonObject): JsonObject {
        val rows = table(tableName)
        // A row matches only when the record has the key and the row holds the same text;
        // otherwise the record is appended. A match is updated in place by merge and that stored
        // row is returned.
        val old = rows.firstOrNull { record.s(key) != null && it.s(key) == record.s(key) }
        if (old != null) return merge(old, record)
        rows.add(record)
        return record
    }

    /** The code must be the one last sent to [phone]. */
    private fun checkSmsCode(phone: String?, code: String?) {
        // One code per phone is kept, since sendMsgYz replaces it on each send; the code sent must
        // equal the stored one as text.
        val sent = table("smsCodes").firstOrNull { it.s("phone") == phone }
        if (sent == null || sent.s("code") != code) throw BackendError(1006, "验证码错误")
    }

    private fun remove(tableName: String, test: (JsonObject) -> Boolean): Int {
        val rows = table(tableName)
        // Matches are collected first and removed afterwards, so the array is not changed while it
        // is read; the returned count tells callers whether anything was found.
        val gone = rows.objects().filter(test)
        gone.forEach { rows.remove(it) }
        return gone.size
    }

    /** Equal monthly instalment of [principal] at yearly rate [ratePercent] over [months]. */
    private fun monthlyPayment(principal: Double, ratePercent: Double, months: Int): Double {
        // No months gives 0, and a zero rate splits the principal evenly.
        if (months <= 0) return 0.0
        val r = ratePercent / 100 / 12
        if (r == 0.0) return principal / months
        // Annuity formula with monthly rate r. For 120000 at 12% over 12 months, r = 0.01 and
        // 1.01^12 ≈ 1.1268, so the payment is 120000 × 0.01 × 1.1268 / 0.1268 ≈ 10661.85.
        return principal * r * (1 + r).pow(months) / ((1 + r).pow(months) - 1)
    }

    /**
     * Two decimals in the default locale: 1234.5 gives "1234.50", and 0.125 gives "0.13" under the
     * Formatter's half-up rounding.
     */
    private fun money(v: Double) = String.format("%.2f", v)

    // ---------------------------------------------------------------- endpoints

    private fun on(path: String, handler: (BackendRequest) -> Any?) {
        // A later registration of the same path replaces the earlier one.
        routes[path] = handler
    }

    private fun registerRoutes() {
        // routes outlive stop, so a start after stop must not register them a second time.
        if (routes.isNotEmpty()) return
        userRoutes()
        homeAndProductRoutes()
        carRoutes()
        preliminaryRoutes()
        applyRoutes()
        attachmentRoutes()
        messageAndReportRoutes()
        companyRoutes()
    }

    private fun userRoutes() {
        // The user is looked up before the password is checked, so an unknown name fails with 1002
        // even when the password is missing; the password is compared with the stored text as it
        // is.
        on("login.do") { req ->
            val u = table("users").firstOrNull { it.s("username") == req.need("username", "用户名") }
                ?: throw BackendError(1002, "用户不存在")
            if (u.s("password") != req.need("password", "密码")) throw BackendError(1001, "用户名或密码错误")
            // The login time is written to the stored row; the reply is a copy without the
            // password.
            u.addProperty("lastLoginTime", now())
            publicUser(u)
        }
        on("user/selectUserInfo") { req -> publicUser(user(req)) }
        on("user/editPassword") { req ->
            val u = table("users").firstOrNull { it.s("username") == req.need("userAccount", "账号") }
                ?: throw BackendError(1002, "用户不存在")
            // Here the stored password must equal the lower-case MD5 hex of the old password sent,
            // and the new one is stored as its MD5 hex.
            if (u.s("password") != md5(req.need("password", "原密码"))) throw BackendError(1003, "原密码错误")
            u.addProperty("password", md5(req.need("newPassword", "新密码")))
            "密码修改成功"
        }
        on("feedback/save") { req ->
            req.need("feedbackContent", "反馈内容")
            // Every field sent is kept, plus an id from the FB sequence and the time; the reply is
            // that id.
            val row = req.fields.copy().apply { addProperty("id", nextNo("FB")); addProperty("createTime", now()) }
            table("feedback").add(row)
            row.s("id")
        }
        // Replies with the stored permissions table itself.
        on("basicAuthority/getBasicAuthorityList") { table("permissions") }
        // data is null when the data file has no appVersion member.
        on("appVersion/getAppVersionToAndroid") { db.get("appVersion") }
        on("getDealerList") { req ->
            val u = user(req)
            JsonArray().apply {
                // Only stores whose providersCode is in the user's providers array are listed,
                // none when the user has no such array; each is a copy carrying the user's id and
                // isDefault "Y" when its storeCode is the user's own.
                table("stores").objects().filter { it.s("providersCode") in (u.getAsJsonArray("providers")?.map { p -> p.asString } ?: emptyList()) }
                    .forEach { add(it.copy().apply { addProperty("userId", u.s("id")); addProperty("isDefault", if (it.s("storeCode") == u.s("storeCode")) "Y" else "N") }) }
            }
        }
        on("saveDefaultDealer") { req ->
            val u = user(req)
            val store = table("stores").firstOrNull { it.s("storeCode") == req.need("storeCode", "展厅") }
                ?: throw BackendError(1004, "展厅不存在")
            // The four store fields are copied onto the stored user row, so later getDealerList
            // calls mark this store as the default.
            listOf("storeCode", "storeName", "providersCode", "providersName").forEach { u.add(it, store.get(it)) }
            "保存成功"
        }
        on("v3/StoreInfo/getStoreRelativeSalesManBySno") { req ->
            val sno = req.str("sno")
            // An empty or absent sno lists every salesman.
            JsonArray().apply { table("salesmen").objects().filter { sno.isNullOrEmpty() || it.s("sno") == sno }.forEach { add(it) } }
        }
        on("user/contacts/insertList") { req ->
            val rows = req.body?.let { if (it.isJsonArray) it.asJsonArray else it.asJsonObject.getAsJsonArray("list") } ?: JsonArray()
            rows.forEach { table("phoneContacts").add(it) }
            rows.size().toString()
        }
        on("send/sendMsgYz") { req ->
            val phone = req.need("phoneNums", "手机号")
            // Eleven digits starting with 1; anything else is refused before a code is made.
            if (!phone.matches(Regex("1\\d{10}"))) throw BackendError(1005, "手机号格式不正确")
            // A six-digit code from 100000 to 999999, stored under the phone by upsert, which
            // replaces any earlier code, and returned in the reply as well.
            val code = (100000 + java.util.Random().nextInt(900000)).toString()
            upsert("smsCodes", "phone", JsonObject().apply { addProperty("phone", phone); addProperty("code", code) })
            // 短信通道不在此处：smsStatus "N" 表示短信未发出，验证码随结果返回
            JsonObject().apply { addProperty("smsStatus", "N"); addProperty("verificationCode", code) }
        }
        on("v3/tencentFaceRecognition/getTencentOcrData") { req ->
            val nonce = req.need("nonceStr", "nonceStr")
            val userId = req.str("userId") ?: ""
            // The sign is the SHA-1 of five strings (appId, userId, the nonce, "1.0.0" and a
            // ticket hashed from appId and secret) sorted and joined with no separator; the same
            // value fills sign and nonceSign.
            val ticket = sha1(req.str("appId") + req.str("secret"))
            val sign = sha1(listOf(req.str("appId") ?: "", userId, nonce, "1.0.0", ticket).sorted().joinToString(""))
            JsonObject().apply {
                addProperty("sign", sign); addProperty("nonceSign", sign); addProperty("nonceStr", nonce)
                addProperty("userId", userId); addProperty("applyNo", nextNo("FACE"))
            }
        }
        // 证照识别：没有识别引擎，读照片里证照的文字（JPEG 注释段里的 JSON），读不到即识别失败
        on("v3/ocr/queryBizLicenseOcrInfo") { req -> licenceText(req.str("imageBase64")) ?: throw BackendError(4001, "营业执照识别失败，请手动输入") }
        // Both licence routes read a JSON object out of the uploaded picture through licenceText
        // and return it as data; a picture without one gives 4001.
        on("v3/ocr/queryDriveOcrInfo") { req -> licenceText(req.str("image")) ?: throw BackendError(4001, "行驶证识别失败，请手动输入") }
    }

    private fun homeAndProductRoutes() {
        on("product/getIndexBannerList.do") { table("banners") }
        // data1 is the first banner; with an empty banners table the index fails and the reply is
        // a 500.
        on("v5/getTrialSingle") { JsonObject().apply { add("data1", table("banners")[0]); add("data2", table("banners")) } }
        // 大类：经销商（customerid）在所选放款模式（ishelpcredit）与助贷公司下有产品的
        on("v3/businessType/getAllProductSuperType") { req ->
            JsonArray().apply {
                // A type is listed when at least one product of it passes offers for the dealer,
                // mode and company sent.
                table("productTypes").objects().filter { t -> table("products").objects().any { it.s("productsupertype") == t.s("typeNo") && offers(it, req) } }.forEach { add(it) }
            }
        }
        on("v5/getLargeBusiness") { table("productTypes") }
        // hot is compared as text, so both "1" and the number 1 count.
        on("v5/getSellwellBusiness") { JsonArray().apply { table("products").objects().filter { it.s("hot") == "1" }.forEach { add(it) } } }
        on("v5/getSellwellBusinessById") { req ->
            val id = req.str("productLargeId")
            JsonArray().apply { table("products").objects().filter { it.s("productsupertype") == id }.forEach { add(it) } }
        }
        on("v3/businessType/getSelectList") { req ->
            val superType = req.str("productsupertype")
            val name = req.str("typename") ?: ""
            JsonArray().apply {
                table("products").objects().filter {
                    (superType.isNullOrEmpty() || it.s("productsupertype") == superType) && (it.s("typename") ?: "").contains(name) && offers(it, req)
                }.forEach { add(it) }
            }
        }
        on("v5/getProductImg") { req ->
            JsonArray().apply {
                // imgType narrows the list only when sent.
                table("productImages").objects().filter { it.s("productId") == req.str("productId") && (req.str("imgType").isNullOrEmpty() || it.s("imgType") == req.str("imgType")) }
                    .forEach { add(it) }
            }
        }
        on("v3/businessType/getInfo") { req ->
            val p = product(req.need("typeno", "产品"))
            JsonObject().apply {
                // The product's businessTypeInfo is copied before attribute9 (the product's
                // carStatus) is added, so the stored product is not changed;
                // productTermLibraryList falls back to an empty array.
                add("businessTypeInfo", p.getAsJsonObject("businessTypeInfo").copy().apply { add("attribute9", p.get("carStatus")) })
                add("termList", p.getAsJsonArray("termList"))
                add("productTermLibraryList", p.getAsJsonArray("productTermLibraryList") ?: JsonArray())
            }
        }
        on("v3/businessType/getCarStatus") { req ->
            val p = product(req.need("typeno", "产品"))
            JsonObject().apply { addProperty("typeVersion", p.s("typeversion")); add("carStatus", p.get("carStatus")) }
        }
        // 经销商（distributorId）对该客户类别配置的放款合作模式
        on("v3/businessType/getPatternByDistributorId") { req ->
            val type = req.str("customerType")
            JsonArray().apply {
                // A mode is listed when distributorId is among its distributors and, if
                // customerType is sent, among its customerTypes.
                table("teamworkModes").objects().filter { m ->
                    m.getAsJsonArray("distributors").any { it.asString == req.str("distributorId") } && (type.isNullOrEmpty() || m.getAsJsonArray("customerTypes").any { it.asString == type })
                }.forEach { add(it) }
            }
        }
        // 代扣银行：助贷公司（itemno）只经其代扣银行；直接放款（无助贷公司）经全部银行
        on("v3/queryWithholdBank") { req ->
            val company = req.str("itemno")
            // No itemno leaves banks null and every bank is listed; an itemno matching no help
            // company, or one without a banks array, gives 2004.
            val banks = if (company.isNullOrEmpty()) null else helpCompany(company)?.getAsJsonArray("banks")?.map { it.asString } ?: throw BackendError(2004, "助贷公司不存在")
            JsonArray().apply { table("banks").objects().filter { banks == null || it.s("openbank") in banks }.forEach { add(it) } }
        }
        on("v3/amountCalculate/standardAmount") { req ->
            val sum = req.need("loanSum", "贷款金额").toDouble()
            // Replies with the first instalment as text with two decimals: for method "02" that is
            // the largest instalment, for "03" interest only; a term of 0 gives "0.00".
            money(instalments(sum, req.need("creditrate", "利率").toDouble(), req.need("term", "期数").toInt(), req.str("repaymentmethod")).firstOrNull() ?: 0.0)
        }
        // All request fields go to calculateCost, whose missing-field errors are 400
        // BackendErrors.
        on("v3/amountCalculate/calculateAmount") { req -> calculateCost(req.fields) }
    }

    /** Whether the dealer (customerid) offers product [p] under loan mode ishelpcredit with help company helpcreditcompany; what is not sent does not narrow. */
    private fun offers(p: JsonObject, req: BackendRequest): Boolean {
        // Each of the three narrows only when sent. A product without a dealers array passes any
        // dealer, while one without helpCompanies fails whenever a company is sent, because null
        // != false holds and null == true does not.
        val (dealer, mode, company) = listOf("customerid", "ishelpcredit", "helpcreditcompany").map { req.str(it) }
        return (dealer.isNullOrEmpty() || p.getAsJsonArray("dealers")?.any { it.asString == dealer } != false) &&
                (mode.isNullOrEmpty() || p.s("putoutcooperationmode") == mode) &&
                (company.isNullOrEmpty() || p.getAsJsonArray("helpCompanies")?.any { it.asString == company } == true)
    }

    /**
     * A mode whose helpCompanyList is missing or not an array has no help companies.
     */
    private fun helpCompanies(mode: JsonObject?): List<JsonObject> = mode?.get("helpCompanyList")?.takeIf { it.isJsonArray }?.asJsonArray?.objects() ?: emptyList()

    /**
     * Searches the help companies of every mode and takes the first with that itemno.
     */
    private fun helpCompany(code: String) = table("teamworkModes").objects().flatMap { helpCompanies(it) }.firstOrNull { it.s("itemno") == code }

    private fun product(typeno: String) =
        table("products").firstOrNull { it.s("typeno") == typeno } ?: throw BackendError(2001, "产品不存在")

    /** 费用试算：车价、首付比例、期数、利率、费用项 → 贷款额、月供、总利息 */
    private fun calculateCost(req: JsonObject): JsonObject {
        // Worked case: vehicleprice 100000, paymentrate 30, one fee of 2000 and a term of 12 at 0%
        // give paymentsum 30000, loansum 70000, businesssum 72000 (the fees are financed),
        // monthrepayment 6000 and accrecamount 0.
        val carPrice = req.s("vehicleprice")?.toDoubleOrNull() ?: throw BackendError(400, "车辆价格不能为空")
        val ratio = req.s("paymentrate")?.toDoubleOrNull() ?: throw BackendError(400, "首付比例不能为空")
        // term is an object carrying the number of months and, optionally, loanfixedrate.
        val term = req.getAsJsonObject("term") ?: throw BackendError(400, "融资期数不能为空")
        val months = term.s("term")?.toIntOrNull() ?: throw BackendError(400, "融资期数不能为空")
        // A creditrate sent wins over the term's loanfixedrate; with neither the rate is 0.
        val rate = req.s("creditrate")?.toDoubleOrNull() ?: term.s("loanfixedrate")?.toDoubleOrNull() ?: 0.0
        val payment = carPrice * ratio / 100
        val feeValues = JsonObject()
        // Fees are keyed by termid, so two fees with one termid count once, the later one; a fee
        // whose amount is not a number is left out.
        req.getAsJsonArray("feeList")?.objects()?.forEach { fee ->
            fee.s("amount")?.toDoubleOrNull()?.let { feeValues.addProperty(fee.s("termid"), it) }
        }
        val fees = feeValues.entrySet().sumOf { it.value.asDouble }
        val loan = carPrice - payment + fees
        val plan = instalments(loan, rate, months, req.s("repaymentmethod"))
        val month = plan.firstOrNull() ?: 0.0
        return JsonObject().apply {
            addProperty("cartotal", carPrice); addProperty("paymentsum", payment)
            addProperty("loansum", carPrice - payment); addProperty("businesssum", loan)
            // Both monthly fields hold the first instalment rounded half-up to cents.
            addProperty("monthrepayment", Math.round(month * 100) / 100.0); addProperty("monthrepayment2", Math.round(month * 100) / 100.0)
            addProperty("creditrate", rate); addProperty("creditrates", rate); addProperty("finalProportion", money(ratio))
            // accrecamount is the total repaid minus the financed amount, i.e. the total interest.
            addProperty("accrecamount", Math.round((plan.sum() - loan) * 100) / 100.0); add("feeValueMap", feeValues)
        }
    }

    /**
     * 各期还款额（月供取第一期），还款方式按 repayment_type.json：02 等额本金（本金均摊，加剩余本金的当期利息），
     * 03 先息后本（每期只付利息，末期连本金），其余（01）等额本息
     */
    private fun instalments(principal: Double, ratePercent: Double, months: Int, method: String?): List<Double> {
        // One amount per month, and an empty list for no months, which callers read as 0. For
        // 12000 at 12% over 12 months (r = 0.01), "02" pays 1120 in month 1 and 1010 in month 12;
        // "03" pays 120 a month and 12120 in month 12; other methods pay about 1066.19 every
        // month.
        val r = ratePercent / 100 / 12
        return (1..months).map { k ->
            when (method) {
                "02" -> principal / months + principal * (months - k + 1) / months * r
                "03" -> principal * r + if (k == months) principal else 0.0
                else -> monthlyPayment(principal, ratePercent, months)
            }
        }
    }

    private fun carRoutes() {
        on("v3/vehicle/queryVehicleBrand") { table("carBrands") }
        on("v3/vehicle/queryVehicleSeries") { req ->
            val brand = req.need("brandid", "品牌")
            // Series are filtered by brandid and models below by seriesid; models come back
            // through carDetail with their names filled in.
            JsonArray().apply { table("carSeries").objects().filter { it.s("brandid") == brand }.forEach { add(it) } }
        }
        on("v3/vehicle/queryVehicleModel") { req ->
            val series = req.need("seriesid", "车系")
            JsonArray().apply { table("carModels").objects().filter { it.s("seriesid") == series }.forEach { add(carDetail(it)) } }
        }
        on("v3/vehicle/queryLikeVehicleModel") { req ->
            val key = req.str("param") ?: ""
            // A case-insensitive search in the full name; an absent param is "", which matches
            // every model.
            val rows = table("carModels").objects().filter { carDetail(it).s("fullName")!!.contains(key, ignoreCase = true) }.map { carDetail(it) }
            // Only the page's rows are returned; the totals are dropped.
            page(rows, req.int("currentPage", 1), req.int("pageSize", 10)).getAsJsonArray("result")
        }
        on("v3/vehicleValuation/getModelByVin") { req ->
            val vin = vin(req)
            // The VIN row's model_id is matched against each model's typeid.
            JsonArray().apply { table("carModels").objects().filter { it.s("typeid") == vin.s("model_id") }.forEach { add(carDetail(it)) } }
        }
        // Replies with the stored VIN row itself.
        on("v3/vehicleValuation/getChaInfoByVin") { req -> vin(req) }
        on("v3/vehicleValuation/getCheCityListService") {
            JsonArray().apply {
                // Reshapes provinces into prov_id / prov_name objects with an item list of cityid
                // / cityname entries; each province must carry a cities array.
                table("provinces").objects().forEach { p ->
                    add(JsonObject().apply {
                        addProperty("prov_id", p.s("provinceCode")); addProperty("prov_name", p.s("provinceName"))
                        add("item", JsonArray().apply {
                            p.getAsJsonArray("cities").objects().forEach { c -> add(JsonObject().apply { addProperty("cityid", c.s("cityCode")); addProperty("cityname", c.s("cityName")) }) }
                        })
                    })
                }
            }
        }
        on("v3/vehicleValuation/queryEvalPriceinfo") { req ->
            val model = table("carModels").firstOrNull { it.s("typeid") == req.need("modelId", "车型") } ?: throw BackendError(2002, "车型不存在")
            val guide = model.s("carguideprice")!!.toDouble() / 10000 // 车300 的价格以万元计
            // Only the year of regDate counts: a car registered five years before the current year
            // gets age 5, and a year in the future gives 0 rather than a negative age.
            val regYear = req.need("regDate", "上牌日期").take(4).toInt()
            val age = (now("yyyy").toInt() - regYear).coerceAtLeast(0)
            val mileage = req.str("mileAge")?.toDoubleOrNull() ?: 0.0
            // 每年折旧 12%，每万公里再折 1%
            val value = guide * 0.88.pow(age) * (1 - (mileage / 100.0).coerceAtMost(0.5))
            JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("model_name", carDetail(model).s("fullName")); addProperty("model_price", money(guide))
                    addProperty("series_name", model.s("carseries")); addProperty("brand_name", model.s("carbrand"))
                    // The dealer price is 5% above, and the dealer buying price 5% below, the
                    // individual price.
                    addProperty("reg_date", req.str("regDate")); addProperty("dealer_price", money(value * 1.05))
                    addProperty("individual_price", money(value)); addProperty("dealer_buy_price", money(value * 0.95))
                })
            }
        }
    }

    /**
     * The VIN sent is upper-cased before matching, so a lower-case entry still finds a stored
     * upper-case VIN.
     */
    private fun vin(req: BackendRequest) =
        table("vins").firstOrNull { it.s("vin") == req.need("vin", "车架号").uppercase() } ?: throw BackendError(2003, "未查询到该车架号的车型")

    /** A car model with its brand/series names and full name, as CarDetail. */
    private fun carDetail(model: JsonObject): JsonObject = model.copy().apply {
        // Brand and series are looked up by id; when one is missing its name is null and the full
        // name holds the text "null" in its place. The stored model is not changed.
        val series = table("carSeries").firstOrNull { it.s("seriesid") == model.s("seriesid") }
        val brand = table("carBrands").firstOrNull { it.s("brandid") == model.s("brandid") }
        addProperty("carseries", series?.s("carseries")); addProperty("carbrand", brand?.s("carbrand"))
        addProperty("fullName", "${brand?.s("carbrand")} ${series?.s("carseries")} ${model.s("cartype")}")
    }

    private fun preliminaryRoutes() {
        // need is called only to refuse a request without cardid; the fields are then stored or
        // merged by cardid.
        on("cardInfo/save") { req ->
            upsert("idCards", "cardid", req.fields.copy().apply { req.need("cardid", "身份证号") })
            "保存成功"
        }
        // Shared by the personal and company pre-review routes; the SMS code is checked first, so
        // a wrong code stops the call before anything is stored.
        val saveAudit = { req: BackendRequest, company: Boolean ->
            val f = req.fields
            val phone = req.need("phoneNumber", "手机号")
            checkSmsCode(phone, req.str("verificationCode"))
            val certid = if (company) req.need("agreeSocialcreditCode", "统一社会信用代码") else req.need("documentNumber", "证件号码")
            // 黑名单上的证件直接否决，其余通过
            val rejected = table("blacklist").any { it.asString == certid }
            val audit = JsonObject().apply {
                // Each pre-review gets an AU number and an AP number from two separate sequences.
                addProperty("auditno", nextNo("AU")); addProperty("applyId", nextNo("AP"))
                addProperty("customername", f.s("customerName")); addProperty("certid", f.s("documentNumber"))
                addProperty("mobileno", phone); addProperty("inputuser", f.s("inputuserId")); addProperty("applyUserId", f.s("applyUserid"))
                addProperty("inputtime", now()); addProperty("updatetime", now())
                // 20 passes and 21 is refused, with returncode and returnmsg set to match.
                addProperty("auditstatus", if (rejected) "21" else "20")
                addProperty("returncode", if (rejected) "9999" else "0000")
                addProperty("returnmsg", if (rejected) "初审未通过" else "初审通过")
                addProperty("producttype", f.s("productType")); addProperty("providersname", f.s("dealerName"))
                addProperty("idCardFrontImageUrl", f.s("idCardFrontImageUrl")); addProperty("idCardBehindImageUrl", f.s("idCardBehindImageUrl"))
                // customerType defaults to 05 for a company and 03 for a person.
                addProperty("agreeSocialcreditCode", f.s("agreeSocialcreditCode")); addProperty("customerType", f.s("customerType") ?: if (company) "05" else "03")
                addProperty("applicantRelationCode", f.s("applicantRelationCode")); addProperty("certDateStart", f.s("certDateStart"))
                addProperty("certDateEnd", f.s("certDateEnd")); addProperty("isUseCar", f.s("isUseCar") ?: "")
                addProperty("isAnchored", f.s("isAnchored") ?: ""); addProperty("managername", f.s("managername"))
                addProperty("manageuserid", f.s("manageuserid"))
            }
            table("audits").add(audit)
            audit
        }
        on("v3/AuditApply/saveAudit.do") { req -> saveAudit(req, false) }
        // The v5 route takes the company path only for customerType "05".
        on("v5/auditRecord/addAuditApply") { req -> saveAudit(req, req.str("customerType") == "05") }
        val queryAudit = { req: BackendRequest ->
            table("audits").firstOrNull { it.s("auditno") == req.need("auditNo", "初审流水号") } ?: throw BackendError(3002, "初审记录不存在")
        }
        // Both versions read the same audits table, as do both list routes below.
        on("v3/AuditApply/queryAuditApplyByAuditNo") { req -> queryAudit(req) }
        on("v5/auditRecord/queryAuditApplyByAuditNo") { req -> queryAudit(req) }
        // ids holds the value sent and the id of the user with that username, so either matches
        // inputuser or applyUserId. A customerType of "05" lists company pre-reviews and any other
        // value the rest. Newest first: inputtime is yyyy-MM-dd HH:mm:ss, so text order is time
        // order.
        val auditPage = { req: BackendRequest ->
            val user = req.str("inputuser", "userId", "inputuserId")
            val type = req.str("customerType")
            // 按账号或用户 id 查都可以
            val ids = setOf(user, table("users").firstOrNull { it.s("username") == user }?.s("id"))
            val rows = table("audits").objects().filter {
                (user.isNullOrEmpty() || it.s("inputuser") in ids || it.s("applyUserId") in ids) &&
                        (type.isNullOrEmpty() || (type == "05") == (it.s("customerType") == "05"))
            }.sortedByDescending { it.s("inputtime") }
            page(rows, req.int("currentPage", 1), req.int("pageSize", 10))
        }
        on("v5/auditRecord/findAuditApplyByInputUser") { req -> auditPage(req) }
        on("v3/AuditApply/findAuditApplyByInputUser") { req -> auditPage(req) }
        on("v5/moveDelegate/saveInfo") { req ->
            val row = req.fields.copy().apply { addProperty("moveId", req.str("moveId") ?: nextNo("MV")); addProperty("createTime", now()) }
            // A moveId sent is kept, so saving again updates the same row; otherwise an MV number
            // is made.
            val moveId = upsert("moveDelegates", "moveId", row).s("moveId")
            // 经链接邀请的担保人（type "2"）进入该合同的担保人列表，本人完成授权前为未授权（actionStatus "2"）
            if (req.str("type") == "2" && !req.str("objectno").isNullOrEmpty()) {
                table("guarantors").add(JsonObject().apply {
                    addProperty("serialno", req.str("objectno")); addProperty("applyId", req.str("applyId"))
                    addProperty("customerid", nextNo("CU")); addProperty("customername", req.str("customername"))
                    addProperty("mobileno", req.str("mobileno")); addProperty("customerrelationCode", req.str("relationship"))
                    addProperty("customerrole", "03"); addProperty("customertype", req.str("customerType"))
                    addProperty("moveId", moveId); addProperty("actionStatus", "2")
                })
            }
            moveId
        }
    }

    private fun applyRoutes() {
        // The v3 route replies with the whole saved apply, the v5 route only with its applyId; a
        // customertype sent overrides the default passed here.
        on("v3/CreateApply/addNewApply") { req -> newContract(req.fields, "03") }
        on("v5/applyInfo/save") { req -> newContract(req.fields, "05").s("applyId") }
        on("v5/BusinessContract/queryContractList") { req ->
            val user = req.str("inputuserId")
            val type = req.str("customerType")
            val status = req.str("contractStatus")
            val status2 = req.str("contractStatus2")
            // Every filter narrows only when sent; rows are sorted by objectno descending, which
            // puts later BC numbers first.
            val rows = table("contracts").objects().filter {
                (user.isNullOrEmpty() || it.s("userId") == user) && (type.isNullOrEmpty() || it.s("customertype") == type) &&
                        (status.isNullOrEmpty() || it.s("contractstatus") == status) && (status2.isNullOrEmpty() || it.s("contractstatus2") == status2)
            }.sortedByDescending { it.s("objectno") }
            // pageIndex is preferred, then currentPage; the reply carries the page's rows as list
            // and the total number of matches, not the page count.
            val p = page(rows, req.int("pageIndex", req.int("currentPage", 1)), req.int("pageSize", 10))
            JsonObject().apply { add("list", p.get("result")); addProperty("total", rows.size) }
        }
        on("v3/BusinessContract/contractCancel") { req ->
            val c = contract(req.need("objectNo", "合同号"))
            // Only a contract still in 060 (new) can be cancelled; any other status gives 3003.
            if (c.s("contractstatus") != "060") throw BackendError(3003, "合同已提交，不能取消")
            // 作废：合同留在列表里，状态改为 100（已取消）
            c.addProperty("contractstatus", "100"); c.addProperty("contractstatusName", "已取消")
            "取消成功"
        }
        // The contract is found by the first of objectno, serialno or objectNo sent; bcInfo is the
        // stored loan info once saved, else a summary of the product chosen at creation, empty if
        // that product is gone.
        on("v3/contractDetailed/queryContractDetailed") { req ->
            val c = contract(req.str("objectno", "serialno", "objectNo"))
            JsonObject().apply {
                // 尚未保存贷款信息的新合同：带着第一步选定的产品
                add("bcInfo", table("loanInfos").firstOrNull { it.s("serialno") == c.s("objectno") } ?: JsonObject().apply {
                    table("products").firstOrNull { it.s("typeno") == c.s("businesstype") }?.let { p ->
                        addProperty("businesstype", p.s("typeno")); addProperty("typename", p.s("typename")); addProperty("productsupertype", p.s("productsupertype"))
                        addProperty("isRequired", p.s("isRequired"))
                    }
                })
                // The apply object written by newContract.
                add("businessContractInfo", c.getAsJsonObject("apply"))
                // The fee list saved by contractVerification/check, or an empty array.
                add("feeList", table("feeLists").firstOrNull { it.s("serialno") == c.s("objectno") }?.get("feeList") ?: JsonArray())
            }
        }
        // 主申请人 / 担保人（个人）详情：按合同号 + 客户号保存
        on("v3/SaveCustomerInfo/saveOrUpdateIndInfo") { req -> saveCustomer(req.fields) }
        on("v3/guarantor/saveGuarantor") { req -> saveCustomer(req.fields) }
        on("v3/SaveCustomerInfo/queryIndInfo") { req ->
            val id = req.str("custid", "customerid")
            // Falls back only when customer fails and a customer id was sent; without a matching
            // guarantor the original error is rethrown.
            try {
                customer(req.str("objectno", "serialno"), id)
            } catch (e: BackendError) {
                // 担保人详情未保存前，取担保人列表里的基本信息
                table("guarantors").firstOrNull { id != null && it.s("customerid") == id }?.copy() ?: throw e
            }
        }
        on("v3/guarantor/querySpouse") { req ->
            val id = req.need("customerId", "客户号")
            // Finds the customer by id alone, across all contracts.
            table("customers").firstOrNull { it.s("customerid") == id } ?: throw BackendError(3004, "客户不存在")
        }
        on("v5/idVerify/verifyName") { req ->
            val cid = req.need("cid", "配偶证件号")
            req.need("name", "配偶姓名")
            // A format check only, 17 digits then a digit or X; the name is required but never
            // compared.
            if (!cid.matches(Regex("\\d{17}[\\dXx]"))) throw BackendError(3005, "配偶身份证号码格式不正确")
            "校验通过"
        }
        // 地址与联系人地址：读取端（AddressEditActivity.queryAddressByIdSuccess、ContactListPresenter.getDetailAddress / getNewAddress）
        // 把 address / participantadd / participantAdd 当省市区，
        // 再接乡镇、街道、小区、门牌；保存端送来整段地址，存时去掉末尾这几段
        val areaPart = { row: JsonObject, key: String ->
            val tail = listOf("township", "street", "cell", "room").joinToString("") { row.s(it) ?: "" }
            val whole = row.s(key)
            if (whole != null && tail.isNotEmpty() && whole.endsWith(tail)) row.addProperty(key, whole.removeSuffix(tail))
        }
        // 地址
        on("v3/SaveCustomerInfo/saveCustomerAddInfo") { req ->
            val row = req.fields.copy()
            // areaPart strips the tail: with township "T", street "S", cell "C" and room "R", an
            // address "ABCTSCR" is stored as "ABC"; an address not ending with exactly "TSCR" is
            // kept whole.
            areaPart(row, "address")
            // AddressEditActivity 对尚无编号的新地址送 "00"
            if (row.s("serialNo").isNullOrEmpty() || row.s("serialNo") == "00") row.addProperty("serialNo", nextNo("AD"))
            // Replies with the serial number, new or kept.
            upsert("addresses", "serialNo", row).s("serialNo")
        }
        on("v3/QueryBCSArea/queryCustomerAddInfo") { req ->
            table("addresses").firstOrNull { it.s("serialNo") == req.need("serialNo", "地址编号") } ?: throw BackendError(3007, "地址不存在")
        }
        // data is a string holding JSON text, not a JSON array.
        on("v3/QueryBCSArea/getArea") { areaJson() }
        // 联系人
        on("v3/customerParticipant/getListByUser") { req ->
            val serialno = req.str("serialno", "relativeserialno")
            // Contacts of one contract (relativeserialno), narrowed by type when sent.
            JsonArray().apply { table("contacts").objects().filter { it.s("relativeserialno") == serialno && (req.str("type").isNullOrEmpty() || it.s("type") == req.str("type")) }.forEach { add(it) } }
        }
        on("v3/customerParticipant/saveLinkmanInfo") { req ->
            val list = req.fields.getAsJsonArray("customerParticipants") ?: throw BackendError(400, "联系人不能为空")
            JsonArray().apply {
                list.objects().forEach { p ->
                    val row = p.copy()
                    // A contact without its own relativeserialno takes the request's, from the
                    // first of three keys sent; one without serialno gets a new LK number. The
                    // reply lists the serial numbers in the order sent.
                    if (row.s("relativeserialno").isNullOrEmpty()) row.addProperty("relativeserialno", req.str("relativeserialno", "serialno", "compactId"))
                    if (row.s("serialno").isNullOrEmpty()) row.addProperty("serialno", nextNo("LK"))
                    areaPart(row, "participantadd")
                    add(upsert("contacts", "serialno", row).s("serialno"))
                }
            }
        }
        on("v5/contactsInfo/getList") { req ->
            val objectId = req.need("objectId", "申请编号")
            // The v5 contact routes share the contacts table with the v3 ones but key rows by
            // objectId and id.
            JsonArray().apply { table("contacts").objects().filter { it.s("objectId") == objectId }.forEach { add(it) } }
        }
        on("v5/contactsInfo/saveOrUpdate") { req ->
            val row = req.fields.copy()
            if (row.s("id").isNullOrEmpty()) row.addProperty("id", nextNo("CT"))
            areaPart(row, "participantAdd")
            upsert("contacts", "id", row)
        }
        // No row removed means the id was unknown, which gives 3008.
        on("v5/contactsInfo/delete") { req ->
            if (remove("contacts") { it.s("id") == req.need("id", "联系人") } == 0) throw BackendError(3008, "联系人不存在")
            "删除成功"
        }
        // 担保人
        val guarantors = { req: BackendRequest ->
            val serialno = req.str("serialno", "applyId", "objectno")
            JsonArray().apply { table("guarantors").objects().filter { it.s("serialno") == serialno || (it.s("applyId") == serialno && serialno != null) }.forEach { add(withAttachments(it, req.str("type"))) } }
        }
        on("v3/guarantor/getGuarantorList") { req -> guarantors(req) }
        on("v5/guarantor/queryName") { req ->
            val c = contract(req.need("serialno", "合同号"))
            val applicant = customer(c.s("objectno"), c.s("customerid"))
            JsonArray().apply {
                // The applicant comes first with role 01, the spouse with role 02 only when a
                // spousename is stored, then the contract's guarantors with their attachments.
                add(JsonObject().apply { addProperty("customername", applicant.s("customername")); addProperty("certid", applicant.s("certid")); addProperty("customerrole", "01") })
                applicant.s("spousename")?.let { name -> add(JsonObject().apply { addProperty("customername", name); addProperty("certid", applicant.s("spousecertid")); addProperty("customerrole", "02") }) }
                guarantors(req).forEach { add(it) }
            }
        }
        // 现场添加的担保人：核验短信验证码，当场授权（actionStatus "1"）
        on("v3/guarantor/saveGuarantorList") { req ->
            checkSmsCode(req.str("mobiletelephone"), req.str("verificationCode"))
            val row = req.fields.copy()
            // The SMS check above runs before this name check, so a wrong code is reported first.
            req.need("customername", "担保人姓名")
            if (row.s("customerid").isNullOrEmpty()) row.addProperty("customerid", nextNo("CU"))
            // actionStatus "1" marks a guarantor added here as verified, which checkGuarantor
            // requires.
            row.addProperty("actionStatus", "1")
            upsert("guarantors", "customerid", row).s("customerid")
        }
        val deleteGuarantor = { req: BackendRequest ->
            val id = req.need("customerid", "担保人")
            if (remove("guarantors") { it.s("customerid") == id } == 0) throw BackendError(3009, "担保人不存在")
            "删除成功"
        }
        on("v3/guarantor/deleteGuarantor") { req -> deleteGuarantor(req) }
        on("v3/guarantor/saveGuarantorIdCardImage") { req ->
            val list = req.body?.takeIf { it.isJsonArray }?.asJsonArray ?: throw BackendError(400, "图片不能为空")
            // Each image becomes an attachment row with its own DOC number; the thumbnail URL is
            // the same URL.
            list.objects().forEach { img ->
                table("attachments").add(JsonObject().apply {
                    addProperty("docno", nextNo("DOC")); addProperty("applyId", img.s("applyId")); addProperty("customerid", img.s("customerid"))
                    addProperty("type", img.s("type")); addProperty("fileName", img.s("imgName")); addProperty("url", img.s("url"))
                    addProperty("shrinkUrl", img.s("url")); addProperty("isMust", img.s("must"))
                })
            }
            "保存成功"
        }
        // 贷款信息、费用
        on("v3/BusinessContract/updateBC") { req ->
            val c = contract(req.need("serialno", "合同号"))
            // Loan info is stored per contract and merged on later saves; the contract also
            // records the loan mode sent, JSON null when absent.
            upsert("loanInfos", "serialno", req.fields.copy())
            c.add("putoutcooperationmode", req.fields.get("putoutcooperationmode"))
            "保存成功"
        }
        on("v3/contractVerification/checkOne") { req ->
            contract(req.need("serialno", "合同号"))
            // Either spelling of the vehicle price must be present; nothing else is checked.
            if (req.str("vehicleprice", "vehiclePrice").isNullOrEmpty()) throw BackendError(3011, "车辆价格不能为空")
            "校验通过"
        }
        // 助贷公司的前置校验：该公司在所选放款模式下合作，做所选产品，产品做所选车况
        on("v3/contractVerification/checkPreposeInfo") { req ->
            contract(req.need("serialno", "合同号"))
            val company = req.need("helpcreditcompany", "助贷公司")
            val mode = table("teamworkModes").firstOrNull { it.s("itemno") == req.str("putoutcooperationmode") }
            // An unknown mode has no help companies and fails here, so the mode!! below is reached
            // only when the mode exists.
            if (helpCompanies(mode).none { it.s("itemno") == company }) throw BackendError(3018, "该放款合作模式下没有此助贷公司")
            val p = product(req.need("productid", "产品"))
            // The product must belong to the chosen mode and list the company; then the car status
            // sent must be one of the product's.
            if (p.s("putoutcooperationmode") != mode!!.s("itemno") || p.getAsJsonArray("helpCompanies")?.any { it.asString == company } != true)
                throw BackendError(3018, "助贷公司不做该产品")
            if (p.getAsJsonArray("carStatus")?.any { it.asString == req.str("carstatus") } != true) throw BackendError(3018, "该产品不做所选车况")
            "校验通过"
        }
        on("v3/contractVerification/checkCarInfo") { req ->
            // 车辆信息变了，按所选产品重新给出费用项
            val p = product(req.str("businesstype", "typeno") ?: throw BackendError(400, "产品不能为空"))
            // Replies with the product's fee items, or an empty array.
            p.getAsJsonArray("productTermLibraryList") ?: JsonArray()
        }
        on("v3/contractVerification/check") { req ->
            val update = req.fields.getAsJsonObject("businessContractUpdate") ?: req.fields
            val serialno = update.s("serialno") ?: throw BackendError(400, "合同号不能为空")
            contract(serialno)
            upsert("loanInfos", "serialno", update.copy())
            val feeList = req.fields.getAsJsonObject("contractVerification")?.get("feeList") ?: JsonArray()
            upsert("feeLists", "serialno", JsonObject().apply { addProperty("serialno", serialno); add("feeList", feeList) })
            "保存成功"
        }
        on("v3/contractVerification/fourElementsCheck") { req ->
            // 四要素：户名、证件、卡号、预留手机号
            val update = req.fields.getAsJsonObject("businessContractUpdate") ?: req.fields
            if (update.s("replacename").isNullOrEmpty()) throw BackendError(3012, "代扣账户名称不能为空")
            // Card number 16 to 19 digits, phone 11 digits starting with 1; a missing value fails
            // the same way as a malformed one.
            if (update.s("replaceaccount")?.matches(Regex("\\d{16,19}")) != true) throw BackendError(3012, "银行卡号格式不正确")
            if (update.s("prePhone")?.matches(Regex("1\\d{10}")) != true) throw BackendError(3012, "预留手机号码格式不正确")
            "验证通过"
        }
        on("v3/contractVerification/submitCheck") { req ->
            val c = contract(req.need("serialno", "合同号"))
            // Fails with 3013 until updateBC or check has stored loan info. Status Y runs decide,
            // which may reject or approve at once; any other value sets 070 and clears any return
            // status.
            val loan = table("loanInfos").firstOrNull { it.s("serialno") == c.s("objectno") } ?: throw BackendError(3013, "请先完善贷款信息")
            // status Y：提交决策引擎；N：补充影像后提交人工审核
            if (req.str("status") == "Y") decide(c, loan) else status(c, "070", "审核中", null, null)
            "提交成功"
        }
        on("v3/contractVerification/submitDocAttachmentCheck") { req ->
            val serialno = req.need("serialno", "合同号")
            // 必传：isMust 为 "01"（附件类型列表与担保人身份证图片都这样标记）
            val missing = attachmentTypes(serialno).filter { it.s("isMust") == "01" && it.s("total") == "0" }
            // Names every required type with no upload, joined into one message; attachments count
            // when their applyId equals the serialno sent.
            if (missing.isNotEmpty()) throw BackendError(3014, "请上传" + missing.joinToString("、") { it.s("typeName")!! })
            "校验通过"
        }
        on("v3/BusinessContract/flowReturnSubmit") { req ->
            // 审核退回（070030）补充资料后交回审核
            val c = contract(req.need("objectNo", "合同号"))
            // Only a contract returned for more material (070030) can be resubmitted; it goes back
            // to 070 and its return marks are removed.
            if (c.s("contractstatus2") != "070030") throw BackendError(3017, "合同未被退回，不能提交")
            c.addProperty("contractstatus", "070"); c.addProperty("contractstatusName", "审核中")
            c.remove("contractstatus2"); c.remove("contractstatus2Name")
            "提交成功"
        }
        // 签批意见：按流程流水号（合同的 relativeSerialNo）保存；没有时 data 为 null
        on("v3/signOpinion/queryFlowOpinionBySerialNo") { req ->
            table("signOpinions").objects().lastOrNull { it.s("serialNo") == req.need("serialNo", "流水号") }
        }
        // 合同当前流程：上一阶段 oldPhaseNo、阶段名，serialNo 为流程流水号
        on("v3/signOpinion/queryFlowOpinionList") { req ->
            contract(req.need("objectNo", "合同号")).copy().apply { s("relativeSerialNo")?.let { addProperty("serialNo", it) } }
        }
        on("v3/signOpinion/saveFlowOpinion") { req ->
            val serialNo = req.need("serialNo", "流水号")
            req.need("phaseOpinion", "签署意见")
            // An opinion is updated when opinionNo and serialNo match a stored one; otherwise a
            // new row is made from the fields sent, filed under the contract's current flow, given
            // an OP number and the inputUser's role name, and stored.
            val old = table("signOpinions").firstOrNull { it.s("opinionNo") == req.str("opinionNo") && it.s("serialNo") == serialNo }
            val row = old ?: req.fields.copy().apply {
                // 新增（流水号、意见号为 "W"）：记在合同当前流程下，给出新的意见号
                val c = contract(req.need("objectNo", "合同号"))
                addProperty("serialNo", c.s("relativeSerialNo") ?: c.s("objectno")); addProperty("opinionNo", nextNo("OP"))
                table("users").firstOrNull { it.s("id") == req.str("inputUser") }?.let { addProperty("roleName", it.s("roleName")) }
                table("signOpinions").add(this)
            }
            row.addProperty("phaseOpinion", req.str("phaseOpinion")); row.addProperty("updateUser", req.str("updateUser"))
            // The update time uses slashes, yyyy/MM/dd HH:mm:ss; the reply is the stored row.
            row.addProperty("updateTime", now("yyyy/MM/dd HH:mm:ss"))
            row
        }
        // 待签约：本展厅审批通过、当前阶段（stageStatus）尚未电子签约的合同；capitalSerialno 为签约服务上的订单号
        on("v5/DetermineInfo/getSerialnoList") { req ->
            JsonArray().apply {
                // A contract is listed when approved (080), of the store sent, and its signedStage
                // differs from its stageStatus (0 when absent); updateDzqStatus sets signedStage,
                // which takes it off the list until stageStatus changes.
                table("contracts").objects().filter { it.s("contractstatus") == "080" && it.s("storeid") == req.str("storeid") && it.s("signedStage") != (it.s("stageStatus") ?: "0") }.forEach {
                    add(JsonObject().apply { addProperty("serialno", it.s("objectno")); addProperty("customerName", it.s("customername")); addProperty("capitalSerialno", it.s("capitalSerialno")); addProperty("stageStatus", it.s("stageStatus") ?: "0") })
                }
            }
        }
        // 该阶段电子签约完成
        on("v5/DetermineInfo/updateDzqStatus") { req ->
            contract(req.need("contractNo", "合同号")).addProperty("signedStage", req.need("status", "签约状态"))
            "更新成功"
        }
    }

    /**
     * 决策引擎：贷款额不在产品的本金范围内即否决；不超过 decisionEngine.autoApproveUpTo 的自动审批通过，
     * 其余退回（070030），要求补充影像资料
     */
    private fun decide(c: JsonObject, loan: JsonObject) {
        // Worked case with lowprincipal 30000, tallprincipal 300000 and autoApproveUpTo 100000:
        // 20000 sets 010 and throws 3017, 80000 sets 080, and 150000 sets 070 with return status
        // 070030 and the engine's returnMessage. The rejection is written before the throw, so it
        // stays although the call reports an error.
        val sum = loan.s("businesssum")?.toDoubleOrNull() ?: throw BackendError(3013, "请先完善贷款信息")
        // The loan info's businesstype is used first, then the contract's.
        val info = product(loan.s("businesstype") ?: c.s("businesstype") ?: "").getAsJsonObject("businessTypeInfo")
        val rules = db.getAsJsonObject("decisionEngine")
        if (sum < info.s("lowprincipal")!!.toDouble() || sum > info.s("tallprincipal")!!.toDouble()) {
            status(c, "010", "已否决", null, null)
            throw BackendError(3017, "决策引擎否决：贷款金额不在产品范围内")
        }
        if (sum <= rules.s("autoApproveUpTo")!!.toDouble()) status(c, "080", "审批通过", null, null)
        else status(c, "070", "审核中", "070030", rules.s("returnMessage"))
    }

    /**
     * All five fields are written every time; a null code2 or message stores JSON null, which
     * clears an earlier return status.
     */
    private fun status(c: JsonObject, code: String, name: String, code2: String?, message: String?) {
        c.addProperty("contractstatus", code); c.addProperty("contractstatusName", name)
        c.addProperty("contractstatus2", code2); c.addProperty("contractstatus2Name", if (code2 == null) null else "审核退回")
        c.addProperty("returnmsg", message)
    }

    // ---------------------------------------------------------------- company applications (A35-A39)

    private fun companyRoutes() {
        // 企业主申请人：新建申请时的企业名称与信用代码即其企业信息；按申请编号或合同号
        on("v5/entInfo/find") { req ->
            val c = contractOf(req)
            // A copy, so the filled-in names are not stored: company name and credit code fall
            // back to the customer name and certid given at creation.
            customer(c.s("objectno"), c.s("customerid")).copy().apply {
                if (s("companyName") == null) addProperty("companyName", s("customername"))
                if (s("certId") == null) addProperty("certId", s("certid"))
                addProperty("customerId", c.s("customerid"))
            }
        }
        on("v5/entInfo/save") { req ->
            val c = contractOf(req)
            // Stored under the contract's serialno and customer id, whatever the request sent for
            // them; replies with the contract number.
            saveCustomer(req.fields.copy().apply { addProperty("serialno", c.s("objectno")); addProperty("customerid", c.s("customerid")) })
            c.s("objectno")
        }
        // 企业申请的担保人：现场添加（无客户号；requestType 1 时核验短信验证码）进入担保人列表，按客户号保存详情后算完整
        val saveGuarantor = { req: BackendRequest, company: Boolean ->
            val f = req.fields
            val c = contractOf(req)
            if (f.s("requestType") == "1") checkSmsCode(f.s("phone"), f.s("verificationCode"))
            val name = if (company) req.need("companyName", "企业名称") else req.need("customername", "担保人姓名")
            val certid = if (company) req.need("certId", "统一社会信用代码") else req.need("certid", "身份证号")
            val id = saveCustomer(f.copy().apply {
                // The customer row is saved first; its id, new or sent, links the guarantor list
                // row, which is created when missing and always marked verified.
                addProperty("serialno", c.s("objectno")); addProperty("customername", name); addProperty("certid", certid)
                // detailSaved is set only when a customerid is sent, i.e. when saving details of a
                // guarantor already listed; a first save without one creates the guarantor but
                // leaves it incomplete for checkGuarantor.
                if (!f.s("customerid").isNullOrEmpty()) addProperty("detailSaved", "1")
            })
            val g = table("guarantors").firstOrNull { it.s("customerid") == id } ?: JsonObject().also { table("guarantors").add(it) }
            g.addProperty("serialno", c.s("objectno")); g.addProperty("applyId", c.s("applyId")); g.addProperty("customerid", id)
            g.addProperty("customername", name); g.addProperty("certid", certid); g.addProperty("customertype", if (company) "05" else "03")
            g.addProperty("actionStatus", "1")
            listOf("customerrelation", "customerrelationCode", "phone").forEach { k -> f.s(k)?.let { g.addProperty(k, it) } }
            f.s("phone")?.let { g.addProperty("mobileno", it) }
            id
        }
        // 担保人详情：客户号另以 customerId 给出
        val guarantorDetail = { req: BackendRequest ->
            customer(req.str("serialno", "objectno"), req.str("customerId", "customerid")).copy().apply { addProperty("customerId", s("customerid")) }
        }
        on("v5/guarantor/queryIndInfo") { req -> guarantorDetail(req) }
        on("v5/guarantor/queryCompanyGuarantor") { req -> guarantorDetail(req) }
        // 列表：现场添加的担保人与经链接邀请的（未授权前 actionStatus "2"，见 v5/moveDelegate/saveInfo）
        val companyGuarantors = { serialno: String? -> table("guarantors").objects().filter { it.s("serialno") == serialno } }
        on("v5/guarantor/getGuarantorList") { req -> JsonArray().apply { companyGuarantors(contractOf(req).s("objectno")).forEach { add(it) } } }
        on("v5/guarantor/deleteGuarantor") { req ->
            val id = req.str("customerid")
            // With no customerid, a guarantor invited by link is removed by its moveId instead.
            val gone = if (id.isNullOrEmpty()) remove("guarantors") { it.s("moveId") == req.need("moveId", "担保人") } else remove("guarantors") { it.s("customerid") == id }
            if (gone == 0) throw BackendError(3009, "担保人不存在")
            "删除成功"
        }
        on("v5/guarantor/saveDetails") { req -> saveGuarantor(req, false) }
        on("v5/guarantor/saveCompanyDetails") { req -> saveGuarantor(req, true) }
        on("v5/guarantor/checkGuarantor") { req ->
            val serialno = req.need("serialno", "合同号")
            // Verification is checked before completeness, and the first guarantor to fail is
            // named in the message; a contract with no guarantors passes.
            val mine = companyGuarantors(serialno)
            mine.firstOrNull { it.s("actionStatus") != "1" }?.let { throw BackendError(3010, "${it.s("customername")}尚未完成验证") }
            mine.firstOrNull { g -> table("customers").firstOrNull { it.s("customerid") == g.s("customerid") }?.s("detailSaved") != "1" }
                ?.let { throw BackendError(3010, "担保人${it.s("customername")}信息未完善") }
            "信息完整"
        }
    }

    /** 新建申请：生成合同号，保存申请信息；返回带合同号的申请 */
    /** The JSON text in a JPEG's comment segment (FF FE), or null when the picture holds none. */
    private fun licenceText(base64: String?): JsonObject? {
        // The MIME decoder accepts line breaks in the text; a missing or malformed string gives
        // null.
        val b = try { java.util.Base64.getMimeDecoder().decode(base64 ?: return null) } catch (e: IllegalArgumentException) { return null }
        // Starts after the two-byte start-of-image marker and walks the marker segments while each
        // begins with FF.
        var i = 2
        while (i + 4 <= b.size && b[i] == 0xFF.toByte()) {
            // The two length bytes are big-endian and count themselves: for FF FE 00 0C the text
            // is the 10 bytes after the length.
            val len = ((b[i + 2].toInt() and 0xFF) shl 8) or (b[i + 3].toInt() and 0xFF)
            if (b[i + 1] == 0xFE.toByte() && i + 2 + len <= b.size) {
                // Text that is not a JSON object gives null.
                return try { JsonParser.parseString(String(b, i + 4, len - 2, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { null }
            }
            // Other segments are skipped whole; the walk stops at the first byte that is not FF or
            // when fewer than four bytes remain.
            i += 2 + len
        }
        return null
    }

    private fun newContract(apply: JsonObject, defaultType: String): JsonObject {
        if (apply.s("customername").isNullOrEmpty()) throw BackendError(400, "客户名称不能为空")
        // A sent serialno reuses that contract, so the same application saved twice updates one
        // row; without one a new BC number is made, which also serves as applyId when none is
        // sent.
        val serialno = apply.s("serialno")?.takeIf { it.isNotEmpty() } ?: nextNo("BC")
        val saved = apply.copy().apply {
            addProperty("serialno", serialno)
            if (s("applyId").isNullOrEmpty()) addProperty("applyId", serialno)
            if (s("customerid").isNullOrEmpty()) addProperty("customerid", nextNo("CU"))
            // 企业申请按 helpcreditcompany 送来，合同详情的读取端（CreateAppBean）按 helpCreditCompany 读
            if (s("helpCreditCompany") == null) s("helpcreditcompany")?.let { addProperty("helpCreditCompany", it) }
        }
        // A customertype sent wins over the route's default.
        val type = saved.s("customertype")?.takeIf { it.isNotEmpty() } ?: defaultType
        val old = table("contracts").firstOrNull { it.s("objectno") == serialno }
        // The contract row is the stored one when it exists; the fields below overwrite it on
        // every save.
        val row = old ?: JsonObject().also { table("contracts").add(it) }
        row.addProperty("objectno", serialno); row.addProperty("serialNo", serialno); row.addProperty("applyId", saved.s("applyId"))
        row.addProperty("customername", saved.s("customername")); row.addProperty("customerid", saved.s("customerid"))
        row.addProperty("certId", saved.s("certid")); row.addProperty("customertype", type)
        row.addProperty("businesstype", saved.s("businesstype")); row.addProperty("businesscategory", saved.s("businesscategory"))
        // userId comes from inputuserid, else from updateuserid.
        row.addProperty("manageuserid", saved.s("manageuserid")); row.addProperty("userId", saved.s("inputuserid") ?: saved.s("updateuserid"))
        row.addProperty("storeid", saved.s("storeid")); row.addProperty("objectType", "BusinessContract")
        // Status and input date are set only on creation, so a later save keeps the contract's
        // progress.
        if (old == null) {
            row.addProperty("contractstatus", "060"); row.addProperty("contractstatusName", "新发生"); row.addProperty("inputdate", now("yyyy/MM/dd HH:mm:ss")) // 合同列表按 yyyy/MM/dd 读取
        }
        // The contract holds the latest saved apply, which customer() falls back to before any
        // details are saved.
        row.add("apply", saved)
        return saved
    }

    private fun contractOf(req: BackendRequest): JsonObject {
        // The first of serialno or applyId sent is compared with both the contract number and the
        // applyId.
        val key = req.str("serialno", "applyId")
        return table("contracts").firstOrNull { it.s("objectno") == key || it.s("applyId") == key } ?: throw BackendError(3001, "合同不存在")
    }

    private fun saveCustomer(f: JsonObject): String {
        val row = f.copy()
        // Customers are identified by contract number and customer id together: a missing id gets
        // a new CU number, a matching row is merged, otherwise the row is added; the id is
        // returned.
        if (row.s("serialno").isNullOrEmpty()) throw BackendError(400, "合同号不能为空")
        if (row.s("customerid").isNullOrEmpty()) row.addProperty("customerid", nextNo("CU"))
        val rows = table("customers")
        val old = rows.firstOrNull { it.s("serialno") == row.s("serialno") && it.s("customerid") == row.s("customerid") }
        if (old != null) merge(old, row) else rows.add(row)
        return row.s("customerid")!!
    }

    /** 客户（主申请人、担保人、企业）：按客户号，或按合同号 + 客户号；未保存过详情时取新建申请时的信息 */
    private fun customer(serialno: String?, customerid: String?): JsonObject {
        if (serialno.isNullOrEmpty() && customerid.isNullOrEmpty()) throw BackendError(400, "客户号不能为空")
        // Either part of the key narrows only when sent. The stored customer row is returned
        // itself, while the apply fallback is a copy.
        val match = { row: JsonObject? -> row != null && (serialno.isNullOrEmpty() || row.s("serialno") == serialno) && (customerid.isNullOrEmpty() || row.s("customerid") == customerid) }
        return table("customers").firstOrNull { match(it) }
            ?: table("contracts").objects().map { it.getAsJsonObject("apply") }.firstOrNull { match(it) }?.copy()
            ?: throw BackendError(3004, "客户不存在")
    }

    /** 省市区，按 AddressModel.parseAreaJson 读取的结构：cityMapList/districtMap 以上级代码为键 */
    private fun areaJson(): String = JsonArray().apply {
        // Each province becomes an object whose cityMapList has one key, the province code, and
        // each city one districtMap key, its city code, holding its districts array.
        table("provinces").objects().forEach { p ->
            add(JsonObject().apply {
                addProperty("provinceCode", p.s("provinceCode")); addProperty("provinceName", p.s("provinceName"))
                add("cityMapList", JsonObject().apply {
                    add(p.s("provinceCode"), JsonArray().apply {
                        p.getAsJsonArray("cities").objects().forEach { c ->
                            add(JsonObject().apply {
                                addProperty("cityCode", c.s("cityCode")); addProperty("cityName", c.s("cityName"))
                                add("districtMap", JsonObject().apply { add(c.s("cityCode"), c.getAsJsonArray("districts")) })
                            })
                        }
                    })
                })
            })
        }
    }.toString()

    private fun attachmentRoutes() {
        on("v3/docAttachment/uploadFiles") { req ->
            val (name, bytes) = req.files.firstOrNull() ?: throw BackendError(400, "请选择图片")
            // Only the first uploaded file is kept; the reply gives the relative path and the
            // absolute URL.
            val stored = storeFile(name, bytes)
            JsonObject().apply { addProperty("url", "files/$stored"); addProperty("fullpath", fileUrl(stored)) }
        }
        on("v3/docAttachment/uploadImgs") { req ->
            if (req.files.isEmpty()) throw BackendError(400, "请选择图片")
            val applyId = req.need("applyId", "合同号")
            JsonArray().apply {
                req.files.forEachIndexed { i, (name, bytes) ->
                    val stored = storeFile(name, bytes)
                    val row = JsonObject().apply {
                        addProperty("docno", nextNo("DOC")); addProperty("applyId", applyId); addProperty("customerid", req.str("customerid"))
                        addProperty("type", req.str("type")); addProperty("isMust", req.str("isMust"))
                        // The name is imgName, else the uploaded file name, plus a running number:
                        // imgName "ID", fileBaseCount 2 and two files give "ID3" and "ID4". Each
                        // row is stored and also returned.
                        addProperty("fileName", "${req.str("imgName") ?: name}${(req.str("fileBaseCount")?.toIntOrNull() ?: 0) + i + 1}")
                        addProperty("url", fileUrl(stored)); addProperty("shrinkUrl", fileUrl(stored)); addProperty("remark", req.str("cname"))
                    }
                    table("attachments").add(row)
                    add(row)
                }
            }
        }
        on("v3/contractVerification/queryAppendageUploadList") { req ->
            JsonArray().apply { attachmentTypes(req.str("objectno", "objectNo") ?: throw BackendError(400, "合同号不能为空")).forEach { add(it) } }
        }
        // Removes by docno; 3016 when nothing matched.
        on("v3/docAttachment/deleteDocAttachmentByDocno") { req ->
            if (remove("attachments") { it.s("docno") == req.need("docno", "附件编号") } == 0) throw BackendError(3016, "附件不存在")
            "删除成功"
        }
        on("v3/docAttachment/updateDocAttachmentByDocno") { req ->
            val doc = table("attachments").firstOrNull { it.s("docno") == req.need("docno", "附件编号") } ?: throw BackendError(3016, "附件不存在")
            // Only the file name changes.
            doc.addProperty("fileName", req.need("imgName", "附件名称"))
            "修改成功"
        }
        // docType narrows the list only when sent.
        on("v5/getExampleImg") { req ->
            JsonArray().apply { table("sampleImages").objects().filter { req.str("docType").isNullOrEmpty() || it.s("type") == req.str("docType") }.forEach { add(it) } }
        }
    }

    /** 附件类型及每类已上传的附件 */
    private fun attachmentTypes(serialno: String): List<JsonObject> {
        // One entry per attachment type, a copy carrying the uploads whose applyId is the contract
        // number and whose type matches; counts are text, and "0" marks a type with no upload.
        val docs = table("attachments").objects().filter { it.s("applyId") == serialno }
        return table("attachTypes").objects().map { t ->
            val mine = docs.filter { it.s("type") == t.s("type") }
            t.copy().apply {
                addProperty("total", mine.size.toString()); addProperty("totalJy", mine.size.toString())
                add("docAttachmentDtos", JsonArray().apply { mine.forEach { add(it) } })
            }
        }
    }

    /** 担保人及其某类附件（docAttachmentDtoList） */
    private fun withAttachments(g: JsonObject, type: String?): JsonObject = g.copy().apply {
        // type null lists every type; a guarantor without customerid gets an empty list.
        val id = g.s("customerid")
        add("docAttachmentDtoList", JsonArray().apply {
            table("attachments").objects().filter { it.s("customerid") == id && id != null && (type == null || it.s("type") == type) }.forEach { add(it) }
        })
    }

    private fun storeFile(name: String, bytes: ByteArray): String {
        // The IMG number keeps stored names unique, and only the part after the last '/' of the
        // sent name is kept. Content is stored base64 in db, so uploads are lost on reset.
        val stored = nextNo("IMG") + "_" + name.substringAfterLast('/')
        table("files").add(JsonObject().apply { addProperty("name", stored); addProperty("content", java.util.Base64.getEncoder().encodeToString(bytes)) })
        return stored
    }

    /**
     * An absolute URL on a fixed host whose path ends in files/<name>, which serve answers when
     * the request comes through the proxy.
     */
    private fun fileUrl(stored: String) = "http://sit-api.example:81/bqtd/files/$stored"

    private fun messageAndReportRoutes() {
        // System messages, newest first by updatetime, 20 per page by default.
        on("information/getSysMsgListPage.do") { req ->
            page(table("messages").objects().sortedByDescending { it.s("updatetime") }, req.int("currentPage", 1), req.int("pageSize", 20))
        }
        on("v3/contractApply/getPushMsgList") { req ->
            val user = req.str("userId", "inputuserId", "inputuser")
            // One push message per contract of the user, newest first by inputdate; inputDate has
            // '-' turned into '/'.
            val rows = table("contracts").objects().filter { user.isNullOrEmpty() || it.s("userId") == user }.sortedByDescending { it.s("inputdate") }.map {
                JsonObject().apply {
                    addProperty("objectNo", it.s("objectno")); addProperty("contractno", it.s("objectno")); addProperty("customerName", it.s("customername"))
                    addProperty("productName", it.getAsJsonObject("apply")?.s("typename")); addProperty("contractStatusName", it.s("contractstatusName"))
                    addProperty("createDate", it.s("inputdate")); addProperty("inputDate", it.s("inputdate")?.replace('-', '/'))
                }
            }
            page(rows, req.int("currentPage", 1), req.int("pageSize", 20))
        }
        on("userMessage/readUserUnreadMsg.do") { req ->
            val reads = db.getAsJsonObject("reads") ?: JsonObject().also { db.add("reads", it) }
            val userName = req.need("userName", "用户")
            val type = req.str("readMsgType") ?: "sysMsg"
            reads.addProperty("$userName/$type", msgRows(userName, type).size)
            "已读"
        }
        // 首页与“我的”的红点：系统、签约放款、初审三类未读数之和
        on("userMessage/getMsgNumber.do") { req -> listOf("sysMsg", "applyMsg", "auditMsg").sumOf { unread(req.str("userName", "username") ?: "", it) }.toString() }
        on("userMessage/getUnreadMsg.do") { req ->
            val userName = req.str("userName", "username") ?: ""
            // The overview shows the latest system message, the user's latest contract by
            // inputdate and latest pre-review by updatetime; a type with none gives null.
            val last = table("messages").objects().maxByOrNull { it.s("updatetime") ?: "" }
            val lastAudit = msgRows(userName, "auditMsg").maxByOrNull { it.s("updatetime") ?: "" }
            JsonObject().apply {
                // 未读数：没有未读时为空（界面据此隐藏红点）
                listOf("sysMsg", "applyMsg", "auditMsg").forEach { t -> addProperty(t + "Count", unread(userName, t).takeIf { it > 0 }?.toString() ?: "") }
                add("applyMsg", msgRows(userName, "applyMsg").maxByOrNull { it.s("inputdate") ?: "" }?.let { c -> JsonObject().apply { addProperty("msgContent", "${c.s("customername")} ${c.s("contractstatusName")}"); addProperty("sendTime", c.s("inputdate")?.replace('/', '-')) } }) // 总览按 yyyy-MM-dd HH:mm:ss 读取
                add("sysMsg", last?.let { m -> JsonObject().apply { addProperty("msgContent", m.s("title")); addProperty("sendTime", m.s("updatetime")) } })
                add("auditMsg", lastAudit?.let { a -> JsonObject().apply { addProperty("msgContent", "${a.s("customername")} ${a.s("returnmsg")}"); addProperty("sendTime", a.s("updatetime")) } })
            }
        }
        on("v3/personalperformance/getPersonalPerformance") { req ->
            val u = user(req)
            val mine = table("contracts").objects().filter { it.s("userId") == u.s("id") }
            // Month and year are matched as prefixes of inputdate, which newContract writes as
            // yyyy/MM/dd; amounts are summed in ten thousands from the stored loan info.
            val month = now("yyyy/MM")
            val year = now("yyyy")
            // D 本月进件单量，M 本月放款单量，MB 本月放款金额；Y/YB 本年；DB 当日放款金额（另加数据文件中的历史业绩）
            val lent = mine.filter { it.s("contractstatus") == "080" }
            val sum = { rows: List<JsonObject> -> rows.sumOf { table("loanInfos").firstOrNull { l -> l.s("serialno") == it.s("objectno") }?.s("businesssum")?.toDoubleOrNull() ?: 0.0 } / 10000 }
            // Counts from the data file's performance entry for the user are added on top; DB
            // comes only from there.
            val base = db.getAsJsonObject("performance")?.getAsJsonObject(u.s("id")) ?: JsonObject()
            JsonObject().apply {
                addProperty("D", (base.s("D")?.toLong() ?: 0) + mine.count { it.s("inputdate")?.startsWith(month) == true })
                addProperty("M", (base.s("M")?.toLong() ?: 0) + lent.count { it.s("inputdate")?.startsWith(month) == true })
                addProperty("MB", (base.s("MB")?.toDouble() ?: 0.0) + sum(lent.filter { it.s("inputdate")?.startsWith(month) == true }))
                addProperty("Y", (base.s("Y")?.toLong() ?: 0) + mine.count { it.s("inputdate")?.startsWith(year) == true })
                addProperty("YB", (base.s("YB")?.toDouble() ?: 0.0) + sum(lent.filter { it.s("inputdate")?.startsWith(year) == true }))
                addProperty("DB", base.s("DB")?.toDouble() ?: 0.0)
            }
        }
        // 报表列表：userId（账号）为 DRM 时取其大区，为区域负责人（areaUserName）时取其下各大区；
        // 账号不管大区时，SP 列表只有 dealerName 所指的经销商
        val drmIds = { req: BackendRequest, key: String ->
            table("reportDrm").objects().filter { !req.str("userId").isNullOrEmpty() && it.s(key) == req.str("userId") }.map { it.s("drmId") }
        }
        // With no DRM found for the userId, the SP list falls back to rows whose dealerName equals
        // the one sent.
        val spRows = { req: BackendRequest, key: String ->
            val ids = drmIds(req, key)
            JsonArray().apply { table("reportSp").objects().filter { if (ids.isEmpty()) it.s("dealerName") == req.str("dealerName") else it.s("drmId") in ids }.forEach { add(it) } }
        }
        // Rows of the given report table whose drmId belongs to a DRM of the area user.
        val areaRows = { req: BackendRequest, tableName: String ->
            val ids = drmIds(req, "areaUserName")
            JsonArray().apply { table(tableName).objects().filter { it.s("drmId") in ids }.forEach { add(it) } }
        }
        on("v5/largeArea/getDrmSPTabList") { req -> spRows(req, "userName") }
        on("v5/largeArea/getSPTabList") { req -> spRows(req, "areaUserName") }
        on("v5/largeArea/getDrmTabList") { req -> areaRows(req, "reportDrm") }
        on("v5/largeArea/getProvinceTabList") { req -> areaRows(req, "reportProvince") }
        on("v5/largeArea/getDrmTabInfo") { req ->
            // drmId：DRM 编号或其账号；begintime/endtime（yyyy-MM-dd，空为不限）内逐日数字相加
            val drmId = req.need("drmId", "DRM")
            // drmId may be the DRM's id or its account name.
            val drm = table("reportDrm").firstOrNull { it.s("drmId") == drmId || it.s("userName") == drmId } ?: throw BackendError(5001, "DRM 不存在")
            val from = req.str("begintime").orEmpty()
            // Dates compare as text: an empty begin sorts before every date and "9999" after every
            // yyyy-MM-dd, so absent bounds do not narrow.
            val to = req.str("endtime").orEmpty().ifEmpty { "9999" }
            val days = drm.getAsJsonArray("days").objects().filter { (it.s("date") ?: "") >= from && (it.s("date") ?: "") <= to }
            val sum = { key: String -> days.sumOf { it.s(key)?.toDouble() ?: 0.0 } }
            val adopt = sum("adoptTotal").toLong()
            val fail = sum("failTotal").toLong()
            JsonObject().apply {
                addProperty("total", sum("total").toLong().toString()); addProperty("adoptTotal", adopt.toString()); addProperty("failTotal", fail.toString())
                // Share of passed among decided, one decimal: 3 passed and 1 failed give "75.0",
                // and none decided gives "0".
                addProperty("adoptProbability", if (adopt + fail == 0L) "0" else String.format("%.1f", adopt * 100.0 / (adopt + fail)))
                addProperty("sumTotal", sum("sumTotal").toString())
            }
        }
    }

    private fun unread(userName: String, type: String = "sysMsg"): Int {
        val read = db.getAsJsonObject("reads")?.get("$userName/$type")?.asInt ?: 0
        // Current count minus the stored read count, never below 0: 5 rows with 3 read give 2.
        return (msgRows(userName, type).size - read).coerceAtLeast(0)
    }

    /** The rows each message type counts for the account: system messages, its contracts (loan progress), its pre-reviews. */
    private fun msgRows(userName: String, type: String): List<JsonObject> {
        // The account's id is looked up by username; pre-reviews count when entered under that id
        // or the name itself, or when their phone equals the name.
        val id = table("users").firstOrNull { it.s("username") == userName }?.s("id")
        return when (type) {
            "applyMsg" -> table("contracts").objects().filter { it.s("userId") == id }
            "auditMsg" -> table("audits").objects().filter { it.s("inputuser") == id || it.s("inputuser") == userName || it.s("mobileno") == userName }
            else -> table("messages").objects()
        }
    }
}
