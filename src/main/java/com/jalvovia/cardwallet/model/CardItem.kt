package com.jalvovia.cardwallet.model

import java.io.Serializable

/**
 * Every field is a String or an Int, so Java serialization covers the whole object.
 */
class CardItem: Serializable {
    var cardImageLogoUrl = ""//imagen del negocio
    var cardId = 0 //id de la card
    var cardDescription = "" //nombre del negocio
    var cardBarCode = "" //numero de la tarjeta
    var cardBackgroundColor = "#FFFFFF" //color de la tarjeta
    var cardNota = ""
    var cardBarcodeType = "NO_FORMAT" //formato de codigo de barras
    var cardColorDescription = "#000000"//color del numero de la tarjeta
    var cardColorBackDescription = "#D0FDFF" //color del contrario da tarjeta
    var cardName = ""
    var cardType = "USER_TYPE"
    /**
     * Holds the text "false", not a Boolean.
     */
    var cardTypeExternal = "false"
    var cardUrl = ""
    var cardHash = ""

}
