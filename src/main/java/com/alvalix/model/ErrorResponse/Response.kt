/*
 * Middle Gson layer, mapping the "result" key to a nullable Result.
 */
package com.alvalix.model.ErrorResponse

import com.google.gson.annotations.SerializedName

data class Response(

	@field:SerializedName("result")
	val result: Result?
)
