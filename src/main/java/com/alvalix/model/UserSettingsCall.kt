/*
 * Each instance copies the companion's default timeouts when it is created.
 */
package com.alvalix.model

class UserSettingsCall {
  var socketTimeout = DEFAULT_READ_TIMEOUT
  var connectionTimeout = DEFAULT_CONNECTION_TIMEOUT

  companion object {
    const val GET = "GET"
    const val POST = "POST"
    /**
     * These are mutable, so a change affects only instances created afterwards.
     */
    var DEFAULT_READ_TIMEOUT = 60000
    var DEFAULT_CONNECTION_TIMEOUT = 60000
  }
}
