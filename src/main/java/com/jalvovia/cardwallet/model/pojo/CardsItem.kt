/*
 * Gson maps one card from JSON, binding each property to the key named in its SerializedName
 * annotation on the backing field. Every property is a nullable String that defaults to null, so
 * an absent key stays null, and cardId is read as text here rather than as a number.
 */
package com.jalvovia.cardwallet.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * The hash binds to the lower-case key cardhash, and cardActive has no matching field in CardItem
 * or CardItemJson.
 */
data class CardsItem(

	@field:SerializedName("cardNota")
	val cardNota: String? = null,

	@field:SerializedName("cardBarcodeType")
	val cardBarcodeType: String? = null,

	@field:SerializedName("cardTypeExternal")
	val cardTypeExternal: String? = null,

	@field:SerializedName("cardName")
	val cardName: String? = null,

	@field:SerializedName("cardImageLogoUrl")
	val cardImageLogoUrl: String? = null,

	@field:SerializedName("cardType")
	val cardType: String? = null,

	@field:SerializedName("cardActive")
	val cardActive: String? = null,

	@field:SerializedName("cardBarCode")
	val cardBarCode: String? = null,

	@field:SerializedName("cardColorDescription")
	val cardColorDescription: String? = null,

	@field:SerializedName("cardDescription")
	val cardDescription: String? = null,

	@field:SerializedName("cardBackgroundColor")
	val cardBackgroundColor: String? = null,

	@field:SerializedName("cardhash")
	val cardhash: String? = null,

	@field:SerializedName("cardId")
	val cardId: String? = null,

	@field:SerializedName("cardColorBackDescription")
	val cardColorBackDescription: String? = null,

	@field:SerializedName("cardUrl")
	val cardUrl: String? = null
)
