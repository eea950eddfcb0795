@file:JvmName("HttpTaskKt")

package com.alvalix

/**
 * Shared by the whole process. It stays null until something assigns it.
 */
var cookiesHeader: List<String>? = null
/**
 * Name of the response header that carries cookies.
 */
const val COOKIES_HEADER = "Set-Cookie"
