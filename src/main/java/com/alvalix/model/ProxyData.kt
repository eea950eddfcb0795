/*
 * Immutable proxy address and credentials; every argument has a default.
 */
package com.alvalix.model

class ProxyData(public val proxyUrl:String = "", public val proxyPort:Int = 0, val proxyUser:String = "", val proxyPassword:String = "") {

}
