/*
 * Wraps the cards array of a response, where the list and its entries may be null.
 */
package com.jalvovia.cardwallet.model.pojo

import com.google.gson.annotations.SerializedName

data class ResponseCards(

	@field:SerializedName("cards")
	val cards: List<CardsItem?>? = null
)
