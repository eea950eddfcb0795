/*
 * Sends one HTTP request described by a ParameterCall and turns the outcome into a DataResponse.
 * dataForCall must run before execute, because execute reads the call settings, method and request
 * object that dataForCall stores. execute opens a direct or proxied connection, applies timeouts,
 * headers and saved cookies, writes a body for POST, may follow one redirect by hand and reads the
 * body only on status 200. Cookies from a successful response are kept in cookiesHeader and sent
 * on later requests, and failures inside the request become error DataResponses rather than
 * exceptions.
 */
package com.alvalix

import com.alvalix.interfaces.ConnectionFactory
import com.alvalix.model.DataResponse
import com.alvalix.model.NameValuePair
import com.alvalix.model.ParameterCall
import com.alvalix.utility.HttpUtils
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.URL

class HttpConnection : ConnectionFactory {

    private var parameterCall: ParameterCall? = null
    private var requestMethod: String = "GET"
    private var mRequestObject: Any = ""

    override fun dataForCall(
            requestMethod: String,
            mRequestObject: Any,
            parameterCall: ParameterCall,
    )
    {
        this.parameterCall = parameterCall
        this.requestMethod = requestMethod
        this.mRequestObject = mRequestObject

    }
    /**
     * Realizar el envio de la llamada.
     *
     * @return DataResponse con la respuesta procesada correctamente
     */
    @Throws(IOException::class)
    override fun execute(): DataResponse? {

        var result: DataResponse?

        var connection: HttpURLConnection
        var proxy: Proxy? = null
        // A null or blank proxyUrl, or no proxy object at all, means a direct connection;
        // otherwise an HTTP proxy at proxyUrl and proxyPort is used and remembered for a redirect.
        if (parameterCall?.proxy?.proxyUrl.isNullOrBlank()) {
            // A null parameterCall or url makes this cast throw, and since it is outside the try
            // the exception reaches the caller.
            connection = parameterCall?.url?.openConnection() as HttpURLConnection
        } else {

            proxy =
                    Proxy(Proxy.Type.HTTP, InetSocketAddress(parameterCall?.proxy!!.proxyUrl, parameterCall?.proxy!!.proxyPort))

            connection = parameterCall?.url?.openConnection(proxy) as HttpURLConnection

        }

        // Both timeouts are in milliseconds, and HttpURLConnection treats 0 as no limit.
        connection.readTimeout = parameterCall?.userSettingsCall!!.socketTimeout

        connection.connectTimeout = parameterCall?.userSettingsCall!!.connectionTimeout

        connection.requestMethod = requestMethod

        // Pairs are applied in list order, so a later pair with the same name replaces an earlier
        // one.
        if (parameterCall!!.header != null) {
            for (nameValuePair in parameterCall!!.header!!) {
                connection.setRequestProperty(nameValuePair.name, nameValuePair.value)
            }
        }

        // Cookies saved from an earlier 200 response are sent back together in one Cookie header.
        if (cookiesHeader != null) {
            if (cookiesHeader!!.size > 0) {
                connection.setRequestProperty("Cookie", cookieRequestHeader(cookiesHeader!!))
            }
        }



        var response: String

        try {

            // HttpURLConnection follows redirects itself only within the same protocol, so a
            // redirect code can still reach the check below, for example http to https.
            connection.instanceFollowRedirects = true

            if ("POST" == requestMethod) {
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false

                connection.connect()

                // The empty string is the default request object, so a POST without a request
                // object sends no body.
                if (this.mRequestObject != "") {
                    val os = connection.outputStream
                    val parametersNew = ArrayList<NameValuePair>()
                    HttpUtils.readParameter(this.mRequestObject, parametersNew, "", parameterCall!!.debug)
                    var query = HttpUtils.getQuery(parametersNew)

                    os.write(query.toByteArray())

                    os.close()
                }
            }

            // Only one hop is handled, and the new connection keeps the default GET method with no
            // body, whatever method was used first.
            if (parameterCall!!.redirect && HttpUtils.isRedirect(connection.responseCode)) {
                val newUrl: String = connection.getHeaderField("Location")
                val previousUrl: URL = connection.url
                val redirectUrl = URL(newUrl)
                // The new connection goes through the same proxy, with the same timeouts.
                connection = (if (proxy == null) redirectUrl.openConnection() else redirectUrl.openConnection(proxy)) as HttpURLConnection
                connection.readTimeout = parameterCall?.userSettingsCall!!.socketTimeout
                connection.connectTimeout = parameterCall?.userSettingsCall!!.connectionTimeout

                if (isSameOrigin(previousUrl, redirectUrl)) {
                    if (cookiesHeader != null) {
                        if (cookiesHeader!!.size > 0) {
                            connection.setRequestProperty("Cookie", cookieRequestHeader(cookiesHeader!!))
                        }
                    }

                    if (parameterCall?.header != null) {
                        for (nameValuePair in parameterCall?.header!!) {
                            connection.setRequestProperty(nameValuePair.name, nameValuePair.value)
                        }
                    }
                }

                if (parameterCall!!.debug)
                    println("Redirect to new URL : " + newUrl)
            }

            // Only 200 counts as success; 201 or 204 take the error branch.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {

                val inputStream = connection.inputStream
                val std: BufferedInputStream = BufferedInputStream(inputStream)
                response = HttpUtils.readStream(std)
                // Stored cookies are replaced only when the response carries a non-empty cookie
                // list, so a response without cookies keeps the previous ones.
                if (connection.headerFields[COOKIES_HEADER] != null) {
                    val items = connection.headerFields[COOKIES_HEADER]
                    if (items!!.size > 0) {
                        cookiesHeader = connection.headerFields[COOKIES_HEADER]
                    }
                }
                result = try {
                    DataResponse(response, parameterCall!!.id, "", "message_response_data")
                } catch (e: Exception) {
                    DataResponse(response, parameterCall!!.id, e.cause!!.message!!, "message_format_error")
                }
            } else {
                // The status code is carried as text in the body field, for example "404", with
                // the reason phrase as the message.
                result = DataResponse(connection.responseCode.toString(), parameterCall!!.id, connection.responseMessage, "message_comunication_error")
            }
        } catch (ex: SocketTimeoutException) {

            // A timeout or any other failure yields an empty body with the exception message.
            result = DataResponse("", parameterCall!!.id, ex.message.toString(), "message_comunication_error")
        } catch (ex: Exception) {

            ex.printStackTrace()

            result = DataResponse("", parameterCall!!.id, ex.message.toString(), "message_comunication_error")
        } finally {
            // This runs on every outcome, after any body has already been read into response.
            connection.disconnect()
        }
        return result
    }

    private fun isSameOrigin(from: URL, to: URL): Boolean {
        val fromPort = if (from.port == -1) from.defaultPort else from.port
        val toPort = if (to.port == -1) to.defaultPort else to.port
        return from.protocol.equals(to.protocol, ignoreCase = true) &&
                from.host.equals(to.host, ignoreCase = true) &&
                fromPort == toPort
    }

}
