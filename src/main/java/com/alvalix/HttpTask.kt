/*
 * Runs one HTTP or HTTPS request on a new background thread and turns the result into DataMessage
 * objects posted through a MessageCenter handler. setParameters must be called before execute,
 * because mParameterCall is lateinit and is read on the calling thread as well as in the worker.
 * For GET, the request object is flattened into name/value pairs appended to the URL. The response
 * is routed by parser type: JSON is checked for an error body and then parsed into each registered
 * model class, XML is first converted to a JSON tree, and anything else is posted as raw text.
 */
package com.alvalix

import android.content.Context
import android.os.Bundle
import com.alvalix.model.DataMessage
import com.alvalix.model.DataResponse
import com.alvalix.model.ErrorResponse.ErrorResponse
import com.alvalix.model.NameValuePair
import com.alvalix.model.ParameterCall
import com.alvalix.utility.HttpUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.stanfy.gsonxml.GsonXmlBuilder
import com.stanfy.gsonxml.XmlParserCreator
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.net.URL
import java.util.Locale

/**
 * Declared at file level, so every HttpTask in the process shares the same stored Set-Cookie
 * values.
 */
var cookiesHeader: List<String>? = null
const val COOKIES_HEADER = "Set-Cookie"
/**
 * The value of one Cookie request header holding every stored cookie, each as the name=value part
 * of its Set-Cookie.
 */
fun cookieRequestHeader(cookies: List<String>): String = cookies.joinToString("; ") { it.substringBefore(";") }

/**
 * requestObject is both the source of GET query parameters and the object handed to the
 * connection; the string "" means no query parameters.
 */
class HttpTask(requestObject: Any) {
    private var mContext: Context? = null
    private var mClassOfAny: ArrayList<Class<Any>>? = null
    private var mRequestObject: Any? = requestObject
    private lateinit var mParameterCall: ParameterCall

    //--------------------------------------------------------------------------
    fun execute(requestMethod: String) {
        // Request and response handling both run on this thread, so results reach callers only
        // through the handler in sendMessage.
        val t: Thread = object  : Thread() {
            override fun run() {
                // url is captured before the GET branch rewrites mParameterCall.url, so the
                // protocol test below uses the original URL.
                val url = mParameterCall.url

                // mRequestObject must be non-null on every path, since it is force-unwrapped here
                // or when passed to the connection.
                if ("GET" == requestMethod && mRequestObject != "") {
                    val params: ArrayList<NameValuePair> = ArrayList()
                    HttpUtils.readParameter(mRequestObject!!, params, "", mParameterCall.debug)
                    // Appending all the parameters at the end of the url
                    mParameterCall.url =
                        URL(url?.protocol, url?.host, url?.port!!,
                            HttpUtils.createGetRequest(
                                mParameterCall.url!!.file,
                                params
                            ).toString()
                        )
                }
                // For example, "http" uppercases to "HTTP" and takes the plain connection; any
                // other protocol, including "https" or a null url, goes to HttpsConnection.
                if (url?.protocol?.uppercase(Locale(Locale.getDefault().toString())) == "HTTP") {
                    val con = HttpConnection()
                    con.dataForCall(requestMethod, mRequestObject!!, mParameterCall)
                    val response = con.execute()
                    // Only this path skips a null response; the HTTPS path passes its response on
                    // without a check.
                    if (null != response) readResponse(response)
                } else {
                    val con = HttpsConnection()
                    con.dataForCall(requestMethod, mRequestObject!!, mParameterCall)
                    val response = con.execute()
                    readResponse(response)
                }
            }
        }
        if (mParameterCall.debug) println("****** $t")
        t.start()
    }

    fun setModel(classOfAny: ArrayList<Class<Any>>?) {
        this.mClassOfAny=classOfAny
    }

    fun setContext(context: Context) {
        this.mContext = context
    }


    fun setParameters(parameterCall: ParameterCall) {
        this.mParameterCall = parameterCall

    }

    //--------------------------------------------------------------------------
    private fun readResponse(dataResponse: DataResponse) {
        // Parser types other than JSON, HTML and XML fall back to HTML handling, which posts the
        // body as raw text.
        if (mParameterCall.parser == Connect.TYPE_JSON) readResponseJSON(dataResponse) else if (mParameterCall.parser == Connect.TYPE_HTML) readResponseHTML(
            dataResponse
        ) else if (mParameterCall.parser == Connect.TYPE_XML) readResponseXML(dataResponse) else readResponseHTML(
            dataResponse
        )
    }

