/*
 * Starts a POST request for a ParameterCall. When no network is available, it reports a
 * ConnectionErrorResponse to the delegate at once, calling endCall and then connectionError.
 * Otherwise it hands the request object, model class, context and parameters to an HttpTask and
 * executes it with "POST".
 */
package com.alvalix

import com.alvalix.model.ConnectionErrorResponse
import com.alvalix.model.ParameterCall
import com.alvalix.utility.NetworkUtils

class PostCall {

    /**
     * Replaced on each postCall, so it always holds the most recent call's parameters.
     */
    private lateinit var mParameterCall: ParameterCall

    fun postCall(parameterCall: ParameterCall, requestObject: Any) {

        mParameterCall = parameterCall

        // The context must be set, because the network check and the task both need it.
        if (NetworkUtils.isNetworkAvailable(mParameterCall.context!!) == false) {
            val connectionErrorResponse = ConnectionErrorResponse()
            // The code 100001 marks the offline case, apart from the -1 that MessageCenter uses
            // for other connection failures.
            connectionErrorResponse.errorCode = 100001
            connectionErrorResponse.errorDescription = "No Connection"
            mParameterCall.delegate!!.endCall(mParameterCall.id)
            mParameterCall.delegate!!.connectionError(connectionErrorResponse, mParameterCall.id)
        } else {

            val httpTask = HttpTask(requestObject)
            httpTask.setModel(parameterCall.classOfAny)
            httpTask.setContext(mParameterCall.context!!)
            httpTask.setParameters(parameterCall)
            httpTask.execute("POST")

        }
    }

}
