/*
 * Callbacks for one call's lifecycle; every method carries the Int id that identifies the call.
 */
package com.alvalix.interfaces

import com.alvalix.model.ConnectionErrorResponse
import com.alvalix.model.ErrorResponse.ErrorResponse

interface CallDelegate {
  fun startCall(id:Int)
  fun response(resp: Any?, id:Int)
  /**
   * A String argument resolves to this overload rather than the Any? one.
   */
  fun response(resp: String, id:Int)
  fun connectionError(resp: ConnectionErrorResponse, id:Int)
  fun formatError(resp: String, id:Int, errorDescription: String)
  fun error(resp: ErrorResponse, id:Int)
  fun endCall(id:Int)
}
