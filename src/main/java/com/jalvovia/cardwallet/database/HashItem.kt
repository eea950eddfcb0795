/*
 * Holds one hash row; id -1 and an empty hash mean no row was read.
 */
package com.jalvovia.cardwallet.database

class HashItem(var id: Int = -1,
               var hash: String = "")
