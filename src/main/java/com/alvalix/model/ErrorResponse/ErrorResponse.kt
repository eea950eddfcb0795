/*
 * Outermost Gson wrapper; the JSON path response.result.error reaches the Error details.
 */
package com.alvalix.model.ErrorResponse

import com.google.gson.annotations.SerializedName

data class ErrorResponse(

	@field:SerializedName("response")
	val response: Response?
)
