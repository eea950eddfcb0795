/*
 * Last Gson layer of the error chain, mapping the "error" key to an Error.
 */
package com.alvalix.model.ErrorResponse

import com.google.gson.annotations.SerializedName

data class Result(

	@field:SerializedName("error")
	val error: Error
)
