/*
 * Holds a call's payload or error message together with its ParameterCall.
 */
package com.alvalix.model

class DataMessage {

  var data: Any? = null
  var messageError:String? = null
  var parameterCall:ParameterCall? = null
}
