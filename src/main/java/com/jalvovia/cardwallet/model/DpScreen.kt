package com.jalvovia.cardwallet.model

/**
 * A screen size in dp.
 */
data class DpScreen(val width: Int, val height: Int)
