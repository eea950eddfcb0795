/*
 * Holds the code and description passed to a delegate's connectionError callback.
 */
package com.alvalix.model

class ConnectionErrorResponse {
  var errorCode: Int = 0
  var errorDescription: String = ""
}
