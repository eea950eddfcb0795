/*
 * Serializes name/value pairs into query strings and GET URLs, fills such lists by walking an
 * object's properties through reflection, reads a response stream into a String and classifies
 * redirect statuses. readParameter reads each value through the private getField helper and
 * recurses into lists and nested objects, lengthening a dotted, indexed prefix at each level. All
 * members sit in the companion object and keep no state between calls.
 */
package com.alvalix.utility

import com.alvalix.model.NameValuePair
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URLEncoder
import kotlin.io.forEachLine
import kotlin.reflect.full.memberProperties

class HttpUtils {
    companion object {
        @Throws(UnsupportedEncodingException::class)
        fun getQuery(params: MutableList<NameValuePair>): String {
            val result = StringBuilder()
            var first = true
            for (pair in params) {
                if (first) {
                    first = false
                } else {
                    result.append("&")
                }
                result.append(URLEncoder.encode(pair.name, "UTF-8"))
                result.append("=")
                result.append(URLEncoder.encode(pair.value, "UTF-8"))
            }
            return result.toString()
        }

        @Throws(IOException::class)
        fun readStream(inputStream: BufferedInputStream): String {
            // The reader uses the platform default charset, and forEachLine drops line
            // terminators, so "a\nb" comes back as "ab". forEachLine also closes the reader, which
            // closes the passed stream.
            val reader = BufferedReader(InputStreamReader(inputStream))
            val result = StringBuilder()
            reader.forEachLine { result.append(it) }
            return result.toString()
        }

        /**
         * Appends one pair per String property of requestObject, recursing into list elements and
         * nested objects. Each failed attempt falls through to the next, and null values add nothing.
         */
        fun readParameter(requestObject: Any, parameters: MutableList<NameValuePair>, outerPrefix: String, debug: Boolean) {
            val fieldList = requestObject.javaClass.declaredFields
            for (field in fieldList)
            {
                // Read the field as a String first, then as a list of nested objects, then as a single nested object
                try {
                    // Because T is reified, a non-String value makes the cast throw, which moves
                    // on to the list attempt. A String field holding null stops here and adds
                    // nothing.
                    val value = requestObject.getField<String>(field.name)
                    if (value != null) {
                        try {
                            val newSecondPrefix = if(outerPrefix.isEmpty()) field.name else "${outerPrefix}.${field.name}"
                            if(debug) println("$newSecondPrefix, $value")
                            parameters.add(NameValuePair(newSecondPrefix, value))
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: Exception) {
                    try {
                        // Generic arguments are erased, so any List passes this cast.
                        val fieldArray = requestObject.getField<List<Any>>(field.name)
                        if (fieldArray != null) {
                            val fieldArrayCount = fieldArray.size
                            for (i in 0 until fieldArrayCount) {
                                // Example: prefix "order" and a field items holding two objects,
                                // each with a String id, give "order.items[0].id" and
                                // "order.items[1].id".
                                val newSecondPrefix = if(outerPrefix.isEmpty()) "${field.name}[${i}]" else "${outerPrefix}.${field.name}[${i}]"
                                // A String element is a value itself; any other is walked as an object.
                                val item = fieldArray[i]
                                if (item is String) parameters.add(NameValuePair(newSecondPrefix, item))
                                else readParameter(item, parameters, newSecondPrefix, debug)
                            }
                        }
                    } catch (e: Exception) {
                        try {
                            val value = requestObject.getField<Any>(field.name)
                            val newSecondPrefix = if(outerPrefix.isEmpty()) field.name else "${outerPrefix}.${field.name}"
                            // Values that are neither a String nor a List are walked here, with
                            // the field name as their prefix. Exceptions from this call are
                            // swallowed.
                            readParameter(value!!, parameters, newSecondPrefix, debug)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        @Throws(IllegalAccessException::class, ClassCastException::class)
        private inline fun <reified T> Any.getField(fieldName: String): T? {
            val properties = this::class.memberProperties
            for (property in properties) {
                if(fieldName == property.name) {
                    return property.getter.call(this) as T?
                }
            }
            return null
        }

        @Throws(UnsupportedEncodingException::class)
        fun createGetRequest(url: String, listaParam: MutableList<NameValuePair>): StringBuilder {
            val urlParameterBuilder = StringBuilder()
            urlParameterBuilder.append(url)
            for (contParam in listaParam.indices) {
                val nameValuePair = listaParam[contParam]
                if (contParam > 0) {
                    urlParameterBuilder.append("&")
                } else {
                    urlParameterBuilder.append("?")
                }
                urlParameterBuilder.append(nameValuePair.name + "=")
                val valueEscaped = URLEncoder.encode(nameValuePair.value, "UTF-8")
                urlParameterBuilder.append(valueEscaped)
            }
            return urlParameterBuilder
        }

        fun isRedirect(status: Int): Boolean {
            // True only for 301, 302 and 303, so 307 and 308 count as not a redirect.
            return (status != HttpURLConnection.HTTP_OK
                    && (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER))
        }
    }
}
