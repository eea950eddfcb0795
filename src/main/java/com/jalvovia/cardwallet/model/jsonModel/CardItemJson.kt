/*
 * Turns a JSON object string into card fields, reading each key with opt lookups so that a missing
 * key gives an empty string or zero instead of throwing. A listCardItem array is turned into
 * nested CardItemJson objects.
 */
package com.jalvovia.cardwallet.model.jsonModel

import org.json.JSONObject

class CardItemJson(json:String):JSONObject(json) {
    /**
     * These initializers run after the JSONObject constructor has parsed the text, so each opt
     * call reads keys that are already parsed.
     */
    var cardImageLogoUrl = optString("cardImageLogoUrl")
    var cardId = optInt("cardId")
    var cardDescription = optString("cardDescription")
    var cardBarCode = optString("cardBarCode")
    var cardBackgroundColor = optString("cardBackgroundColor")
    var cardNota = optString("cardNota")
    var cardBarcodeType = optString("cardBarcodeType")
    var cardColorDescription = optString("cardColorDescription")
    var cardColorBackDescription = optString("cardColorBackDescription")
    var cardName = optString("cardName")
    var cardType = optString("cardType")
    var cardTypeExternal = optString("cardTypeExternal")
    var cardUrl = optString("cardUrl")

    /**
     * This is null when listCardItem is missing or not an array. Otherwise each element is turned
     * back into text and parsed again as its own CardItemJson.
     */
    val data:List<CardItemJson>? = optJSONArray("listCardItem")?.run {
        let {it->
            val list = ArrayList<CardItemJson>()
            for (i in 0 until length()){
                optJSONObject(i).run {
                    let {
                        list.add(CardItemJson(toString()))
                    }
                }
            }
            list
        }
    }

}
