/*
 * Keeps one shared card list, which only setCard can replace.
 */
package com.jalvovia.cardwallet.model

object CardFlow {
    var cards: ArrayList<CardItem> = arrayListOf()
        private set

    fun setCard(cards: ArrayList<CardItem>) {
        this.cards = cards
    }
}
