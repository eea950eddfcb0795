package com.jalvovia.cardwallet

import java.io.File
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Runs the card service stand-in (stubs/cardservice) as its own process on port 443 of this
 * machine, serving the card list in [cards]. The pom's jdk.net.hosts.file setting points
 * cardservice.example and www.cardservice.example at 127.0.0.1; this run trusts the stand-in's
 * certificate. [requests] collects the request lines the service logs.
 */
class CardServiceHost(cards: File) : AutoCloseable {
    val requests = CopyOnWriteArrayList<String>()
    private val process: Process

    init {
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/cardservice/CardService.java", "443", cards.path,
            "stubs/cardservice/cards_image", "target/cardservice").redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader()
        while (output.readLine()?.startsWith("card service ready") != true) {
            check(process.isAlive) { "the card service did not start" }
        }
        Thread { output.forEachLine { requests.add(it) } }.apply { isDaemon = true }.start()
        val trusted = KeyStore.getInstance("PKCS12")
        File("target/cardservice/truststore.p12").inputStream().use { trusted.load(it, "changeit".toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trust.init(trusted)
        val tls = SSLContext.getInstance("TLS")
        tls.init(null, trust.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
