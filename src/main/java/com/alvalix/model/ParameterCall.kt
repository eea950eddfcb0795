/*
 * Mutable settings for one call: target URL, id, headers, parser type, delegate, timing, proxy and
 * flags, carried by DataMessage and passed to ConnectionFactory.dataForCall.
 */
package com.alvalix.model

import android.content.Context
import com.alvalix.Connect
import com.alvalix.interfaces.CallDelegate
import java.net.URL
import java.util.ArrayList
import java.util.Calendar

class ParameterCall {
  var url: URL? = null
  var id:Int = 0
  var pin = ""
  var header: ArrayList<NameValuePair>? = null
  var classOfAny: ArrayList<Class<Any>>?= null
  var parser: Int = Connect.TYPE_JSON
  var delegate: CallDelegate? = null
  var timeStartTransaction: Calendar? = null
  var timeEndTransaction: Calendar? = null
  var timeTransaction:Long? = null
  var context: Context? = null
  /**
   * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
   */
  lateinit var userSettingsCall: UserSettingsCall
  var debug:Boolean = false
  var redirect = false
  var proxy:ProxyData? = null
}
