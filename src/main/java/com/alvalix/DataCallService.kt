package com.alvalix

import com.alvalix.model.NameValuePair
import com.alvalix.model.ProxyData

/**
 * Shared call settings in one object, so every reader sees the same values; header stays null
 * until assigned.
 */
object DataCallService {

    //default
    const val TYPE_DEFAULT_HEADER = 0
    //local
    const val TYPE_LOCAL_HEADER = 1

    /**
     * Property that specifies that the results of a WS in the console
     */
    var debug: Boolean = false

    /**
     * Property that specifies that the call to the WS is redirected if the service was moved
     */
    var redirect: Boolean = false

    /**
     * String parameter that specified the connection URL for WS
     */
    var url: String = ""

    /**
     * Proxy object to call server with proxy
     */
    var proxy: ProxyData = ProxyData()

    /**
     * List that specifies the header parameters of the WS call
     */
    var header: ArrayList<NameValuePair>? = null

    /**
     * String that specifies the pinned SSL certificate.
     */
    var pinCertificate: String = ""

    /**
     * Int property that specifies the answer handler
     */
    var parser: Int = Connect.TYPE_JSON

    /**
     * Int property that specifies the maximum time in milliseconds, waiting for the server response
     */
    var connectionTimeout: Int = 60000

    /**
     * Int property that specifies the maximum waiting time in milliseconds, the reading of a socket
     */
    var socketTimeout: Int = 60000

}
