/*
 * Sends one HTTPS request described by a ParameterCall and turns the outcome into a DataResponse.
 * A caller first stores the method, body object and call settings with dataForCall, then calls
 * execute, which reads them back. execute optionally loads a pinned X.509 certificate from the
 * context's assets, opens the connection directly or through an HTTP proxy, and applies timeouts,
 * headers and any cookies kept in cookiesHeader. For POST it may write a form-encoded body, then
 * on HTTP 200 it reads the body and replaces cookiesHeader with any cookies the response sets.
 * Once the try block is entered, non-200 codes, pin mismatches and exceptions are returned as
 * DataResponse values, and the connection is always disconnected.
 */
package com.alvalix

import com.alvalix.interfaces.ConnectionFactory
import com.alvalix.model.DataResponse
import com.alvalix.model.NameValuePair
import com.alvalix.model.ParameterCall
import com.alvalix.utility.HttpUtils
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Proxy
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection

class HttpsConnection : ConnectionFactory {
    /**
     * Stays null until dataForCall runs, so calling execute first throws NullPointerException at
     * the !! below.
     */
    private var parameterCall: ParameterCall? = null
    private var requestMethod = "GET"
    private var mRequestObject: Any = ""

    /**
     * Only stores state; nothing touches the network until execute, and a second call overwrites
     * all three values.
     */
    override fun dataForCall(requestMethod: String, mRequestObject: Any, parameterCall: ParameterCall) {
        this.parameterCall = parameterCall
        this.requestMethod = requestMethod
        this.mRequestObject = mRequestObject
    }

