/*
 * Runs call results on the main thread: a Handler on the main looper takes a Message whose obj is
 * a DataMessage and whose data Bundle holds a kind key under "message". It stamps the end time and
 * elapsed milliseconds onto the DataMessage's ParameterCall, and optionally prints a timing line.
 * It then notifies that call's delegate, calling endCall before the one callback that matches the
 * kind. Senders must set timeStartTransaction before posting, because the elapsed time is measured
 * from it.
 */
package com.alvalix

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alvalix.model.ConnectionErrorResponse
import com.alvalix.model.DataMessage
import com.alvalix.model.ErrorResponse.ErrorResponse
import com.alvalix.model.ParameterCall
import java.util.Calendar

class MessageCenter {

    /**
     * Sets the end time to now and timeTransaction to the gap in milliseconds, e.g. a start at
     * 1000 ms and an end at 1250 ms give 250.
     */
    private fun calculateTime(parameterCall: ParameterCall) {
        parameterCall.timeEndTransaction = Calendar.getInstance()
        parameterCall.timeTransaction = parameterCall.timeEndTransaction!!.timeInMillis -
                parameterCall.timeStartTransaction!!.timeInMillis
    }

    /**
     * Because it is bound to the main looper, handleMessage and every delegate callback it makes
     * run on the main thread, whatever thread sent the message.
     */
    val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {

            // A kind that matches none of the companion constants, or a missing key, falls through
            // the when without calling the delegate.
            val messageName: String? =
                msg.data.getString("message")

            // The obj is cast without a check, so a Message carrying any other obj type throws
            // here.
            val dataMessage = msg.obj as DataMessage

            // Timing is computed before branching, so both the printed line and the delegate see
            // the elapsed value for this call.
            dataMessage.parameterCall?.let { calculateTime(it) }

            when (messageName) {
                // In each result branch the delegate gets endCall first and then the result
                // callback, both with the same call id.
                message_error -> {
                    // The debug flag is unwrapped with !!, so every branch expects parameterCall
                    // and its debug flag to be set.
                    if (dataMessage.parameterCall?.debug!!)
                        println("[Time:" + dataMessage.parameterCall?.timeTransaction + " ms] [" + dataMessage.parameterCall?.url + "]  -->   [" + message_error + ": " + dataMessage.parameterCall?.id + "] - " + dataMessage.data as ErrorResponse)

                    dataMessage.parameterCall?.delegate!!.endCall(dataMessage.parameterCall!!.id)
                    dataMessage.parameterCall?.delegate!!.error(
                        dataMessage.data as ErrorResponse,
                        dataMessage.parameterCall!!.id
                    )
                }
                // The raw payload arrives as a String, and the reason text comes from
                // messageError; both go to formatError with the call id.
                message_format_error -> {
                    if (dataMessage.parameterCall?.debug!!)
                        println("[Time:" + dataMessage.parameterCall?.timeTransaction + " ms] [" + dataMessage.parameterCall?.url + "]  -->   [" + message_format_error + ": " + dataMessage.parameterCall?.id + "] [" + dataMessage.messageError!! + "] - " + dataMessage.data as String + "  ")

                    dataMessage.parameterCall?.delegate!!.endCall(dataMessage.parameterCall!!.id)
                    dataMessage.parameterCall?.delegate!!.formatError(
                        dataMessage.data as String,
                        dataMessage.parameterCall!!.id,
                        dataMessage.messageError!!
                    )
                }
                // Both response kinds call response; this one casts data to String, while the
                // object kind passes it on unchanged.
                message_response_data -> {
                    if (dataMessage.parameterCall?.debug!!)
                        println("[Time:" + dataMessage.parameterCall?.timeTransaction + " ms] [" + dataMessage.parameterCall?.url + "]  -->   [" + message_response_data + ": " + dataMessage.parameterCall?.id + "] - " + dataMessage.data)
                    dataMessage.parameterCall?.delegate!!.endCall(dataMessage.parameterCall!!.id)
                    dataMessage.parameterCall?.delegate!!.response(
                        dataMessage.data as String,
                        dataMessage.parameterCall!!.id
                    )
                }
                message_response_object -> {
                    if (dataMessage.parameterCall?.debug!!)
                        println("[Time:" + dataMessage.parameterCall?.timeTransaction + " ms] [" + dataMessage.parameterCall?.url + "]  -->   [" + message_response_object + ": " + dataMessage.parameterCall?.id + "] - " + dataMessage.data)
                    dataMessage.parameterCall?.delegate!!.endCall(dataMessage.parameterCall!!.id)
                    dataMessage.parameterCall?.delegate!!.response(
                        dataMessage.data,
                        dataMessage.parameterCall!!.id
                    )
                }
                message_comunication_error -> {
                    // Failures reported through this branch get errorCode -1 and the sender's
                    // messageError text, unlike PostCall's offline check, which uses 100001.
                    val errorResponse = ConnectionErrorResponse()
                    errorResponse.errorCode = -1
                    errorResponse.errorDescription = dataMessage.messageError!!

                    if (dataMessage.parameterCall?.debug!!)
                        println(
                            "[Time:" + dataMessage.parameterCall?.timeTransaction + " ms] [" + dataMessage.parameterCall?.url + "]  -->   [" + message_comunication_error + ": " + dataMessage.parameterCall?.id + "] - " + errorResponse
                        )
                    dataMessage.parameterCall?.delegate!!.endCall(dataMessage.parameterCall!!.id)
                    dataMessage.parameterCall?.delegate!!.connectionError(
                        errorResponse,
                        dataMessage.parameterCall!!.id
                    )
                }
                // Start and end notices are accepted but trigger no action.
                message_start_call -> {

                }
                message_end_call -> {

                }
            }

        }
    }

    /**
     * Kind keys that senders put under "message" to pick a branch of handleMessage.
     */
    companion object {
        const val message_error = "message_error"
        const val message_format_error = "message_format_error"
        const val message_response_data = "message_response_data"
        const val message_response_object = "message_response_object"
        const val message_start_call = "message_start_call"
        const val message_end_call = "message_end_call"
        const val message_comunication_error = "message_comunication_error"

    }

}
