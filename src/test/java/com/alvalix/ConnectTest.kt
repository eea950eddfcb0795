/*
 * Runs calls through Connect end to end under Robolectric against local servers. Plain HTTP goes
 * to a JDK HttpServer on a free loopback port, header spelling checks use raw ServerSockets, and
 * TLS and pinning use HttpsServer instances with certificates made by keytool. Each call goes
 * through the call helper, which builds a Connect with a Recorder delegate and then polls
 * Host.waitFor until the recorder holds enough callbacks. Recorder keeps callback names in arrival
 * order plus the last payload, so tests assert both. setUp resets the Connect settings, global
 * header and cookiesHeader that calls share, so one test's state does not reach the next.
 */
package com.alvalix

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.alvalix.interfaces.CallDelegate
import com.alvalix.model.ConnectionErrorResponse
import com.alvalix.model.ErrorResponse.ErrorResponse
import com.alvalix.model.NameValuePair
import com.alvalix.model.ParameterCall
import com.alvalix.model.UserSettingsCall
import com.alvalix.utility.HttpUtils
import com.jalvovia.cardwallet.Host
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/**
 * Request objects for the query and form tests. The expected strings show them flattened into
 * dotted names, with [index] for list elements, such as address.city and items[1].sku.
 */
class Address(val city: String, val lines: ArrayList<String>)
class Item(val sku: String)
class Order(val name: String, val address: Address, val items: ArrayList<Item>)

