/*
 * Innermost Gson-mapped error object; every field is nullable and defaults to null, so absent JSON
 * keys read as null.
 */
package com.alvalix.model.ErrorResponse

import com.google.gson.annotations.SerializedName

data class Error(

	@field:SerializedName("code")
	val code: String? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("showModal")
	val showModal: String? = null
)
