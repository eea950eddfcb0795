package com.alvalix

import com.alvalix.model.ParameterCall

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