/** Calls through Connect, as a caller makes them, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * Model that JSON and XML replies are parsed into; assertReply expects city and count filled
     * from the body.
     */
    class Reply(val city: String?, val count: Int)

    /**
     * For connectionError it keeps only the error code, and for error only the nested message, so
     * tests compare those values directly.
     */
    class Recorder : CallDelegate {
        val events = ArrayList<String>()
        var result: Any? = null
        override fun startCall(id: Int) { events.add("start") }
        override fun endCall(id: Int) { events.add("end") }
        override fun response(resp: Any?, id: Int) { events.add("object"); result = resp }
        override fun response(resp: String, id: Int) { events.add("text"); result = resp }
        override fun connectionError(resp: ConnectionErrorResponse, id: Int) { events.add("connectionError"); result = resp.errorCode }
        override fun formatError(resp: String, id: Int, errorDescription: String) { events.add("formatError"); result = resp }
        /**
         * The safe-call chain gives null when any level of the error envelope is absent.
         */
        override fun error(resp: ErrorResponse, id: Int) { events.add("error"); result = resp.response?.result?.error?.message }
    }

    /** What the server was sent on the latest request. */
    class Request(val path: String, val method: String, val query: String?, val body: String, val headers: Map<String, List<String>>)

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Port 0 lets the system pick a free port, which base reads back from server.address; a
     * backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Filled by every serve handler on the server's thread; tests read it only after the call has
     * finished.
     */
    private val requests = ArrayList<Request>()
    /**
     * The second sku contains &, so the expected encodings show it escaped as %26.
     */
    private val order = Order("Ana Rossi", Address("Roma", arrayListOf("Via Po")), arrayListOf(Item("a1"), Item("b&2")))

    private fun serve(path: String, status: Int = 200, headers: Map<String, String> = emptyMap(), body: () -> String) {
        /**
         * createContext throws if the path is already registered, so each test serves a given path
         * at most once on this server.
         */
        server.createContext(path) { exchange: HttpExchange ->
            requests.add(Request(exchange.requestURI.path, exchange.requestMethod, exchange.requestURI.rawQuery,
                exchange.requestBody.readBytes().decodeToString(), exchange.requestHeaders.toMap()))
            headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = body().toByteArray()
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            // Closing the response body stream ends the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private val base get() = "http://127.0.0.1:${server.address.port}"

    /**
     * Starts the server and resets the shared state: base URL, global header list, parser, both
     * timeouts (60000 ms), debug flag and stored cookies.
     */
    @Before
    fun setUp() {
        server.start()
        Connect.url(base)
        DataCallService.header = null
        Connect.parser(Connect.TYPE_JSON)
        Connect.connectionTimeout(60000)
        Connect.socketTimeout(60000)
        Connect.debug(false)
        // cookiesHeader is the top-level list that both connection classes send as Cookie and
        // replace from Set-Cookie on a 200.
        cookiesHeader = null
    }

    /**
     * stop(0) closes the listener at once, without waiting for open exchanges.
     */
    @After
    fun tearDown() = server.stop(0)

    /**
     * Builds a Connect from the strategy, a fresh Recorder and the request object, applies the
     * per-call settings, and starts the call.
     */
    private fun call(strategy: (ParameterCall, Any, String) -> Unit, endPoint: String,
                     requestObject: Any = "", setUp: Connect.() -> Unit = {}): Recorder {
        val recorder = Recorder()
        val connect = Connect(strategy, recorder, requestObject, "")
        connect.setUp()
        connect.call(context, endPoint)
        // The lambda returns null until three events have arrived or a connectionError is among
        // them, with a ten-second limit.
        Host.waitFor(10_000) { recorder.events.takeIf { it.size >= 3 || "connectionError" in it } }
        return recorder
    }

    private fun assertReply(recorder: Recorder) {
        assertEquals(listOf("start", "end", "object"), recorder.events)
        val reply = recorder.result as Reply
        assertEquals("Roma", reply.city)
        assertEquals(3, reply.count)
    }

    /**
     * addModel takes a Class<Any>, so the Reply class is cast, and the unchecked-cast warning is
     * suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun model() = Reply::class.java as Class<Any>

    /**
     * GET is expected to put the flattened order in the URL query, with spaces as + and & as %26.
     */
    @Test
    fun getSendsTheRequestObjectAsQueryAndParsesTheJsonModel() {
        serve("/orders") { """{"city":"Roma","count":3}""" }
        val recorder = call(get, "orders", order) { addModel(model()) }
        // rawQuery keeps the query exactly as sent, so the expected string shows the brackets left
        // literal in the URL.
        assertEquals("name=Ana+Rossi&address.city=Roma&address.lines[0]=Via+Po&items[0].sku=a1&items[1].sku=b%262", requests.single().query)
        assertEquals("GET", requests.single().method)
        assertReply(recorder)
    }

    /**
     * With TYPE_NONE or TYPE_HTML, or with JSON but no model, the body is expected unchanged
     * through the text callback.
     */
    @Test
    fun rawBodyArrivesAsTextWithTypeNoneHtmlOrJsonWithoutModel() {
        serve("/page") { "<p>ciao</p>" }
        // Both parsers reuse the single /page context, since a path can be registered only once.
        for (parser in listOf(Connect.TYPE_NONE, Connect.TYPE_HTML)) {
            val recorder = call(get, "page") { parser(parser) }
            assertEquals(listOf("start", "end", "text"), recorder.events)
            assertEquals("<p>ciao</p>", recorder.result)
        }
        serve("/json") { """{"city":"Roma"}""" }
        val recorder = call(get, "json")
        assertEquals(listOf("start", "end", "text"), recorder.events)
        assertEquals("""{"city":"Roma"}""", recorder.result)
    }

    /**
     * POST sends the same flattening as a form body, but here the brackets are encoded as %5B and
     * %5D, unlike in the GET query.
     */
    @Test
    fun postSendsTheRequestObjectAsAFormBody() {
        serve("/orders") { "ok" }
        val recorder = call(post, "orders", order) { parser(Connect.TYPE_NONE) }
        val request = requests.single()
        assertEquals("POST", request.method)
        assertEquals("name=Ana+Rossi&address.city=Roma&address.lines%5B0%5D=Via+Po&items%5B0%5D.sku=a1&items%5B1%5D.sku=b%262", request.body)
        // HttpServer's Headers uppercase the first letter of a name and lowercase the rest, so the
        // key is Content-type whatever case the client wrote.
        assertEquals(listOf("application/x-www-form-urlencoded"), request.headers["Content-type"])
        assertEquals("ok", recorder.result)
    }

    @Test
    fun xmlReplyIsReadIntoTheModel() {
        serve("/orders") { "<reply><city>Roma</city><count>3</count></reply>" }
        val recorder = call(get, "orders") { parser(Connect.TYPE_XML); addModel(model()) }
        assertReply(recorder)
        // The second call relies on the parser set globally on Connect instead of on the call, and
        // is expected to give the same result.
        Connect.parser(Connect.TYPE_XML)
        assertReply(call(get, "orders") { addModel(model()) })
    }

    /**
     * Calls the get and post strategies directly with a hand-built ParameterCall instead of going
     * through Connect.call.
     */
    @Test
    fun aCallWithoutAProxyIsSentByGetAndPost() {
        serve("/orders") { "ok" }
        val recorder = Recorder()
        val param = ParameterCall().apply {
            url = java.net.URL("$base/orders"); context = this@ConnectTest.context; delegate = recorder
            userSettingsCall = UserSettingsCall(); parser = Connect.TYPE_NONE; timeStartTransaction = java.util.Calendar.getInstance()
        }
        get(param, "", "")
        post(param, order, "")
        Host.waitFor(10_000) { recorder.events.takeIf { it.size >= 4 } }
        // No start event is expected without Connect.call. The two calls may finish in either
        // order, so the methods are sorted before comparing.
        assertEquals(listOf("end", "text", "end", "text"), recorder.events)
        assertEquals(listOf("GET", "POST"), requests.map { it.method }.sorted())
    }

    /**
     * An error envelope goes to error with its message, an unparsable body to formatError with the
     * raw text, and a 500 to connectionError with code -1.
     */
    @Test
    fun errorEnvelopeUnparsableBodyAndBadStatusReachTheirCallbacks() {
        serve("/envelope") { """{"response":{"result":{"error":{"code":"7","message":"card unknown"}}}}""" }
        serve("/garbage") { "<<not json" }
        serve("/broken", status = 500) { "" }
        val envelope = call(get, "envelope") { addModel(model()) }
        assertEquals(listOf("start", "end", "error"), envelope.events)
        assertEquals("card unknown", envelope.result)
        val garbage = call(get, "garbage") { addModel(model()) }
        assertEquals(listOf("start", "end", "formatError"), garbage.events)
        assertEquals("<<not json", garbage.result)
        val broken = call(get, "broken")
        assertEquals(listOf("start", "end", "connectionError"), broken.events)
        assertEquals(-1, broken.result)
    }

    @Test
    fun refusedConnectionAndNoNetworkGoToConnectionError() {
        // The port is read before stopping, so the URL points at a port that now refuses
        // connections.
        val port = server.address.port
        server.stop(0)
        val refused = call(get, "orders") { url("http://127.0.0.1:$port") }
        assertEquals(listOf("start", "end", "connectionError"), refused.events)
        assertEquals(-1, refused.result)

        // The offline call is expected to end with a code other than the refused case's -1, and no
        // request reaches the server, although /orders is served.
        Host.offline()
        serve("/orders") { "ok" }
        val offline = call(post, "orders", order)
        assertEquals(listOf("start", "end", "connectionError"), offline.events)
        assertEquals(100001, offline.result)
        assertTrue(requests.isEmpty())
    }

    /**
     * Header names are read in HttpServer's normalized form, such as X-card and Culturelcid.
     */
    @Test
    fun headersAddedSubstitutedReplacedAndGlobalReachTheServer() {
        serve("/h") { "ok" }
        call(get, "h") { parser(Connect.TYPE_NONE); headerAddElement("X-Card", "42"); headerSubstituteElement("CultureLCID", "en") }
        assertEquals(listOf("42"), requests.last().headers["X-card"])
        assertEquals(listOf("en"), requests.last().headers["Culturelcid"])

        // A call that sets its own header list is expected not to carry the header substituted on
        // the previous call.
        call(get, "h") { parser(Connect.TYPE_NONE); header(arrayListOf(NameValuePair("X-Only", "1"))) }
        assertEquals(listOf("1"), requests.last().headers["X-only"])
        assertFalse(requests.last().headers.containsKey("Culturelcid"))

        // A global list set through Connect.header is expected to be sent when the call sets none.
        Connect.header(arrayListOf(NameValuePair("X-Global", "g")))
        call(get, "h") { parser(Connect.TYPE_NONE) }
        assertEquals(listOf("g"), requests.last().headers["X-global"])
        assertFalse(requests.last().headers.containsKey("Culturelcid"))
    }

    @Test
    fun socketTimeoutEndsASlowCallWithAConnectionError() {
        // The handler sleeps 1500 ms, past the 300 ms read timeout, so HttpConnection's
        // SocketTimeoutException path is expected to yield connectionError.
        serve("/slow") { Thread.sleep(1500); "late" }
        Connect.socketTimeout(300)
        val recorder = call(get, "slow") { parser(Connect.TYPE_NONE) }
        assertEquals(listOf("start", "end", "connectionError"), recorder.events)
    }

    /**
     * Conscrypt is off so that the JDK's TLS classes, and the default socket factory installed by
     * trusting, handle these connections.
     */
    @Test
    @org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
    fun allCookiesOfA200AreSentOnLaterCallsOverHttpAndHttps() {
        val store = keyStore(java.nio.file.Files.createTempDirectory("cookies").toFile(), "cookies")
        val localhost = java.net.InetAddress.getByName("127.0.0.1")
        // One loopback listener per scheme, each on a free port with a backlog of 5.
        val sockets = mapOf("http" to java.net.ServerSocket(0, 5, localhost),
            "https" to tls(store).serverSocketFactory.createServerSocket(0, 5, localhost))
        val sent = trusting(store) {
            sockets.map { (scheme, socket) ->
                cookiesHeader = null
                val cookies = ArrayList<Set<String>?>()
                // JDK's HttpServer would send "Set-cookie"; a plain socket keeps the header as servers write it.
                val server = Thread {
                    // Serves exactly two connections, one for each call below.
                    repeat(2) {
                        socket.accept().use { client ->
                            val lines = client.getInputStream().bufferedReader().let { r -> generateSequence { r.readLine() }.takeWhile { it.isNotEmpty() }.toList() }
                            // Records the Cookie value split on "; " as a set, or null when the
                            // request had none.
                            cookies.add(lines.firstOrNull { it.startsWith("Cookie: ") }?.removePrefix("Cookie: ")?.split("; ")?.toSet())
                            // Content-Length and Connection: close make the client read exactly
                            // two bytes, and the next call opens a new connection.
                            client.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: sid=42; Path=/\r\nSet-Cookie: lang=it\r\n" +
                                "Content-Length: 2\r\nConnection: close\r\n\r\nok").toByteArray())
                        }
                    }
                }.apply { start() }
                // The two calls run in sequence: the first receives the cookies and the second is
                // expected to send them.
                repeat(2) { call(get, "login") { parser(Connect.TYPE_NONE); url("$scheme://127.0.0.1:${socket.localPort}") } }
                server.join(10_000)
                socket.close()
                cookies
            }
        }
        // For both schemes the first request has no Cookie. The second carries both Set-Cookie
        // values, and the expected set shows the Path attribute dropped.
        assertEquals(List(2) { listOf(null, setOf("sid=42", "lang=it")) }, sent)
    }

    /**
     * With redirect on, a 302 is followed once, a redirect to a slow HTTPS server is expected to
     * hit the read timeout, and a refused connection still ends in connectionError -1.
     */
    @Test
    @org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
    fun redirectIsFollowedOnce() {
        serve("/old", status = 302, headers = mapOf("Location" to "$base/new")) { "" }
        serve("/new") { "moved here" }
        val moved = call(get, "old") { parser(Connect.TYPE_NONE); redirect(true) }
        assertEquals("moved here", moved.result)
        // Both paths are expected to be reached, in order: the 302 first, then its target.
        assertEquals(listOf("/old", "/new"), requests.map { it.path })

        serve("/orders") { """{"city":"Roma","count":3}""" }
        assertReply(call(post, "orders", order) { addModel(model()); redirect(true) })
        // /orders answers 200, so redirect(true) leaves this POST as it is and the form body
        // arrives as usual.
        assertEquals("name=Ana+Rossi&address.city=Roma&address.lines%5B0%5D=Via+Po&items%5B0%5D.sku=a1&items%5B1%5D.sku=b%262", requests.last().body)

        // The JDK follows a redirect within HTTP itself; the library follows one to HTTPS, with the call's timeouts.
        val store = keyStore(java.nio.file.Files.createTempDirectory("slow").toFile(), "slow")
        val https = httpsServer(store, ArrayList())
        // Sleeps past the 300 ms read timeout set below before answering.
        https.createContext("/slow") { Thread.sleep(1500); it.sendResponseHeaders(200, -1) }
        // Scheme and port differ from the first request, so HttpConnection's origin check keeps
        // cookies and custom headers off the redirected request.
        serve("/toslow", status = 302, headers = mapOf("Location" to "https://127.0.0.1:${https.address.port}/slow")) { "" }
        Connect.socketTimeout(300)
        val slow = trusting(store) { call(get, "toslow") { parser(Connect.TYPE_NONE); redirect(true) } }
        https.stop(0)
        assertEquals(listOf("start", "end", "connectionError"), slow.events)

        val port = server.address.port
        server.stop(0)
        val refused = call(get, "orders") { url("http://127.0.0.1:$port"); redirect(true) }
        assertEquals(listOf("start", "end", "connectionError"), refused.events)
        assertEquals(-1, refused.result)
    }

    /** A key pair and self-signed certificate for 127.0.0.1, made by the JDK's keytool. */
    private fun keyStore(dir: java.io.File, name: String): java.security.KeyStore {
        val file = java.io.File(dir, "$name.p12")
        // Uses the keytool of the JDK running the tests.
        val keytool = java.io.File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=$name", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", file.path, "-storepass", "secret").redirectErrorStream(true).start()
        // A nonzero exit fails the test; the tool's error output is merged into its standard
        // output.
        assertEquals(0, process.waitFor())
        // Loaded with the same store password that keytool was given.
        return java.security.KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
    }

    /** A server's TLS with the key of [store]. */
    private fun tls(store: java.security.KeyStore): javax.net.ssl.SSLContext {
        // SunX509 key managers present the store's key and certificate to clients.
        val keys = javax.net.ssl.KeyManagerFactory.getInstance("SunX509").apply { init(store, "secret".toCharArray()) }
        // Only key managers are given; null trust managers and null randomness take the defaults.
        return javax.net.ssl.SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    /** Runs [block] with the device trusting the certificates of [stores]. */
    private fun <T> trusting(vararg stores: java.security.KeyStore, block: () -> T): T {
        // load(null, null) initializes an empty store to add entries to.
        val trusted = java.security.KeyStore.getInstance("PKCS12").apply { load(null, null) }
        // Adds each alias's certificate as a trusted entry.
        for (store in stores) store.aliases().asSequence().forEach { trusted.setCertificateEntry(it, store.getCertificate(it)) }
        val trust = javax.net.ssl.TrustManagerFactory.getInstance("PKIX").apply { init(trusted) }
        // Saved so that the finally block can restore it.
        val previous = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory()
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(
            javax.net.ssl.SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        try {
            return block()
        } finally {
            // Restored even when block throws, so later tests do not trust these certificates.
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(previous)
        }
    }

    /** An HTTPS server with the key of [store]; each request it is sent adds its name to [reached]. */
    private fun httpsServer(store: java.security.KeyStore, reached: MutableList<String>): com.sun.net.httpserver.HttpsServer {
        val https = com.sun.net.httpserver.HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        https.httpsConfigurator = com.sun.net.httpserver.HttpsConfigurator(tls(store))
        https.createContext("/card") {
            // Adds the store's first alias, so reached shows which server handled each request.
            reached.add(store.aliases().nextElement())
            // Length 2 matches the "ok" body written next.
            it.sendResponseHeaders(200, 2)
            it.responseBody.use { out -> out.write("ok".toByteArray()) }
        }
        https.start()
        return https
    }

    /**
     * Both servers are trusted by the device, but only the one whose certificate matches the
     * pinned asset is expected to receive requests, for GET and for POST.
     */
    @Test
    @org.robolectric.annotation.ConscryptMode(org.robolectric.annotation.ConscryptMode.Mode.OFF)
    fun pinnedCertificateMustBeAmongTheServersCertificatesBeforeAnythingIsSent() {
        val dir = java.nio.file.Files.createTempDirectory("pin").toFile()
        val pinned = keyStore(dir, "pinned")
        val other = keyStore(dir, "other")
        // The app's assets hold the pinned certificate.
        val apk = java.io.File(dir, "assets.apk")
        // The entry goes under assets/ so that the AssetManager, reading the zip as an APK path,
        // serves it as pinned.crt; it holds the encoded certificate that HttpsConnection reads as
        // X.509.
        java.util.zip.ZipOutputStream(apk.outputStream()).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("assets/pinned.crt"))
            zip.write(pinned.getCertificate("pinned").encoded)
        }
        val assets = android.content.res.AssetManager()
        assets.addAssetPath(apk.path)
        // HttpsConnection opens the pin file through context.assets, so this wrapper supplies the
        // assets built above.
        val app = object : android.content.ContextWrapper(context) {
            override fun getAssets() = assets
        }
        val reached = java.util.concurrent.CopyOnWriteArrayList<String>()
        val servers = listOf(httpsServer(pinned, reached), httpsServer(other, reached))
        // The pin is set globally on Connect and cleared in finally, so other tests do not run
        // pinned.
        Connect.pinCertificate("pinned.crt")
        try {
            // The device trusts both servers; only the pin tells them apart.
            val results = trusting(pinned, other) {
                servers.flatMap { https ->
                    listOf(get, post).map { strategy ->
                        val recorder = Recorder()
                        val connect = Connect(strategy, recorder, order, "")
                        connect.url("https://127.0.0.1:${https.address.port}")
                        connect.parser(Connect.TYPE_NONE)
                        connect.call(app, "card")
                        Host.waitFor(10_000) { recorder.events.takeIf { it.size >= 3 } }
                        recorder.events.last() to recorder.result
                    }
                }
            }
            // The pinned server answers ok to both calls; the other server yields connectionError
            // -1 for both, the pin-mismatch result.
            assertEquals(listOf("text" to "ok", "text" to "ok", "connectionError" to -1, "connectionError" to -1), results)
            // Only the pinned server's handler ran, twice; the other server received no request,
            // because the pin check returns before any body or status read.
            assertEquals(listOf("pinned", "pinned"), reached)
        } finally {
            Connect.pinCertificate("")
            servers.forEach { it.stop(0) }
        }
    }

    @Test
    fun redirectStatusesAreOnly301To303() {
        // Within 200..308 only 301, 302 and 303 count as redirects, so a 307 or 308 is never
        // followed.
        assertEquals(listOf(301, 302, 303), (200..308).filter { HttpUtils.isRedirect(it) })
    }
}