    override fun execute(): DataResponse {
        var dataResponse: DataResponse
        val p: ParameterCall = this.parameterCall!!
        var cert: Certificate? = null

        //Cargo certificado para pining
        if (p.pin.isNotEmpty()) {
            // The pin value is used as an asset file name, so pinning needs a context; the parsed
            // certificate is kept in cert for the equality checks after connecting.
            val caInput: InputStream? = this.parameterCall!!.context?.assets?.open(this.parameterCall!!.pin)
            cert = CertificateFactory.getInstance("X.509").generateCertificate(caInput)
        }
        // Create the connection, through the proxy if one is set
        val connection: HttpsURLConnection
        // The safe-call chain sends a null proxy, a null proxyUrl and a blank proxyUrl such as ""
        // all to the direct connection.
        if (!this.parameterCall!!.proxy?.proxyUrl.isNullOrBlank()) {
            val proxyPort = this.parameterCall!!.proxy!!.proxyPort
            val proxyUrl = this.parameterCall!!.proxy!!.proxyUrl
            val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyUrl, proxyPort))
            // This cast runs before the try block, so a URL whose connection is not HTTPS throws
            // ClassCastException to the caller instead of returning a DataResponse.
            connection = this.parameterCall!!.url!!.openConnection(proxy) as HttpsURLConnection
        } else {
            connection = this.parameterCall!!.url!!.openConnection() as HttpsURLConnection
        }

        // URLConnection timeouts are in milliseconds, and 0 means wait without limit.
        connection.readTimeout = this.parameterCall!!.userSettingsCall.socketTimeout
        connection.connectTimeout = this.parameterCall!!.userSettingsCall.connectionTimeout
        connection.requestMethod = requestMethod

        // setRequestProperty replaces earlier values of the same name, so a later duplicate header
        // wins, and the Connection and Cache-Control values set below override any caller headers
        // with those names.
        for (entry in this.parameterCall!!.header!!) {
            connection.setRequestProperty(entry.name, entry.value)
        }

        // cookiesHeader is filled only by an earlier HTTP 200 response, so the first call sends no
        // Cookie header.
        cookiesHeader?.let {
            if (it.size > 0) {
                connection.setRequestProperty("Cookie", cookieRequestHeader(it))
            }
        }

        try {
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Cache-Control", "no-cache")
            if (requestMethod == "POST") {
                connection.instanceFollowRedirects = true
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false
                // The connection must be open before serverCertificates can be read in the check
                // below.
                connection.connect()

                // The empty string means no body; otherwise the object is flattened into
                // name/value pairs and sent as a UTF-8 query string. A pinned call sends it only
                // once the pinned certificate is among the server's.
                if (mRequestObject != "" && (p.pin.isEmpty() || connection.serverCertificates.contains(cert))) {
                    // Send the post body
                    val out = connection.outputStream
                    var parameterData : ArrayList<NameValuePair> = ArrayList()
                    HttpUtils.readParameter(mRequestObject, parameterData, "",  p.debug)
                    val query = HttpUtils.getQuery(parameterData)
                    val outData = query.toByteArray(Charsets.UTF_8)
                    out.write(outData)
                    // Closing the stream finishes the body before responseCode is read further
                    // down.
                    out.close()
                }
            }

            // URLConnection ignores connect on an already open connection, so the POST path does
            // not connect twice.
            if (p.pin.isNotEmpty()) {
                // Comprobamos que el certificado fijado esta entre los del servidor
                connection.connect()
                val peerCertificates: Array<out Certificate> = connection.serverCertificates
                // contains relies on Certificate.equals, which compares encoded forms. On a
                // mismatch nothing is sent or read and "-1" is returned as data.
                if (peerCertificates.contains(cert)) {
                    // Only 200 counts as success; for example, 204 returns data "204" with the
                    // server's responseMessage.
                    if (connection.responseCode == HttpsURLConnection.HTTP_OK) {
                        val `is` = BufferedInputStream(connection.inputStream)
                        var data = HttpUtils.readStream(`is`)
                        val responseCookies: List<String>? = connection.headerFields[COOKIES_HEADER]
                        if (!responseCookies.isNullOrEmpty())
                            // Stored cookies are replaced only when this response sets some, so a
                            // response without cookies keeps the previous list.
                            cookiesHeader = responseCookies

                        try {
                            // If building the DataResponse throws, the raw data is still returned,
                            // marked message_format_error with the cause's message.
                            dataResponse = DataResponse(data, p.id, "", "message_response_data")
                        } catch (ex: Exception) {
                            val error = ex.cause!!.message!!
                            dataResponse = DataResponse(data, p.id, error, "message_format_error")
                        }

                        return dataResponse
                    } else {
                        var error = connection.responseCode.toString()
                        dataResponse = DataResponse(error,  p.id, connection.responseMessage, "message_comunication_error")
                        return dataResponse
                    }
                }else{
                    //Si el certificado no coincide devolvemos error.
                    dataResponse = DataResponse("-1",  p.id, "Pinned certificate not found", "message_comunication_error")
                    return dataResponse
                }
            } else {
                // Same handling as the pinned branch, without the certificate check.
                if (connection.responseCode == HttpsURLConnection.HTTP_OK) {
                    val `is` = BufferedInputStream(connection.inputStream)
                    var data = HttpUtils.readStream(`is`)
                    val responseCookies: List<String>? = connection.headerFields[COOKIES_HEADER]
                    if (!responseCookies.isNullOrEmpty())
                        cookiesHeader = responseCookies

                    try {
                        dataResponse = DataResponse(data, p.id, "" , "message_response_data")
                    } catch (ex: Exception) {
                        val error = ex.cause!!.message!!
                        dataResponse = DataResponse(data, p.id, error, "message_format_error")
                    }
                    return dataResponse
                } else {
                    var error = connection.responseCode.toString()
                    dataResponse = DataResponse(error,  p.id, connection.responseMessage, "message_comunication_error")
                    return dataResponse
                }
            }
        } catch (ex: Exception) {
            // For example, a read timeout returns empty data with the exception message; a null
            // message becomes the string "null".
            val error = ex.message.toString()
            dataResponse = DataResponse("",  p.id, error, "message_comunication_error")
            return dataResponse
        } finally {
            // Runs after any of the returns above, so every response path releases the connection.
            connection.disconnect()
        }
    }
}
