package com.jalvovia.cardwallet.utility

import org.junit.Assert.assertEquals
import org.junit.Test

class QuickUtilityTest {
    @Test
    fun barcodeTypeIsDerivedFromTheCodesCharactersAndLength() {
        val quick = QuickUtility()
        assertEquals("CODE_128", quick.getBarcodeType("AB12cd"))
        assertEquals("CODE_128", quick.getBarcodeType("abc"))
        assertEquals("EAN_13", quick.getBarcodeType("123456789012"))
        assertEquals("UPC_A", quick.getBarcodeType("12345678901"))
        assertEquals("CODE_128", quick.getBarcodeType("1234567890123"))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType("AB 12"))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType("12.34"))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType(""))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType(null))
    }
}
