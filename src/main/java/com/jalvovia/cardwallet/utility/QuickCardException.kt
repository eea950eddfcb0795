/*
 * Exception thrown by QuickAlertDialog setup calls, carrying a message that describes the rejected
 * input.
 */
package com.jalvovia.cardwallet.utility

class QuickCardException(message: String) : Exception(message) {
}
