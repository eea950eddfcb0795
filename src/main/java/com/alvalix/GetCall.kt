package com.alvalix

import com.alvalix.model.ConnectionErrorResponse
import com.alvalix.model.ParameterCall
import com.alvalix.utility.NetworkUtils

class GetCall
{
    private lateinit var mParameterCall : ParameterCall

    /**
     * Realiza el envio de una llamada GET
     *
     * @param parameterCall objecto que contiene la configuracion de la llamada
     * @param requestObject objecto que va a enviar al servior
     */
    fun getCall(parameterCall: ParameterCall,requestObject: Any)
    {
        mParameterCall = parameterCall

        // Without a network no request is made, and the delegate gets endCall before
        // connectionError; context and delegate must be non-null here.
        if (!NetworkUtils.isNetworkAvailable(parameterCall.context!!))
        {
            val connectionErrorResponse = ConnectionErrorResponse()
            connectionErrorResponse.errorCode = 100001
            connectionErrorResponse.errorDescription = "No Connection"
            mParameterCall.delegate!!.endCall(mParameterCall.id)
            mParameterCall.delegate!!.connectionError(connectionErrorResponse, mParameterCall.id)
            println("-")
        }
        else
        {
            val client = HttpTask(requestObject)
            client.setModel(parameterCall.classOfAny)
            client.setContext(parameterCall.context!!)
            // HttpTask receives the whole call configuration, after model and context are set.
            client.setParameters(parameterCall)
            client.execute("GET")
        }
    }


}
