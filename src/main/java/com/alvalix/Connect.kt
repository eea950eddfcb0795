package com.alvalix

import android.content.Context
import com.alvalix.interfaces.CallDelegate
import com.alvalix.model.NameValuePair
import com.alvalix.model.ParameterCall
import com.alvalix.model.ProxyData
import com.alvalix.model.UserSettingsCall
import java.net.URL
import java.util.Calendar

/**
 * Adapters with one shared signature; the URL argument is ignored and only the call parameters and
 * request object are passed on.
 */
val post : (parameterCall: ParameterCall, requestObject: Any, requestUrl: String) -> Unit = { parameterCall: ParameterCall, requestObject: Any,_: String ->
    PostCall().postCall(parameterCall, requestObject)
}

val get : (parameterCall: ParameterCall, requestObject: Any, requestUrl: String) -> Unit = { parameterCall: ParameterCall, requestObject: Any,_: String ->
    GetCall().getCall(parameterCall, requestObject)
}

/**
 * The URL, pin, redirect and timeout defaults are copied when the object is built. Proxy, debug,
 * the global header and the global parser are read only in call.
 */
@Suppress("UNUSED")
class Connect(val httpCallStrategy: (ParameterCall, Any, String) -> Unit, delegate: CallDelegate, requestObject: Any, dataBody: String) {

    private var mUrl = DataCallService.url
    private var mHeader: ArrayList<NameValuePair>
    private var headerToUse = DataCallService.TYPE_DEFAULT_HEADER
    private var mDelegate: CallDelegate = delegate
    /**
     * This is a random id from 1 to 10000. It goes to startCall and to the call parameters.
     */
    val  mId = (1..10000).shuffled().first()
    private var mRequestObject: Any = requestObject
    private var mDataBody: String = dataBody
    private var mUserSettingsCall = UserSettingsCall()
    private var mClassOfAny: ArrayList<Class<Any>> = ArrayList()
    private var mPin: String = DataCallService.pinCertificate
    private var mRedirect: Boolean = DataCallService.redirect
    private var mParser: Int? = null
    private var mConnectionTimeout: Int = DataCallService.connectionTimeout
    private var mSocketTimeout: Int = DataCallService.socketTimeout

    companion object {
        var TYPE_XML = 1
        var TYPE_JSON = 2
        var TYPE_HTML = 3
        var TYPE_NONE = 4

        fun url(url: String){
            DataCallService.url = url
        }

        fun pinCertificate(pin: String) {
            DataCallService.pinCertificate = pin
        }

        private fun proxy(proxy: ProxyData) {
            DataCallService.proxy = proxy
        }

        fun header(header: ArrayList<NameValuePair>) {
            DataCallService.header = header
        }

        fun parser(parser: Int) {
            DataCallService.parser = parser
        }

        fun debug(debug: Boolean) {
            DataCallService.debug = debug
        }

        fun connectionTimeout(timeout: Int) {
            DataCallService.connectionTimeout = timeout
        }

        fun socketTimeout(timeout: Int) {
            DataCallService.socketTimeout = timeout
        }
    }

    /**
     * These defaults apply only when this instance's header is unchanged and no global header is
     * set.
     */
    init {
        mHeader = ArrayList()
        mHeader.add(NameValuePair("Content-Type", "application/x-www-form-urlencoded"))
        mHeader.add(NameValuePair("Accept", "text/html"))
        mHeader.add(NameValuePair("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36"))
        mHeader.add(NameValuePair("CultureLCID", "it"))
    }

    /**
     * Updates every header with this name. An absent key adds nothing and leaves headerToUse
     * unchanged.
     */
    fun headerSubstituteElement(key: String, value: String) {
        if (mHeader.isNotEmpty())
            for (i in mHeader.indices)
                if (mHeader[i].getName() == key) {
                    mHeader[i].setValue(value)
                    headerToUse = DataCallService.TYPE_LOCAL_HEADER
                }
    }

    fun redirect(redirect: Boolean) {
        mRedirect = redirect
    }

    /**
     * Adds a single innerNode on the header, it will override the default request
     *
     * @param key name of the innerNode header
     * @param value the value
     */

    fun headerAddElement(key: String, value: String) {
        // Appends even when the name already exists, so a name can appear twice.
        mHeader.add(NameValuePair(key, value))
        headerToUse = DataCallService.TYPE_LOCAL_HEADER
    }

    /**
     * Completely overrides the default request header
     *
     * @param header new request header
     */
    fun header(header: ArrayList<NameValuePair>) {
        // Keeps the given list itself, so later edits to it change this request.
        mHeader = header
        headerToUse = DataCallService.TYPE_LOCAL_HEADER
    }

    /**
     * Sets the server response parser, overriding the default one
     *
     * @param parser it must be a constant defines in this class
     */
    fun parser(parser: Int) {
        mParser = parser
    }

    /**
     * Sets the endpoint url, overriding default settings one
     *
     * @param url the url
     */
    fun url(url: String) {
        mUrl = url
    }

    /**
     * This method needs to be used to deserialize the json object if and only if the response is a json one
     *
     * @param classOfAny the class to convert json to
     */
    fun addModel(classOfAny: Class<Any>) {
        mClassOfAny.add(classOfAny)
    }

    /**
     * This method add "userSettingsCall" object to the network call to add custom settings.
     *
     * @param userSettingsCall call settings
     */

    fun userSettings(userSettingsCall: UserSettingsCall) {
        mUserSettingsCall = userSettingsCall
    }

    fun call(context: Context, endPoint: String) {

        val param = ParameterCall()
        // These overwrite any timeouts set through userSettings.
        mUserSettingsCall.connectionTimeout = mConnectionTimeout
        mUserSettingsCall.socketTimeout = mSocketTimeout
        param.delegate = mDelegate
        // A base URL ending in "/" yields "//" before the endpoint. A malformed URL throws here,
        // before startCall.
        param.url = URL("$mUrl/$endPoint")
        param.id = mId
        param.userSettingsCall = mUserSettingsCall
        param.classOfAny = mClassOfAny
        param.context = context
        param.pin = mPin
        param.proxy = DataCallService.proxy
        param.redirect = mRedirect
        param.debug = DataCallService.debug
        // startCall fires before the start time is stamped and before the strategy runs.
        mDelegate.startCall(mId)
        param.timeStartTransaction = Calendar.getInstance()

        // The instance parser, once set, wins; until then the global one applies.
        param.parser = mParser ?: DataCallService.parser

        // Header priority is instance changes first, then the non-empty global header, then the
        // instance defaults.
        if (headerToUse == DataCallService.TYPE_LOCAL_HEADER) param.header = mHeader
        else if (DataCallService.header.isNullOrEmpty()) param.header = mHeader
        else param.header = DataCallService.header

        httpCallStrategy.invoke(param, mRequestObject, mDataBody)
    }
}