    //--------------------------------------------------------------------------
    private fun readResponseHTML(dataResponse: DataResponse) {
        try {
            // The two error types are forwarded unchanged; any other typeData becomes
            // "message_response_data".
            when (dataResponse.typeData) {
                "message_comunication_error" -> sendMessage(
                    dataResponse.data,
                    "message_comunication_error", dataResponse.message
                )
                "message_format_error" -> sendMessage(
                    dataResponse.data,
                    "message_format_error", dataResponse.message
                )
                else -> sendMessage(dataResponse.data, "message_response_data", dataResponse.message)
            }
        } catch (e: Exception) {
            sendMessage(dataResponse.data, "message_format_error", e.message)
        }
    }

    //--------------------------------------------------------------------------
    private fun readResponseJSON(dataResponse: DataResponse) {
        val gson = Gson()
        try {
            when (dataResponse.typeData) {
                "message_comunication_error" -> {
                    sendMessage(dataResponse.data, "message_comunication_error", dataResponse.message)
                    return
                }
                "message_format_error" -> {
                    sendMessage(dataResponse.data, "message_format_error", dataResponse.message)
                    return
                }
            }
            // Removes at most one leading and one trailing quote, so a body sent as a quoted
            // string like "{...}" becomes {...} before parsing.
            dataResponse.data = dataResponse.data.removePrefix("\"");
            dataResponse.data = dataResponse.data.removeSuffix("\"");

            // An empty body makes fromJson return null, so the dereference on the next line throws
            // and is caught as a format error.
            val response = gson.fromJson(dataResponse.data, ErrorResponse::class.java)
            if (response.response?.result?.error != null) {
                // The whole ErrorResponse is posted as "message_error", and no model parsing
                // follows.
                sendMessage(response, "message_error", "")
                return
            }
        } catch (e: Exception) {
            sendMessage(dataResponse.data, "message_format_error", e.message)
            return
        }
        try {
            // Classes are parsed in list order; if one fails, messages for earlier classes are
            // already sent and the catch adds a format error.
            if (!mClassOfAny.isNullOrEmpty()) {
                // Each registered model class parses the same body and posts its own message.
                for (i in mClassOfAny?.indices!!) {
                    val model = gson.fromJson(dataResponse.data, mClassOfAny!![i])
                    sendMessage(model, "message_response_object", "")
                }
            } else {
                sendMessage(dataResponse.data, "message_response_data", dataResponse.message)
            }
        } catch (e: Exception) {
            try { sendMessage(dataResponse.data, "message_format_error", e.message) } catch (er: Exception) { sendMessage(dataResponse.data, "message_format_error", er.message) }
        }
    }

    //--------------------------------------------------------------------------
    private fun readResponseXML(dataResponse: DataResponse) {
        val xmlB = GsonXmlBuilder()
            .setXmlParserCreator(parserCreator)

        val gsonXml = xmlB.create()
        // A received body is read as XML into a JSON tree, which readResponseJSON then parses.
        if (dataResponse.typeData == "message_response_data") {
            try {
                dataResponse.data = gsonXml.fromXml(dataResponse.data, JsonElement::class.java).toString()
            } catch (e: Exception) {
                sendMessage(dataResponse.data, "message_format_error", e.message)
                return
            }
        }
        readResponseJSON(dataResponse)
    }

    /**
     * Each createParser call returns a fresh pull parser; a factory failure is rethrown unchecked.
     */
    private val parserCreator: XmlParserCreator = object : XmlParserCreator {
        override fun createParser(): XmlPullParser {
            try {
                return XmlPullParserFactory.newInstance().newPullParser()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }

    //--------------------------------------------------------------------------
    private fun sendMessage(data: Any, typeMessage: String, messageError: String?) {
        // The payload, the call parameters and the error text travel together as msg.obj, with the
        // message type under the Bundle key "message".
        val messagecenter = MessageCenter()
        val mdataMessage = DataMessage()
        mdataMessage.data = data
        mdataMessage.parameterCall = mParameterCall
        mdataMessage.messageError = messageError
        val msg = messagecenter.handler.obtainMessage()
        msg.obj = mdataMessage
        val bundle = Bundle()
        msg.data = bundle
        // The Bundle is filled after being attached; msg.data refers to the same Bundle object, so
        // the key is still present when the handler reads it.
        bundle.putString("message", typeMessage)
        MessageCenter().handler.sendMessage(msg)
    }
}
